/*
 * An edge with any number of in-nodes and one out-node that feeds a RoutingEquation. Each distinct
 * in-node item becomes a term, and the out-node's item becomes the target.
 */
package hec.rss.model.rs4engine;

public final class StorageNodeList extends ElementBoundedList<RoutingEquation> {
    public StorageNodeList() {
        setElement(new RoutingEquation());
    }

    @Override
    protected final int getCapacityIn() {
        return Integer.MAX_VALUE;
    }

    @Override
    protected final int getCapacityOut() {
        return 1;
    }

    @Override
    public final void addInNode(GraphNode object) {
        super.addInNode(object);
        RoutingEquation stoEqn;
        
        // An item already among the terms is not added again.
        if (!(stoEqn = getElement()).getTerms().contains(object.getItem())) {
            stoEqn.addTerm(object.getItem());
        }
    }
    
    @Override
    public final void addOutNode(GraphNode object) {
        super.addOutNode(object);
        
        getElement().setTarget(object.getItem());
    }
}
