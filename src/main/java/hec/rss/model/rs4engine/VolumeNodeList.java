/*
 * An edge with one in-node and one out-node that wires a StorageEquation2. The in-node's item
 * becomes its outflow, and the out-node's item becomes its inflow.
 */
package hec.rss.model.rs4engine;

public final class VolumeNodeList extends ElementBoundedList<StorageEquation2> {
    public VolumeNodeList() {
        setElement(new StorageEquation2());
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
    public final void addInNode(GraphNode object) {
        // setOutflow replaces the item it held before, so the equation keeps only the latest one
        // passed here.
        super.addInNode(object);
        
        getElement().setOutflow(object.getItem());
    }
    
    @Override
    public final void addOutNode(GraphNode object) {
        super.addOutNode(object);
        
        getElement().setInflow(object.getItem());
    }
}
