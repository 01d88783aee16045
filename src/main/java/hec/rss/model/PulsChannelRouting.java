/*
 * Modified Puls (storage-outflow) routing: the storage of each sub-reach is a function (table) of
 * its outflow, and each step solves (I1+I2)/2 - (O1+O2)/2 = (S2-S1)/dt for O2.
 */
package hec.rss.model;

import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportSettings;

public class PulsChannelRouting extends Routing {

	/** outflow (x) to storage in acre-feet (y) */
	protected PairedValues _storageOutflowValues = new PairedValues();
	protected int _numberOfSubreaches = 1;

	private transient double[] _subIn;
	private transient double[] _subOut;

	public PulsChannelRouting() {
		super();
	}

	public PulsChannelRouting(Element element) {
		super(element);
	}

	public PairedValues getStorageOutflowValues() {
		return _storageOutflowValues;
	}

	public void setStorageOutflowValues(double[] outflows, double[] storages) {
		_storageOutflowValues = new PairedValues();
		_storageOutflowValues.setValues(outflows, storages);
	}

	public void setNumberOfSubreaches(int n) {
		_numberOfSubreaches = Math.max(1, n);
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
			double o2 = PulsChannelRoutingWithLosses.pulsStep(_storageOutflowValues, 0.0, _subIn[r], in2, _subOut[r], dtSec);
			_subIn[r] = in2;
			_subOut[r] = o2;
			in2 = o2;
		}
		return in2;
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
	}

	@Override
	public synchronized Object clone() {
		PulsChannelRouting copy = (PulsChannelRouting) super.clone();
		copy._storageOutflowValues = _storageOutflowValues == null ? null : _storageOutflowValues.clone();
		return copy;
	}
}
