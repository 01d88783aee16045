/*
 * The guide-curve rule of an operated reservoir: at each step it writes the guide-curve storage
 * (its second input, the storage of the reservoir's guide-curve zone) to its output series and
 * sets it, at the rule's priority, as both the maximum and the minimum storage limit on the
 * reservoir's storage series (its target); the distribution functions built for the rule turn
 * that limit into release limits. Its first input is the storage series read one step back. In
 * debug runs the release that would bring the start-of-step storage to the guide curve (storage
 * difference times the storage-to-flow factor) is logged.
 */
package hec.rss.model.engine;

public class GuideCurveRuleFunction extends AbstractRuleFunction {
	private double dsdtFactor = 1.0;
	private StorageFunction storageFunction;

	public GuideCurveRuleFunction(ComputeGraph graph, String name, int order, int ruleIndex) {
		super(graph, name, order, ruleIndex);
	}

	/** factor turning a storage change over one step into a flow */
	public void setDsdtFactor(double dsdtFactor) {
		this.dsdtFactor = dsdtFactor;
	}

	public void setStorageFunction(StorageFunction storageFunction) {
		this.storageFunction = storageFunction;
	}

	@Override
	public boolean computeAt(int step) {
		if (inputs.size() < 2 || outputs.isEmpty()) {
			return false;
		}
		RSTSRef zone = inputs.get(1);
		if (zone.getTS() == null) {
			return false;
		}
		double guideCurve = zone.getTS().valueAt(Math.max(0, step - zone.getLag()));
		if (guideCurve == RSEngineTS.MISSING_VALUE) {
			return false;
		}
		RSTSRef out = outputs.get(0);
		if (out.getTS() != null) {
			out.getTS().setValue(guideCurve * out.getFactor(), step, this);
		}
		if (storageFunction != null && engine != null && engine.isDebug()) {
			double release = (storageFunction.getStorage(step) - guideCurve) * dsdtFactor;
			engine.logMessage(getName() + "\t" + step + "\tguide curve " + guideCurve + "\trelease to guide curve " + release);
		}
		if (targetLimits.isEmpty() || targetLimits.get(0).getTS() == null) {
			return true;
		}
		RSTSRef target = targetLimits.get(0);
		RSRuleLimit limit = new RSRuleLimit();
		limit.clear();
		limit.setMax(guideCurve * target.getFactor());
		limit.setMin(guideCurve * target.getFactor());
		limit.priority = getPriority(step);
		target.getTS().setRuleLimit(limit, step, this, getRuleIndex());
		return true;
	}
}
