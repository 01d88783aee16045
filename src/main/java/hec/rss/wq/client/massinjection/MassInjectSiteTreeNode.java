/*
 * Tree node of one mass injection site in the mass injection editor; its children are the
 * site's ConstituentTreeNodes. Its page shows the site's name, stream and station, and a
 * "Copy From..." button that runs the copy action handed in by the panel. The site's data lives
 * in its constituent nodes, so validating and saving the site node itself does nothing.
 */
package hec.rss.wq.client.massinjection;

import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.ui.DataSource;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.RmaInsets;

public class MassInjectSiteTreeNode extends DefaultMutableTreeNode implements DataSource
{
	private final WQMassInjectionSite _site;
	private final Runnable _copyFromAction;
	private final PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
	private JPanel _panel;
	private JLabel _nameLabel;

	/**
	 * @param copyFromAction run by the page's Copy From button (null: no button)
	 */
	public MassInjectSiteTreeNode(WQMassInjectionSite site, Runnable copyFromAction)
	{
		super(site);
		_site = site;
		_copyFromAction = copyFromAction;
	}

	public WQMassInjectionSite getSite()
	{
		return _site;
	}

	@Override
	public Icon getIcon()
	{
		return null;
	}

	@Override
	public String getName()
	{
		return _site.getName();
	}

	@Override
	public String toString()
	{
		return _site.getName();
	}

	@Override
	public JComponent getComponent()
	{
		if (_panel == null)
		{
			_panel = new JPanel(new GridBagLayout());
			_nameLabel = new JLabel();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.insets = RmaInsets.INSETS5505;
			_panel.add(_nameLabel, gbc);
			_panel.add(new JLabel("Stream: " + _site.getStreamName()), gbc);
			_panel.add(new JLabel("Station: " + _site.getStreamStation()), gbc);
			if (_copyFromAction != null)
			{
				JButton copyButton = new JButton(WqMessages.getMessages("MI.CopyMassInjectDialog.Title").getText() + "...");
				copyButton.addActionListener(e -> _copyFromAction.run());
				_panel.add(copyButton, gbc);
			}
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			_panel.add(new JPanel(), gbc);
		}
		_nameLabel.setText(WqMessages.getMessages("MI.Site.Type").getText() + ": " + _site.getName());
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
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		_propertyChangeSupport.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		_propertyChangeSupport.removePropertyChangeListener(l);
	}
}
