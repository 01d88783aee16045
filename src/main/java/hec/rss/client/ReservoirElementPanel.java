/*
 * Tree node for a reservoir element that differs from ElementTreeNode only by naming its panel
 * "ReservoirPanel".
 */
package hec.rss.client;

import hec.rss.model.Element;

import javax.swing.tree.TreeNode;

/**
 * Holds properties for a reservoir
 */
public class ReservoirElementPanel extends ElementTreeNode {
    public ReservoirElementPanel(){
        super();
    }
    public ReservoirElementPanel(TreeNode parent, Element elem){
        super(parent, elem);
    }
    @Override
    public String getPanelName(){return "ReservoirPanel";}
}
