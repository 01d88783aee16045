/*
 * Node of one junction of the geometry in the Junctions tab of the initial conditions editor. A
 * junction's initial conditions are not entered: they are interpolated from those of the
 * sub-domains it joins (with the interpolation types chosen in the editor), so its page only names
 * the junction and those sub-domains.
 */
package hec.rss.wq.client.initialcondition;

import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainJunction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.RmaInsets;

public class JunctionDataSource extends DefaultMutableTreeNode implements DataSource
{
	private final SubDomainJunction _junction;
	private final RssWQGeometry _geometry;
	private final SymbolIcon _icon = new SymbolIcon(3);
	private JPanel _panel;

	public JunctionDataSource(SubDomainJunction junction, RssWQGeometry geometry)
	{
		super(junction);
		_junction = junction;
		_geometry = geometry;
	}

	@Override
	public Icon getIcon()
	{
		return _icon;
	}

	@Override
	public String getName()
	{
		return _junction.getName();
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
			_panel.add(new JLabel("Junction: " + _junction.getName()), gbc);
			_panel.add(new JLabel("Initial conditions are interpolated from the connected elements:"), gbc);
			for (Integer id : _junction.getSubDomainIds())
			{
				_panel.add(new JLabel("    " + subDomainName(id)), gbc);
			}
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			_panel.add(new JPanel(), gbc);
		}
		return _panel;
	}

	private String subDomainName(int id)
	{
		if (_geometry != null)
		{
			for (SubDomain subDomain : _geometry.getSubDomainList())
			{
				if (subDomain.getId() == id)
				{
					return subDomain.getName();
				}
			}
		}
		return String.valueOf(id);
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

	@Override
	public String toString()
	{
		return _junction.getName();
	}
}
