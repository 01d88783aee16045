/*
 * A function's reference to one engine series: the series, the factor its values are scaled by,
 * the lag in steps at which the function reads or writes it, and whether the function uses the
 * series' values or its rule limits.
 */
package hec.rss.model.engine;

public class RSTSRef {
	/** Whether the referencing function uses the series' values or its rule limits. */
	public enum REFTYPE {VALUE, LIMIT}

	private RSEngineTS ts;
	private double factor;
	private int lag;
	private REFTYPE refType = REFTYPE.VALUE;

	public RSTSRef(RSEngineTS ts, double factor, int lag) {
		this.ts = ts;
		this.factor = factor;
		this.lag = lag;
	}

	public RSEngineTS getTS() {
		return ts;
	}

	public RSEngineTS getTimeSeries() {
		return ts;
	}

	public RSEngineTS getSeries() {
		return ts;
	}

	public double getFactor() {
		return factor;
	}

	public double getCoefficient() {
		return factor;
	}

	public double getScale() {
		return factor;
	}

	public int getLag() {
		return lag;
	}

	public REFTYPE getRefType() {
		return refType;
	}

	public void setRefType(REFTYPE refType) {
		this.refType = refType;
	}

	/** the series name, with the lag when it is not 0 (for example "Res-Flow[1]") */
	@Override
	public String toString() {
		String name = String.valueOf(ts);
		return lag == 0 ? name : name + "[" + lag + "]";
	}
}
