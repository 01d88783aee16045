/*
 * The vertical datum of a reservoir or junction: the datum its elevations are stored in, the
 * offsets that turn them into NAVD88 and NGVD29 elevations, and the datum of its output.
 */
package hec.rss.model;

public class VerticalDatumSettings {

	protected VerticalDatumType _nativeDatum = VerticalDatumType.UNSPECIFIED;
	protected double _navd88Offset = 0.0;
	protected double _ngvd29Offset = 0.0;
	protected OutputVerticalDatumType _outputDatum = OutputVerticalDatumType.AS_DEFINED;

	public VerticalDatumSettings() {
	}

	public VerticalDatumType getNativeDatum() {
		return _nativeDatum;
	}

	public void setNativeDatum(VerticalDatumType datum) {
		_nativeDatum = datum;
	}

	public double getNavd88Offset() {
		return _navd88Offset;
	}

	public void setNavd88Offset(double offset) {
		_navd88Offset = offset;
	}

	public double getNgvd29Offset() {
		return _ngvd29Offset;
	}

	public void setNgvd29Offset(double offset) {
		_ngvd29Offset = offset;
	}

	public OutputVerticalDatumType getOutputDatum() {
		return _outputDatum;
	}

	public void setOutputDatum(OutputVerticalDatumType datum) {
		_outputDatum = datum;
	}

	public VerticalDatumSettings copy() {
		VerticalDatumSettings c = new VerticalDatumSettings();
		c._nativeDatum = _nativeDatum;
		c._navd88Offset = _navd88Offset;
		c._ngvd29Offset = _ngvd29Offset;
		c._outputDatum = _outputDatum;
		return c;
	}
}
