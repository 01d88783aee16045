/*
 * Modal dialog for choosing another mass injection site to copy from. The constructor lays out a
 * label, a site combo box and a button panel, attaches a CopyFromSiteButtonListener to the
 * buttons, then fills the combo with every given site except the current one before sizing and
 * centering on the owner. isCanceled and getCopyFromSite expose the outcome.
 */
package hec.rss.wq.client.massinjection;

import hec.rss.wq.messages.WqMessages;
import hec.wqenginecore.massinjection.MassInjectionSite;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

public class CopyFromSiteDialog extends RmaJDialog
{
	private RmaJComboBox<MassInjectionSite> _sitesCombo;
	private ButtonCmdPanel _cmdPanel;
	private WQMassInjectionSite _site;
	/**
	 * Package-visible and not assigned in this class, so it stays false unless set elsewhere in
	 * the package.
	 */
	boolean _canceled;

	public CopyFromSiteDialog(Window owner, List<MassInjectionSite> sites, WQMassInjectionSite site)
	{
		super(owner, true);
		_site = site;
		// Order matters: the listener needs _cmdPanel and fillForm needs _sitesCombo, both made in
		// buildControls, and pack comes last so the size fits the content.
		buildControls();
		addListeners();
		fillForm(sites, site);

		pack();
		setLocationRelativeTo(owner);
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		setTitle(WqMessages.getMessages("MI.CopyMassInjectDialog.Title").getText());

		JLabel copyLabel = WqMessages.getMessages("MI.CopyMassInjectDialog.Label.Copy").createJLabel();
		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = GridBagConstraints.RELATIVE;
		cc.gridy = GridBagConstraints.RELATIVE;
		cc.gridwidth = 1;
		cc.weightx = 0;
		cc.weighty = 0;
		cc.anchor = GridBagConstraints.NORTHWEST;
		cc.fill = GridBagConstraints.NONE;
		cc.insets = RmaInsets.INSETS5505;
		getContentPane().add(copyLabel, cc);

		_sitesCombo = new RmaJComboBox<>();
		copyLabel.setLabelFor(_sitesCombo);
		cc = new GridBagConstraints();
		cc.gridx = GridBagConstraints.RELATIVE;
		cc.gridy = GridBagConstraints.RELATIVE;
		cc.gridwidth = GridBagConstraints.REMAINDER;
		cc.weightx = 0;
		// This is the only nonzero weighty, so any extra height goes to the combo row and the
		// button row stays at the bottom.
		cc.weighty = .001;
		cc.anchor = GridBagConstraints.NORTHWEST;
		cc.fill = GridBagConstraints.NONE;
		cc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_sitesCombo, cc);

		_cmdPanel = new ButtonCmdPanel(12);
		cc = new GridBagConstraints();
		cc.gridx = GridBagConstraints.RELATIVE;
		cc.gridy = GridBagConstraints.RELATIVE;
		cc.gridwidth = GridBagConstraints.REMAINDER;
		// The button panel ends its own row and stretches across the full dialog width.
		cc.weightx = 1.0;
		cc.weighty = 0.0;
		cc.anchor = GridBagConstraints.SOUTHWEST;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, cc);
	}

	private void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new CopyFromSiteButtonListener(this));
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public WQMassInjectionSite getCopyFromSite()
	{
		// The cast relies on every listed site being a WQMassInjectionSite, although the list is
		// typed as MassInjectionSite.
		return (WQMassInjectionSite) _sitesCombo.getSelectedItem();
	}

	private void fillForm(List<MassInjectionSite> list, WQMassInjectionSite site)
	{
		ArrayList<MassInjectionSite> copy = new ArrayList<>(list);
		// Removes the current site, first equal entry only, so a site cannot be copied onto
		// itself; the caller's list is untouched because only the copy changes.
		copy.remove(site);
		RmaListModel model = new RmaListModel(true, copy);
		_sitesCombo.setModel(model);
		// A choice is selected here only when exactly one remains; for example sites A and B with
		// B current leave just A, which is selected, while three sites leave two entries and none
		// is picked.
		if (model.getSize() == 1)
		{
			_sitesCombo.setSelectedIndex(0);
		}
	}
}
