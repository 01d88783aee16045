/*
 * The Reservoir Outflows tab of the initial conditions editor: one node per reservoir in the
 * extent of the set's geometry. A reservoir's outflow starts with the concentrations of the layers
 * it is released from, so the initial outflow is taken from the reservoir's profile (Reservoirs
 * tab); the node's page says so.
 */
package hec.rss.wq.client.initialcondition;

import hec.rss.wq.model.InitialConditionSetManager;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainType;
import hec.wqengineimpl.WQConstituentSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.RmaInsets;

public class ReservoirOutflowInitialConditionsTabPanel extends InitialConditionsTabPanel
{
	public ReservoirOutflowInitialConditionsTabPanel()
	{
		super();
	}

	@Override
	public String getTabname()
	{
		return "Reservoir Outflows";
	}

	@Override
	protected DefaultMutableTreeNode buildTree(InitialConditionSetManager icMgr, WqGeometry geometry,
			WQConstituentSet constituentSet)
	{
		DefaultMutableTreeNode root = createRoot(icMgr.getName());
		if (geometry == null || geometry.getRssWqGeometry() == null)
		{
			return root;
		}
		for (SubDomain subDomain : geometry.getRssWqGeometry().getSubDomainsInExtent())
		{
			if (subDomain.getType() == SubDomainType.RESERVOIR_1DV)
			{
				root.add(new OutflowNode(subDomain));
			}
		}
		return root;
	}

	/**
	 * The node of one reservoir's outflow.
	 */
	private static final class OutflowNode extends DefaultMutableTreeNode implements DataSource
	{
		private final SubDomain _reservoir;
		private final SymbolIcon _icon = new SymbolIcon(5);
		private JPanel _panel;

		OutflowNode(SubDomain reservoir)
		{
			super(reservoir.getName());
			_reservoir = reservoir;
		}

		@Override
		public Icon getIcon()
		{
			return _icon;
		}

		@Override
		public String getName()
		{
			return _reservoir.getName();
		}

		@Override
		public JComponent getComponent()
		{
			if (_panel == null)
			{
				_panel = new JPanel(new GridBagLayout());
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.anchor = GridBagConstraints.NORTHWEST;
				gbc.insets = RmaInsets.INSETS5505;
				_panel.add(new JLabel("Reservoir: " + _reservoir.getName()), gbc);
				_panel.add(new JLabel("The initial outflow is released from the reservoir's initial profile."), gbc);
				gbc.weightx = 1.0;
				gbc.weighty = 1.0;
				_panel.add(new JPanel(), gbc);
			}
			return _panel;
		}

		@Override
		public void validateData()
		{
		}

		@Override
		public void save()
		{
		}

		@Override
		public void addPropertyChangeListener(PropertyChangeListener pcl)
		{
		}

		@Override
		public void removePropertyChangeListener(PropertyChangeListener pcl)
		{
		}
	}
}
