/*
 * A function tree node fixed to the forebay head loss type. Its display text and type name are
 * always the FOREBAY_HEAD_LOSS constant, and its panel name is a fixed key.
 */
package hec.rss.client;

import hec.rss.model.Element;

import javax.swing.tree.TreeNode;

public class ForebayHeadLossPanel extends FunctionNodePanel
{
	public static final String FOREBAY_HEAD_LOSS = "Forebay Head Loss";

	public ForebayHeadLossPanel()
    {
    }

    public ForebayHeadLossPanel( TreeNode parent, Element element )
    {
        super( parent, element );
    }

    @Override
    public String getPanelName()
    {
        return "ForebayHLPanel";
    }

	@Override
	public String toString()
    {
        return FOREBAY_HEAD_LOSS;
    }

    @Override
    public String getTypeName()
    {
        return toString();
    }

}
