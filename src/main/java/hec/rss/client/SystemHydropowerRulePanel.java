/*
 * Editor of a system hydropower rule: the energy requirement of the system (as the firm-energy
 * editor), the reservoirs whose plants share it, each reservoir's own generation pattern used in
 * place of the system's when local generation is chosen, whether the requirement is read from an
 * energy requirement time series, and this reservoir's part: passing its inflow through only, or
 * contributing storage only.
 */
package hec.rss.client;

import hec.rss.model.OpRule;
import hec.rss.model.PowerGenerationPatternContainer;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.model.SystemHydropowerOpRule;
import hec.rss.model.SystemHydropowerRule;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaJTextField;

public class SystemHydropowerRulePanel extends JFirmEnergyRulePanel
{
	final RmaJTextField _reservoirsTxt = new RmaJTextField(30);
	final JButton _reservoirButton = new JButton("Reservoirs...");
	final JButton _contributingButton = new JButton("Local Patterns...");
	final JCheckBox _localGenerationCheck = new JCheckBox("Use Local Generation Patterns");
	final JCheckBox _energyTimeSeriesCheck = new JCheckBox("Use Energy Requirement Time Series");
	final JCheckBox _passThruCheck = new JCheckBox("Pass Through Only");
	final JCheckBox _storageOnlyCheck = new JCheckBox("Contribute Storage Only");
	/** the network indices of the system's reservoirs, as edited */
	int[] _reservoirs = new int[0];

	/**
	 * Three rows are stacked in the inherited _buttonPanel: the reservoir list, the pattern and
	 * time-series options, and this reservoir's part. Each button and check calls back into this
	 * panel.
	 */
	public SystemHydropowerRulePanel(Component parent)
	{
		super(parent);
		_reservoirsTxt.setEditable(false);
		JPanel system = new JPanel(new java.awt.GridLayout(0, 1));
		JPanel reservoirs = new JPanel();
		reservoirs.add(_reservoirsTxt);
		reservoirs.add(_reservoirButton);
		system.add(reservoirs);
		JPanel checks = new JPanel();
		checks.add(_localGenerationCheck);
		checks.add(_contributingButton);
		checks.add(_energyTimeSeriesCheck);
		system.add(checks);
		JPanel part = new JPanel();
		part.add(_passThruCheck);
		part.add(_storageOnlyCheck);
		system.add(part);
		_buttonPanel.add(system);
		_reservoirButton.addActionListener(new ShowReservoirSelectionListener(this));
		_contributingButton.addActionListener(new ContributingReservoirListener(this));
		_energyTimeSeriesCheck.addActionListener(new UseEnergyRequiredTimeSeriesListener(this));
		_passThruCheck.addActionListener(new UsePassThruOnlyListener(this));
		_storageOnlyCheck.addActionListener(new UseContributeStorageOnlyListener(this));
		// The Local Patterns button is enabled only while local generation is chosen; fillRule
		// restores the same link when a rule is loaded.
		_localGenerationCheck.addActionListener(e -> {
			_contributingButton.setEnabled(_localGenerationCheck.isSelected());
			setModified(true);
		});
	}

	/**
	 * The inherited pattern and requirement buttons are wired to the system-specific listeners
	 * here.
	 */
	@Override
	void addButtonListeners()
	{
		_patternButton.addActionListener(new ShowGenerationPatternListener(this));
		_requirementButton.addActionListener(new ShowSystemGenerationReqListener(this));
	}

	private RssSystem network()
	{
		// There is no network while rule() is null, and then no reservoir can be listed or chosen.
		return rule() == null ? null : rule().getSystem();
	}

	/**
	 * Turns the stored network indices into reservoirs in the order of _reservoirs, dropping any
	 * index the network doesn't find, and every index when there is no network. For example, {3,
	 * 7} where only 3 is found gives just reservoir 3.
	 */
	private List<ReservoirElement> reservoirs()
	{
		List<ReservoirElement> list = new ArrayList<>();
		for (int index : _reservoirs)
		{
			ReservoirElement res = network() == null ? null : network().findReservoir(index);
			if (res != null)
			{
				list.add(res);
			}
		}
		return list;
	}

	private void showReservoirs()
	{
		List<String> names = new ArrayList<>();
		for (ReservoirElement res : reservoirs())
		{
			names.add(res.getName());
		}
		_reservoirsTxt.setText(String.join(", ", names));
	}

