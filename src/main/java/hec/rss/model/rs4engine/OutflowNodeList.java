/*
 * An edge with one in-node and one out-node that drives a StorageEquation. Only the out-node's
 * item reaches the equation, as its input; in-nodes use the default bounded add.
 */
package hec.rss.model.rs4engine;

public final class OutflowNodeList extends ElementBoundedList<StorageEquation> {
    public OutflowNodeList() {
        setElement(new StorageEquation());
    }

    @Override
    protected final int getCapacityIn() {
        return 1;
    }

    @Override
    protected final int getCapacityOut() {
        return 1;
    }

    @Override
    public final void addOutNode(GraphNode object) {
        super.addOutNode(object);
        
        getElement().setInput(object.getItem());
    }
}
