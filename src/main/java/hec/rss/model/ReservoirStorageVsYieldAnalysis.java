/*
 * Storage-versus-yield analysis of an alternative: runs the yield of one reservoir for storages of
 * a zone between a minimum and a maximum value, within the tolerance. The rules the demand must
 * satisfy are tagged in the satisfy map; the adjustment options say how demands are scaled.
 * Stored between "ReservoirStorageVsYieldAnalysisBegin" and "...End" lines.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.rss.client.AdjustmentOptions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

public class ReservoirStorageVsYieldAnalysis extends AltReservoirData {

	static final String BEGIN = "ReservoirStorageVsYieldAnalysisBegin";
	static final String END = "ReservoirStorageVsYieldAnalysisEnd";

	private AdjustmentOptions _adjustmentOptions;
	private ParamDouble _minValue;
	private ParamDouble _maxValue;

	public ReservoirStorageVsYieldAnalysis(RssAlt alternative) {
		super(alternative);
	}

	public AdjustmentOptions getAdjustmentOptions() {
		return _adjustmentOptions;
	}

	public void setAdjustmentOptions(AdjustmentOptions options) {
		_adjustmentOptions = options;
	}

	public StorageZone getStorageZone() {
		return getZone();
	}

	public void setStorageZone(StorageZone zone) {
		setZone(zone);
	}

	public ParamDouble getMinValue() {
		return _minValue;
	}

	public void setMinValue(ParamDouble value) {
		_minValue = value;
	}

	public ParamDouble getMaxValue() {
		return _maxValue;
	}

	public void setMaxValue(ParamDouble value) {
		_maxValue = value;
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
	 * Writes the minimum and maximum values inside the reservoir data block.
	 */
	@Override
	void writeBody(BufferedWriter out) throws IOException {
		if (_minValue != null) {
			out.write("MinValue=" + _minValue.getValue());
			out.newLine();
		}
		if (_maxValue != null) {
			out.write("MaxValue=" + _maxValue.getValue());
			out.newLine();
		}
	}

	/**
	 * Reads the minimum and maximum values as storages in the alternative's units.
	 */
	@Override
	void parseLine(String type, String token, int units) {
		if ("MinValue".equalsIgnoreCase(type)) {
			_minValue = new ParamDouble(RMAIO.parseDouble(token), Parameter.PARAMID_STOR, units);
		} else if ("MaxValue".equalsIgnoreCase(type)) {
			_maxValue = new ParamDouble(RMAIO.parseDouble(token), Parameter.PARAMID_STOR, units);
		}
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
		out.write(BEGIN);
		out.newLine();
		super.writeFile(out, alt);
		out.write(END);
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
			if (END.equalsIgnoreCase(line)) {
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
		ReservoirStorageVsYieldAnalysis copy = (ReservoirStorageVsYieldAnalysis) super.clone();
		if (_adjustmentOptions != null) {
			copy._adjustmentOptions = _adjustmentOptions.copy();
		}
		copy.setSatisfyMap(copySatisfyMap());
		return copy;
	}
}
