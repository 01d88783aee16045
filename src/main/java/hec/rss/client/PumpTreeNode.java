/*
 * Tree node for a pump outlet that supplies its editor panel and type names, copies renames onto
 * the element's function, and rebuilds its children from the pump's optional features. Only a
 * tailwater elevation node and a forebay head loss node can appear, and always in that order.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.TailElevContainer;

import javax.swing.tree.TreeNode;

/**
 * tree node representing a pump 
 */
public class PumpTreeNode extends OutletTreeNode
{
    /** name of the pump */
    public static final String PUMP_NAME = "Pump";

    /** blank constructor */
    public PumpTreeNode()
    {
    }

    /**
     * constructor
     *
     * @param parent root tree node
     * @param element pump element
     */
    public PumpTreeNode(TreeNode parent, Element element)
    {
        super(parent, element);
    }

    /**
     * get the pane name
     *
     * @return pane name
     */
    @Override
    public String getPanelName()
    {
        return "PumpPanel";
    }

    /**
     * get name of the type
     *
     * @return node type
     */
    @Override
    public String getTypeName()
    {
        return "Pump";
    }

    /**
     * set name and description of the pump 
     *
     * @param name_ new name of the pump 
     * @param description_ new description of the pump 
     *
     * @return true
     */
    @Override
    public boolean setNameAndDescription(String name_, String description_)
    {
        // True is returned regardless of the superclass result. The function then gets the same
        // name and description as the element.
        super.setNameAndDescription(name_, description_);
        this.element.getFunction().setName(name_);
        this.element.getFunction().setDescription(description_);
        return true;
    }

    /**
     * rebuild children nodeds of the pump tree node
     */
    @Override
    public void rebuildChildren()
    {
        //flush out children
        if(this.children.size() > 0)
            this.children.removeAllElements();

        //is there a tailwater elevation container?
        Function f = this.element.getFunction();
        // Guards the cast, since only a TailElevContainer function can report a tailwater
        // elevation.
        if( f instanceof TailElevContainer)
        {
            if(((TailElevContainer)f).hasTailElev())
            {
                this.children.add(new TailwaterElevPanel(this, this.element));
            }
        }

        //is there a forebay head loss?
        if(this.element.hasForebayHeadLoss())
        {
            // Added after any tailwater node, so it is child 0 or child 1 depending on whether
            // that node exists.
            this.children.add(new ForebayHeadLossPanel(this, this.element));
        }
    }
}
