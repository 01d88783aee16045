/*
 * The power plant of an outlet: its installed capacity (MW), efficiency and hydraulic losses.
 * calculatePower gives the power of a flow between a pool and a tailwater elevation: flow times
 * net head times efficiency times the unit weight of water (62.4 lb/ft3), in MW, at most the
 * installed capacity. The tailwater elevation is that of the outlet's dam.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

public class PowerPlant {

	/** ft-lb/s in a megawatt */
	private static final double FT_LB_PER_S_PER_MW = 737562.15;
	private static final double WATER_UNIT_WEIGHT = 62.4;

	protected transient AdjustableFlow _flow;
	protected double _installedCapacity = 0.0;
	protected double _efficiency = 0.85;
	protected double _hydraulicLoss = 0.0;

	public PowerPlant() {
	}

	public PowerPlant(AdjustableFlow flow) {
		_flow = flow;
	}

	void setAdjustableFlow(AdjustableFlow flow) {
		_flow = flow;
	}

	/** the outlet flow through the plant (series 53 is the plant flow) */
	public RssTSLocationObject getAdjustableFlow() {
		return _flow;
	}

	public double getInstalledCapacity() {
		return _installedCapacity;
	}

	/** the power (MW) of the flow from the pool to the tailwater elevation */
	public double calculatePower(double flow, double poolElevation, double tailElevation) {
		double head = poolElevation - tailElevation - _hydraulicLoss;
		if (flow <= 0.0 || head <= 0.0) {
			return 0.0;
		}
		double mw = flow * head * _efficiency * WATER_UNIT_WEIGHT / FT_LB_PER_S_PER_MW;
		if (_installedCapacity > 0.0) {
			mw = Math.min(mw, _installedCapacity);
		}
		return mw;
	}

	/** the tailwater elevation below the plant at the step (0 without a tailwater) */
	public double getTailwaterElevation(RunTimeStep step) {
		if (_flow == null || _flow.getElement() == null) {
			return 0.0;
		}
		TailwaterElevation own = _flow.hasTailElev() ? _flow.getTailwaterElevation() : null;
		if (own != null) {
			return own.getElevation(step);
		}
		for (Element e = _flow.getElement(); e != null; e = e.getParent()) {
			if (e instanceof TailElevContainer && ((TailElevContainer) e).hasTailElev()) {
				TailwaterElevation tw = ((TailElevContainer) e).getTailwaterElevation();
				return tw == null ? 0.0 : tw.getElevation(step);
			}
		}
		return 0.0;
	}

	PowerPlant copy(AdjustableFlow flow) {
		PowerPlant p = new PowerPlant(flow);
		p._installedCapacity = _installedCapacity;
		p._efficiency = _efficiency;
		p._hydraulicLoss = _hydraulicLoss;
		return p;
	}
}
