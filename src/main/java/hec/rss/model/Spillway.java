/*
 * An uncontrolled outlet (spillway): it passes the flow of its rating at the pool elevation
 * (elevation to flow; nothing below the rating's first elevation).
 */
package hec.rss.model;

import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportSettings;

import rma.util.RMAConst;

public class Spillway extends ControlStructure {

	/** pool elevation (x) to flow (y) */
	protected PairedValues _ratingValues = new PairedValues();

	public Spillway() {
		super();
	}

	public Spillway(Element element) {
		super(element);
	}

	public PairedValues getRatingValues() {
		return _ratingValues;
	}

	public void setRatingValues(double[] elevations, double[] flows) {
		_ratingValues = new PairedValues();
		_ratingValues.setValues(elevations, flows);
	}

	@Override
	public double getRelease(double elevation) {
		if (_ratingValues == null || _ratingValues.size() == 0 || !RMAConst.isValidValue(elevation)) {
			return 0.0;
		}
		if (elevation < _ratingValues.getXValues()[0]) {
			return 0.0;
		}
		return Math.max(0.0, _ratingValues.interpolate(elevation));
	}

	/** the lookback flow at the step: the rating at the pool elevation of the step */
	public double getHindcastValue(RunTimeStep step) {
		return getRelease(getPoolElevation(step));
	}

	/** writes the rating */
	@Override
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
		parent.setAttribute("Name", element == null ? getName() : element.getDisplayName());
		if (_ratingValues != null && _ratingValues.size() > 0) {
			double[] x = _ratingValues.getXValues();
			double[] y = _ratingValues.getYValues();
			for (int i = 0; i < x.length; i++) {
				org.jdom.Element row = new org.jdom.Element("Row");
				row.setAttribute("Elevation", Double.toString(x[i]));
				row.setAttribute("Flow", Double.toString(y[i]));
				parent.addContent(row);
			}
		}
	}

	@Override
	public synchronized Object clone() {
		Spillway copy = (Spillway) super.clone();
		copy._ratingValues = _ratingValues == null ? null : _ratingValues.clone();
		return copy;
	}
}
