/*
 * The limits a rule (or a physical function) puts on a series at one step: a maximum, a minimum, a
 * demand, a setting and an offset, with the rule's level, priority and limit type. A side that is
 * not limited holds the unbounded value (UNBOUNDED_MAX, UNBOUNDED_MIN); a value that is not known
 * holds UNDEFINED, the engine's missing value. An undefined limit (setUndefined, as
 * RSEngineTS.getRuleLimit returns where no rule set one) limits nothing.
 *
 * Limits are ordered by priority, a lower number first (RSEngineTS.combineLimits sorts them), and
 * combine keeps what the earlier, higher-ranked limits allow: a later maximum or minimum only
 * narrows the range within those bounds.
 */
package hec.rss.model.engine;

public class RSRuleLimit implements Comparable<RSRuleLimit> {
	/** The three kinds of limit a rule sets. */
	public enum RULE_TYPE {MAX, MIN, DEMAND}

	public static final double UNDEFINED = RSEngineTS.MISSING_VALUE;
	public static final double UNBOUNDED_MAX = Double.MAX_VALUE;
	public static final double UNBOUNDED_MIN = -Double.MAX_VALUE;

	private double max;
	private double min;
	private double demand;
	private double setting;
	private double offset;
	private int level;
	private int limitType;
	private boolean defined;
	public int priority;

	public RSRuleLimit() {
		init();
	}

	/** no limit on any side, level, priority and type 0 */
	public void init() {
		max = UNBOUNDED_MAX;
		min = UNBOUNDED_MIN;
		demand = UNDEFINED;
		setting = UNDEFINED;
		offset = 0.0;
		level = 0;
		limitType = 0;
		priority = 0;
		defined = true;
	}

	public void clear() {
		init();
	}

	public void reset() {
		init();
	}

	/** limits nothing and is not reported (isDefined is false) */
	public void setUndefined() {
		init();
		max = UNDEFINED;
		min = UNDEFINED;
		defined = false;
	}

	/** max, min and demand 0, ready to add limits into */
	public void setZero() {
		init();
		max = 0.0;
		min = 0.0;
		demand = 0.0;
	}

	public static boolean isUndefined(double value) {
		return value == UNDEFINED;
	}

	public static boolean isMaxUnbounded(double value) {
		return value >= UNBOUNDED_MAX;
	}

	public static boolean isUnboundedMax(double value) {
		return isMaxUnbounded(value);
	}

	public static boolean isUnboundedMaximum(double value) {
		return isMaxUnbounded(value);
	}

	public static boolean isMinUnbounded(double value) {
		return value <= UNBOUNDED_MIN;
	}

	public static boolean isUnboundedMin(double value) {
		return isMinUnbounded(value);
	}

	public static boolean isUnboundedMinimum(double value) {
		return isMinUnbounded(value);
	}

	private static boolean isSet(double value) {
		return !isUndefined(value) && !isMaxUnbounded(value) && !isMinUnbounded(value);
	}

	public boolean isDefined() {
		return defined;
	}

	/** whether the limit of the given kind is set (a demand of 0 is none) */
	public boolean hasRule(RULE_TYPE type) {
		if (!defined) {
			return false;
		}
		switch (type) {
			case MAX:
				return isSet(max);
			case MIN:
				return isSet(min);
			default:
				return isSet(demand) && demand != 0.0;
		}
	}

	public boolean hasType(RULE_TYPE type) {
		return hasRule(type);
	}

	/** no maximum, minimum or demand */
	public boolean isEmpty() {
		return !hasRule(RULE_TYPE.MAX) && !hasRule(RULE_TYPE.MIN) && !hasRule(RULE_TYPE.DEMAND);
	}

	/** maximum and minimum set to the same value */
	public boolean isFixed() {
		return hasRule(RULE_TYPE.MAX) && hasRule(RULE_TYPE.MIN) && Math.abs(max - min) <= 1.0E-8;
	}

	public double getValue(RULE_TYPE type) {
		switch (type) {
			case MAX:
				return max;
			case MIN:
				return min;
			default:
				return demand;
		}
	}

	public void setValue(RULE_TYPE type, double value) {
		defined = true;
		switch (type) {
			case MAX:
				max = value;
				break;
			case MIN:
				min = value;
				break;
			default:
				demand = value;
				break;
		}
	}

	public double getMax() {
		return max;
	}

	public double getMaximum() {
		return max;
	}

	public void setMax(double value) {
		setValue(RULE_TYPE.MAX, value);
	}

	public void setMaximum(double value) {
		setMax(value);
	}

	public void setMaxLimit(double value) {
		setMax(value);
	}

	public void setMaxValue(double value) {
		setMax(value);
	}

	public double getMin() {
		return min;
	}

	public double getMinimum() {
		return min;
	}

