/*
 * Base of the parts of a reservoir that release water from its pool: dams and diverted outlets.
 * Their outlet children draw from the pool through an incoming node of their own and release into
 * the element that sums their flows (a dam's tailwater, a diverted outlet's junction). It keeps
 * the pulse flow setting used when a pulse is routed from the reservoir.
 */
package hec.rss.model;

import hec.rss.model.reports.AltInputReportSettings;

import java.lang.reflect.Field;

public class ReservoirOutletElement extends Element {

	protected double _pulseFlow = 0.0;
	protected boolean _useDefaultPulseFlow = true;

	public ReservoirOutletElement() {
		super();
	}

	public ReservoirOutletElement(RssSystem system, int index) {
		super(system, index);
	}

	@Override
	public String getElementType() {
		return "Dam";
	}

	public double getPulseFlow() {
		return _pulseFlow;
	}

	public void setPulseFlow(double flow) {
		_pulseFlow = flow;
	}

	public boolean getUseDefaultPulseFlow() {
		return _useDefaultPulseFlow;
	}

	public void setUseDefaultPulseFlow(boolean flag) {
		_useDefaultPulseFlow = flag;
	}

	/** the pool of the reservoir this element belongs to, or null */
	protected Element getPoolElement() {
		Element top = getTopParent();
		return top instanceof ReservoirElement ? ((ReservoirElement) top).getStorageElement() : null;
	}

	/**
	 * Adds an outlet child (once) and wires it: a new node from the pool into the outlet, and a
	 * new node from the outlet into this element, which sums the outlets' flows.
	 */
	protected void addOutlet(Element outlet) {
		if (outlet == null || _elemVector.contains(outlet)) {
			return;
		}
		super.addChildElement(outlet);
		RssSystem sys = getSystem();
		Element pool = getPoolElement();
		if (sys == null || pool == null) {
			return;
		}
		RssNode in = sys.newNode();
		pool.addNode(in, 0);
		outlet.addNode(in, 1);
		in.setName(sys.getKeyStringForObject(outlet) + "~IN");
		RssNode out = sys.newNode();
		outlet.addNode(out, 0);
		addNode(out, 1);
	}

	/** writes the element's part of the alternative input report: its name and description */
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
		parent.setAttribute("Name", getDisplayName());
		parent.setAttribute("Description", getDescription() == null ? "" : getDescription());
	}

	public Object getFieldObject(Field field) {
		try {
			return field.get(this);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	public boolean setFieldObject(Field field, Object obj) {
		try {
			field.set(this, obj);
			return true;
		} catch (IllegalAccessException | IllegalArgumentException e) {
			return false;
		}
	}
}
