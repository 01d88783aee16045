/*
 * Reverse reservoir yield analysis of an alternative: finds the largest scaling of the demand rules
 * that keeps one reservoir above its lower-limit zone, within the storage tolerance. The rules the
 * demand must satisfy are tagged in the satisfy map; the adjustment options say how demands are
 * scaled. Stored between "ReverseReservoirYieldAnalysisBegin" and "...End" lines (a subclass
 * names its own).
 */
package hec.rss.model;

import hec.rss.client.AdjustmentOptions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

public class ReverseReservoirYieldAnalysis extends AltReservoirData {

	static final String BEGIN = "ReverseReservoirYieldAnalysisBegin";
	static final String END = "ReverseReservoirYieldAnalysisEnd";

	private final String _begin;
	private final String _end;
	private AdjustmentOptions _adjustmentOptions;

	public ReverseReservoirYieldAnalysis(RssAlt alternative) {
		this(alternative, BEGIN, END);
	}

	/** An analysis stored between the begin and end lines given. */
	ReverseReservoirYieldAnalysis(RssAlt alternative, String begin, String end) {
		super(alternative);
		_begin = begin;
		_end = end;
	}

	public AdjustmentOptions getAdjustmentOptions() {
		return _adjustmentOptions;
	}

	public void setAdjustmentOptions(AdjustmentOptions options) {
		_adjustmentOptions = options;
	}

	public StorageZone getLowerLimitZone() {
		return getZone();
	}

	public void setLowerLimitZone(StorageZone zone) {
		setZone(zone);
	}

	/**
	 * Readies the analysis: the inherited set-up, the storage tolerance applied to the iteration
	 * state, and the rules the demand must satisfy. 0 when all is in place.
	 */
	@Override
	public int initializeCompute(RssRun run) {
		int status = super.initializeCompute(run);
		if (m_Tolerance != null) {
			applyTolerances();
		}
		if (m_SatisfyMap != null && getReservoir() != null) {
			status |= loadSatisfyRules(run, getReservoir());
		}
		return status;
	}

	/**
	 * Writes the adjustment options after the reservoir data.
	 */
	@Override
	void writeDetails(BufferedWriter out) throws IOException {
		if (_adjustmentOptions != null) {
			_adjustmentOptions.write(out);
		}
	}

	@Override
	public boolean writeFile(BufferedWriter out, RssAlt alt) throws IOException {
		if (out == null) {
			return false;
		}
		out.write(_begin);
		out.newLine();
		super.writeFile(out, alt);
		out.write(_end);
		out.newLine();
		return true;
	}

	/**
	 * Reads the blocks writeFile writes, up to the end line.
	 */
	@Override
	public boolean readFile(BufferedReader in) throws IOException {
		if (in == null) {
			return false;
		}
		String line;
		while ((line = in.readLine()) != null) {
			if (_end.equalsIgnoreCase(line)) {
				break;
			} else if ("YieldAnalysisBegin".equalsIgnoreCase(line)) {
				super.readFile(in);
			} else if ("ReservoirDataBegin".equalsIgnoreCase(line)) {
				readData(in);
			} else if ("SatisfyMapBegin".equalsIgnoreCase(line)) {
				readSatisfyMap(in);
			} else if (AdjustmentOptions.BEGIN_MARKER.equalsIgnoreCase(line)) {
				_adjustmentOptions = AdjustmentOptions.read(in);
			}
		}
		return true;
	}

	@Override
	public Object clone() {
		ReverseReservoirYieldAnalysis copy = (ReverseReservoirYieldAnalysis) super.clone();
		if (_adjustmentOptions != null) {
			copy._adjustmentOptions = _adjustmentOptions.copy();
		}
		copy.setSatisfyMap(copySatisfyMap());
		return copy;
	}
}