	/** Chooses the reservoirs of the system among the network's. */
	void showReservoirSelectionDlg()
	{
		if (network() == null)
		{
			return;
		}
		List<ReservoirElement> all = network().getElementVectorByClass(ReservoirElement.class);
		JList<ReservoirElement> list = new JList<>(all.toArray(new ReservoirElement[0]));
		List<ReservoirElement> chosen = reservoirs();
		// The current reservoirs are preselected, so pressing OK without changes keeps the same
		// set.
		for (int i = 0; i < all.size(); i++)
		{
			if (chosen.contains(all.get(i)))
			{
				list.addSelectionInterval(i, i);
			}
		}
		// Cancel or closing the dialog leaves _reservoirs and the modified flag as they were.
		if (JOptionPane.showConfirmDialog(this, new JScrollPane(list), "Reservoirs of the System",
			JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			return;
		}
		// The new indices follow the order of the network's list, not the earlier order; an empty
		// selection stores an empty array.
		_reservoirs = list.getSelectedValuesList().stream().mapToInt(ReservoirElement::getIndex).toArray();
		showReservoirs();
		setModified(true);
	}

	/** Edits the own generation pattern of one of the system's reservoirs. */
	void showContributingReservoirDlg()
	{
		SystemHydropowerOpRule rule = rule();
		List<ReservoirElement> reservoirs = reservoirs();
		// There is nothing to edit without a rule or while the system has no reservoirs.
		if (rule == null || reservoirs.isEmpty())
		{
			return;
		}
		Object chosen = JOptionPane.showInputDialog(this, "Reservoir:", "Local Generation Pattern",
			JOptionPane.QUESTION_MESSAGE, null, reservoirs.toArray(), reservoirs.get(0));
		// The input dialog returns null when it is canceled.
		if (chosen == null)
		{
			return;
		}
		// A rule without a table gets a new one, which is set on the rule only if the pattern
		// dialog is not canceled.
		Hashtable<Object, PowerGenerationPatternContainer> table = rule.getResPowerPatternTable() == null
			? new Hashtable<>() : rule.getResPowerPatternTable();
		// Patterns are keyed by the reservoir's index, boxed as an Integer, so get and put find
		// the same entry.
		Integer index = ((ReservoirElement) chosen).getIndex();
		// table.get gives null when the reservoir has no pattern of its own yet.
		PowerGenerationDialog dialog = new PowerGenerationDialog(window(), table.get(index));
		dialog.setVisible(true);
		if (!dialog.isCanceled())
		{
			// This replaces any earlier pattern of that reservoir.
			table.put(index, dialog.getPatternContainer());
			rule.setResPowerPatternTable(table);
			setModified(true);
		}
	}

	void useEnergyRequiredTimeSeriesAction()
	{
		setModified(true);
	}

	/** A part passing its inflow through contributes nothing else. */
	void usePassThruOnlyAction()
	{
		// Pass-through and storage-only exclude each other. Selecting one clears the other, while
		// clearing one leaves the other as it is; setSelected fires no action event, so the other
		// check's action method does not run.
		if (_passThruCheck.isSelected())
		{
			_storageOnlyCheck.setSelected(false);
		}
		setModified(true);
	}

	void useContributeStorageOnlyAction()
	{
		if (_storageOnlyCheck.isSelected())
		{
			_passThruCheck.setSelected(false);
		}
		setModified(true);
	}

	@Override
	protected void fillRule(OpRule rule)
	{
		super.fillRule(rule);
		SystemHydropowerOpRule power = (SystemHydropowerOpRule) rule;
		_reservoirs = power.getReservoirIndexArray();
		showReservoirs();
		// Local generation is stored as the PATTERN_FLAT code, and any other code leaves the check
		// clear.
		_localGenerationCheck.setSelected(power.getDailyGenerationPattern() == SystemHydropowerRule.PATTERN_FLAT);
		_contributingButton.setEnabled(_localGenerationCheck.isSelected());
		_energyTimeSeriesCheck.setSelected(power.useEnergyRequiredTimeSeries());
		_passThruCheck.setSelected(power.getPassThruOnly());
		_storageOnlyCheck.setSelected(power.getContributeStorageOnly());
	}

	@Override
	protected boolean saveRule(OpRule rule)
	{
		super.saveRule(rule);
		SystemHydropowerOpRule power = (SystemHydropowerOpRule) rule;
		power.setReservoirIndexArray(_reservoirs);
		// This is the inverse of fillRule: a selected check saves FLAT and a clear one saves
		// DAILY, so a rule loaded with any other code and left untouched is saved as DAILY.
		power.setDailyGenerationPattern(_localGenerationCheck.isSelected() ? SystemHydropowerRule.PATTERN_FLAT
			: SystemHydropowerRule.PATTERN_DAILY);
		power.setUseEnergyRequiredTimeSeries(_energyTimeSeriesCheck.isSelected());
		power.setPassThruOnly(_passThruCheck.isSelected());
		power.setContributeStorageOnly(_storageOnlyCheck.isSelected());
		// The base class's result is not used, and this method returns true whatever it gave.
		return true;
	}
}
