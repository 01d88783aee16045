/*
 * The water-account yield analysis of an alternative: the water account whose yield is sought,
 * the storage tolerance, an optional limit on how far the demands may vary (percent), the
 * maximum iterations, the storage zones of the account set's reservoirs (a row each:
 * reservoir, zone, operation set, units) and the demand rules (YieldDemandWAcountPanel).
 */
package hec.rss.client;

import hec.lang.NamedType;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.StorageZone;
import hec.rss.model.StorageZoneRef;
import hec.rss.model.WaterAccount;
import hec.rss.model.WaterAccountSet;
import hec.rss.model.WaterAccountYieldAnalysis;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;

/**
 * Filled from an alternative by fillPanel and written back by savePanel as a new
 * WaterAccountYieldAnalysis; the zone table is display only and is rebuilt from the alternative's
 * account set on each fill.
 */
public class WaterAccountYieldAnalysisPanel extends JPanel
{
	final RmaJComboBox<WaterAccount> _waterAccountCombo = new RmaJComboBox<>();
	final RmaJDecimalField _toleranceField = new RmaJDecimalField();
	final RmaJCheckBox _useDemandVarLimitCheck = new RmaJCheckBox("Demand Variation Limit (%):");
	final RmaJIntegerField _demandVarLimitFld = new RmaJIntegerField();
	final RmaJIntegerField _maxIterationFld = new RmaJIntegerField();
	/**
	 * Read-only: rows come only from fillZoneTable, and the panel never reads them back.
	 */
	final RmaJTable _zoneTable = new RmaJTable(this, new String[] {"Reservoir", "Zone", "Operation Set", "Units"})
	{
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};
	final YieldDemandWAcountPanel _demPanel;
	/**
	 * Null until fillPanel receives an RssAlt; getZoneRows then reads its account set and system.
	 */
	private RssAlt _alternative;

