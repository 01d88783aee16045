/*
 * An edge with no node limits that feeds a FlowBalanceRow. Each in-node's item becomes an addend,
 * and each out-node's item becomes a subtract.
 */
package hec.rss.model.rs4engine;

public final class UnboundedNodeList extends ElementBoundedList<FlowBalanceRow> {
    public UnboundedNodeList() {
        setElement(new FlowBalanceRow());
    }

    @Override
    protected final int getCapacityIn() {
        return Integer.MAX_VALUE;
    }

    @Override
    protected final int getCapacityOut() {
        return Integer.MAX_VALUE;
    }

    @Override
    public final void addInNode(GraphNode object) {
        super.addInNode(object);
        FlowBalanceRow balanceRow;
        
        // Skips an item already among the addends, so the row lists each item once even if it
        // arrives again.
        if (!(balanceRow = getElement()).getAddends().contains(object.getItem())) {
            balanceRow.addAddend(object.getItem());
        }
    }

    @Override
    public final void addOutNode(GraphNode object) {
        super.addOutNode(object);
        FlowBalanceRow balanceRow;
        
        // Same duplicate check on the subtract side; an item can still appear both as an addend
        // and as a subtract.
        if (!(balanceRow = getElement()).getSubtracts().contains(object.getItem())) {
            balanceRow.addSubtract(object.getItem());
        }
    }
}
