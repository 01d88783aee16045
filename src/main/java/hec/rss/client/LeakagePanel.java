/*
 * Leakage variant of FunctionNodePanel that differs from its base only in its panel name and its
 * display text.
 */
package hec.rss.client;

import hec.rss.model.Element;

import javax.swing.tree.TreeNode;

public class LeakagePanel extends FunctionNodePanel 
{
	public static final String NAME = "Leakage";
	
	public LeakagePanel() {
		super();
	}
	
	public LeakagePanel(TreeNode n, Element e) {
		super(n, e);
	}
	
	@Override
	public String getPanelName() {
		return "LeakPanel";
	}
	
	public String toString() {
		return NAME;
	}

}
