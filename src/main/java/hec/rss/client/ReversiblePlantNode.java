/*
 * A tree node for a reversible plant outlet element. It mirrors name and description edits onto
 * the element's function, and it rebuilds its child panels from what that function and element
 * support.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.TailElevContainer;

import javax.swing.tree.TreeNode;

public class ReversiblePlantNode extends OutletTreeNode {

    public static final String DISPLAY_NAME = "Reversible Plant";

    public ReversiblePlantNode() {
        super();
    }

    public ReversiblePlantNode(TreeNode parent, Element elem) {
        super(parent, elem);
    }

    public String getPanelName() {
        return "ReversiblePump";
    }

    public String getTypeName() {
        return "ReversiblePlant";
    }

    /**
     * Always returns true, whatever the superclass call reports. The element's function then gets
     * the same name and description as the node.
     */
    public boolean setNameAndDescription(String name, String descr) {
        super.setNameAndDescription(name, descr);
        this.element.getFunction().setName(name);
        this.element.getFunction().setDescription(descr);
        return true;
    }

    public void rebuildChildren() {
        // The old children are cleared first, so calling rebuild again does not add the same
        // panels twice.
        if (this.children.size() > 0) {
            this.children.removeAllElements();
        }
        Function f = this.element.getFunction();
        // A tailwater panel is added only when the function is a TailElevContainer that reports
        // having a tailwater elevation. It always comes before any forebay head-loss panel.
        if ((f instanceof TailElevContainer) && ((TailElevContainer) f).hasTailElev()) {
            children.add(new TailwaterElevPanel(this, this.element));
        }
        if (element.hasForebayHeadLoss()) {
            children.add(new ForebayHeadLossPanel(this, element));
        }
    }
}
