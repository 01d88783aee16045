/*
 * Edits the global rate-of-change options of the compute options: whether rates of change are
 * considered, whether non-constant rates are iterated, and the most iterations for them. OK writes
 * the form into the options object it was filled from (the compute options panel then saves that
 * object); Reset Defaults shows the default values; Cancel leaves the object unchanged.
 */
package hec.rss.client;

import hec.rss.server.RssComputeOptions;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;

public class GlobalRocEditor extends RmaJDialog
{
	final RmaJCheckBox _considerRocCheck = new RmaJCheckBox("Consider Rate of Change Limits");
	final RmaJCheckBox _iterateRocCheck = new RmaJCheckBox("Iterate Non-Constant Rate of Change");
	final RmaJIntegerField _maxIterField = new RmaJIntegerField();
	final ButtonCmdPanel _cmdPanel = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_OK | AbstractAlternativeEditor.CMD_CANCEL);
	private RssComputeOptions _options;
	boolean _canceled = true;

	public GlobalRocEditor(ResSimComputeOptionsPanel panel)
	{
		super(SwingUtilities.getWindowAncestor(panel), "Global Rate of Change Options", true);
		_maxIterField.setMinValue(1);
		_maxIterField.setColumns(6);
		JPanel form = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		form.add(_considerRocCheck, gbc);
		form.add(_iterateRocCheck, gbc);
		gbc.gridwidth = 1;
		gbc.gridy = 2;
		form.add(new JLabel("Maximum Iterations:"), gbc);
		gbc.gridx = 1;
		form.add(_maxIterField, gbc);
		JButton reset = new JButton("Reset Defaults");
		reset.addActionListener(e -> {
			RssComputeOptions defaults = new RssComputeOptions();
			defaults.resetROCDefaults();
			show(defaults);
		});
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(10, 5, 5, 5);
		form.add(reset, gbc);
		_considerRocCheck.addActionListener(e -> updateState());
		_iterateRocCheck.addActionListener(e -> updateState());
		_cmdPanel.addCmdPanelListener(e -> {
			if (e.getID() == AbstractAlternativeEditor.CMD_OK)
			{
				okAction();
			}
			else
			{
				setVisible(false);
			}
		});
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(_cmdPanel, BorderLayout.SOUTH);
		pack();
		Window owner = getOwner();
		setLocationRelativeTo(owner);
	}

	/** shows the options' values; OK writes into these options */
	public void fill(RssComputeOptions options)
	{
		_options = options;
		show(options);
	}

	private void show(RssComputeOptions options)
	{
		_considerRocCheck.setSelected(options.getConsiderROC());
		_iterateRocCheck.setSelected(options.getIterateNonConstantROC());
		_maxIterField.setValue(options.getMaxIterNonConstROC());
		updateState();
	}

	/** iterations only matter when non-constant rates are iterated, which needs rates considered */
	private void updateState()
	{
		_iterateRocCheck.setEnabled(_considerRocCheck.isSelected());
		_maxIterField.setEnabled(_considerRocCheck.isSelected() && _iterateRocCheck.isSelected());
	}

	void okAction()
	{
		if (!validateComponents())
		{
			return;
		}
		if (_options != null)
		{
			_options.setConsiderROC(_considerRocCheck.isSelected());
			_options.setIterateNonConstantROC(_iterateRocCheck.isSelected());
			_options.setMaxIterNonConstROC(Math.max(1, _maxIterField.getValue()));
		}
		_canceled = false;
		setVisible(false);
	}
}
