/*
 * The accounts of a water-account set (a tree) and the account chosen: its storage limit (an
 * amount or a percent of the conservation pool), the reservoir zone it lives in (one of the
 * set's active zones) and its demand rules, chosen among the rules (locations) of the operation
 * sets of the set's active reservoirs. The rules offered follow the zone panel (updateZoneRulesTable,
 * removeZoneRulesTable).
 */
package hec.rss.client;

import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.StorageZoneRef;
import hec.rss.model.WaterAccount;
import hec.rss.model.WaterAccountSet;
import hec.rss.model.YieldAnalysisRuleRef;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * Edits the accounts of a water-account set: a tree lists them, and choosing one in it saves the
 * limit and zone of the account shown before loading the chosen one into the radios, value field,
 * zone combo and account rules table. The rules offered for selection are kept in _availableRules,
 * changed only by fill, updateZoneRulesTable and removeZoneRulesTable, and table row i always
 * shows entry i, so the Select and Deselect buttons map selected rows straight to rule refs.
 * Changes are reported to the editor through setModified, except the radio changes made while
 * showAccount loads an account.
 */
public class WaterAccountPanel extends JPanel
{
	final WaterAccountTree _tree = new WaterAccountTree(this);
	final JRadioButton _maxStorageRadio = new JRadioButton("Maximum Storage (ac-ft)", true);
	final JRadioButton _percentRadio = new JRadioButton("Percent of Conservation");
	final RmaJDecimalField _valueField = new RmaJDecimalField();
	final JComboBox<String> _zoneCombo = new JComboBox<>();
	/** The zones of _zoneCombo, by position. */
	private final List<StorageZoneRef> _zoneRefs = new ArrayList<>();
	final RmaJTable _availableTable = table();
	final RmaJTable _accountRulesTable = table();
	final JButton _selectButton = new JButton("Select");
	final JButton _deselectButton = new JButton("Deselect");
	private final WaterAccountSetEditor _editor;
	/** The rules offered, a row each of the available table. */
	final List<YieldAnalysisRuleRef> _availableRules = new ArrayList<>();
	/**
	 * The set being edited; it must have been filled with a non-null set before newAccount,
	 * renameAccount, deleteAccount or a zone change in saveAccount.
	 */
	private WaterAccountSet _set;
	/**
	 * The account node whose values the controls show; when null, both buttons are disabled and
	 * saveAccount, select and deselect do nothing.
	 */
	private WaterAccountTreeNode _shown;
	/**
	 * True while showAccount loads the controls, so radioAction does not count those programmatic
	 * selections as edits.
	 */
	private boolean _filling;

