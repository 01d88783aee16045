/*
 * Routing by fixed coefficients: the outflow of a step is the sum of the inflows of that step and
 * the steps before it, each times its coefficient (coefficient 0 for the current step).
 */
package hec.rss.model;

import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportSettings;

/**
 * Every compute path calls route with an inflow array and an index. The series forms write
 * _tsDnstrm at the same index as _tsUpstrm, while the array form fills oflows from position 0.
 */
public class CoefRouting extends Routing {

	protected double[] _coefArray = {1.0};

	public CoefRouting() {
		super();
	}

	public CoefRouting(Element element) {
		super(element);
	}

	public double[] getCoefArray() {
		return _coefArray;
	}

	public void setCoefArray(double[] coef) {
		_coefArray = coef;
	}

	/**
	 * An index before the series start becomes 0, so coefficients {0.5, 0.5} at index 0 give
	 * 0.5*in[0] + 0.5*in[0] = in[0].
	 */
	private double route(double[] inflow, int index) {
		double q = 0.0;
		for (int k = 0; k < _coefArray.length; k++) {
			q += _coefArray[k] * inflow[Math.max(0, index - k)];
		}
		return q;
	}

	@Override
	public int computeRouting(RunTimeStep step) {
		// Stops at the end of the upstream series even when the step range runs past it.
		for (int i = step.step; i < step.step + step.nstep && i < _tsUpstrm.length; i++) {
			_tsDnstrm[i] = route(_tsUpstrm, i);
		}
		return checkForecastCalc(step, true);
	}

	@Override
	public int computeForecastStep(RunTimeStep step) {
		_tsDnstrm[step.step] = route(_tsUpstrm, step.step);
		return checkForecastStepCalc(step, true);
	}

	@Override
	public int computeRouting(RunTimeStep step, double[] inflows, double[] errPts, Object[] y, double[] oflows) {
		if (inflows == null || oflows == null) {
			return 1;
		}
		// oflows[i] holds the value for step step.step + i. An out-of-range index ends the loop
		// and leaves later slots unchanged.
		for (int i = 0; i < step.nstep; i++) {
			int idx = step.step + i;
			if (idx < 0 || idx >= inflows.length) {
				break;
			}
			oflows[i] = route(inflows, idx);
		}
		return 0;
	}

	@Override
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
		StringBuilder b = new StringBuilder();
		for (double c : _coefArray) {
			if (b.length() > 0) {
				b.append(' ');
			}
			b.append(c);
		}
		parent.setAttribute("Coefficients", b.toString());
	}

	@Override
	public synchronized Object clone() {
		CoefRouting copy = (CoefRouting) super.clone();
		// Copying the array keeps the clone's coefficient edits out of the original.
		copy._coefArray = _coefArray == null ? null : _coefArray.clone();
		return copy;
	}
}
