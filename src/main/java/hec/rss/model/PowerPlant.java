/*
 * The power plant of an outlet: its installed capacity (MW), efficiency and hydraulic losses.
 * calculatePower gives the power of a flow between a pool and a tailwater elevation: flow times
 * net head times efficiency times the unit weight of water (62.4 lb/ft3), in MW, at most the
 * installed capacity. The efficiency is the constant one, or, when the plant has a hill curve,
 * the curve's efficiency at the flow and net head (read linearly between its heads and flows, held
 * at its ends). The tailwater elevation is that of the outlet's dam.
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
	/** the hill curve: efficiency [head][flow] at its net heads and flows (none when empty) */
	protected double[] _hillHeads = new double[0];
	protected double[] _hillFlows = new double[0];
	protected double[][] _hillEfficiency = new double[0][0];

	public PowerPlant() {
	}

	public PowerPlant(AdjustableFlow flow) {
		_flow = flow;
	}

	void setAdjustableFlow(AdjustableFlow flow) {
		_flow = flow;
	}

	/** the outlet flow through the plant (its series 56 and 57 are the plant's power and energy) */
	public RssTSLocationObject getAdjustableFlow() {
		return _flow;
	}

	public double getInstalledCapacity() {
		return _installedCapacity;
	}

	public void setInstalledCapacity(double capacity) {
		_installedCapacity = capacity;
	}

	public double getEfficiency() {
		return _efficiency;
	}

	public void setEfficiency(double efficiency) {
		_efficiency = efficiency;
	}

	public double getHydraulicLoss() {
		return _hydraulicLoss;
	}

	public void setHydraulicLoss(double loss) {
		_hydraulicLoss = loss;
	}

	public double[] getHillCurveHeads() {
		return _hillHeads.clone();
	}

	public double[] getHillCurveFlows() {
		return _hillFlows.clone();
	}

	/** the hill curve's efficiency at head i (ascending) and flow j (ascending) */
	public double[][] getHillCurveEfficiencies() {
		double[][] copy = new double[_hillEfficiency.length][];
		for (int i = 0; i < copy.length; i++) {
			copy[i] = _hillEfficiency[i].clone();
		}
		return copy;
	}

	/** sets the hill curve (empty heads or flows: none) */
	public void setHillCurve(double[] heads, double[] flows, double[][] efficiencies) {
		_hillHeads = heads.clone();
		_hillFlows = flows.clone();
		_hillEfficiency = new double[heads.length][];
		for (int i = 0; i < heads.length; i++) {
			_hillEfficiency[i] = java.util.Arrays.copyOf(efficiencies[i], flows.length);
		}
	}

	/** the efficiency at the flow and net head: of the hill curve, else the constant one */
	public double getEfficiency(double flow, double head) {
		if (_hillHeads.length == 0 || _hillFlows.length == 0) {
			return _efficiency;
		}
		int[] h = bracket(_hillHeads, head);
		int[] q = bracket(_hillFlows, flow);
		double fh = fraction(_hillHeads, h, head);
		double fq = fraction(_hillFlows, q, flow);
		double low = _hillEfficiency[h[0]][q[0]] + fq * (_hillEfficiency[h[0]][q[1]] - _hillEfficiency[h[0]][q[0]]);
		double high = _hillEfficiency[h[1]][q[0]] + fq * (_hillEfficiency[h[1]][q[1]] - _hillEfficiency[h[1]][q[0]]);
		return low + fh * (high - low);
	}

	/** the indices of the values around v (the same index at and beyond the ends) */
	private static int[] bracket(double[] values, double v) {
		int n = values.length;
		if (v <= values[0]) {
			return new int[] {0, 0};
		}
		for (int i = 1; i < n; i++) {
			if (v <= values[i]) {
				return new int[] {i - 1, i};
			}
		}
		return new int[] {n - 1, n - 1};
	}

	private static double fraction(double[] values, int[] b, double v) {
		return b[0] == b[1] ? 0.0 : (v - values[b[0]]) / (values[b[1]] - values[b[0]]);
	}

	/** the power (MW) of the flow from the pool to the tailwater elevation */
	public double calculatePower(double flow, double poolElevation, double tailElevation) {
		double head = poolElevation - tailElevation - _hydraulicLoss;
		if (flow <= 0.0 || head <= 0.0) {
			return 0.0;
		}
		double mw = flow * head * getEfficiency(flow, head) * WATER_UNIT_WEIGHT / FT_LB_PER_S_PER_MW;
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
		p.setHillCurve(_hillHeads, _hillFlows, _hillEfficiency);
		return p;
	}
}
