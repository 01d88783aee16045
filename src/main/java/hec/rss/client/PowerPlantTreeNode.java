/*
 * Tree node for a power plant outlet that names its editor panel and type, keeps the element's
 * function in step when the node is renamed, and lists optional sub-feature nodes as its children.
 * rebuildChildren discards the old children and adds tailwater elevation, forebay head loss and
 * water control device entries in that fixed order, each only when the element reports that
 * feature.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.TailElevContainer;

import javax.swing.tree.TreeNode;

/**
 * A tree node representing a powerplant
 */
public class PowerPlantTreeNode extends OutletTreeNode
{
    /** name of the power plant */
    public static final String POWER_PLANT_NAME = "Power Plant";

    /** blank constructor */
    public PowerPlantTreeNode()
    {
    }

    /**
     * constructor
     *
     * @param parent root tree node
     * @param element power plant element
     */
    public PowerPlantTreeNode(TreeNode parent, Element element)
    {
        // Parent and element are handed to the superclass; element must be non-null for the
        // overrides below.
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
        return "PowerPanel";
    }

    /**
     * get name of the type
     *
     * @return node type
     */
    @Override
    public String getTypeName()
    {
        return "PowerPlant";
    }

    /**
     * set name and description of the power plant
     *
     * @param name_ new name of the power plant
     * @param description_ new description of the power plant
     *
     * @return true
     */
    @Override
    public boolean setNameAndDescription(String name_, String description_)
    {
        // True is returned whatever the superclass reports. The same name and description are then
        // copied onto the element's function, so the element and its function show the same text.
        super.setNameAndDescription(name_, description_);
        this.element.getFunction().setName(name_);
        this.element.getFunction().setDescription(description_);
        return true;
    }

    /**
     * rebuild children nodeds of the power plant tree node
     */
    @Override
    public void rebuildChildren()
    {
        //flush out children
        if(this.children.size() > 0)
            this.children.removeAllElements();

        //is there a tailwater elevation container?
        Function f = this.element.getFunction();
        // Only a function implementing TailElevContainer can carry a tailwater elevation, so this
        // check guards the cast.
        if( f instanceof TailElevContainer)
        {
            if(((TailElevContainer)f).hasTailElev())
            {
                // Children are added in order, so with all three features present the tailwater
                // node is index 0, forebay loss 1 and water control device 2.
                this.children.add(new TailwaterElevPanel(this, this.element));
            }
        }

        //is there a forebay head loss?
        if(this.element.hasForebayHeadLoss())
        {
            this.children.add(new ForebayHeadLossPanel(this, this.element));
        }

        //is there water control device?
        if(this.element.hasWaterControlDevice())
        {
            this.children.add(new WaterControlDeviceNode(this, this.element));
        }
    }
}
