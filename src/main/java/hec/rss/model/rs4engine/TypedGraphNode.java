/*
 * Adds one typed time-series equation element to a graph node and keeps the element's series in
 * step with the node's item.
 */
package hec.rss.model.rs4engine;

public class TypedGraphNode<E extends TimeSeriesInputEquation> extends GraphNode {
    private E element;

    TypedGraphNode(NamedValues parent) {
        super(parent);
    }

    protected E getElement() {
        return element;
    }

    protected void setElement(E element) {
        this.element = element;
    }

    /**
     * The GraphNode constructor calls this while element is still null, so subclasses must set the
     * element's series themselves after creating it.
     */
    @Override
    public void setItem(NamedValues item) {
        super.setItem(item);
        
        if (getElement() != null) {
            getElement().setSeries(item);
        }
    }
}