	WaterAccountPanel(WaterAccountSetEditor editor)
	{
		super(new BorderLayout());
		_editor = editor;
		ButtonGroup group = new ButtonGroup();
		group.add(_maxStorageRadio);
		group.add(_percentRadio);
		_maxStorageRadio.addItemListener(new WaterAccountRadioListener(this));
		_percentRadio.addItemListener(new WaterAccountRadioItemListener(this));
		_availableTable.getSelectionModel().addListSelectionListener(new WaterAccountSelectionListener(this));
		_selectButton.addActionListener(new WaterAccountSelectLocationListener(this));
		_deselectButton.addActionListener(new WaterAccountDeselectLocationListener(this));
		// Every selection change in the tree saves the account shown, then shows the newly
		// selected one.
		_tree.addTreeSelectionListener(e -> accountSelected());
		_valueField.setColumns(8);
		_valueField.setMinValue(0);
		JPanel limit = new JPanel(new FlowLayout(FlowLayout.LEFT));
		limit.add(_maxStorageRadio);
		limit.add(_percentRadio);
		limit.add(_valueField);
		limit.add(new JLabel("Zone:"));
		limit.add(_zoneCombo);
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(_selectButton);
		buttons.add(_deselectButton);
		JPanel rules = new JPanel(new GridLayout(0, 1));
		rules.add(_availableTable.getScrollPane());
		rules.add(_accountRulesTable.getScrollPane());
		JPanel account = new JPanel(new BorderLayout());
		account.add(limit, BorderLayout.NORTH);
		account.add(rules, BorderLayout.CENTER);
		account.add(buttons, BorderLayout.SOUTH);
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_tree), account), BorderLayout.CENTER);
		// No account is shown yet, so both buttons start disabled.
		updateSelectButtonStateAction();
	}

	private static RmaJTable table()
	{
		RmaJTable table = new RmaJTable(null, new String[] {"Location", "Rule"})
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				// Rows change only through fillTable, never by typing in cells.
				return false;
			}
		};
		table.setAddRemoveEnabled(false);
		return table;
	}

	/** Shows the set's accounts; the rules offered are those of its active zones' operation sets. */
	void fill(WaterAccountSet set)
	{
		_set = set;
		// Dropped without saveAccount, so the shown account of the previous set is not written
		// back.
		_shown = null;
		// Offered rules are cleared here and come back only through updateZoneRulesTable calls.
		_availableRules.clear();
		_tree.getRoot().removeAllChildren();
		for (WaterAccount account : set == null ? new ArrayList<WaterAccount>() : set.getWaterAccounts())
		{
			_tree.getRoot().add(new WaterAccountTreeNode(account));
		}
		_tree.reload();
		fillTable(_availableTable, _availableRules);
		showAccount(null);
	}

	/** Offers the rules of the reservoir's operation set. */
	void updateZoneRulesTable(ReservoirElement reservoir, OpSet opSet)
	{
		// Appends with no check for rules already offered.
		for (OpRule rule : opSet == null ? new ArrayList<OpRule>() : opSet.getRules(null))
		{
			_availableRules.add(new YieldAnalysisRuleRef(rule));
		}
		fillTable(_availableTable, _availableRules);
	}

	/** No longer offers the rules of the reservoir's operation set. */
	void removeZoneRulesTable(ReservoirElement reservoir, OpSet opSet)
	{
		List<OpRule> rules = opSet == null ? new ArrayList<>() : opSet.getRules(null);
		// A ref goes if the op set holds its rule (List.contains, so by equals), whichever call
		// added it.
		_availableRules.removeIf(ref -> rules.contains(ref.getRule()));
		fillTable(_availableTable, _availableRules);
	}

	/**
	 * Rebuilds the table from scratch, one row per ref in list order, so row i always shows
	 * rules.get(i); select and deselect rely on this to turn selected rows into refs.
	 */
	private static void fillTable(RmaJTable table, List<YieldAnalysisRuleRef> rules)
	{
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		model.setRowCount(0);
		for (YieldAnalysisRuleRef ref : rules)
		{
			model.addRow(new Object[] {ref.getLocationName(), ref.getRuleName()});
		}
	}

	void updateSelectButtonStateAction()
	{
		// Select needs an account shown and at least one offered row chosen; Deselect needs only
		// an account shown.
		_selectButton.setEnabled(_shown != null && _availableTable.getSelectedRowCount() > 0);
		_deselectButton.setEnabled(_shown != null);
	}

	/** Gives the account shown the rules chosen that it does not have yet. */
	void selectLocationAction()
	{
		if (_shown == null)
		{
			return;
		}
		List<YieldAnalysisRuleRef> accountRules = _shown.getAccount().getRuleRefs();
		for (int row : _availableTable.getSelectedRows())
		{
			YieldAnalysisRuleRef ref = _availableRules.get(row);
			// A rule counts as already held when both location name and rule name match, so for an
			// account holding (L, R), choosing rows (L, R) and (L, S) adds only (L, S); the
			// account gets a clone, not the offered ref.
			if (accountRules.stream().noneMatch(r -> r.getLocationName().equals(ref.getLocationName())
				&& r.getRuleName().equals(ref.getRuleName())))
			{
				accountRules.add((YieldAnalysisRuleRef) ref.clone());
			}
		}
		fillTable(_accountRulesTable, accountRules);
		// Marked modified even when every chosen rule was already held.
		_editor.setModified(true);
	}

	/** Takes the chosen rules from the account shown. */
	void deselectLocationAction()
	{
		if (_shown == null)
		{
			return;
		}
		int[] rows = _accountRulesTable.getSelectedRows();
		// Removes from the highest selected row down so each removal leaves the lower indices
		// valid: rows 1 and 3 of [a, b, c, d] take d then b, giving [a, c], whereas going up would
		// remove b and then find index 3 past the end of [a, c, d].
		for (int i = rows.length - 1; i >= 0; i--)
		{
			_shown.getAccount().getRuleRefs().remove(rows[i]);
		}
		fillTable(_accountRulesTable, _shown.getAccount().getRuleRefs());
		_editor.setModified(true);
	}

	/** The limit is an amount or a percent as the radio says. */
	void radioAction()
	{
		if (!_filling)
		{
			_editor.setModified(true);
		}
	}

	private void accountSelected()
	{
		// Saving must come first: showAccount overwrites the radios, value field and zone combo
		// that saveAccount reads.
		saveAccount();
		showAccount(_tree.getSelectedNode());
	}

	private void showAccount(WaterAccountTreeNode node)
	{
		_filling = true;
		_shown = node;
		// The combo is rebuilt from the active zones each time, so zones made active or inactive
		// since the last showing are reflected.
		_zoneCombo.removeAllItems();
		_zoneRefs.clear();
		WaterAccount account = node == null ? null : node.getAccount();
		for (StorageZoneRef ref : _editor.getActiveZoneRefs())
		{
			_zoneRefs.add(ref);
			_zoneCombo.addItem(_editor.describe(ref));
			if (account != null && sameZone(ref, account.getStorageZoneRef()))
			{
				// When no active zone matches the account's, the combo stays on the first item
				// added (JComboBox selects its first added item), so a later saveAccount moves the
				// account into that zone.
				_zoneCombo.setSelectedIndex(_zoneCombo.getItemCount() - 1);
			}
		}
		(account != null && account.usePercentOfCon() ? _percentRadio : _maxStorageRadio).setSelected(true);
		// Shows the limit of the mode the account uses; the other mode's stored value stays in the
		// account untouched.
		_valueField.setValue(account == null ? 0 : account.usePercentOfCon() ? account.getPercentOfCon() : account.getMaxStorage());
		fillTable(_accountRulesTable, account == null ? new ArrayList<>() : account.getRuleRefs());
		updateSelectButtonStateAction();
		_filling = false;
	}

	private static boolean sameZone(StorageZoneRef a, StorageZoneRef b)
	{
		// Zones are the same when reservoir index, op set id and zone index all match; a null
		// second ref never matches, while the first must not be null.
		return b != null && a.getReservoirIndex() == b.getReservoirIndex() && a.getOpsetId() == b.getOpsetId()
			&& a.getZoneIndex() == b.getZoneIndex();
	}

	/** Keeps the limit and zone of the account shown. */
	void saveAccount()
	{
		if (_shown == null)
		{
			return;
		}
		WaterAccount account = _shown.getAccount();
		// Modified when the mode changes or the value differs from the stored one of the chosen
		// mode: an account at 5000 maximum storage switched to percent is modified whatever number
		// is typed.
		if (account.usePercentOfCon() != _percentRadio.isSelected()
			|| (_percentRadio.isSelected() ? account.getPercentOfCon() : account.getMaxStorage()) != _valueField.getValue())
		{
			_editor.setModified(true);
		}
		// Only the chosen mode's value is written; the other keeps its old number.
		account.setUsePercentOfCon(_percentRadio.isSelected());
		if (_percentRadio.isSelected())
		{
			account.setPercentOfCon(_valueField.getValue());
		}
		else
		{
			account.setMaxStorage(_valueField.getValue());
		}
		int zone = _zoneCombo.getSelectedIndex();
		if (zone >= 0 && !sameZone(_zoneRefs.get(zone), account.getStorageZoneRef()))
		{
			// The account is rebuilt with a clone of the chosen zone ref, so it does not share the
			// zone panel's ref object, copying index, mode, both limits and the rule refs; it then
			// replaces the old account at the same position in the set and as the tree node's user
			// object.
			WaterAccount moved = new WaterAccount(account.getName(), (StorageZoneRef) _zoneRefs.get(zone).clone());
			moved.setIndex(account.getIndex());
			moved.setUsePercentOfCon(account.usePercentOfCon());
			moved.setPercentOfCon(account.getPercentOfCon());
			moved.setMaxStorage(account.getMaxStorage());
			moved.getRuleRefs().addAll(account.getRuleRefs());
			_set.getWaterAccounts().set(_set.getWaterAccounts().indexOf(account), moved);
			_shown.setUserObject(moved);
			_editor.setModified(true);
		}
	}

	/** A new account of the name (in the first active zone); a name the set has is refused. */
	void newAccount(String name)
	{
		// Names are trimmed; a null or blank name is dropped silently, a taken one after
		// uniqueName's error message.
		if (name == null || name.trim().isEmpty() || !uniqueName(name.trim()))
		{
			return;
		}
		List<StorageZoneRef> zones = _editor.getActiveZoneRefs();
		if (zones.isEmpty())
		{
			RMAIO.postError(this, "Please make a reservoir zone active first");
			return;
		}
		WaterAccount account = new WaterAccount(name.trim(), (StorageZoneRef) zones.get(0).clone());
		// The new index is one past the largest in the set, so indexes 0, 2 and 5 give 6 and an
		// empty set gives 0; gaps are not reused.
		int index = 0;
		for (WaterAccount other : _set.getWaterAccounts())
		{
			index = Math.max(index, other.getIndex() + 1);
		}
		account.setIndex(index);
		_set.getWaterAccounts().add(account);
		WaterAccountTreeNode node = new WaterAccountTreeNode(account);
		_tree.getRoot().add(node);
		_tree.reload();
		// Selecting the node goes through accountSelected, saving the account previously shown
		// before showing the new one.
		_tree.setSelectionPath(new javax.swing.tree.TreePath(node.getPath()));
		_editor.setModified(true);
	}

	void renameAccount(WaterAccountTreeNode node, String name)
	{
		// uniqueName also checks the node's own account, so a change of case only, such as Flood
		// to FLOOD, is refused.
		if (name != null && !name.trim().isEmpty() && uniqueName(name.trim()))
		{
			node.getAccount().setName(name.trim());
			_tree.reload();
			_editor.setModified(true);
		}
	}

	void deleteAccount(WaterAccountTreeNode node)
	{
		// With _shown cleared, any saveAccount run while the node leaves the tree has no account
		// to write to.
		if (node == _shown)
		{
			_shown = null;
		}
		_set.getWaterAccounts().remove(node.getAccount());
		_tree.getRoot().remove(node);
		_tree.reload();
		showAccount(null);
		_editor.setModified(true);
	}

	private boolean uniqueName(String name)
	{
		// Names compare ignoring case; on a clash the error is posted here, so callers just
		// return.
		for (WaterAccount account : _set.getWaterAccounts())
		{
			if (account.getName().equalsIgnoreCase(name))
			{
				RMAIO.postError(this, "The set already has an account named " + name);
				return false;
			}
		}
		return true;
	}
}
