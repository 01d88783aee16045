/*
 * An outlet or diversion control of an element: it sets the flow of the element's outgoing node
 * (and of its own release series). getRelease gives the flow it would pass at a pool elevation;
 * the adjustable parameter (found by name, "Flow") is the value the operations set. The pool
 * elevation it sees is its reservoir's elevation series.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;

import java.lang.reflect.Field;

import rma.util.RMAConst;

public abstract class ControlStructure extends Function implements RssModelVariableConstants {

	public ControlStructure() {
		super();
	}

	public ControlStructure(Element element) {
		super(element);
	}

	/** the adjustable parameter of the given name, or null; subclasses that have one override */
	public AdjustableParameter findAdjParam(String name) {
		return null;
	}

	/** the adjustable parameter "Flow", or null */
	public AdjustableParameter getAdjustableParameter() {
		return findAdjParam("Flow");
	}

	/** the flow passed at the pool elevation (0 here) */
	public double getRelease(double elevation) {
		return 0.0;
	}

	/** the flow within a step at a pool elevation, for the storage integration */
	public double getSubStepRelease(RunTimeStep step, double elevation) {
		return getRelease(elevation);
	}

	/** the B part of the output series: the element's full name */
	public String getOutputBPart() {
		return element == null ? getName() : element.getFullName();
	}

	/** readies the parts kept in the paired-data file before a save; nothing here */
	public void setupForSerialization() {
	}

	/** the elevation series of the reservoir this structure belongs to, or null */
	protected doubleArrayContainer getPoolElevationContainer() {
		if (element == null) {
			return null;
		}
		Element top = element.getTopParent();
		if (top instanceof ReservoirElement) {
			Storage s = ((ReservoirElement) top).getStorageFunction();
			return s == null ? null : s.getTSContainer(ELEV);
		}
		return null;
	}

	/** the pool elevation at the step (the step before when the step has none yet) */
	protected double getPoolElevation(RunTimeStep step) {
		doubleArrayContainer c = getPoolElevationContainer();
		if (c == null || c.array == null || step.step >= c.array.length) {
			return Double.NaN;
		}
		double v = c.array[step.step];
		if (!RMAConst.isValidValue(v) && step.step > 0) {
			v = c.array[step.step - 1];
		}
		return v;
	}

	/** the flow series of the element's outgoing node, or null */
	protected doubleArrayContainer getOutflowContainer() {
		if (element == null) {
			return null;
		}
		RssNode node = element.getDownstreamNode();
		if (node == null) {
			return null;
		}
		if (node.getTSRecordProxy(FLOW) == null) {
			node.addTSRecordProxy(FLOW);
		}
		return node.getTSContainer(FLOW);
	}

	/** writes the flow of the step into the release series and the outgoing node */
	protected void writeRelease(RunTimeStep step, double flow) {
		doubleArrayContainer rel = getTSContainer(FLOW);
		if (rel != null && rel.array != null && step.step < rel.array.length) {
			rel.array[step.step] = flow;
		}
		doubleArrayContainer out = getOutflowContainer();
		if (out != null && out.array != null && step.step < out.array.length) {
			out.array[step.step] = flow;
		}
	}

	@Override
	public void updateTSProxyList() {
		if (getTSRecordProxy(FLOW) == null) {
			addTSRecordProxy(FLOW);
		}
		if (element != null) {
			RssNode node = element.getDownstreamNode();
			if (node != null && node.getTSRecordProxy(FLOW) == null) {
				node.addTSRecordProxy(FLOW);
			}
		}
	}

	@Override
	public boolean initialize() {
		if (!super.initialize()) {
			return false;
		}
		updateTSProxyList();
		return true;
	}

	/** a lookback step: the release at the pool elevation */
	@Override
	public int computeHindcastStep(RunTimeStep step) {
		return computeForecastStep(step);
	}

	/** the release at the pool elevation of the step */
	@Override
	public int computeForecastStep(RunTimeStep step) {
		double elev = getPoolElevation(step);
		double q = RMAConst.isValidValue(elev) ? getRelease(elev) : 0.0;
		writeRelease(step, q);
		return 0;
	}

	@Override
	public Object getFieldObject(Field field) {
		try {
			return field.get(this);
		} catch (IllegalAccessException e) {
			return super.getFieldObject(field);
		}
	}

	@Override
	public boolean setFieldObject(Field field, Object obj) {
		try {
			field.set(this, obj);
			return true;
		} catch (IllegalAccessException | IllegalArgumentException e) {
			return super.setFieldObject(field, obj);
		}
	}
}
