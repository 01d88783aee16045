/*
 * Pump-back operation of a reservoir: water is pumped up from a source reservoir. The rule sets
 * no release of its own reservoir; the system hydropower balance reads its source reservoir to
 * share the pumped volume among the sources.
 */
package hec.rss.model;

public class PumpOpRule extends OpRule {

	/**
	 * Network index of the reservoir pumped from.
	 */
	private int _sourceReservoirIndex = -1;

	public PumpOpRule(String name) {
		super(name);
	}

	public void setSourceReservoir(ReservoirElement reservoir) {
		_sourceReservoirIndex = reservoir == null ? -1 : reservoir.getIndex();
	}

	/**
	 * The reservoir pumped from, or null.
	 */
	public ReservoirElement getSourceReservoir() {
		RssSystem sys = getSystem();
		if (sys == null || _sourceReservoirIndex < 0) {
			return null;
		}
		return sys.findReservoir(_sourceReservoirIndex);
	}
}
