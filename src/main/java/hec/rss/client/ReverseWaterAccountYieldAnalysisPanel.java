/*
 * Edits a reverse water account yield analysis for an alternative: the user picks one water
 * account, a storage tolerance and a maximum iteration count, while a nested
 * ReverseYieldDemandWAccountPanel shows the rules and adjustment options. fillPanel loads the
 * alternative's saved analysis into both panels, and choosing an account in the combo clears the
 * nested panel and refills its rules table for that account. savePanel builds a fresh analysis
 * from these fields, lets the nested panel add its rules, satisfy flags and adjustments, and
 * stores the result on the alternative.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.lang.NamedType;
import hec.rss.model.ReverseWaterAccountYieldAnalysis;
import hec.rss.model.RssAlt;
import hec.rss.model.WaterAccount;
import hec.rss.model.WaterAccountSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rma.services.ServiceLookup;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.list.RmaListModel;

public class ReverseWaterAccountYieldAnalysisPanel extends YieldAnalysisPanelBase
{
	private RmaJComboBox<WaterAccount> _waterAccountCombo;
	private RmaJDecimalField _accountToleranceField;

	/**
	 * The call order matters: buildControls creates the combo, and addActionListener registers on
	 * it, so swapping the two calls would dereference a null combo.
	 */
	ReverseWaterAccountYieldAnalysisPanel(AlternativeEditor aAlternativeEditor)
	{
		super(aAlternativeEditor);
		buildControls();
		addActionListener();
	}

	private void addActionListener()
	{
		super.addClearAllActionListener();
		_waterAccountCombo.addActionListener(e -> waterAccountComboAction());
	}

	private void buildControls()
	{
		GridBagConstraints lCon = new GridBagConstraints();
		RmaJPanel lInnerPanel = new RmaJPanel(new GridBagLayout());
		lInnerPanel.setBorder(new TitledBorder("Select a Water Account Storage Volume to Optimize"));

		// A gridx and gridy of -1 are GridBagConstraints.RELATIVE, so each component follows the
		// previous one, and a REMAINDER width puts every component added here on its own row.
		lCon.gridx = -1;
		lCon.gridy = -1;
		lCon.gridwidth = GridBagConstraints.REMAINDER;
		lCon.weightx = 1.0;
		lCon.weighty = 0.0;
		lCon.anchor = GridBagConstraints.WEST;
		lCon.fill = GridBagConstraints.HORIZONTAL;
		lCon.insets = RmaInsets.insets(0, 5, 0, 5);
		lInnerPanel.add(createTopRowPanel(), lCon);

		_demPanel = new ReverseYieldDemandWAccountPanel(_editor);
		lCon = new GridBagConstraints();
		lCon.gridx = -1;
		lCon.gridy = -1;
		lCon.gridwidth = GridBagConstraints.REMAINDER;
		lCon.weightx = 1.0;
		lCon.weighty = 1;
		lCon.anchor = GridBagConstraints.NORTHWEST;
		lCon.fill = GridBagConstraints.BOTH;
		lCon.insets = RmaInsets.insets(0, 0, 0, 0);
		lInnerPanel.add(_demPanel, lCon);

		// The same constraints object is reused to add the inner panel to this panel; every field
		// is set again, so nothing carries over from the demand panel's placement.
		lCon.gridx = -1;
		lCon.gridy = -1;
		lCon.gridwidth = GridBagConstraints.REMAINDER;
		lCon.weightx = 1.0;
		lCon.weighty = 1;
		lCon.anchor = GridBagConstraints.WEST;
		lCon.fill = GridBagConstraints.BOTH;
		lCon.insets = RmaInsets.insets(5, 5, 5, 5);
		add(lInnerPanel, lCon);

		//put max iterations & clear all buttons
		lCon.gridx = -1;
		lCon.gridy = -1;
		lCon.gridwidth = GridBagConstraints.REMAINDER;
		lCon.weightx = 1.0;
		// A weighty of 0.001 against the inner panel's 1 gives almost all spare vertical space to
		// the inner panel, keeping this row near its preferred height.
		lCon.weighty = 0.001;
		lCon.anchor = GridBagConstraints.NORTHWEST;
		lCon.fill = GridBagConstraints.HORIZONTAL;
		lCon.insets = RmaInsets.insets(5, 5, 5, 5);
		add(createMaxIterationsPanel(), lCon);
	}

	/**
	 * Builds one row with the account label, the combo, the tolerance label and the tolerance
	 * field; only the field uses REMAINDER, so it closes the row and the combo and field share the
	 * extra width.
	 */
	private RmaJPanel createTopRowPanel()
	{
		GridBagConstraints gbc;
		RmaJPanel tempPanel = new RmaJPanel(new GridBagLayout());

		JLabel label = new JLabel("Water Account:");
		gbc = new GridBagConstraints();
		gbc.gridx = -1;
		gbc.gridy = -1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		tempPanel.add(label, gbc);

		_waterAccountCombo = new RmaJComboBox<>();
		gbc = new GridBagConstraints();
		gbc.gridx = -1;
		gbc.gridy = -1;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		tempPanel.add(_waterAccountCombo, gbc);

		RmaJLabel tolLbl = new RmaJLabel("Tolerance (%S):");
		gbc = new GridBagConstraints();
		gbc.gridx = -1;
		gbc.gridy = -1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		tempPanel.add(tolLbl, gbc);

		_accountToleranceField = new RmaJDecimalField();
		// The tolerance is kept at zero or above and may not be left empty, so savePanel always
		// reads a number.
		_accountToleranceField.setMinValue(0.0);
		_accountToleranceField.setEmptyOk(false);
		_accountToleranceField.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
		tolLbl.setLabelFor(_accountToleranceField);
		gbc = new GridBagConstraints();
		gbc.gridx = -1;
		gbc.gridy = -1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		tempPanel.add(_accountToleranceField, gbc);

		return tempPanel;
	}

	/**
	 * Builds the row with the iteration count and the inherited clear-all button; one constraints
	 * object is reused and every field is reset before each add.
	 */
	private JPanel createMaxIterationsPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel maxicontermpanel = new JPanel(new GridBagLayout());

		JLabel maxlbl = new JLabel("Maximum Iterations:");
		gbc.gridx = -1;
		gbc.gridy = -1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		maxicontermpanel.add(maxlbl, gbc);

		_maxIterationFld = new RmaJIntegerField();
		_maxIterationFld.setMinValue(0);
		maxlbl.setLabelFor(_maxIterationFld);
		gbc.gridx = -1;
		gbc.gridy = -1;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		maxicontermpanel.add(_maxIterationFld, gbc);

		// put max iterations and clear all buttons in a container
		gbc.gridx = -1;
		gbc.gridy = -1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		maxicontermpanel.add(_clearAll, gbc);

		return maxicontermpanel;
	}

	@Override
	public void fillPanel(NamedType aYieldAnalysis)
	{
		// Any NamedType other than an RssAlt is ignored and leaves the panel as it was.
		if (!(aYieldAnalysis instanceof RssAlt))
		{
			return;
		}
		_alternative = (RssAlt)aYieldAnalysis;
		ReverseWaterAccountYieldAnalysis analysis = _alternative.getReverseWaterAccountYieldAnalysis();

		// fill yield demand detail panel
		((ReverseYieldDemandWAccountPanel)_demPanel).fillPanel(analysis, _alternative);
		// The combo is filled only after the nested panel has its alternative, satisfy map and
		// options, because choosing an account refills that panel's table from them.
		fillAccountCombo();

		// With no saved analysis the tolerance defaults to 100.0 as a storage value in the
		// alternative's unit system, and the combo stays on the first account that
		// fillAccountCombo picked.
		if (analysis == null)
		{
			// set defaults
			_accountToleranceField.setValue(new ParamDouble(100.0, Parameter.PARAMID_STOR, _alternative.getUnitSystem()));
			return;
		}

		setSelectedWaterAccountComboValue(analysis);
		_accountToleranceField.setValue(analysis.getTolerance());
		_maxIterationFld.setValue(analysis.getMaxIterations());
	}

	/**
	 * The instanceof test also skips a null selection, such as index -1 set by clearPanel, so the
	 * rules table is left empty then.
	 */
	private void waterAccountComboAction()
	{
		if (_waterAccountCombo.getSelectedItem() instanceof WaterAccount)
		{
			// The nested panel is cleared first because fillTable only appends rows and rule
			// references; skipping this would pile up rows from each account chosen.
			_demPanel.clearPanel();
			((ReverseYieldDemandWAccountPanel)_demPanel).fillTable((WaterAccount)_waterAccountCombo.getSelectedItem());
		}
	}

	/**
	 * The saved account index is looked up in the alternative's account set; when it finds no
	 * account the combo keeps its current selection, the first account.
	 */
	private void setSelectedWaterAccountComboValue(ReverseWaterAccountYieldAnalysis aAnalysis)
	{
		WaterAccountSet waterAccountSet;
		if ((waterAccountSet = _alternative.getWaterAccountSet()) != null)
		{
			WaterAccount w;
			if ((w = waterAccountSet.getWaterAccountSet(aAnalysis.getWaterAccountIndex())) != null)
			{
				_waterAccountCombo.setSelectedItem(w);
			}
		}
	}

	private void fillAccountCombo()
	{
		WaterAccountSet waterAccountSet = _alternative.getWaterAccountSet();
		List<WaterAccount> items = new ArrayList<>();
		// Null entries in the account list are skipped, so the combo shows only real accounts, in
		// list order.
		if (waterAccountSet != null && waterAccountSet.getWaterAccounts() != null && !waterAccountSet.getWaterAccounts().isEmpty())
		{
			for (int i = 0; i < waterAccountSet.getWaterAccounts().size(); i++)
			{
				WaterAccount w;
				if ((w = waterAccountSet.getWaterAccounts().get(i)) != null)
				{
					items.add(w);
				}
			}
		}
		_waterAccountCombo.setModel(new RmaListModel<>(false, items));
		// The first account is selected only when the combo has accounts; otherwise the combo is
		// left with no selection.
		if (!items.isEmpty())
		{
			_waterAccountCombo.setSelectedIndex(0);
		}
	}

	@Override
	public boolean savePanel(RssAlt aAlternative)
	{

		// A new analysis is built on each save and replaces the alternative's one, so nothing from
		// the old analysis survives unless a field here or in the nested panel holds it.
		ReverseWaterAccountYieldAnalysis analysis = new ReverseWaterAccountYieldAnalysis(aAlternative);
		analysis.setMaxIterations(_maxIterationFld.getValue());
		analysis.setTolerance(new ParamDouble(_accountToleranceField.getValue(), Parameter.PARAMID_STOR, aAlternative.getUnitSystem()));
		// With no account selected, the water account index is left at whatever the new analysis
		// starts with.
		if (_waterAccountCombo.getSelectedItem() instanceof WaterAccount)
		{
			analysis.setWaterAccountIndex(((WaterAccount)_waterAccountCombo.getSelectedItem()).getIndex());
		}

		((ReverseYieldDemandWAccountPanel)_demPanel).savePanel(analysis);

		// The nested panel has already put its rules, satisfy map and adjustments into the
		// analysis by this point; the method always returns true.
		aAlternative.setReverseWaterAccountYieldAnalysis(analysis);
		return true;
	}

	@Override
	public void clearPanel()
	{
		_demPanel.clearPanel();
		// Clearing sets the tolerance to 0 in the workspace's unit system, not the 100 used as the
		// fillPanel default, and resets the iteration count to 25.
		_accountToleranceField.setValue(new ParamDouble(0.0, Parameter.PARAMID_STOR, ClientApp.Workspace().getUnitSystem()));
		_maxIterationFld.setValue(25);
		_waterAccountCombo.setSelectedIndex(-1);
	}
}
