/*
 * Tree node for an Element, labelled "Tailwater", that reports "TailElevPanel" as its panel name.
 */
package hec.rss.client;

import hec.rss.model.Element;

import javax.swing.tree.TreeNode;

public class TailwaterElevPanel extends ElementTreeNode {

    public static final String TAILWATER_LABEL = "Tailwater";

    public TailwaterElevPanel(){
        super();
    }

    public TailwaterElevPanel(TreeNode treenode, Element element){
        super(treenode, element);
    }

    @Override
    public String getPanelName(){
        return "TailElevPanel";
    }

    @Override
    public String toString(){
        return TAILWATER_LABEL;
    }

    /** the tailwater is a leaf: its element's parts belong to the element's own node */
    @Override
    public void rebuildChildren(){
    }

    @Override
    public String getTypeName(){
        // The type name is tied to toString, so changing TAILWATER_LABEL changes both the display
        // text and the type name.
        return toString();
    }

}
