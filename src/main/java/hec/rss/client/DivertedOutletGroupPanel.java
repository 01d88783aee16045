/*
 * Tree node for a diverted outlet element that refuses to give up its last spillway-type outlet
 * and reshapes the child nodes it inherits. accepts counts spillway and adjustable-flow outlets
 * through the recursive countSpecialOutlets and warns the user with a dialog instead of accepting.
 * rebuildChildren lets the superclass build the nodes first, then drops two of them by position
 * and may append a routing node.
 */
package hec.rss.client;

import hec.rss.model.AdjustableFlow;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.OutletGroupElement;
import hec.rss.model.Spillway;
import hec.rss.model.TailElevContainer;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

/**
 * Diverted outlet group panel.
 * @see hec.rss.model.DivertedOutletElement
 */
public class DivertedOutletGroupPanel extends ElementTreeNode
{

	public DivertedOutletGroupPanel()
	{
		super();
	}

	public DivertedOutletGroupPanel(TreeNode tn, Element el)
	{
		super(tn,el);
	}

	@Override
	public String getPanelName()
	{
		return "OutletGroupPanel";
	}

	@Override
	public boolean accepts(Object object)
	{
DivertedOutletElement doe = (DivertedOutletElement)getElement();
List elements = doe.getElementVector();
int count = countSpecialOutlets(elements);
// With exactly one special outlet left, any OutletTreeNode offered is refused; counts of zero, or
// of two and up, are left to the superclass.
if (count == 1 && object instanceof OutletTreeNode)
{
	ReservoirJFrame rss = ReservoirJFrame.getInstance();
	JOptionPane.showMessageDialog(rss,
	"Can't delete the last outlet for DivertedOutlet " + toString(),
	"Warning", JOptionPane.WARNING_MESSAGE);
	return false;
}
return super.accepts(object);
	}

	/**
	 * Counts spillways, adjustable flows and outlet group elements with spillways
	 * @param list list to count
	 * @return int number of special outlets
	 */
	private int countSpecialOutlets(List list)
	{
int result = 0;
for (int index = 0; index < list.size(); ++index)
{
	Element e = (Element)(list.get(index));
	// A nested group counts as 1 when its own subtree holds any special outlet. For example, a
	// child group with two spillways adds 1, not 2.
	if (e instanceof OutletGroupElement && countSpecialOutlets(e.getElementVector()) > 0)
		++result; //count a child outlet group that contains a spillway as 1 spillway
	// Every element is also checked by its own function, so plain outlets with other functions add
	// nothing.
	Function function = e.getFunction();
	if ((function instanceof Spillway) || (function instanceof AdjustableFlow))
			++result;
}
return result;
	}
	/**
	* Removes the two child nodes that follow the tail elevation,
	* water control device and forebay head loss nodes, and adds a
	* routing node if the diverted outlet is connected.
	*/
	@Override
	public void rebuildChildren()
	{
		super.rebuildChildren();
		// The inherited child list is assumed to start with the optional tail elevation, water
		// control device and forebay head loss nodes. index counts them, so the element must be a
		// TailElevContainer or the cast throws.
		int index = 0;
		if (((TailElevContainer)element).hasTailElev())
			index++;
		if (element.hasWaterControlDevice())
			index++;
		if (element.hasForebayHeadLoss())
			index++;

		// The later node is removed first, so removing it does not shift the earlier one. For
		// example, with all three optional nodes index is 3, and nodes 4 and then 3 are removed.
		if (children.size() > 1)
			children.removeElementAt(index+1);
		if (children.size() > 0)
			children.removeElementAt(index);

		// The routing node is appended only after the removals, so it always ends up last.
		if (((DivertedOutletElement)element).isConnected())
			children.add(new RoutingNode(this,element));
	}

	@Override
	public String getTypeName()
	{
		return "Outlet";
	}
}
