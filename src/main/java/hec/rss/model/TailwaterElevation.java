/*
 * The tailwater elevation below a dam: a constant elevation, or an elevation from the flow below
 * the dam through a rating (flow to elevation). The flow is that of the outgoing node of the
 * element the tailwater belongs to, at the step (the step before when the step has none yet).
 * computeElevation keeps the elevation of each step.
 */
package hec.rss.model;

import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportSettings;

import rma.util.RMAConst;

public class TailwaterElevation {

	public static final int CONSTANT = 0;
	public static final int RATING = 1;

	protected int _type = CONSTANT;
	protected double _constantElevation = 0.0;
	/** flow (x) to tailwater elevation (y) */
	protected PairedValues _rating = new PairedValues();

	protected transient Element _element;
	protected transient double[] _values;

	public TailwaterElevation() {
	}

	/** a copy of the settings for a copied element, with no computed elevations */
	TailwaterElevation copy() {
		TailwaterElevation copy = new TailwaterElevation();
		copy._type = _type;
		copy._constantElevation = _constantElevation;
		copy._rating = _rating == null ? null : _rating.clone();
		return copy;
	}

	void setElement(Element element) {
		_element = element;
	}

	public int getType() {
		return _type;
	}

	public void setType(int type) {
		_type = type;
	}

	public double getConstantElevation() {
		return _constantElevation;
	}

	public void setConstantElevation(double elevation) {
		_constantElevation = elevation;
	}

	public PairedValues getRating() {
		return _rating;
	}

	public void setRating(double[] flows, double[] elevations) {
		_rating = new PairedValues();
		_rating.setValues(flows, elevations);
	}

	/** the tailwater elevation of a flow */
	public double getElevation(double flow) {
		if (_type == RATING && _rating != null && _rating.size() > 0 && RMAConst.isValidValue(flow)) {
			return _rating.interpolate(flow);
		}
		return _constantElevation;
	}

	private double flowAt(RunTimeStep step) {
		if (_element == null) {
			return Double.NaN;
		}
		RssNode node = _element.getDownstreamNode();
		double[] q = node == null ? null : node.getTSArray(RssModelVariableConstants.FLOW);
		if (q == null || step.step >= q.length) {
			return Double.NaN;
		}
		double v = q[step.step];
		if ((!RMAConst.isValidValue(v) || v == 0.0) && step.step > 0) {
			v = q[step.step - 1];
		}
		return v;
	}

	/** computes and keeps the tailwater elevation of the step */
	public double computeElevation(RunTimeStep step) {
		double e = getElevation(flowAt(step));
		int n = step.getTotalNumSteps() + 1;
		if (_values == null || _values.length < n) {
			_values = new double[Math.max(n, step.step + 1)];
		}
		if (step.step < _values.length) {
			_values[step.step] = e;
		}
		return e;
	}

	/** the tailwater elevation of the step (computed now when it was not yet) */
	public double getElevation(RunTimeStep step) {
		if (_values != null && step.step < _values.length && _values[step.step] != 0.0) {
			return _values[step.step];
		}
		return computeElevation(step);
	}

	/** writes the kind of tailwater and its elevation or rating */
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
		parent.setAttribute("Type", _type == RATING ? "Rating" : "Constant");
		if (_type == RATING && _rating != null && _rating.size() > 0) {
			double[] x = _rating.getXValues();
			double[] y = _rating.getYValues();
			for (int i = 0; i < x.length; i++) {
				org.jdom.Element row = new org.jdom.Element("Row");
				row.setAttribute("Flow", Double.toString(x[i]));
				row.setAttribute("Elevation", Double.toString(y[i]));
				parent.addContent(row);
			}
		} else {
			parent.setAttribute("Elevation", Double.toString(_constantElevation));
		}
	}
}
