/*
 * SSARR time-of-storage routing: the flow passes a number of equal storage phases, each with a
 * time of storage Ts = KTS / Q^n hours at its outflow Q, and each phase gives
 * O2 = O1 + dt / (Ts + dt/2) * ((I1 + I2)/2 - O1).
 */
package hec.rss.model;

import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportSettings;

public class SsarrRouting extends Routing {

	protected int _numberOfPhases = 1;
	protected double _kts = 0.0;
	protected double _exponent = 0.0;

	private transient double[] _phaseOut;
	private transient double[] _phaseIn;

	public SsarrRouting() {
		super();
	}

	public SsarrRouting(Element element) {
		super(element);
	}

	public int getNumberOfPhases() {
		return _numberOfPhases;
	}

	public void setNumberOfPhases(int n) {
		_numberOfPhases = Math.max(1, n);
	}

	public double getKTS() {
		return _kts;
	}

	public void setKTS(double kts) {
		_kts = kts;
	}

	public double getExponent() {
		return _exponent;
	}

	public void setExponent(double n) {
		_exponent = n;
	}

	private double timeOfStorage(double q) {
		if (_kts <= 0.0) {
			return 0.0;
		}
		return _exponent == 0.0 ? _kts : _kts / Math.pow(Math.max(q, 1.0e-6), _exponent);
	}

	private void seed(double q) {
		int n = Math.max(1, _numberOfPhases);
		_phaseOut = new double[n];
		_phaseIn = new double[n];
		java.util.Arrays.fill(_phaseOut, q);
		java.util.Arrays.fill(_phaseIn, q);
	}

	private double routeStep(double inflow, double dtHours) {
		double in2 = inflow;
		for (int p = 0; p < _phaseOut.length; p++) {
			double in1 = _phaseIn[p];
			double o1 = _phaseOut[p];
			double ts = timeOfStorage(o1);
			double o2 = ts <= 0.0 ? in2 : o1 + dtHours / (ts + 0.5 * dtHours) * (0.5 * (in1 + in2) - o1);
			_phaseIn[p] = in2;
			_phaseOut[p] = o2;
			in2 = o2;
		}
		return in2;
	}

	@Override
	public boolean initialize() {
		if (!super.initialize()) {
			return false;
		}
		_phaseOut = null;
		return true;
	}

	@Override
	public int computeRouting(RunTimeStep step) {
		double dt = step.getTimeStepMinutes() / 60.0;
		if (_phaseOut == null) {
			seed(_tsUpstrm[Math.max(0, step.step)]);
		}
		for (int i = step.step; i < step.step + step.nstep && i < _tsUpstrm.length; i++) {
			_tsDnstrm[i] = routeStep(_tsUpstrm[i], dt);
		}
		return checkForecastCalc(step, true);
	}

	@Override
	public int computeForecastStep(RunTimeStep step) {
		if (_phaseOut == null) {
			seed(_tsUpstrm[Math.max(0, step.step - 1)]);
		}
		_tsDnstrm[step.step] = routeStep(_tsUpstrm[step.step], step.getTimeStepMinutes() / 60.0);
		return checkForecastStepCalc(step, true);
	}

	@Override
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
		parent.setAttribute("Phases", Integer.toString(_numberOfPhases));
		parent.setAttribute("KTS", Double.toString(_kts));
		parent.setAttribute("n", Double.toString(_exponent));
	}
}
