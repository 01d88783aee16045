/*
 * Coordinates tandem operation among selected reservoirs for a time step. updateReservoirs must
 * run first to set the reservoir set and its downstream lags. resolveTandemRules then gathers the
 * active tandem rules, builds groups of linked TandemNode entries inside SystemOpSolver objects,
 * routes flows in each group and drops rules one at a time until the remaining set is stable.
 * getTandemRelease later finds a rule's group again and asks it for the release value.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.util.ArrayList;
import java.util.List;

public class TandemCoordinator implements hec.rss.model.RssReturnStatusConstants {
	/**
	 * Network used only to find downstream elements when lags are computed.
	 */
	RssSystem system;
	/**
	 * Can hold null slots after findTandemGroup merges one group into another.
	 */
	private List<SystemOpSolver> tandemGroups = new ArrayList<SystemOpSolver>();
	private List<ReservoirElement> reservoirs = new ArrayList<ReservoirElement>();
	private List<TandemOpRule> tandemRules = new ArrayList<TandemOpRule>();
	/**
	 * Integer lag for each reservoir, in the same order as reservoirs.
	 */
	private List<Integer> lags = new ArrayList<Integer>();
	private int maxLag = 0;

	public TandemCoordinator(RssSystem rssSystem) {
		super();
		system = rssSystem;
	}

	public void resolveTandemRules(RunTimeStep currentStep, int direction) {
		int rNum;
		int rCount;
		int ruleCount;
		int j;
		int tRes;
		boolean depleted;
		ReservoirElement rEle = null;
		OpRule rule;
		TandemOpRule testNode = null;
		List<OpRule> ruleVector = new ArrayList<OpRule>();
		// The rule list is rebuilt from each reservoir's active rules on every call, so rules
		// dropped on an earlier call come back.
		tandemRules.clear();
		rCount = reservoirs.size();
		for (rNum = 0; rNum < rCount; rNum++) {
			rEle = reservoirs.get(rNum);
			ruleVector.clear();
			rEle.getReservoirOp(false).getActiveRules(currentStep, ruleVector);
			ruleCount = ruleVector.size();
			for (j = 0; j < ruleCount; j++) {
				rule = ruleVector.get(j);
				if (rule instanceof TandemOpRule) {
					tandemRules.add((TandemOpRule) rule);
				}
			}
		}
		boolean tandemResCountDecreased = true;
		// Each pass rebuilds all groups from the remaining rules, routes them again and removes at
		// most one rule, so the loop runs at most one more time than the number of rules.
		while (tandemResCountDecreased) {
			tandemResCountDecreased = false;
			tandemGroups.clear();
			ruleCount = tandemRules.size();
			for (j = 0; j < ruleCount; j++) {
				addTandemRule(tandemRules.get(j));
			}
			int tGrpCount = tandemGroups.size();
			for (int i = 0; i < tGrpCount; i++) {
				SystemOpSolver group = tandemGroups.get(i);
				if (group != null) {
					int status = group.routeFlows(currentStep, 1);
					// Any nonzero routing status ends the whole resolution at once and leaves the
					// rules as they stand.
					if (status != 0) {
						return;
					}
				}
			}
			// the first node found for a rule decides; a rule without a node counts as depleted
			for (j = ruleCount - 1; j >= 0; j--) {
				testNode = tandemRules.get(j);
				depleted = true;
				groupSearch: for (tRes = tandemGroups.size() - 1; tRes >= 0; tRes--) {
					SystemOpSolver tG = tandemGroups.get(tRes);
					if (tG != null) {
						int nodeCnt = tG.entries.size();
						for (int tCount = nodeCnt - 1; tCount >= 0; tCount--) {
							TandemNode tNode = tG.entries.get(tCount);
							if (tNode != null) {
								if (tNode.rule == testNode) {
									depleted = tNode.depleted;
									break groupSearch;
								}
							}
						}
					}
				}
				// Because the scan runs from the end, the last depleted rule is removed, and then
				// the pass restarts.
				if (depleted) {
					removeTandemRule(tandemRules.get(j));
					tandemResCountDecreased = true;
					break;
				}
			}

			// When no rule is depleted, the last rule whose node is not clamped is removed
			// instead. addTandemRule clamps every node it assigns a rule to, and TandemNode clears
			// the flag when a release is bounded by its minimum or maximum.
			if (!tandemResCountDecreased) {
				for (j = ruleCount - 1; j >= 0; j--) {
					testNode = tandemRules.get(j);
					depleted = true;
					groupSearch: for (tRes = tandemGroups.size() - 1; tRes >= 0; tRes--) {
						SystemOpSolver tG = tandemGroups.get(tRes);
						if (tG != null) {
							int nodeCnt = tG.entries.size();
							for (int tCount = nodeCnt - 1; tCount >= 0; tCount--) {
								TandemNode tNode = tG.entries.get(tCount);
								if (tNode != null) {
									if (tNode.rule == testNode) {
										depleted = !tNode.clamped;
										break groupSearch;
									}
								}
							}
						}
					}
					if (depleted) {
						removeTandemRule(tandemRules.get(j));
						tandemResCountDecreased = true;
						break;
					}
				}
			}
		}
	}

	/**
	 * Keeps only distinct reservoirs. Each lag is the sum of reach lags along the downstream path,
	 * stopping at the first element outside the selection.
	 */
	public void updateReservoirs(ElementCollection selectedElements) {
		int eleCnt = 0;
		int eInd;
		double lagFactor;
		reservoirs.clear();
		lags.clear();
		eleCnt = selectedElements.size();
		Element ele;
		ReservoirElement rEle;
		maxLag = 0;
		for (eInd = 0; eInd < eleCnt; eInd++) {
			ele = selectedElements.getElement(eInd);
			if ((ele instanceof ReservoirElement) && !reservoirs.contains(ele)) {
				rEle = (ReservoirElement) ele;
				reservoirs.add(rEle);
				List<Element> downReaches = system.getDownstreamElements(ele, true);
				Element downEle;
				lagFactor = 0;
				for (int dEle = 0; dEle < downReaches.size(); dEle++) {
					downEle = downReaches.get(dEle);
					if (!selectedElements.contains(downEle)) {
						break;
					}
					if (downEle instanceof ReachElement) {
						lagFactor += ((ReachElement) downEle).calcLag();
					}
				}
				// The lag is truncated to an int: reaches lagging 1.5 and 2.0 give 3.5, which is
				// stored as 3, so maxLag becomes 3 and getLagSteps returns 4.
				lags.add(new Integer((int) lagFactor));
				if (maxLag < lagFactor) {
					maxLag = (int) lagFactor;
				}
			}
		}
	}

	public int getLagSteps() {
		return maxLag + 1;
	}

	/**
	 * Drops the groups but keeps the reservoirs, lags and rules.
	 */
	public void reset(RunTimeStep currentStep) {
		tandemGroups.clear();
	}

	public void addTandemRule(TandemOpRule testNode) {
		if (testNode == null) { // ignore null rules
			return;
		}
		// The operating reservoir becomes node1, upstream of the tandem reservoir node2; links are
		// added without duplicates.
		ReservoirElement rEle = (ReservoirElement) testNode.getOperationsElement();
		ReservoirElement rEle2 = testNode.getTandemReservoir();
		TandemNode node1 = null;
		TandemNode node2 = null;
		// find or create the tandem group for these reservoirs
		SystemOpSolver group = findTandemGroup(rEle, rEle2);
		if (group == null) {
			group = new SystemOpSolver(this);
			tandemGroups.add(group);
		}
		node1 = group.findEntry(rEle);
		node2 = group.findEntry(rEle2);
		if (node1 == null) {
			node1 = new TandemNode(group.coordinator, rEle);
			group.entries.add(node1);
		}
		if (node2 == null) {
			node2 = new TandemNode(group.coordinator, rEle2);
			group.entries.add(node2);
		}
		if (node1.downstream == null) {
			node1.downstream = new ArrayList<TandemNode>();
			node1.downstream.add(node2);
		} else if (!node1.downstream.contains(node2)) {
			node1.downstream.add(node2);
		}
		if (node2.upstream == null) {
			node2.upstream = new ArrayList<TandemNode>();
			node2.upstream.add(node1);
		} else if (!node2.upstream.contains(node1)) {
			node2.upstream.add(node1);
		}
		// A later rule for the same operating reservoir replaces this one on node1.
		node1.rule = testNode;
		if (testNode != null) {
			node1.clamped = true;
		} else {
			node1.clamped = false;
		}
	}

	private void removeTandemRule(TandemOpRule testNode) {
		tandemRules.remove(testNode);
	}

	/**
	 * Returns the first group holding either reservoir. Any later group holding either one is
	 * merged into it and its slot is set to null, so a lookup can change the group list.
	 */
	public SystemOpSolver findTandemGroup(ReservoirElement rEle, ReservoirElement rEle2) {
		SystemOpSolver found = null;
		int cnt = tandemGroups.size();
		for (int j = 0; j < cnt; j++) {
			SystemOpSolver group = tandemGroups.get(j);
			if (group != null) {
				int pCount = group.entries.size();
				boolean isGroup = false;
				for (int i = 0; i < pCount; i++) {
					TandemNode tNode = group.entries.get(i);
					if (tNode.isReservoir(rEle)) {
						isGroup = true;
					}
					if (tNode.isReservoir(rEle2)) {
						isGroup = true;
					}
					if (isGroup) {
						if (found != null) {
							// join into found
							found.entries.addAll(group.entries);
							// Setting the slot to null rather than removing it keeps the loop's
							// indices valid while the list is scanned.
							tandemGroups.set(j, null);
						} else {
							found = group;
						}
						isGroup = false;
						break;
					}
				}
			}
		}
		return found;
	}

	/**
	 * Always reports 0; routing status from resolveTandemRules is not passed on.
	 */
	public int applyTandem(RunTimeStep currentStep, int direction) {
		resolveTandemRules(currentStep, direction);
		return 0;
	}

	/**
	 * Negative infinity means the rule is null or belongs to no group.
	 */
	public double getTandemRelease(TandemOpRule rule, RunTimeStep step) {
		SystemOpSolver group;
		if ((group = getTandemGroup(rule)) == null) {
			return Double.NEGATIVE_INFINITY;
		}
		return group.getTandemValue(rule, step);
	}

	public SystemOpSolver getTandemGroup(TandemOpRule rule) {
		if (rule == null) {
			return null;
		}
		ReservoirElement rEle = (ReservoirElement) rule.getOperationsElement();
		ReservoirElement rEle2 = rule.getTandemReservoir();
		return findTandemGroup(rEle, rEle2);
	}

	public boolean hasReservoirs() {
		if (reservoirs.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}
}
