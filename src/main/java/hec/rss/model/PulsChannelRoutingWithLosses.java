/*
 * Modified Puls routing with a working discharge and channel losses ("working R&D"): the storage
 * of the reach is a function (table) of the working discharge D = X*I + (1-X)*O, with X the
 * Muskingum X (0 gives plain Modified Puls). Each step solves the continuity equation
 * (I1+I2)/2 - (O1+O2)/2 = (S2-S1)/dt for D2, by bisection, through each sub-reach in turn; the
 * losses of the loss table (flow to loss) are then taken from the outflow.
 */
package hec.rss.model;

import hec.model.PairedValues;
import hec.rss.model.reports.AltInputReportSettings;

public class PulsChannelRoutingWithLosses extends SubreachRouting {

	/** working discharge (x) to storage in acre-feet (y) */
	protected PairedValues _storageOutflowValues = new PairedValues();
	protected double _muskingumX = 0.0;
	protected int _numberOfSubreaches = 1;
	/** flow (x) to loss flow (y) */
	protected PairedValues _lossValues = new PairedValues();

	public PulsChannelRoutingWithLosses() {
		super();
	}

	public PulsChannelRoutingWithLosses(Element element) {
		super(element);
	}

	public double getMuskingumX() {
		return _muskingumX;
	}

	static double storageOf(PairedValues so, double d) {
		return so == null || so.size() == 0 ? 0.0 : so.interpolate(d);
	}

	/**
	 * One step of one sub-reach: the outflow O2 from the inflows I1, I2, the outflow O1, the
	 * storage-discharge table and X, over dtSec seconds.
	 */
	static double pulsStep(PairedValues so, double x, double i1, double i2, double o1, double dtSec) {
		if (so == null || so.size() == 0) {
			return i2;
		}
		double w = 1.0 - x;
		double f = 2.0 * Storage.DSDT_TO_Q / dtSec;
		double s1 = storageOf(so, x * i1 + w * o1);
		double rhs = i1 + i2 - o1 + x * i2 / w + f * s1;
		double lo = 0.0;
		double hi = Math.max(1.0, Math.max(Math.abs(rhs) * w, Math.max(i1, Math.max(i2, o1))) * 2.0);
		while (f * storageOf(so, hi) + hi / w < rhs && hi < 1.0e12) {
			hi *= 2.0;
		}
		for (int it = 0; it < 100; it++) {
			double mid = 0.5 * (lo + hi);
			if (f * storageOf(so, mid) + mid / w < rhs) {
				lo = mid;
			} else {
				hi = mid;
			}
		}
		double d2 = 0.5 * (lo + hi);
		return Math.max(0.0, (d2 - x * i2) / w);
	}

	private double loss(double q) {
		if (_lossValues == null || _lossValues.size() == 0 || q <= 0.0) {
			return 0.0;
		}
		return Math.min(q, Math.max(0.0, _lossValues.interpolate(q)));
	}

	@Override
	double subreachStep(double i1, double i2, double o1, int minutes) {
		return pulsStep(_storageOutflowValues, _muskingumX, i1, i2, o1, minutes * 60);
	}

	/** the routed outflow less the losses */
	@Override
	double routeStep(double inflow, int minutes) {
		double out = super.routeStep(inflow, minutes);
		return out - loss(out);
	}

	@Override
	public int getNumberSubreaches() {
		return _numberOfSubreaches;
	}

	@Override
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
		parent.setAttribute("NumOfSubReaches", Integer.toString(_numberOfSubreaches));
		if (_storageOutflowValues != null && _storageOutflowValues.size() > 0) {
			double[] x = _storageOutflowValues.getXValues();
			double[] y = _storageOutflowValues.getYValues();
			for (int i = 0; i < x.length; i++) {
				org.jdom.Element row = new org.jdom.Element("Row");
				row.setAttribute("Flow", Double.toString(x[i]));
				row.setAttribute("Storage", Double.toString(y[i]));
				parent.addContent(row);
			}
		}
	}

	@Override
	public synchronized Object clone() {
		PulsChannelRoutingWithLosses copy = (PulsChannelRoutingWithLosses) super.clone();
		copy._storageOutflowValues = _storageOutflowValues == null ? null : _storageOutflowValues.clone();
		copy._lossValues = _lossValues == null ? null : _lossValues.clone();
		return copy;
	}
}
