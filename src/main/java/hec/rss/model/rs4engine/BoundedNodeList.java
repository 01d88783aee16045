/*
 * A graph edge that caps how many in-nodes and out-nodes it accepts. Subclasses supply the limits,
 * and an add beyond a limit is silently dropped.
 */
package hec.rss.model.rs4engine;

public abstract class BoundedNodeList extends Graph.Edge<GraphNode> {
    protected abstract int getCapacityIn();
    
    protected abstract int getCapacityOut();
    
    @Override
    public void addInNode(GraphNode object) {
        // The count is checked before adding, so a capacity of 1 keeps only the first node.
        if (getInNodeCount() < getCapacityIn()) {
            super.addInNode(object);
        }
    }
    
    @Override
    public void addOutNode(GraphNode object) {
        if (getOutNodeCount() < getCapacityOut()) {
            super.addOutNode(object);
        }
    }
}
