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

	public VerticalDatumSettings copy() {
		VerticalDatumSettings c = new VerticalDatumSettings();
		c._nativeDatum = _nativeDatum;
		c._navd88Offset = _navd88Offset;
		c._ngvd29Offset = _ngvd29Offset;
		c._outputDatum = _outputDatum;
		return c;
	}
}
