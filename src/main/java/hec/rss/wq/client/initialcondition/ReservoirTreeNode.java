/*
 * Tree node for one reservoir subdomain in the initial conditions editor, holding the initial
 * condition set and constituent set it edits. On construction and on updateConstituentNodes it
 * rebuilds one child per constituent, sorted by display name. getComponent creates the reservoir
 * editor panel that validateData, save, isModified and setModified work through. All four skip
 * the panel until getComponent has run, and save and isModified also walk the constituent
 * children.
 */
package hec.rss.wq.client.initialcondition;

import hec.rss.client.RssSystemGlyph;
import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.InitialConditionSet;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.geometry.WQSubDomainRef;
import hec.wqengineimpl.initialCondition.WQInitialConditionSet2;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import rma.lang.Modifiable;
import rma.services.ServiceLookup;

public class ReservoirTreeNode extends DefaultMutableTreeNode implements DataSource, Modifiable
{
	/**
	 * Runs once when the class is loaded, before any node or its SymbolIcon is created.
	 */
	static
	{
		RssSystemGlyph.initIcons();
	}
	
	private SymbolIcon _icon;
	private ReservoirPanel _reservoirPanel;
	private InitialConditionSet _icSet;
	private WQConstituentSet _cSet;

	public ReservoirTreeNode(SubDomain reservoir, InitialConditionSet icSet, WQConstituentSet cSet)
	{
		// The subdomain becomes the user object; getName and getReservoir cast it back to
		// SubDomain.
		super(reservoir);
		_icSet = icSet;
		_cSet = cSet;
		_icon = new SymbolIcon(5);
		addConstituentNodes(cSet);
	}
	
	private void addConstituentNodes(WQConstituentSet cSet)
	{
		// Clearing first means repeated calls replace the children instead of appending
		// duplicates; with a null set the node is left with no children.
		removeAllChildren();
		if(cSet == null)
		{
			return;
		}
		List<? extends Constituent> constituents = cSet.getConstituentList();
		// Sorting a copy leaves the constituent set's own list order untouched; for example DO,
		// Temp, Algae becomes children Algae, DO, Temp.
		List<Constituent> constituentsCopy = new ArrayList<>(constituents);
		constituentsCopy.sort(new ConstituentNameComparator());
		for(Constituent constituent : constituentsCopy)
		{
			// Every child shares this node's initial condition set and the reservoir's ref, which
			// is cast to WQSubDomainRef.
			SubDomainRef ref = getReservoir().getRef();
			ReservoirConstituentTreeNode child = new ReservoirConstituentTreeNode(_icSet, constituent, (WQSubDomainRef)ref);
			add(child);
		}
	}
	
	public void updateConstituentNodes()
	{
		addConstituentNodes(_cSet);
	}

	@Override
	public Icon getIcon()
	{
		return _icon;
	}

	@Override
	public String getName()
	{
		return ((SubDomain) getUserObject()).getName();
	}

	@Override
	public JComponent getComponent()
	{
		// A new panel is built on every call and replaces the previous one, so later save,
		// validate and modified checks see only the latest panel.
		_reservoirPanel = new ReservoirPanel();
		_reservoirPanel.fillPanel(getReservoir(), (WQInitialConditionSet2) _icSet, _cSet);
		// Units are refreshed after fillPanel so the values just loaded are shown in the current
		// unit system.
		ServiceLookup.getUnitsDisplayService().updateUnitSystem(_reservoirPanel);
		return _reservoirPanel;
	}

	public SubDomain getReservoir()
	{
		return (SubDomain) getUserObject();
	}

	@Override
	public void validateData() throws IOException
	{
		if (_reservoirPanel != null)
		{
			_reservoirPanel.validateData();
		}
	}

	@Override
	public void save() throws IOException
	{
		if (_reservoirPanel != null)
		{
			_reservoirPanel.savePanel();
		}
		int childCount = getChildCount();
		for(int i = 0; i < childCount; i++)
		{
			// The panel is saved before the children, and only ReservoirConstituentTreeNode
			// children are saved; other child types are skipped.
			TreeNode child = getChildAt(i);
			if(! (child instanceof ReservoirConstituentTreeNode))
			{
				continue;
			}
			((ReservoirConstituentTreeNode)child).save();
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l)
	{
	}

	@Override
	public boolean isModified()
	{
		boolean isModified = false;
		if (_reservoirPanel != null)
		{
			isModified = _reservoirPanel.isModified(); 
		}
		int childCount = getChildCount();
		// The loop stops as soon as anything reports modified; for example a modified panel means
		// no child is asked at all.
		for(int i = 0; i < childCount && isModified == false; i++)
		{
			TreeNode child = getChildAt(i);
			if(! (child instanceof Modifiable) )
			{
				continue;
			}
			isModified = isModified || ((Modifiable)child).isModified();
		}

		return isModified;
	}

	@Override
	public void setModified(boolean b)
	{
		// Only the panel's flag is set; the constituent children keep their own modified state.
		if (_reservoirPanel != null)
		{
			_reservoirPanel.setModified(b);
		}
	}

	public boolean hasComponent()
	{
		// True once getComponent has been called at least once.
		if (_reservoirPanel != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void setDisplayUnitsSystem(int unitsSystem)
	{
		// The refresh runs only if a panel exists, and it takes the unit system from the units
		// display service rather than from the argument.
		if (_reservoirPanel != null)
		{
			ServiceLookup.getUnitsDisplayService().updateUnitSystem(_reservoirPanel);
		}
	}
}
