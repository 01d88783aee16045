/*
 * The root of a water-quality editor's data tree (the initial conditions tabs, the mass injection
 * sites): a data source named by its user object, with an empty page and nothing to check or save.
 */
package hec.rss.wq.client;

import hec.rss.wq.ui.DataSource;

import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public final class DataSourceRootNode extends DefaultMutableTreeNode implements DataSource
{
	private final JPanel _panel = new JPanel();

	public DataSourceRootNode(String name)
	{
		super(name);
	}

	@Override
	public Icon getIcon()
	{
		return null;
	}

	@Override
	public String getName()
	{
		return String.valueOf(getUserObject());
	}

	@Override
	public JComponent getComponent()
	{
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