	public void setMin(double value) {
		setValue(RULE_TYPE.MIN, value);
	}

	public void setMinimum(double value) {
		setMin(value);
	}

	public void setMinLimit(double value) {
		setMin(value);
	}

	public void setMinValue(double value) {
		setMin(value);
	}

	public double getDemand() {
		return demand;
	}

	public double getSetting() {
		return setting;
	}

	public void setSetting(double setting) {
		defined = true;
		this.setting = setting;
	}

	public double getOffset() {
		return offset;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getLimitType() {
		return limitType;
	}

	public void setLimitType(int limitType) {
		this.limitType = limitType;
	}

	public void copyFrom(RSRuleLimit other) {
		if (other == null) {
			setUndefined();
			return;
		}
		max = other.max;
		min = other.min;
		demand = other.demand;
		setting = other.setting;
		offset = other.offset;
		level = other.level;
		limitType = other.limitType;
		priority = other.priority;
		defined = other.defined;
	}

	/**
	 * Narrows this limit by a lower-ranked one: its maximum and minimum apply only inside this
	 * limit's range (a maximum below this minimum becomes this minimum, a minimum above this
	 * maximum becomes this maximum); its demand and setting fill in those this limit lacks. An
	 * undefined limit changes nothing.
	 */
	public void combine(RSRuleLimit other) {
		if (other == null || !other.defined) {
			return;
		}
		boolean hadMin = hasRule(RULE_TYPE.MIN);
		boolean hadMax = hasRule(RULE_TYPE.MAX);
		double oldMin = min;
		double oldMax = max;
		if (other.hasRule(RULE_TYPE.MAX)) {
			double m = hadMax ? Math.min(oldMax, other.max) : other.max;
			max = hadMin ? Math.max(m, oldMin) : m;
		}
		if (other.hasRule(RULE_TYPE.MIN)) {
			double m = hadMin ? Math.max(oldMin, other.min) : other.min;
			min = hadMax ? Math.min(m, oldMax) : m;
		}
		if (!hasRule(RULE_TYPE.DEMAND) && other.hasRule(RULE_TYPE.DEMAND)) {
			demand = other.demand;
		}
		if (isUndefined(setting) && !isUndefined(other.setting)) {
			setting = other.setting;
		}
		defined = true;
	}

	/**
	 * Adds another limit, as the limit of a sum of two flows: maximums, minimums and demands add;
	 * a side unbounded in either stays unbounded, an undefined side counts as no limit.
	 */
	public void add(RSRuleLimit other) {
		if (other == null || !other.defined) {
			return;
		}
		max = (isSet(max) && other.hasRule(RULE_TYPE.MAX)) ? max + other.max : UNBOUNDED_MAX;
		min = (isSet(min) && other.hasRule(RULE_TYPE.MIN)) ? min + other.min : UNBOUNDED_MIN;
		if (other.hasRule(RULE_TYPE.DEMAND)) {
			demand = isSet(demand) ? demand + other.demand : other.demand;
		}
		defined = true;
	}

	/** multiplies every set value by the factor */
	public void scale(double factor) {
		if (isSet(max)) {
			max *= factor;
		}
		if (isSet(min)) {
			min *= factor;
		}
		if (isSet(demand)) {
			demand *= factor;
		}
		if (isSet(setting)) {
			setting *= factor;
		}
		// a negative factor turns a maximum into a minimum and back
		if (factor < 0.0) {
			double m = max;
			max = isMinUnbounded(min) ? UNBOUNDED_MAX : min;
			min = isMaxUnbounded(m) ? UNBOUNDED_MIN : m;
		}
	}

	/**
	 * Whether two limits differ by more than the tolerance in a value or in priority; a null or
	 * undefined limit differs only from a defined one.
	 */
	public static boolean isDifferent(RSRuleLimit a, RSRuleLimit b, double tolerance) {
		boolean aDef = a != null && a.defined;
		boolean bDef = b != null && b.defined;
		if (!aDef || !bDef) {
			return aDef != bDef;
		}
		return Math.abs(a.max - b.max) > tolerance || Math.abs(a.min - b.min) > tolerance
			|| Math.abs(a.demand - b.demand) > tolerance || Math.abs(a.setting - b.setting) > tolerance
			|| a.priority != b.priority || a.level != b.level;
	}

	@Override
	public int compareTo(RSRuleLimit other) {
		return Integer.compare(priority, other.priority);
	}

	/** max;min;demand with unset parts blank, then the priority */
	@Override
	public String toString() {
		if (!defined) {
			return "undef";
		}
		return part(RULE_TYPE.MAX) + ";" + part(RULE_TYPE.MIN) + ";" + part(RULE_TYPE.DEMAND) + ";P" + priority;
	}

	private String part(RULE_TYPE type) {
		return hasRule(type) ? String.format("%.3f", getValue(type)) : " ";
	}
}
