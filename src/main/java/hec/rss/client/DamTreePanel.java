/*
 * Tree node for a dam element that reshapes the children built by ElementTreeNode: it drops two
 * child panels that follow the optional leading ones and can put a leakage panel first.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.TailElevContainer;

import javax.swing.tree.TreeNode;

/**
 * Holds properties for a dam
 */
public class DamTreePanel extends ElementTreeNode {
    public DamTreePanel(){
        super();
    }
    public DamTreePanel(TreeNode parent, Element elem){
        super(parent, elem);
    }   
    @Override
    public String getPanelName(){return "DamPanel";}
    @Override
    public void rebuildChildren()
    {
        super.rebuildChildren();
        // startIndex counts the optional leading children: one each for tail elevation, forebay
        // head loss and a water control device. For example, a dam with tail elevation and forebay
        // head loss gets 2.
        int startIndex = ((TailElevContainer)element).hasTailElev()?1:0;
        if(element.hasForebayHeadLoss()) startIndex++;
        if(element.hasWaterControlDevice()) startIndex++;
        // The later child is removed first, so removing the earlier one does not shift it. With
        // startIndex 2, index 3 goes first and then index 2. The size checks skip removals on
        // short child lists.
        if(children.size() > 1)
            children.removeElementAt(startIndex+1);
        if(children.size() > 0)
            children.removeElementAt(startIndex);
        // The element must be a ReservoirDamElement here. A leakage panel, when leakage is
        // computed, always becomes the first child.
        if(((ReservoirDamElement)element).getComputesLeakage())
            children.insertElementAt(new LeakagePanel(this, element),0);
    }
    
    @Override
    public String getTypeName()
    {
        return "Dam";
    }
}
