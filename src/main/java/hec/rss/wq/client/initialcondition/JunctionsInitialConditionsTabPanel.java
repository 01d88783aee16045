/*
 * The Junctions tab of the initial conditions editor: one JunctionDataSource per junction in the
 * extent of the set's geometry.
 */
package hec.rss.wq.client.initialcondition;

import hec.rss.wq.model.InitialConditionSetManager;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.geometry.SubDomainJunction;
import hec.wqengineimpl.WQConstituentSet;

import javax.swing.tree.DefaultMutableTreeNode;

public class JunctionsInitialConditionsTabPanel extends InitialConditionsTabPanel
{
	public JunctionsInitialConditionsTabPanel()
	{
		super();
	}

	@Override
	public String getTabname()
	{
		return "Junctions";
	}

	@Override
	protected DefaultMutableTreeNode buildTree(InitialConditionSetManager icMgr, WqGeometry geometry,
			WQConstituentSet constituentSet)
	{
		// The root is named after the manager's set and is returned with no children when the
		// geometry or its RSS geometry is missing, so the tab still shows a root.
		DefaultMutableTreeNode root = createRoot(icMgr.getName());
		if (geometry == null || geometry.getRssWqGeometry() == null)
		{
			return root;
		}
		// Junctions keep the order getWQJunctionsInExtent returns; unlike the Reservoirs tab, they
		// are not sorted.
		for (SubDomainJunction junction : geometry.getRssWqGeometry().getWQJunctionsInExtent())
		{
			// Each node gets the RSS geometry so its page can turn sub-domain ids into names.
			root.add(new JunctionDataSource(junction, geometry.getRssWqGeometry()));
		}
		return root;
	}
}
