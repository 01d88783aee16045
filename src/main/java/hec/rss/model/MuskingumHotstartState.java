/*
 * Hotstart state of a Muskingum reach: the outflows of its sub-reaches at the saved step.
 */
package hec.rss.model;

public class MuskingumHotstartState extends HotstartState {

	private static final long serialVersionUID = 1L;

	private transient MuskingumRouting routing;
	private double[] flows;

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
	 * Copies the sub-reach outflows of the current step.
	 */
	public void saveState(int flags) {
		flows = routing.currentFlows.clone();
	}

	/**
	 * Puts the saved outflows back as both the prior and the current sub-reach flows (through the
	 * routing's state slot 0), so routing goes on from the saved step without reseeding. False when
	 * nothing was saved or the number of sub-reaches differs.
	 */
	public boolean restoreState() {
		if (flows == null || routing.savedStates == null || flows.length != routing.currentFlows.length) {
			return false;
		}
		System.arraycopy(flows, 0, (double[]) routing.savedStates[0], 0, flows.length);
		routing.restoreFunctionState(0);
		routing.stateInitialized = true;
		return true;
	}
}
