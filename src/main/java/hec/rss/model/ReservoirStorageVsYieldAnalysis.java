/*
 * Storage-versus-yield analysis of an alternative: runs the yield of one reservoir for storages of
 * a zone between a minimum and a maximum value, within the tolerance. The rules the demand must
 * satisfy are tagged in the satisfy map; the adjustment options say how demands are scaled. It is
 * set up, stored and copied as the reverse reservoir analysis is, between
 * "ReservoirStorageVsYieldAnalysisBegin" and "...End" lines, with the minimum and maximum values
 * in its reservoir data.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;

import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

public class ReservoirStorageVsYieldAnalysis extends ReverseReservoirYieldAnalysis {

	static final String BEGIN = "ReservoirStorageVsYieldAnalysisBegin";
	static final String END = "ReservoirStorageVsYieldAnalysisEnd";

	private ParamDouble _minValue;
	private ParamDouble _maxValue;

	public ReservoirStorageVsYieldAnalysis(RssAlt alternative) {
		super(alternative, BEGIN, END);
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
}
