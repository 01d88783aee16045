/*
 * Outflow of an outlet group or of an outlet junction (NameUtil.addOutletGroupTS, addJunctionTS):
 * the sum of its inputs, each scaled by its factor and read at its lag, goes to every output that
 * has a flow direction. Outputs with no direction are the "_split" series of a group of more than
 * two outlets; the k-th of them gets the share of the k-th input in the sum (0 when the sum is 0).
 *
 * Being a sum, it distributes a rule's limit the way a junction does (JunctionFunction): a
 * SummationFunction from its SOURCE-side series to its DESTIN-side series going DOWN, the reverse
 * with negated lags going UP; series already carrying the rule's limits are read as limits.
 */
package hec.rss.model.engine;

import java.util.List;

public class OutletFunction extends AbstractFunction {

	public OutletFunction(ComputeGraph graph, String name, int order) {
		super(graph, name, order);
	}

	@Override
	public boolean computeAt(int step) {
		double[] values = new double[inputs.size()];
		double total = 0.0;
		for (int i = 0; i < values.length; i++) {
			RSTSRef in = inputs.get(i);
			if (in.getTS() == null) {
				continue;
			}
			double value = in.getTS().valueAt(Math.max(0, step - in.getLag()));
			if (value == RSEngineTS.MISSING_VALUE) {
				return false;
			}
			values[i] = value * in.getFactor();
			total += values[i];
		}
		int split = 0;
		for (RSTSRef out : outputs) {
			int setStep = step + out.getLag();
			if (out.getTS() == null || setStep >= out.getTS().getLength()) {
				continue;
			}
			if (inflows.contains(out) || outflows.contains(out)) {
				out.getTS().setValue(total * out.getFactor(), setStep, this);
			} else {
				double share = (split < values.length && total != 0.0) ? values[split] / total : 0.0;
				split++;
				out.getTS().setValue(share * out.getFactor(), setStep, this);
			}
		}
		return true;
	}

	@Override
	public RSDistributionFunction newRSDistributionFunction(ComputeGraph parent, String name, int order,
			RSRuleFunction ruleFunction, RSDistributionFunction.DIRECTION direction, ComputeGraph distGraph) {
		int ruleIndex = ruleFunction.getRuleIndex();
		SummationFunction summation = new SummationFunction(parent, name, order, ruleIndex, ruleFunction);
		summation.setDirection(direction);
		boolean up = direction == RSDistributionFunction.DIRECTION.UP;
		int sign = up ? -1 : 1;
		for (RSTSRef ref : up ? outflows : inflows) {
			List<RSFunction> feeding = up ? ref.getTS().getDestinationFunctions() : ref.getTS().getSourceFunctions();
			for (TSEventEntry entry : ref.getTS().secondaryListenersAt(ruleIndex)) {
				feeding.add(entry.function);
			}
			boolean linked = false;
			for (RSFunction f : feeding) {
				linked |= distGraph.addFunction(f);
			}
			RSTSRef in = summation.addInputTS(ref.getTS(), Math.abs(ref.getFactor()), sign * ref.getLag(), !linked, RSEngineTS.TSDIR.REF);
			in.setRefType(linked ? RSTSRef.REFTYPE.LIMIT : RSTSRef.REFTYPE.VALUE);
			if (linked) {
				ref.getTS().addIndexedListener(summation, sign * ref.getLag(), ruleIndex);
			}
		}
		for (RSTSRef ref : up ? inflows : outflows) {
			for (RSFunction f : up ? ref.getTS().getSourceFunctions() : ref.getTS().getDestinationFunctions()) {
				distGraph.addFunction(f);
			}
			RSTSRef out = summation.addOutputTS(ref.getTS(), Math.abs(ref.getFactor()), sign * ref.getLag(), false, RSEngineTS.TSDIR.REF);
			out.setRefType(RSTSRef.REFTYPE.LIMIT);
			ref.getTS().addQueuedListener(summation, sign * ref.getLag());
			ref.getTS().collectUpstream();
			ref.getTS().propagateToLinks(summation, sign * ref.getLag());
		}
		return summation;
	}
}
