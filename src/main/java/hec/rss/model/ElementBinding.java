/*
 * The import pairing of an element of this network (element) with the element of the other
 * network it is imported from (source).
 */
package hec.rss.model;

public class ElementBinding extends RecordBase {

	public ElementBinding() {
	}

	public ElementBinding(Element element, Element source) {
		this.element = element;
		this.source = source;
	}
}
