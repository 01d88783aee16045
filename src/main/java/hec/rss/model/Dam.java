/*
 * The dam of a reservoir (its "L&O" part): when it computes leakage, it passes the leakage of its
 * table at the pool elevation (the table's x values are leakage flows, its y values elevations).
 */
package hec.rss.model;

import hec.model.PairedValues;
import hec.rss.model.reports.AltInputReportSettings;

public class Dam extends ControlStructure {

	protected boolean _computesLeakage = false;
	/** leakage flow (x) at elevation (y) */
	protected PairedValues _leakageValues = new PairedValues();

	public Dam() {
		super();
	}

	public Dam(Element element) {
		super(element);
	}

	public boolean getComputesLeakage() {
		return _computesLeakage;
	}

	public void setComputesLeakage(boolean flag) {
		_computesLeakage = flag;
	}

	public PairedValues getLeakageValues() {
		return _leakageValues;
	}

	public void setLeakageValues(double[] leakages, double[] elevations) {
		_leakageValues = new PairedValues();
		_leakageValues.setValues(leakages, elevations);
	}

	/** the leakage at the pool elevation (0 when leakage is not computed or has no table) */
	@Override
	public double getRelease(double elevation) {
		if (!_computesLeakage || _leakageValues == null || _leakageValues.size() == 0) {
			return 0.0;
		}
		double[] q = _leakageValues.getXValues();
		double[] e = _leakageValues.getYValues();
		int n = Math.min(q.length, e.length);
		if (elevation <= e[0]) {
			return q[0];
		}
		for (int i = 1; i < n; i++) {
			if (elevation <= e[i]) {
				return q[i - 1] + (elevation - e[i - 1]) / (e[i] - e[i - 1]) * (q[i] - q[i - 1]);
			}
		}
		return q[n - 1];
	}

	/** writes whether the dam computes leakage */
	@Override
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
		org.jdom.Element dam = new org.jdom.Element("Dam");
		dam.setAttribute("Leakage", Boolean.toString(_computesLeakage));
		parent.addContent(dam);
	}

	@Override
	public synchronized Object clone() {
		Dam copy = (Dam) super.clone();
		copy._leakageValues = _leakageValues == null ? null : _leakageValues.clone();
		return copy;
	}
}
