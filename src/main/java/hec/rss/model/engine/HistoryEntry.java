/*
 * Records one change to a time series value or rule limit at a step, as reported by RSEngineTS to
 * the engine through addHistoryEntry. toString turns the series, step, value, update count,
 * changing function and per-rule limits into one tab-separated line for tracing.
 */
package hec.rss.model.engine;

public final class HistoryEntry {
	private RSEngineTS timeSeries;
	private int index;
	private double value;
	private int updateCount;
	private RSRuleLimit[] limits;
	private RSFunction function;
	public HistoryEntry (RSEngineTS timeSeries, int index, double value, int updateCount, RSRuleLimit[] limits, RSFunction function) {
		this.timeSeries = timeSeries;
		this.index = index;
		this.value = value;
		this.updateCount = updateCount;
		this.limits = limits;
		this.function = function;
	}
	@Override
	public final String toString() {
		if (timeSeries == null) {
			return "undef";
		};
		String limitStr = "";
		if (limits != null) {
			RSRuleLimit limit;
			// Each rule's limit becomes max;min;demand with two decimals, with a space for any
			// part the limit lacks, and rules are joined by '#'. A null rule gives ' ; ; '. For
			// two rules, the first with max 10 and demand 5 and the second null, the text is
			// '10.00; ;5.00# ; ; '.
			for (int i = 0; i < limits.length; ++i) {
				if (i > 0) {
					limitStr += "#";
				};
				limit = limits[i];
				if (limit != null) {
					if (limit.hasType(RSRuleLimit.RULE_TYPE.MAX)) {
						limitStr += String.format("%.2f", limit.getMax());
					} else {
						limitStr += " ";
					};
					limitStr += ";";
					if (limit.hasType(RSRuleLimit.RULE_TYPE.MIN)) {
						limitStr += String.format("%.2f", limit.getMin());
					} else {
						limitStr += " ";
					};
					limitStr += ";";
					if (limit.hasType(RSRuleLimit.RULE_TYPE.DEMAND)) {
						limitStr += String.format("%.2f", limit.getDemand());
					} else {
						limitStr += " ";
					};
				} else {
					limitStr += " ; ; ";
				};
			};
		};
		String functionStr = "null";
		if (function != null) {
			functionStr = function.toString();
		}
		return timeSeries.toString() + "\t" + index + "\t" + value + "\t" + updateCount + "\t" + functionStr + "\t" + limitStr;
	};
	public final RSEngineTS getTimeSeries() {
		return timeSeries;
	}
	public final int getIndex() {
		return index;
	}
	public final double getValue() {
		return value;
	}
	public final RSFunction getFunction() {
		return function;
	}

}
