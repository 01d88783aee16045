/*
 * A reservoir outlet that takes water out of the pool to another place of the network instead of
 * the dam's tailwater. Its outlets draw from the pool and release into this element, whose
 * Junction sums them into its outgoing node; isConnected tells whether that node leads anywhere.
 */
package hec.rss.model;

public class DivertedOutletElement extends ReservoirOutletElement {

	public DivertedOutletElement() {
		super();
	}

	public DivertedOutletElement(RssSystem system, int index) {
		super(system, index);
	}

	@Override
	public String getElementType() {
		return "Diverted Outlet";
	}

	/** gives the element the Junction that sums its outlets' flows */
	public void buildDefaultElements() {
		if (getFunction() == null) {
			setFunction(FunctionFactory.newFunction(this, "Junction"));
		}
	}

	/** adds an outlet: from the pool into the outlet, from the outlet into this element */
	@Override
	public void addChildElement(Element child) {
		addOutlet(child);
	}

	/** whether the outgoing node leads into another element */
	public boolean isConnected() {
		RssNode node = getDownstreamNode();
		return node != null && node.getDownstreamElement() != null;
	}
}
