/*
 * A group of outlets of a dam (controlled and uncontrolled outlets, power plants, pumps). Each
 * outlet draws from the reservoir's pool and releases into the group, whose Junction sums them
 * into the group's outgoing node (into the dam's tailwater).
 */
package hec.rss.model;

import hec.rss.model.reports.AltInputReportSettings;

public class OutletGroupElement extends ReservoirOutletElement {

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

	/** gives the group the Junction that sums its outlets' flows and replaces its outlets */
	public void buildDefaultElements() {
		removeAllChildElements();
		setFunction(FunctionFactory.newFunction(this, "Junction"));
	}

	/** adds an outlet: from the pool into the outlet, from the outlet into the group */
	@Override
	public void addChildElement(Element child) {
		addOutlet(child);
	}

	/** writes the group's report: its name and one element per outlet with its function's report */
	@Override
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
		super.outputReport(settings, parent);
		for (Element child : _elemVector) {
			org.jdom.Element e = new org.jdom.Element("Outlet");
			e.setAttribute("Name", child.getDisplayName());
			parent.addContent(e);
			if (child.getFunction() != null) {
				child.getFunction().outputReport(settings, e);
			}
		}
	}
}
