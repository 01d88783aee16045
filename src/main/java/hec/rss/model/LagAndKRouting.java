/*
 * Lag and K routing: the inflow is delayed by the lag, then attenuated through a linear storage
 * with time constant K: O2 = O1 + dt / (K + dt/2) * ((I1 + I2)/2 - O1). Lag and K are constants
 * (hours), or come from tables by flow when those are given.
 */
package hec.rss.model;

import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportSettings;

import java.util.Arrays;

public class LagAndKRouting extends Routing {

	protected double _lag = 0.0;
	protected double _k = 0.0;
	/** flow (x) to lag hours (y); used instead of _lag when it has values */
	protected PairedValues _lagValues = new PairedValues();
	/** flow (x) to K hours (y); used instead of _k when it has values */
	protected PairedValues _kValues = new PairedValues();

	public LagAndKRouting() {
		super();
	}

	public LagAndKRouting(Element element) {
		super(element);
	}

	public double getLag() {
		return _lag;
	}

	public void setLag(double hours) {
		_lag = hours;
	}

	public double getK() {
		return _k;
	}

	public void setK(double hours) {
		_k = hours;
	}

	public PairedValues getLagValues() {
		return _lagValues;
	}

	public void setLagValues(PairedValues values) {
		_lagValues = values;
	}

	public PairedValues getKValues() {
		return _kValues;
	}

	public void setKValues(PairedValues values) {
		_kValues = values;
	}

	private double lagHours(double flow) {
		return _lagValues != null && _lagValues.size() > 0 ? _lagValues.interpolate(flow) : _lag;
	}

	private double kHours(double flow) {
		return _kValues != null && _kValues.size() > 0 ? _kValues.interpolate(flow) : _k;
	}

	/** the inflow lagged to index i (linear between steps) */
	private double lagged(double[] in, int i, double dtHours) {
		double steps = lagHours(in[Math.max(0, i)]) / dtHours;
		double pos = i - steps;
		if (pos <= 0) {
			return in[0];
		}
		int lo = (int) Math.floor(pos);
		double f = pos - lo;
		int hi = Math.min(lo + 1, in.length - 1);
		return in[lo] + f * (in[hi] - in[lo]);
	}

	private double routeStep(double[] in, double[] out, int i, double dtHours) {
		double i2 = lagged(in, i, dtHours);
		if (i == 0) {
			return i2;
		}
		double i1 = lagged(in, i - 1, dtHours);
		double o1 = out[i - 1];
		double k = kHours(o1);
		if (k <= 0.0) {
			return i2;
		}
		return o1 + dtHours / (k + 0.5 * dtHours) * (0.5 * (i1 + i2) - o1);
	}

	@Override
	public int computeRouting(RunTimeStep step) {
		double dt = step.getTimeStepMinutes() / 60.0;
		for (int i = step.step; i < step.step + step.nstep && i < _tsUpstrm.length; i++) {
			_tsDnstrm[i] = routeStep(_tsUpstrm, _tsDnstrm, i, dt);
		}
		return checkForecastCalc(step, true);
	}

	/** routes the inflows of the window into oflows (by position), from the outflows errPts before it */
	@Override
	public int computeRouting(RunTimeStep step, double[] inflows, double[] errPts, Object[] y, double[] oflows) {
		if (inflows == null || oflows == null) {
			return 1;
		}
		double[] out = Arrays.copyOf(errPts, inflows.length);
		for (int i = 0; i < step.nstep; i++) {
			int idx = step.step + i;
			if (idx < 0 || idx >= inflows.length) {
				break;
			}
			out[idx] = routeStep(inflows, out, idx, step.getTimeStepMinutes() / 60.0);
			oflows[i] = out[idx];
		}
		return 0;
	}

	@Override
	public int computeForecastStep(RunTimeStep step) {
		_tsDnstrm[step.step] = routeStep(_tsUpstrm, _tsDnstrm, step.step, step.getTimeStepMinutes() / 60.0);
		return checkForecastStepCalc(step, true);
	}

	@Override
	public boolean hasDefaultParameters() {
		return _lag == 0.0 && _k == 0.0 && (_lagValues == null || _lagValues.size() == 0)
			&& (_kValues == null || _kValues.size() == 0);
	}

	@Override
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
		parent.setAttribute("Lag", Double.toString(_lag));
		parent.setAttribute("K", Double.toString(_k));
	}

	@Override
	public synchronized Object clone() {
		LagAndKRouting copy = (LagAndKRouting) super.clone();
		copy._lagValues = _lagValues == null ? null : _lagValues.clone();
		copy._kValues = _kValues == null ? null : _kValues.clone();
		return copy;
	}
}
