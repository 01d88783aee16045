/*
 * Base of the firm-yield analyses of an alternative. An analysis repeats the run up to a number of
 * iterations, scaling the demand of its rule references, and keeps its iteration state in its
 * YieldAnalysisData. Its settings are stored as a block between "YieldAnalysisBegin" and
 * "YieldAnalysisEnd" lines (the subclass reads the begin line and hands the rest to readFile):
 * MaxIterations, UseHydropowerRules and one RuleRef line per rule reference.
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordProxy;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public abstract class YieldAnalysis implements Cloneable {

	private int _maxIterations = 10;
	private boolean _useHydropowerRules = false;
	private List<YieldAnalysisRuleRef> _ruleRefs = new ArrayList<YieldAnalysisRuleRef>();
	private transient YieldAnalysisData _data = new YieldAnalysisData();

	public YieldAnalysis() {
	}

	public int getMaxIterations() {
		return _maxIterations;
	}

	public void setMaxIterations(int maxIterations) {
		_maxIterations = maxIterations;
	}

	public void setUseHydropowerRules(boolean use) {
		_useHydropowerRules = use;
	}

	public List<YieldAnalysisRuleRef> getYieldAnalysisRuleRefs() {
		return _ruleRefs;
	}

	public void setRuleRefs(List<YieldAnalysisRuleRef> refs) {
		_ruleRefs = refs == null ? new ArrayList<YieldAnalysisRuleRef>() : refs;
	}

	public YieldAnalysisData getYieldAnalysisData() {
		return _data;
	}

	/**
	 * Readies the analysis for the run: finds the referenced rules in the operation sets the run's
	 * alternative selects and sizes the iteration state. 0 when every rule was found, 1 otherwise.
	 */
	public int initializeCompute(RssRun run) {
		int status = 0;
		for (YieldAnalysisRuleRef ref : _ruleRefs) {
			ref.initializeDataForCompute(run.getAlternative());
			if (!ref.isInitialized()) {
				run.printErrorMessage("Yield Analysis Error: rule " + ref + " not found");
				status = 1;
			} else if (ref.getRule() instanceof SystemHydropowerOpRule) {
				setUseHydropowerRules(true);
			}
		}
		initializeOutputArrays();
		return status;
	}

	/**
	 * Sizes the iteration state for the analysis' iterations.
	 */
	public void initializeOutputArrays() {
		_data.initializeOutputArrays(_maxIterations);
	}

	/**
	 * The storage series of the zone in the run's output over the window: the values of the zone's
	 * storage record (78) read from the run's DSS output file.
	 */
	public double[] getResZoneStorTS(RssRun run, StorageZone zone, RunTimeWindow window)
			throws RemoteException, FileNotFoundException {
		OpSet opSet = (OpSet) zone.getOpSet();
		TSRecordProxy proxy = opSet.getTSRecordProxy(opSet.getFullZoneName(zone), OpSet.ZONE_STORAGE_ID);
		if (proxy == null) {
			throw new FileNotFoundException("No storage series for zone " + opSet.getFullZoneName(zone));
		}
		TSRecord record = run.getRegOutputTSData().getTSRecord(proxy.getName(), OpSet.ZONE_STORAGE_ID);
		if (record == null) {
			throw new FileNotFoundException("No output record for zone " + opSet.getFullZoneName(zone));
		}
		DSSIdentifier id = new DSSIdentifier(run.getDSSOutputFile(), record.getDSSPathname());
		id.setTimeWindow(window.getStartTime(), window.getEndTime());
		TimeSeriesContainer tsc = run.getDSSFileManager().readTS(id, true);
		if (tsc == null || tsc.values == null) {
			throw new FileNotFoundException("No values for zone " + opSet.getFullZoneName(zone));
		}
		return tsc.values;
	}

	/**
	 * Reads the block's lines up to and including "YieldAnalysisEnd".
	 */
	public boolean readFile(BufferedReader in) throws IOException {
		if (in == null) {
			return false;
		}
		List<YieldAnalysisRuleRef> refs = new ArrayList<YieldAnalysisRuleRef>();
		String line;
		while ((line = in.readLine()) != null) {
			if (line.equalsIgnoreCase("YieldAnalysisEnd")) {
				break;
			}
			String type = RMAIO.getType(line, "=");
			String param = RMAIO.getParam(line, "=");
			if ("MaxIterations".equalsIgnoreCase(type)) {
				_maxIterations = RMAIO.parseInt(param);
			} else if ("UseHydropowerRules".equalsIgnoreCase(type)) {
				_useHydropowerRules = RMAIO.parseBoolean(param, false);
			} else if ("RuleRef".equalsIgnoreCase(type)) {
				YieldAnalysisRuleRef ref = YieldAnalysisRuleRef.parse(param);
				if (ref != null) {
					refs.add(ref);
				}
			}
		}
		_ruleRefs = refs;
		return true;
	}

	/**
	 * Writes the block from "YieldAnalysisBegin" to "YieldAnalysisEnd".
	 */
	public boolean writeFile(BufferedWriter out, RssAlt alt) throws IOException {
		if (out == null) {
			return false;
		}
		out.write("YieldAnalysisBegin");
		out.newLine();
		out.write("MaxIterations=" + _maxIterations);
		out.newLine();
		out.write("UseHydropowerRules=" + _useHydropowerRules);
		out.newLine();
		for (YieldAnalysisRuleRef ref : _ruleRefs) {
			out.write("RuleRef=" + ref.toLine());
			out.newLine();
		}
		out.write("YieldAnalysisEnd");
		out.newLine();
		return true;
	}

	/**
	 * A copy with its own rule references and iteration state.
	 */
	@Override
	public Object clone() {
		try {
			YieldAnalysis copy = (YieldAnalysis) super.clone();
			copy._ruleRefs = new ArrayList<YieldAnalysisRuleRef>();
			for (YieldAnalysisRuleRef ref : _ruleRefs) {
				copy._ruleRefs.add((YieldAnalysisRuleRef) ref.clone());
			}
			copy._data = _data.copy();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
