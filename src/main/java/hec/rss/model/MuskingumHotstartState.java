/*
 * Hotstart state of a Muskingum reach: the outflows of its sub-reaches and its inflow at the saved
 * step.
 */
package hec.rss.model;

import java.util.Arrays;

public class MuskingumHotstartState extends HotstartState {

	private static final long serialVersionUID = 1L;

	private transient MuskingumRouting routing;
	private double[] flows;
	private double inflow;

	public MuskingumHotstartState(MuskingumRouting routing) {
		super(routing.getName(), routing.getClass().getName());
		this.routing = routing;
	}

	/**
	 * Points this state at the routing it is restored into.
	 */
	public void routing(MuskingumRouting r) {
		routing = r;
	}

	/**
	 * Copies the sub-reach outflows of the current step and the inflow of the step (its index).
	 */
	public void saveState(int stepIndex) {
		flows = routing.currentFlows.clone();
		inflow = routing._tsUpstrm[stepIndex];
	}

	/**
	 * Puts the saved outflows back as both the prior and the current sub-reach flows (through the
	 * routing's state slot 0), so routing goes on from the saved step without reseeding; in a run,
	 * the lookback steps of the inflow hold the saved inflow, the prior inflow of the first forecast
	 * step. False when nothing was saved or the number of sub-reaches differs.
	 */
	public boolean restoreState() {
		if (flows == null || routing.savedStates == null || flows.length != routing.currentFlows.length) {
			return false;
		}
		System.arraycopy(flows, 0, (double[]) routing.savedStates[0], 0, flows.length);
		routing.restoreFunctionState(0);
		routing.stateInitialized = true;
		RssSystem system = routing.getSystem();
		if (system != null && system.getRssRun() != null) {
			Arrays.fill(routing._tsUpstrm, 0, system.getRssRun().getRunTimeWindow().getNumLookbackSteps() + 1, inflow);
		}
		return true;
	}
}
