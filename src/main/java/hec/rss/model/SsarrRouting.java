/*
 * SSARR time-of-storage routing: the flow passes a number of equal storage phases, each with a
 * time of storage Ts = KTS / Q^n hours at its outflow Q, and each phase gives
 * O2 = O1 + dt / (Ts + dt/2) * ((I1 + I2)/2 - O1).
 */
package hec.rss.model;

import hec.rss.model.reports.AltInputReportSettings;

public class SsarrRouting extends SubreachRouting {

	protected int _numberOfPhases = 1;
	protected double _kts = 0.0;
	protected double _exponent = 0.0;

	public SsarrRouting() {
		super();
	}

	public SsarrRouting(Element element) {
		super(element);
	}

	private double timeOfStorage(double q) {
		if (_kts <= 0.0) {
			return 0.0;
		}
		return _exponent == 0.0 ? _kts : _kts / Math.pow(Math.max(q, 1.0e-6), _exponent);
	}

	@Override
	int subreachCount() {
		return _numberOfPhases;
	}

	@Override
	double subreachStep(double in1, double in2, double o1, int minutes) {
		double dtHours = minutes / 60.0;
		double ts = timeOfStorage(o1);
		return ts <= 0.0 ? in2 : o1 + dtHours / (ts + 0.5 * dtHours) * (0.5 * (in1 + in2) - o1);
	}

	@Override
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
		parent.setAttribute("Phases", Integer.toString(_numberOfPhases));
		parent.setAttribute("KTS", Double.toString(_kts));
		parent.setAttribute("n", Double.toString(_exponent));
	}
}
