/*
 * An element the operations drive: it owns its operations object (getElementOp, made on request)
 * and its outlet children.
 */
package hec.rss.model;

public abstract class OperationsElement extends Element {

	public OperationsElement() {
		super();
	}

	public OperationsElement(RssSystem system, int index) {
		super(system, index);
	}

	/** the operations of this element; with create, made when there are none yet */
	public abstract ElementOp getElementOp(boolean create);
}
