/*
 * Shows one checkbox for whether the water quality module is on, and moves that setting between
 * the panel and the advanced options of the "rss" child workspace on the server. fillPanel reads
 * the options into the checkbox. savePanel writes the checkbox back to the options, the main frame
 * and the server. Both find the workspace through getRssRmiWorkspace. The fetched options are kept
 * in _opts so savePanel can reuse them.
 */
package hec.rss.wq.ui;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.rss.RssRmiWorkspace;
import hec.rss.client.RSS;
import hec.rss.client.RssFrame;
import hec.rss.server.RssAdvancedOptions;
import hec.rss.wq.messages.WqMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import rma.swing.DefaultJPanel;
import rma.swing.RmaJCheckBox;

/**
 * Panel for the ResSim user to view/set this option.
 */
public class WaterQualityOptionPanel extends DefaultJPanel
{
	//
	// Instance variable declarations
	//
	private RmaJCheckBox			_hasWaterQualityModuleCheckbox;

	/**
	 * Options last fetched from the server; null until a fetch succeeds.
	 */
	private RssAdvancedOptions	 _opts = null;


	public WaterQualityOptionPanel()
	{
		super(new GridBagLayout());

		buildControls();
	}


	private void buildControls()
	{
		// Checkbox to turn the water quality module on or off
		_hasWaterQualityModuleCheckbox = new RmaJCheckBox(WqMessages.getMessages("Watershed.NewWatershed.UseWQ.Checkbox.Label").getText());

		// A REMAINDER width puts each component on its own row, anchored top-left with a 5 pixel
		// top inset and a 10 pixel left inset.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.01;
		gbc.weighty = 0.01;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 10, 0, 5);

		add(_hasWaterQualityModuleCheckbox, gbc);
	}


	/**
	 * Method to return the <code>Workspace</code> in which this option panel's <code>Options</code> are handled.
	 *
	 * @return The <code>Workspace</code> in which this option panel's <code>Options</code> are handled or <b>null</b>
	 *         if no <code>Workspace</code> has been created yet.
	 */
	private RssRmiWorkspace getRssRmiWorkspace()
	{
		// Returns null when there is no client workspace. The child workspace is cast, so it must
		// be an RssRmiWorkspace.
		ClientWorkspace ws = ClientApp.Workspace();
		if (ws == null) return null;
		return (RssRmiWorkspace) ws.getChildWorkspace("rss");
	}

	/**
	 * Method to set the <code>Options</code> handled by this option panel.
	 */
	public void fillPanel()
	{
		RssRmiWorkspace rssWorkspace = getRssRmiWorkspace();
		// With no workspace, the panel is disabled and the checkbox keeps its current state.
		if (rssWorkspace == null) {
			setEnabled(false);
			return;
		}
		setEnabled(true);
		try {
			_opts = rssWorkspace.getRssAdvancedOptions();
		} catch (RemoteException remoteException) {
			StringBuffer error = new StringBuffer(
				"An error occured while trying to get the ResSim Advanced Options from the server.\n");
			error.append(remoteException.getMessage());
			JOptionPane.showMessageDialog(this, error.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		_hasWaterQualityModuleCheckbox.setSelected(_opts.hasWaterQuality());
	}


	/**
	 * Method to save the <code>Options</code> handled by this option panel.
	 *
	 * @return <b>true</b> if the <code>Options</code> handled by this panel have been saved...<br><b>false</b> if the
	 *         <code>Options</code> have not been saved...
	 */
	@Override
	public boolean savePanel()
	{

		RssRmiWorkspace rssWorkspace = getRssRmiWorkspace();
		// If fillPanel never obtained the options, they are fetched now. With no workspace or a
		// failed fetch, nothing changes and false is returned.
		if (_opts == null) {
			if (rssWorkspace == null) {
				return false;
			}
			try {
				_opts = rssWorkspace.getRssAdvancedOptions();
			} catch (RemoteException ex) {
				Logger.getLogger(WaterQualityOptionPanel.class.getName()).log(Level.SEVERE, "Error getting Rss Advanced Options", ex);
			}
			if (_opts == null) {
				return false;
			}

		}

		boolean hasWaterQuality = _hasWaterQualityModuleCheckbox.isSelected();
		// The local options and the frame mode change before the server call, so they take the new
		// value even if the remote save fails.
		_opts.setHasWaterQuality(hasWaterQuality);
		final RssFrame aRssFrame = RSS.rssFrame();
		aRssFrame.setHasWaterQualityMode(hasWaterQuality);

		try {
			// Without a workspace the options stay local only; the panel's modified flag is
			// cleared either way.
			if (rssWorkspace != null){
				rssWorkspace.setRssAdvancedOptions(_opts);
				// The client workspace is marked modified only when this panel had changes.
				if (isModified())
					ClientApp.Workspace().setModified(true);
			}
			setModified(false);
		} catch (RemoteException e) {
			StringBuffer error = new StringBuffer(
				"An error occured while trying to save the ResSim Advanced Options to the server.\n");
			error.append(e.getMessage());
			JOptionPane.showMessageDialog(this, error.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;

	}


}