	WaterAccountYieldAnalysisPanel(AlternativeEditor editor)
	{
		super(new java.awt.GridBagLayout());
		_demPanel = new YieldDemandWAcountPanel(editor);
		_zoneTable.setAddRemoveEnabled(false);
		_toleranceField.setMinValue(0);
		_maxIterationFld.setMinValue(0);
		// The variation limit is at least 1 (percent); tolerance and iterations may be 0.
		_demandVarLimitFld.setMinValue(1);
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Water Account:"));
		top.add(_waterAccountCombo);
		top.add(new JLabel("Tolerance (ac-ft):"));
		_toleranceField.setColumns(8);
		top.add(_toleranceField);
		top.add(_useDemandVarLimitCheck);
		_demandVarLimitFld.setColumns(4);
		top.add(_demandVarLimitFld);
		top.add(new JLabel("Maximum Iterations:"));
		_maxIterationFld.setColumns(4);
		top.add(_maxIterationFld);
		// gridx 0 with gridy RELATIVE puts each added component below the last, and weightx 1
		// stretches each to the full width; the top row keeps weighty 0, so it never grows in
		// height.
		GridBagConstraints gbc = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 0, 5), 0, 0);
		add(top, gbc);
		// Extra height is shared 0.2 to 1 between the zone table and the demand panel, so the
		// demand panel gets about five sixths of it.
		gbc.weighty = 0.2;
		gbc.fill = GridBagConstraints.BOTH;
		add(_zoneTable.getScrollPane(), gbc);
		gbc.weighty = 1;
		add(_demPanel, gbc);
		// setSelected does not fire action events, so fillPanel and clearPanel set the field's
		// enabled state themselves.
		_useDemandVarLimitCheck.addActionListener(e -> _demandVarLimitFld.setEnabled(_useDemandVarLimitCheck.isSelected()));
	}

	/** The rows of the storage zones of the account set's active reservoirs. */
	List<ZoneRuleRow> getZoneRows()
	{
		List<ZoneRuleRow> rows = new ArrayList<>();
		WaterAccountSet set = _alternative == null ? null : _alternative.getWaterAccountSet();
		// An alternative without a water-account set gives no rows.
		for (StorageZoneRef ref : set == null ? new ArrayList<StorageZoneRef>() : set.getResZoneRefs())
		{
			// A reference is skipped when it is inactive or its reservoir, operation set or zone
			// cannot be found, so there may be fewer rows than references.
			ReservoirElement res = ref.isActive() ? _alternative.getSystem().findReservoir(ref.getReservoirIndex()) : null;
			OpSet opSet = res == null ? null : res.getReservoirOp().getOperationSet(ref.getOpsetId());
			StorageZone zone = opSet == null ? null : res.getStorageZone(opSet.getIndex(), ref.getZoneIndex());
			if (zone != null)
			{
				// Units are always shown as ac-ft.
				rows.add(new ZoneRuleRow(this, res.getName(), zone.getName(), opSet.getName(), "ac-ft"));
			}
		}
		return rows;
	}

	private void fillZoneTable()
	{
		DefaultTableModel model = (DefaultTableModel) _zoneTable.getModel();
		// Old rows go first, so a refill never adds to the previous alternative's rows.
		model.setRowCount(0);
		for (ZoneRuleRow row : getZoneRows())
		{
			model.addRow(new Object[] {row.title, row.subtitle, row.description, row.unit});
		}
	}

	public void fillPanel(NamedType data)
	{
		// Anything but an RssAlt leaves the panel as it was.
		if (!(data instanceof RssAlt))
		{
			return;
		}
		_alternative = (RssAlt) data;
		WaterAccountYieldAnalysis analysis = _alternative.getWaterAccountYieldAnalysis();
		_waterAccountCombo.removeAllItems();
		WaterAccountSet set = _alternative.getWaterAccountSet();
		if (set != null)
		{
			set.getWaterAccounts().forEach(_waterAccountCombo::addItem);
		}
		_demPanel.fillPanel(analysis, _alternative);
		// With no analysis the defaults are a tolerance of 100 and 25 iterations.
		_toleranceField.setValue(analysis == null ? 100 : analysis.getTolerance());
		_maxIterationFld.setValue(analysis == null ? 25 : analysis.getMaxIterations());
		_useDemandVarLimitCheck.setSelected(analysis != null && analysis.isUseDemandVarLimit());
		// A stored limit of 0 or less shows as 10; for example -1 gives 10, while 15 shows as 15.
		_demandVarLimitFld.setValue(analysis == null || analysis.getDemandVarLimit() <= 0 ? 10 : analysis.getDemandVarLimit());
		_demandVarLimitFld.setEnabled(_useDemandVarLimitCheck.isSelected());
		// If the stored account is not found, the combo keeps the first account, which addItem
		// selected when it filled an empty list.
		if (analysis != null && set != null && set.getWaterAccountSet(analysis.getWaterAccountIndex()) != null)
		{
			_waterAccountCombo.setSelectedItem(set.getWaterAccountSet(analysis.getWaterAccountIndex()));
		}
		fillZoneTable();
	}

	public boolean savePanel(RssAlt alternative)
	{
		// Each save builds a new analysis that replaces whatever the alternative held; nothing
		// here can fail, so the result is always true.
		WaterAccountYieldAnalysis analysis = new WaterAccountYieldAnalysis();
		analysis.setTolerance(_toleranceField.getValue());
		analysis.setMaxIterations(_maxIterationFld.getValue());
		analysis.setUseDemandVarLimit(_useDemandVarLimitCheck.isSelected());
		analysis.setDemandVarLimit(_demandVarLimitFld.getValue());
		// With no account chosen, the index stays at the new analysis's default.
		if (_waterAccountCombo.getSelectedItem() != null)
		{
			analysis.setWaterAccountIndex(((WaterAccount) _waterAccountCombo.getSelectedItem()).getIndex());
		}
		analysis.setRuleRefs(_demPanel.getSelectedRules());
		alternative.setWaterAccountYieldAnalysis(analysis);
		return true;
	}

	public void clearPanel()
	{
		_demPanel.clearPanel();
		_waterAccountCombo.removeAllItems();
		((DefaultTableModel) _zoneTable.getModel()).setRowCount(0);
		// Iterations go back to the default of 25, and the variation limit is unchecked and
		// disabled.
		_maxIterationFld.setValue(25);
		_useDemandVarLimitCheck.setSelected(false);
		_demandVarLimitFld.setEnabled(false);
	}
}
