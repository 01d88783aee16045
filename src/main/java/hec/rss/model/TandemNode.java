/*
 * Represents one reservoir inside a tandem group, linked to upstream and downstream nodes, and
 * computes the volumes the group needs. A balance combines previous storage, inflow from outside
 * the group, releases of upstream nodes and losses. applyBalance stores a trial storage and
 * records any deficit, while getReleaseLimit gives the bottom node a bound from storage above
 * guide curves. Upstream releases come from asking each upstream node for its own limited release,
 * so the calls cascade up the chain.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.util.List;

final class TandemNode {
    List<TandemNode> upstream;
    ReservoirElement reservoir;
    List<TandemNode> downstream;
    /**
     * Extra elements grouped with the reservoir; when null, local inflow, extra losses and
     * diversions count as zero.
     */
    List<Element> elements;
    /**
     * Set only by applyBalance; computeBalance uses the last stored value, which is 0 before the
     * first call.
     */
    private double storage;
    private boolean hasPump;
    TandemOpRule rule;
    boolean clamped;
    /**
     * Set by applyBalance when there is a deficit and never cleared in this class.
     */
    boolean depleted;
    final TandemCoordinator owner;

    TandemNode(TandemCoordinator tandemCoord, ReservoirElement rEle) {
	super();
	owner = tandemCoord;
	hasPump = false;
	clamped = false;
	depleted = false;
	reservoir = rEle;
	hasPump = reservoir.hasPump();
    }

    /**
     * Each upstream term comes from getAdjustedRelease, which reruns that upstream reservoir's
     * operation test.
     */
    final double computeBalance(RunTimeStep step) {
	return getPreviousStorage3(step) - storage + getLocalInflow(step) + getInflow(step) + sumReleases(step) + 0
		- getEvapSeep(step) - getDiversion(step);
    }

    final void applyBalance(RunTimeStep step, double newStor) {
	storage = newStor;
	double volBalance = getPreviousStorage3(step) - storage + getLocalInflow(step) + getInflow(step) + sumReleases(step) + 0
		- getEvapSeep(step) - getDiversion(step);
	if (hasPump) {
	    volBalance += reservoir.calcPumpbackVolMin(step, 0, 1);
	}
	// A deficit is taken out of storage: previous storage 100, trial storage 120 and inflow 10
	// give a balance of -10, so storage ends at 110, the balance is 0 and the node is marked
	// depleted.
	if (volBalance < 0) {
	    storage += volBalance;
	    volBalance = 0;
	    depleted = true;
	}
	if (rule != null) {
	    rule.setBalanceStor(step, storage, volBalance);
	}
    }

    final double getPreviousStorage3(RunTimeStep step) {
	double preStor = 0;
	preStor += reservoir.getStorageFunction().getPreviousStorage(step);
	return preStor;
    }

    final double getLocalInflow(RunTimeStep step) {
	double localFlow = 0;
	if (elements != null) {
	    int num = elements.size();
	    for (int i = 0; i < num; i++) {
		Element ele = elements.get(i);
		if (ele instanceof JunctionElement) {
		    localFlow += ((Junction) ele.getFunction()).getLocalInflowVolume(step);
		}
	    }
	}
	return localFlow;
    }

    final double getEvapSeep(RunTimeStep step) {
	double evapSeep = reservoir.getStorageFunction().getEvapSeepVol(step);
	if (elements != null) {
	    int num = elements.size();
	    for (int i = 0; i < num; i++) {
		Element ele = elements.get(i);
		if (ele instanceof ReservoirElement) {
		    evapSeep += ((ReservoirElement) ele).getStorageFunction().getEvapSeepVol(step);
		}
	    }
	}
	return evapSeep;
    }

    final double getDiversion(RunTimeStep step) {
	double diversion = 0;
	if (elements != null) {
	    int num = elements.size();
	    for (int i = 0; i < num; i++) {
		Element ele = elements.get(i);
		if (ele instanceof JunctionElement) {
		    diversion += ((Junction) ele.getFunction()).getDiversionVolume(step);
		}
	    }
	}
	return diversion;
    }

    /**
     * The operation test must run before the controller limits are read. The minimum is checked
     * first, so it wins if it exceeds the maximum, and any bounding clears clamped; for example, a
     * balance of 50 with a minimum of 60 returns 60.
     */
    private double getAdjustedRelease(RunTimeStep step) {
	double newRelease = computeBalance(step);
	ReservoirOp rOp = reservoir.getReservoirOp(false);
	rOp.testOperationStep(step, 1, 8, rule);
	double minRelease = rOp.getController().getMinReleaseVol(step);
	double maxRelease = rOp.getController().getMaxReleaseVol(step);
	if (minRelease > newRelease) {
	    clamped = false;
	    newRelease = minRelease;
	} else if (maxRelease < newRelease) {
	    clamped = false;
	    newRelease = maxRelease;
	}
	return newRelease;
    }

    final double getReleaseLimit(RunTimeStep step) {
	double calcVol = 0;
	double maxRelease = 0;
	// Only a node with no downstream link gets a limit; any other node returns 0.
	if (this.downstream == null) {
	    RunTimeStep ts = step;
	    TandemNode currNode = this;
	    // storage above the guide curve in the upstream reservoirs
	    double aboveGuideSto = 0;
	    if (currNode.upstream != null) {
		int num = currNode.upstream.size();
		for (int i = 0; i < num; i++) {
		    TandemNode upNode = currNode.upstream.get(i);
		    aboveGuideSto += upNode.getStorageAboveGuide(ts);
		}
	    }
	    calcVol = aboveGuideSto + currNode.getInflow(ts) + currNode.getLocalInflow(ts) + 0
		    - currNode.getEvapSeep(ts) - currNode.getDiversion(ts);
	    // The release is the excess over the guide curve: previous storage 500 plus a net gain of
	    // 80 against a guide of 550 gives 30, which a maximum of 20 caps to 20 and a minimum of 25
	    // then raises to 25.
	    double aboveGuide = currNode.reservoir.getStorageFunction().getPreviousStorage(ts) + calcVol;
	    double guideCurveStorage = currNode.reservoir.getReservoirOp(false).getGuideCurveStorage(ts);
	    if (aboveGuide > guideCurveStorage) {
		calcVol = aboveGuide - guideCurveStorage;
		if (calcVol < 0) {
		    calcVol = 0;
		}
	    } else {
		calcVol = 0;
	    }

	    double limitedRelease = calcVol;

	    ReservoirOp rOp = currNode.reservoir.getReservoirOp(false);
	    rOp.testOperationStep(ts, 1, 8, currNode.rule);
	    maxRelease = rOp.getController().getMaxReleaseVol(ts);
	    if (limitedRelease > maxRelease) {
		limitedRelease = maxRelease;
		// A negative maximum gives 0 before the minimum is applied.
		if (maxRelease < 0) {
		    limitedRelease = 0;
		}
	    }
	    calcVol = limitedRelease;

	    rOp = reservoir.getReservoirOp(false);
	    rOp.testOperationStep(step, 1, 8, rule);
	    double minRelease = rOp.getController().getMinReleaseVol(step);
	    calcVol = Math.max(minRelease, calcVol);
	}
	return calcVol;
    }

    /**
     * Recursive over upstream nodes and not floored at zero, so an upstream shortfall offsets a
     * surplus; the upstream links must contain no cycle.
     */
    private double getStorageAboveGuide(RunTimeStep step) {
	double calcVol = 0;
	if ((upstream != null) && (upstream.size() > 0)) {
	    int num = upstream.size();
	    for (int i = 0; i < num; i++) {
		TandemNode upstr = upstream.get(i);
		calcVol += upstr.getStorageAboveGuide(step);
	    }
	}
	double netChangeStorage = getInflow(step) + getLocalInflow(step) + 0 - getEvapSeep(step) - getDiversion(step);
	double aboveGuide = reservoir.getStorageFunction().getPreviousStorage(step) + netChangeStorage;
	double guideCurveStorage = reservoir.getReservoirOp(false).getGuideCurveStorage(step);
	calcVol = calcVol + aboveGuide - guideCurveStorage;
	return calcVol;
    }

    final double getInflow(RunTimeStep step) {
	double volSum = 0;
	// A head node takes the reservoir's own inflow volume; any other node sums the flows entering
	// its reservoir and elements from outside.
	if ((upstream == null) || upstream.isEmpty()) {
	    volSum += reservoir.getStorageFunction().getInflowVolume(step);
	} else {
	    volSum += getUpstreamFlow(step, reservoir);
	    if (elements != null) {
		int eCount = elements.size();
		for (int i = 0; i < eCount; i++) {
		    volSum += getUpstreamFlow(step, elements.get(i));
		}
	    }
	}
	return volSum;
    }

    private double getUpstreamFlow(RunTimeStep step, Element ele) {
	double volSum = 0;
	int rCount = ele._nodeVector.size();
	Element rEle;
	Element rFEle;
	hec.rss.model.RssNode RSSNode;
	for (int i = 0; i < rCount; i++) {
	    // Only the element's incoming nodes (direction 1) count.
	    if (ele.getNodeDir(i) == 1) {
		RSSNode = ele.getNode(i);
		rFEle = RSSNode.getUpstreamElement();
		if (rFEle != null) {
		    rEle = rFEle.getTopParent();
		    // Flows from group members or from direct upstream tandem reservoirs add nothing here;
		    // upstream water comes in through the upstream nodes instead.
		    if ((elements == null) || !elements.contains(rEle)) {
			if (!hasUpstreamReservoir(rEle)) {
			    volSum += Function.getFlowVolume(step, RSSNode.getTSContainer(RssModelVariableConstants.FLOW).array);
			}
		    }
		}
	    }
	}
	return volSum;
    }

    /**
     * True only for a reservoir that is the reservoir of a direct upstream node, compared by
     * identity.
     */
    private boolean hasUpstreamReservoir(Element refEle) {
	if (!(refEle instanceof ReservoirElement)) {
	    return false;
	}
	if (upstream == null) {
	    return false;
	}
	int pCount = upstream.size();
	TandemNode tempPath;
	for (int i = 0; i < pCount; i++) {
	    tempPath = upstream.get(i);
	    if (tempPath.reservoir == refEle) {
		return true;
	    }
	}
	return false;
    }

    private double sumReleases(RunTimeStep step) {
	double releaseSum = 0;
	if ((upstream != null) && !upstream.isEmpty()) {
	    int pCount = upstream.size();
	    for (int i = 0; i < pCount; i++) {
		TandemNode tempPath = upstream.get(i);
		releaseSum += tempPath.getAdjustedRelease(step);
	    }
	}
	return releaseSum;
    }

    /**
     * Compares by reference, not by equals.
     */
    final boolean isReservoir(ReservoirElement rele) {
	if (reservoir == rele) {
	    return true;
	}
	return false;
    }
}
