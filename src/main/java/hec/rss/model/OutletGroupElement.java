/*
 * A group of outlets of a dam (controlled and uncontrolled outlets, power plants, pumps). Each
 * outlet draws from the reservoir's pool and releases into the group, whose junction (its first
 * child, as a dam's tailwater) sums them into the group's outgoing node (into the dam's
 * tailwater). The group's tailwater elevation is that junction's.
 */
package hec.rss.model;

import hec.rss.model.reports.AltInputReportSettings;

public class OutletGroupElement extends ReservoirOutletElement implements TailElevContainer {

	public OutletGroupElement() {
		super();
	}

	public OutletGroupElement(RssSystem system, int index) {
		super(system, index);
	}

	@Override
	public String getElementType() {
		return "Outlet Group";
	}

	/** replaces the group's outlets by its junction, which sums their flows */
	public void buildDefaultElements() {
		removeAllChildElements();
		Element sum = getSystem().newElement(false);
		sum.setName(getSystem().getKeyStringForObject(this) + "~Junction");
		sum.setFunction(FunctionFactory.newFunction(sum, "Junction"));
		super.addChildElement(sum);
	}

	/** the group's junction (its first child), or null */
	private Junction junction() {
		Element sum = getChildElementAt(0);
		return sum != null && sum.getFunction() instanceof Junction ? (Junction) sum.getFunction() : null;
	}

	/** adds an outlet: from the pool into the outlet, from the outlet into the group */
	@Override
	public void addChildElement(Element child) {
		addOutlet(child);
	}

	/** a node of the group is also its junction's */
	@Override
	public void addNode(RssNode node, int direction) {
		super.addNode(node, direction);
		Element sum = getChildElementAt(0);
		if (junction() != null) {
			sum.addNode(node, direction);
		}
	}

	@Override
	public boolean hasTailElev() {
		return junction() != null && junction().hasTailElev();
	}

	@Override
	public void setHasTailElev(boolean flag) {
		if (junction() != null) {
			junction().setHasTailElev(flag);
		}
	}

	@Override
	public TailwaterElevation getTailwaterElevation() {
		return junction() == null ? null : junction().getTailwaterElevation();
	}

	/** writes the group's report: its name and one element per outlet with its function's report */
	@Override
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
		super.outputReport(settings, parent);
		for (Element child : _elemVector) {
			if (child.getFunction() instanceof Junction) {
				continue;
			}
			org.jdom.Element e = new org.jdom.Element("Outlet");
			e.setAttribute("Name", child.getDisplayName());
			parent.addContent(e);
			if (child.getFunction() != null) {
				child.getFunction().outputReport(settings, e);
			}
		}
	}
}
