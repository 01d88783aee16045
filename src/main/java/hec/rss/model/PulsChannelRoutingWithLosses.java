/*
 * Modified Puls routing with a working discharge and channel losses ("working R&D"): the storage
 * of the reach is a function (table) of the working discharge D = X*I + (1-X)*O, with X the
 * Muskingum X (0 gives plain Modified Puls). Each step solves the continuity equation
 * (I1+I2)/2 - (O1+O2)/2 = (S2-S1)/dt for D2, by bisection, through each sub-reach in turn; the
 * losses of the loss table (flow to loss) are then taken from the outflow.
 */
package hec.rss.model;

import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportSettings;

public class PulsChannelRoutingWithLosses extends Routing {

	/** working discharge (x) to storage in acre-feet (y) */
	protected PairedValues _storageOutflowValues = new PairedValues();
	protected double _muskingumX = 0.0;
	protected int _numberOfSubreaches = 1;
	/** flow (x) to loss flow (y) */
	protected PairedValues _lossValues = new PairedValues();

	private transient double[] _subIn;
	private transient double[] _subOut;

	public PulsChannelRoutingWithLosses() {
		super();
	}

	public PulsChannelRoutingWithLosses(Element element) {
		super(element);
	}

	public double getMuskingumX() {
		return _muskingumX;
	}

	public void setMuskingumX(double x) {
		_muskingumX = x;
	}

	public int getNumberOfSubreaches() {
		return _numberOfSubreaches;
	}

	public void setNumberOfSubreaches(int n) {
		_numberOfSubreaches = Math.max(1, n);
	}

	public PairedValues getStorageOutflowValues() {
		return _storageOutflowValues;
	}

	public void setStorageOutflowValues(double[] discharges, double[] storages) {
		_storageOutflowValues = new PairedValues();
		_storageOutflowValues.setValues(discharges, storages);
	}

	public PairedValues getLossValues() {
		return _lossValues;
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

	private void seed(double q) {
		int n = Math.max(1, _numberOfSubreaches);
		_subIn = new double[n];
		_subOut = new double[n];
		java.util.Arrays.fill(_subIn, q);
		java.util.Arrays.fill(_subOut, q);
	}

	private double routeStep(double inflow, double dtSec) {
		double in2 = inflow;
		for (int r = 0; r < _subOut.length; r++) {
			double o2 = pulsStep(_storageOutflowValues, _muskingumX, _subIn[r], in2, _subOut[r], dtSec);
			_subIn[r] = in2;
			_subOut[r] = o2;
			in2 = o2;
		}
		return in2 - loss(in2);
	}

	@Override
	public boolean initialize() {
		if (!super.initialize()) {
			return false;
		}
		_subOut = null;
		return true;
	}

	@Override
	public int computeRouting(RunTimeStep step) {
		if (_subOut == null) {
			seed(_tsUpstrm[Math.max(0, step.step)]);
		}
		for (int i = step.step; i < step.step + step.nstep && i < _tsUpstrm.length; i++) {
			_tsDnstrm[i] = routeStep(_tsUpstrm[i], step.getTimeStepSeconds());
		}
		return checkForecastCalc(step, true);
	}

	@Override
	public int computeForecastStep(RunTimeStep step) {
		if (_subOut == null) {
			seed(_tsUpstrm[Math.max(0, step.step - 1)]);
		}
		_tsDnstrm[step.step] = routeStep(_tsUpstrm[step.step], step.getTimeStepSeconds());
		return checkForecastStepCalc(step, true);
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
