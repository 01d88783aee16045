/*
 * A directed edge from a parent controller node to one of its children.
 */
package hec.rss.model;

final class NodeLink {

	private ControllerNode source;
	ControllerNode target;
	private int linkType;
	
	NodeLink(ControllerNode source, ControllerNode target, int linkType) {
		this.source = source;
		this.target = target;
		this.linkType = linkType;
	}

}
