/*
 * A graph vertex, attached to BoundedNodeList edges through Graph.EdgeTerminal, that carries a
 * NamedValues item and up to three optional equation links of different types. Each link setter
 * passes the node's current item to the link's setInput before storing it. setItem does not
 * revisit links already stored, so set the item before the links.
 */
package hec.rss.model.rs4engine;

public class GraphNode extends Graph.EdgeTerminal<BoundedNodeList> {
    /**
     * The series this node stands for, handed to each link when that link is set.
     */
    private NamedValues item;

    private MinimumInEqn firstLink = null;
    
    private CapacityInEqn secondLink = null;
    
    private PassThroughEquation thirdLink = null;
    
    public GraphNode(NamedValues parent) {
        super();
        this.setItem(parent);
    }

    /**
     * Reads the item's name, so the item must be set.
     */
    @Override
    public String toString() {
        return this.getItem().getName();
    }
    
    public NamedValues getItem() {
        return item;
    }

    public void setItem(NamedValues item) {
        this.item = item;
    }

    public boolean hasFirstLink() {
        if (firstLink != null) {
            return true;
        } else {
            return false;
        }
    }

    public MinimumInEqn getFirstLink() {
        return firstLink;
    }

    /**
     * A null argument only clears the link; a non-null one is bound to the current item first.
     */
    public void setFirstLink(MinimumInEqn firstLink) {
        if (firstLink != null) {
            firstLink.setInput(getItem());
        }

        this.firstLink = firstLink;
    }

    public boolean hasSecondLink() {
        if (secondLink != null) {
            return true;
        } else {
            return false;
        }
    }

    public CapacityInEqn getSecondLink() {
        return secondLink;
    }

    /**
     * Same binding rule as setFirstLink.
     */
    public void setSecondLink(CapacityInEqn secondLink) {
        if (secondLink != null) {
            secondLink.setInput(getItem());
        }

        this.secondLink = secondLink;
    }

    public boolean hasThirdLink() {
        if (thirdLink != null) {
            return true;
        } else {
            return false;
        }
    }

    public PassThroughEquation getThirdLink() {
        return thirdLink;
    }

    /**
     * Same binding rule as setFirstLink.
     */
    public void setThirdLink(PassThroughEquation thirdLink) {
        if (thirdLink != null) {
            thirdLink.setInput(getItem());
        }
        
        this.thirdLink = thirdLink;
    }
}
