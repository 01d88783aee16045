/*
 * The module's page of the Options dialog: the compute options of the watershed (the compute
 * options panel, kept on the page) and its advanced options, whether state variables may be
 * written as Java classes and whether water quality is on (WaterQualityOptionPanel, which adds or
 * removes the water-quality mode). All are read from and written to the "rss" child workspace;
 * the page is disabled when no watershed is open.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.rss.RssRmiWorkspace;
import hec.rss.server.RssAdvancedOptions;
import hec.rss.wq.ui.WaterQualityOptionPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaJCheckBox;

public class ResSimAdvancedOptionsPanel extends DefaultJPanel
{
	final ResSimComputeOptionsPanel _computeOptionsPanel = new ResSimComputeOptionsPanel();
	final RmaJCheckBox _javaClassCheck = new RmaJCheckBox("Allow State Variables as Java Classes");
	final WaterQualityOptionPanel _waterQualityPanel = new WaterQualityOptionPanel();

	public ResSimAdvancedOptionsPanel()
	{
		super(new BorderLayout());
		JPanel advanced = new JPanel(new FlowLayout(FlowLayout.LEFT));
		advanced.setBorder(BorderFactory.createTitledBorder("Advanced Options"));
		advanced.add(_javaClassCheck);
		advanced.add(_waterQualityPanel);
		add(_computeOptionsPanel, BorderLayout.CENTER);
		add(advanced, BorderLayout.SOUTH);
	}

	@Override
	public String getName()
	{
		return "Compute and Advanced";
	}

	/** the "rss" child workspace, or null when no watershed is open */
	private static RssRmiWorkspace getRssRmiWorkspace()
	{
		ClientWorkspace ws = ClientApp.Workspace();
		return ws == null ? null : (RssRmiWorkspace) ws.getChildWorkspace("rss");
	}

	@Override
	public void fillPanel()
	{
		RssRmiWorkspace rss = getRssRmiWorkspace();
		setEnabled(rss != null);
		_javaClassCheck.setEnabled(rss != null);
		if (rss == null)
		{
			return;
		}
		_computeOptionsPanel.fillPanel();
		_waterQualityPanel.fillPanel();
		try
		{
			_javaClassCheck.setSelected(rss.getRssAdvancedOptions().allowStateVarsAsJavaClasses());
		}
		catch (RemoteException e)
		{
			JOptionPane.showMessageDialog(this, "An error occurred while trying to get the Advanced Options from the server.\n"
				+ e.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
		}
		setModified(false);
	}

	@Override
	public boolean savePanel()
	{
		RssRmiWorkspace rss = getRssRmiWorkspace();
		if (rss == null)
		{
			return false;
		}
		if (!_computeOptionsPanel.savePanel() || !_waterQualityPanel.savePanel())
		{
			return false;
		}
		try
		{
			RssAdvancedOptions options = rss.getRssAdvancedOptions();
			options._allowStateVarAsJavaClass = _javaClassCheck.isSelected();
			rss.setRssAdvancedOptions(options);
		}
		catch (RemoteException e)
		{
			JOptionPane.showMessageDialog(this, "An error occurred while trying to save the Advanced Options to the server.\n"
				+ e.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
}
