/*
 * The compute behaviour of a network element: a storage pool, a junction, a routing, an outlet or
 * diversion control. It belongs to one element (field element), whose nodes carry the flows it
 * reads and writes. initialize binds the arrays before a compute; computeHindcastStep and
 * computeForecastStep then fill one step each and return 0 on success. The hotstart and
 * saved-state hooks do nothing here; subclasses that keep state between steps override them.
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordProxy;
import hec.model.RunTimeStep;

import java.lang.reflect.Field;
import java.util.Vector;

public abstract class Function extends RssTSLocationObject {

	/** the element this function computes */
	protected Element element;

	public Function() {
		super();
	}

	public Function(Element element) {
		super();
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	@Override
	public RssSystem getSystem() {
		return element == null ? null : element.getSystem();
	}

	/** the function takes its name from its element */
	@Override
	public String getName() {
		if ((_name == null || _name.length() == 0) && element != null) {
			return element.getName();
		}
		return _name;
	}

	public int getUnitSystem() {
		RssSystem sys = getSystem();
		return sys == null ? 1 : sys.getUnitSystem();
	}

	/** binds the function to its element's series before a compute; false when it cannot */
	public boolean initialize() {
		return element != null;
	}

	/** fills one lookback step; 0 on success */
	public int computeHindcastStep(RunTimeStep step) {
		return 0;
	}

	/** fills one forecast step; 0 on success */
	public int computeForecastStep(RunTimeStep step) {
		return 0;
	}

	/** whether the parameters are still the defaults a new function gets */
	public boolean hasDefaultParameters() {
		return false;
	}

	/** keeps the state of the current step in slot index; nothing to keep by default */
	public void saveFunctionState(int index) {
	}

	/** goes back to the state kept in slot index; nothing kept by default */
	public void restoreFunctionState(int index) {
	}

	/** adds this function's part to a hotstart; nothing by default */
	public void saveHotstartState(HotstartState hotstart, int flags) {
	}

	/** takes this function's part back from a hotstart; true when there is nothing to restore */
	public boolean restoreHotstartState(HotstartState hotstart) {
		return true;
	}

	/**
	 * The volume (storage units) of a flow series over the step: the step's value for period
	 * average data, else the mean of the previous and current values, times the step length.
	 */
	public static double getFlowVolume(RunTimeStep step, double[] flows) {
		if (flows == null) {
			return 0.0;
		}
		double q = flows[step.step];
		if (!step.isPerAvgTimeStep() && step.step > 0) {
			q = 0.5 * (flows[step.step - 1] + q);
		}
		return q * step.getTimeStepSeconds() / Storage.DSDT_TO_Q;
	}

	/** prints an error of this function into the run */
	public void printErrorMessage(String msg) {
		RssSystem sys = getSystem();
		if (sys != null) {
			sys.printErrorMessage(msg);
		}
	}

	/** prints an error of a method of this function, naming the function and its element */
	public void printErrorMessage(String method, String msg) {
		printErrorMessage(getClass().getSimpleName() + "." + method + ": " + msg);
		if (element != null) {
			printErrorMessage("Element: " + element.getName());
		}
	}

	/** the proxies of this function a compute needs: mode 0 the computed ones, mode 1 the input (lookback) ones */
	@Override
	public Vector getActiveTSProxies(Vector list, int mode) {
		if (list == null) {
			list = new Vector();
		}
		for (TSRecordProxy proxy : _tsProxyList) {
			if (proxy.isInput() == (mode == 1) && !list.contains(proxy)) {
				list.add(proxy);
			}
		}
		return list;
	}

	/** the series this function computes: its own computed proxies and the flow of its outgoing nodes */
	public Vector getComputedTSRecordProxies() {
		Vector list = getActiveTSProxies(null, 0);
		if (element != null) {
			for (int i = 0; i < element.getNodeCount(); i++) {
				RssNode node = element.getNode(i);
				if (node != null && element.getNodeDir(i) == 0) {
					TSRecordProxy proxy = node.getTSRecordProxy(RssModelVariableConstants.FLOW);
					if (proxy != null && !list.contains(proxy)) {
						list.add(proxy);
					}
				}
			}
		}
		return list;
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
		} catch (IllegalAccessException e) {
			return super.setFieldObject(field, obj);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(field, obj);
		}
	}
}
