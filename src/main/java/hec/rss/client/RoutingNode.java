/*
 * A tree node for a routing function element. It names the panel that edits the element, and it
 * uses one display string as both its label and its type name.
 */
package hec.rss.client;

import hec.rss.model.Element;

import javax.swing.tree.TreeNode;

public final class RoutingNode extends FunctionNodePanel {

    public static final String DISPLAY_NAME = "Routing";

    public RoutingNode() {
        super();
    }

    public RoutingNode(TreeNode parent, Element elem) {
        super(parent, elem);
    }

    public final String getPanelName() {
        return "RoutingPanel";
    }

    /**
     * getTypeName returns toString, so both give "Routing".
     */
    public final String toString() {
        return DISPLAY_NAME;
    }

    public final String getTypeName() {
        return toString();
    }
}
