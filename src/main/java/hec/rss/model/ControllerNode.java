/*
 * Represents one controller in a tree of controllers and resolves rule values and release bounds
 * for it. Each node keeps its rule evaluators and, per rule, a per-step value array filled with
 * negative infinity. resolveValue pushes a rule's value down the tree, splitting it by balanced
 * distribution (or as the step's release allocation set allocates it) where a node has several
 * child links, and records the result at every node it
 * passes. computeBounds applies the recorded values of qualifying rules in sorted order to form a
 * lower and upper bound, then narrows them by the summed bounds of the child nodes. Node arrays
 * are sized from the solver's window, which must be set before a node is created.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.lang.RmaMath;
import rma.util.RMAConst;
import rma.util.RMASort;

final class ControllerNode {

	private List<RuleEvaluator> rules;
	private List<NodeLink> upstreamLinks;
	private List<NodeLink> downstreamLinks;
	/**
	 * One value array per rule, one slot per step. addRule keeps this map matched with the rules
	 * list.
	 */
	private Map<RuleEvaluator, double []> ruleValues;
	/**
	 * Written by RuleSolver.solveSteps for each step. chosenRuleIndex changes only on steps where
	 * the release was clamped.
	 */
	int[] upperRuleIndex, lowerRuleIndex, chosenRuleIndex;
	double [] upperBounds, lowerBounds;
	private RuleSolver solver;
	OpController controller;
	private int distributionMethod;
	private Storage storage;
	private StorageZone storageZone;
	/**
	 * Work arrays for balanceAmongLinks. They are reused across calls and reallocated only when
	 * the link count changes.
	 */
	private double [] balanceTargets;
	private double [] balanceWeights;
	private double [] minLimits, maxLimits;
	private boolean [] activeFlags, limitedFlags, fixedFlags;
	private doubleArrayContainer releaseSeries;
	
	ControllerNode(RuleSolver solver, OpController controller) {
		this.solver = solver;
		ruleValues = new HashMap<RuleEvaluator, double []>();
		rules = new ArrayList<RuleEvaluator> ();
		upstreamLinks = new ArrayList<NodeLink> ();
		downstreamLinks= new ArrayList<NodeLink> ();
		storage = null;
		storageZone = null;
		
		this.controller = controller;
		this.distributionMethod = this.controller._distributionMethod;
		
		// One slot per step including step 0. This needs solver._window to be non-null, whereas
		// addRule falls back to a single slot.
		int nSteps = solver._window.getNumSteps() + 1;
		
		upperRuleIndex = new int[nSteps];
		lowerRuleIndex = new int[nSteps];
		chosenRuleIndex = new int[nSteps];
		upperBounds = new double[nSteps];
		lowerBounds = new double[nSteps];

	}
	
	/**
	 * Each value is printed with two decimals, or as undef when invalid, after the node and rule
	 * names.
	 */
	public final void writeValues(PrintWriter peons) {
		for (RuleEvaluator rule : rules) {
			double [] vals = ruleValues.get(rule);
			String sl = String.format("%s\t%s", this.toString(), rule.toString());
			for (int i = 0; i < vals.length; ++i) {
				if (RMAConst.isValidValue(vals[i])) {
					sl = String.format("%s\t%.2f", sl, vals[i]);
				} else {
					sl = String.format("%s\t%s", sl, "undef");
				}
			}
			peons.println(sl);
		}
	}
	
	@Override
	public final String toString() {
		if (controller != null)
			return controller.toString();
		
		return super.toString();
	}
	
	final void addDownstreamLink(NodeLink link) {
		downstreamLinks.add(link);
	}
	
	final void addUpstreamLink(NodeLink link) {
		upstreamLinks.add(link);
	}

	final void addRule(RuleEvaluator rule) {
		// A rule added twice keeps its first value array and its single list entry.
		if (ruleValues.containsKey(rule))
			return;
		int nSteps = 1;
		
		if (solver._window != null)
			nSteps = solver._window.getNumSteps() + 1;
		
		double [] vals = new double [nSteps];
		Arrays.fill(vals, Double.NEGATIVE_INFINITY);
		ruleValues.put(rule, vals);
		rules.add(rule);
	}
	
	/**
	 * Records the rule's value at this node and below, registering the rule first if needed. A
	 * single link passes the value on, several links split it, and a leaf keeps it unchanged. What
	 * is stored and returned is what the children resolved, which for several links is the sum of
	 * their shares.
	 */
	final double resolveValue(RuleEvaluator rule, RunTimeStep step, int ruleThreshold, double value) {
		
		double[] vals = ruleValues.get(rule);
		if (vals == null) {
			// rule not yet registered at this node
			addRule(rule);
			vals = ruleValues.get(rule);
		}
		
		double ans = value;
		if (downstreamLinks.size() == 1) {
			ans = downstreamLinks.get(0).target.resolveValue(rule, step, ruleThreshold, ans);
		} else if (downstreamLinks.size() > 1) {
			// WE WILL FIRST TREAT BALANCE ONLY!!!!
			switch (distributionMethod) {
				default:
					ans = balanceAmongLinks(rule, step, ruleThreshold, ans);
					break;
			}
			
		}
		
		if (vals != null) {
			vals[step.step] = ans;
		}
		
		return ans;
	}





	private double balanceAmongLinks(RuleEvaluator rule, RunTimeStep step, int ruleThreshold, double value) {
		int nLinks = downstreamLinks.size();
		// Also runs on first use, while the arrays are still null.
		if (balanceWeights == null || balanceWeights.length != nLinks) {
			balanceWeights = new double [nLinks];
			balanceTargets = new double[nLinks];
			maxLimits = new double[nLinks];
			minLimits = new double[nLinks];
			activeFlags = new boolean [nLinks];
			limitedFlags = new boolean [nLinks];
			fixedFlags = new boolean [nLinks];
		}
		Arrays.fill(balanceWeights, 1);
		Arrays.fill(activeFlags, true);
		
		List<OpController> kids = new ArrayList<OpController>();
		for (int i = 0; i < nLinks; ++i) {
			NodeLink link = downstreamLinks.get(i);
			ControllerNode kidNode = link.target;
			kids.add(kidNode.controller);
			// Each child's bounds use the same threshold and excluded rule, so the split stays
			// within the child limits.
			BoundsResult bounds = kidNode.computeBounds(step, ruleThreshold, rule);
			minLimits[i] = bounds.lowerBound;
			maxLimits[i] = bounds.upperBound;
			balanceWeights[i] = 1.;
		}
		
		// Splits value into balanceTargets with equal weights, each share held within its link's
		// minimum and maximum, at a tolerance of 1e-8, unless the step's release allocation takes
		// the children in sequence. Each share is then resolved in its child.
		if (!controller.allocateSequentially(step, kids, value, minLimits, maxLimits, balanceTargets)) {
			RmaMath.balancedDistribution(value, balanceTargets, balanceWeights, minLimits, maxLimits, 1.e-8, activeFlags, limitedFlags, fixedFlags);
		}
	
		double ans = 0.;
		
		for (int i = 0; i < nLinks; ++i) {
			NodeLink link = downstreamLinks.get(i);
			ControllerNode kidNode = link.target;
			ans += kidNode.resolveValue(rule, step, ruleThreshold, balanceTargets[i]);
		}
		
		return ans;
	}

	/**
	 * Computes lower and upper bounds for the node from its own rules,
	 * limited by the summed bounds of its downstream links.
	 * @param step
	 * @param maxIndex thershold index for propagation
	 * @param source rule that triggered the node query (prevents recursive situation)
	 * @return the lower and upper bounds with the rules that set them
	 */
	final BoundsResult computeBounds(RunTimeStep step, int maxIndex, RuleEvaluator source) {
		
		BoundsResult bounds = new BoundsResult();
		
		// go through rules and retrieve ordered bounds constraints
		List<Integer> ovals = new ArrayList<Integer>();
		List<RuleEvaluator> rvals = new ArrayList<RuleEvaluator> ();
		// Only rules with a non-negative value no greater than maxIndex take part. The source rule
		// is always left out, so a rule that queries the node is not bounded by itself.
		for (RuleEvaluator rule : rules) {
			int order = rule.getValue(step);
			if (order < 0)
				continue;
			
			if (rule != source && order <= maxIndex) {
				ovals.add(order);
				rvals.add(rule);
			}
		}
		
		// Rules are applied in the sorted order of their values, so each later rule is clamped by
		// what the earlier ones set.
		RMASort.quickSort(ovals, rvals, true);

		for (RuleEvaluator rule : rvals) {
			// order picks the kind of limit: 0 can only raise the lower bound, 2 can only lower
			// the upper bound, and 1 sets both.
			int order = rule.order;
			
			double val = ruleValues.get(rule) [step.step];
			
			if (RMAConst.isValidValue(val)) {
				// For example, a minimum of 10 followed by a maximum of 5 yields bounds 10 and 10,
				// because the maximum is first raised to the lower bound.
				if (order == 0) {
					// minimum
					if (val > bounds.upperBound) {
						val = bounds.upperBound;
					}
					
					if (bounds.lowerBound < val) {
						bounds.lowerBound = val;
						bounds.lowerSource = rule.group;
					}
				} else if (order == 1) {
					// fixed
					if (val < bounds.lowerBound) {
						val = bounds.lowerBound;
					}
					if (val > bounds.upperBound) {
						val = bounds.upperBound;
					}
					// A fixed value collapses both bounds to one clamped value and records its
					// group on each side that changed.
					if (bounds.lowerBound != val) {
						bounds.lowerBound = val;
						bounds.lowerSource = rule.group;
					}
					if (bounds.upperBound != val) {
						bounds.upperBound = val;
						bounds.upperSource = rule.group;
					}
				} else if (order == 2) {
					// maximum
					if (val < bounds.lowerBound) {
						val = bounds.lowerBound;
					}
					
					if (bounds.upperBound > val) {
						bounds.upperBound = val;
						bounds.upperSource = rule.group;
					}
					
				}
			}
		}
		
		// tally ALL kids, and only limit by summed kids if overall exceeds
		if (!downstreamLinks.isEmpty()) {
			// Child bounds are summed. Children bounded 0 to 50 and 10 to 30 give 10 to 80, so a
			// node still at 0 to MAX_VALUE becomes 10 to 80. This narrowing leaves the source
			// indices unchanged.
			double summinlink = 0.;
			double summaxlink = 0.;
			for (NodeLink kidLink : downstreamLinks) {
				BoundsResult kidBounds = kidLink.target.computeBounds(step, maxIndex, source);
				summinlink += kidBounds.lowerBound;
				summaxlink += kidBounds.upperBound;
			}
			
			if (bounds.upperBound > summaxlink) {
				bounds.upperBound = summaxlink;
			}
			
			if (bounds.lowerBound < summinlink) {
				bounds.lowerBound = summinlink;
			}
		}
		
		return bounds;
		
	}

	/**
	 * @return the controller's release series, fetched once and then cached
	 */
	final doubleArrayContainer getReleaseSeries() {
		// If the controller returns null, it is asked again on the next call.
		if (releaseSeries == null) {
			// get the release series from the controller
			releaseSeries = controller.getReleaseTSContainer();
		}
		return releaseSeries;
	}

}
