/*
 * The Reservoirs tab of the initial conditions editor: one ReservoirTreeNode per reservoir in the
 * extent of the set's geometry (its constituents below it), sorted by name.
 */
package hec.rss.wq.client.initialcondition;

import hec.rss.wq.model.InitialConditionSetManager;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainType;
import hec.wqengineimpl.WQConstituentSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class ReservoirInitialConditionsTabPanel extends InitialConditionsTabPanel
{
	public ReservoirInitialConditionsTabPanel()
	{
		super();
	}

	@Override
	public String getTabname()
	{
		return "Reservoirs";
	}

	@Override
	protected DefaultMutableTreeNode buildTree(InitialConditionSetManager icMgr, WqGeometry geometry,
			WQConstituentSet constituentSet)
	{
		DefaultMutableTreeNode root = createRoot(icMgr.getName());
		// With no geometry, or no RSS geometry, the tab shows only the root, named after the set.
		if (geometry == null || geometry.getRssWqGeometry() == null)
		{
			return root;
		}
		// Only sub-domains of type RESERVOIR_1DV are collected; every other type in the extent is
		// skipped.
		List<SubDomain> reservoirs = new ArrayList<>();
		for (SubDomain subDomain : geometry.getRssWqGeometry().getSubDomainsInExtent())
		{
			if (subDomain.getType() == SubDomainType.RESERVOIR_1DV)
			{
				reservoirs.add(subDomain);
			}
		}
		// The sort ignores case, so "alpha", "Beta", "ceta" stay in that order, whereas plain
		// String order would put "Beta" first because upper case sorts before lower case.
		reservoirs.sort(Comparator.comparing(SubDomain::getName, String.CASE_INSENSITIVE_ORDER));
		for (SubDomain reservoir : reservoirs)
		{
			// Every reservoir node shares the manager's set and the constituent set, and builds
			// its constituent children from them.
			root.add(new ReservoirTreeNode(reservoir, icMgr.getSet(), constituentSet));
		}
		return root;
	}
}
