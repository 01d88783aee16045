/*
 * Editor of a pump rule: the reservoir pumped from, the pumping strategy (the full pump capacity,
 * with a preference for early or late pumping, or only what fills the pool to the target), the
 * daily pumping (all day, or the pumping hours of a table of date-time ranges with the number of
 * units), the target fill (the top of a zone of one of the reservoir's operation sets, or an
 * elevation) and the minimum pumping required.
 */
package hec.rss.client;

import hec.heclib.util.HecTime;
import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.PumpOpRule;
import hec.rss.model.PumpingHourRangeModel;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.StorageZone;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;

/**
 * Edits one PumpOpRule: fillRule copies the rule into the combos, fields and hours table, and
 * saveRule writes them back. The rule keeps its choices as combo indices, so the order of the
 * option arrays below is part of the stored data.
 */
public class PumpOpRulePanel extends RulePanel
{
	/**
	 * The index of each entry is the value stored in the rule; reordering these arrays changes
	 * what saved rules mean.
	 */
	static final String[] STRATEGIES = {"Use full pump capacity", "Pump only to reach the target"};
	static final String[] BIASES = {"No Preference", "Early in the Pumping Hours", "Late in the Pumping Hours"};
	static final String[] DAILY_OPTIONS = {"All Day", "Pumping Hours"};
	static final String[] TARGET_OPTIONS = {"Top of Zone", "Elevation"};
	static final String NO_MIN = "No Required Min";
	/**
	 * Index 0 (NO_MIN) is saved as NaN and index 1 as the number in _minPumpingTxt.
	 */
	static final String[] MIN_OPTIONS = {NO_MIN, "Minimum Pumping"};

	final RmaJComboBox<ReservoirElement> _sourceCombo = new RmaJComboBox<>();
	final RmaJComboBox<String> m_pumpingStrategyCombo = new RmaJComboBox<>(STRATEGIES);
	final RmaJComboBox<String> m_pumpingBiasCombo = new RmaJComboBox<>(BIASES);
	final RmaJComboBox<String> m_dailyPumpingOptionCombo = new RmaJComboBox<>(DAILY_OPTIONS);
	/**
	 * Its cards are added under the DAILY_OPTIONS strings, so the option names also serve as card
	 * keys.
	 */
	final JPanel m_dailyPumpingCardPanel = new JPanel(new CardLayout());
	/**
	 * Start and End cells hold "ddMMM HHmm" text that saveRule turns into minutes with minutes().
	 */
	final RmaJTable _hoursTable = new RmaJTable(this, new String[] {"Start (ddMMM HHmm)", "End (ddMMM HHmm)", "Units"});
	final RmaJComboBox<String> m_targetFillOptionCombo = new RmaJComboBox<>(TARGET_OPTIONS);
	final JPanel m_targetFillCardPanel = new JPanel(new CardLayout());
	final RmaJComboBox<OpSetStorageZonePair> _targetZoneCombo = new RmaJComboBox<>();
	final RmaJDecimalField _targetElevFld = new RmaJDecimalField(0, 8);
	final RmaJComboBox<String> _minPumpingCombo = new RmaJComboBox<>(MIN_OPTIONS);
	final RmaJDecimalField _minPumpingTxt = new RmaJDecimalField(0, 8);

	public PumpOpRulePanel(Component parent)
	{
		super(parent);
		JPanel fields = new JPanel(new GridBagLayout());
		JElevReleaseRulePanel.addField(fields, 0, "Pump From:", _sourceCombo);
		JElevReleaseRulePanel.addField(fields, 1, "Pumping Strategy:", m_pumpingStrategyCombo);
		JElevReleaseRulePanel.addField(fields, 2, "Preference:", m_pumpingBiasCombo);
		JElevReleaseRulePanel.addField(fields, 3, "Target Fill:", m_targetFillOptionCombo);
		JPanel zone = new JPanel();
		zone.add(_targetZoneCombo);
		JPanel elevation = new JPanel();
		elevation.add(_targetElevFld);
		// Cards are keyed by the TARGET_OPTIONS strings, as for the daily pumping cards.
		m_targetFillCardPanel.add(zone, TARGET_OPTIONS[0]);
		m_targetFillCardPanel.add(elevation, TARGET_OPTIONS[1]);
		JElevReleaseRulePanel.addField(fields, 4, "", m_targetFillCardPanel);
		JElevReleaseRulePanel.addField(fields, 5, "Minimum Pumping:", _minPumpingCombo);
		JElevReleaseRulePanel.addField(fields, 6, "", _minPumpingTxt);
		JElevReleaseRulePanel.addField(fields, 7, "Daily Pumping:", m_dailyPumpingOptionCombo);
		m_dailyPumpingCardPanel.add(new JPanel(), DAILY_OPTIONS[0]);
		m_dailyPumpingCardPanel.add(_hoursTable.getScrollPane(), DAILY_OPTIONS[1]);
		getRuleContentPanel().add(fields, BorderLayout.NORTH);
		getRuleContentPanel().add(m_dailyPumpingCardPanel, BorderLayout.CENTER);
		m_pumpingStrategyCombo.addActionListener(new PumpStrategyListener(this));
		m_dailyPumpingOptionCombo.addActionListener(new PumpDailyOptionListener(this));
		m_targetFillOptionCombo.addActionListener(new PumpTargetFillListener(this));
		_minPumpingCombo.addActionListener(new PumpMinPumpingListener(this));
		for (RmaJComboBox<?> combo : new RmaJComboBox<?>[] {_sourceCombo, m_pumpingStrategyCombo, m_pumpingBiasCombo,
			m_dailyPumpingOptionCombo, m_targetFillOptionCombo, _targetZoneCombo, _minPumpingCombo})
		{
			combo.addActionListener(e -> setModified(true));
		}
		_hoursTable.getModel().addTableModelListener(e -> setModified(true));
		// Starts disabled, matching the combo's first choice, NO_MIN.
		_minPumpingTxt.setEnabled(false);
	}

	/** "ddMMM HHmm" as minutes of the year 1900 (the pumping ranges repeat every year) */
	static int minutes(String text)
	{
		// A missing time part means "0000". For example, "15Mar 0600" becomes the date "15Mar1900"
		// with the time "0600".
		String[] parts = text.trim().split("\\s+");
		HecTime time = new HecTime(parts[0] + "1900", parts.length > 1 ? parts[1] : "0000");
		if (!time.isDefined())
		{
			// saveRule catches this and shows the offending text in its warning.
			throw new IllegalArgumentException(text);
		}
		return time.value();
	}

	static String text(int minutes)
	{
		HecTime time = new HecTime(minutes, 1);
		// The first five characters of the date are "ddMMM". For example, "15Mar1900" gives
		// "15Mar", so the year is dropped and the text parses back through minutes().
		return time.date(4).substring(0, 5) + " " + time.hourMinutes();
	}

	@Override
	protected void fillRule(OpRule rule)
	{
		PumpOpRule pump = (PumpOpRule) rule;
		_sourceCombo.removeAllItems();
		// With no controller, op stays null and no reservoir is excluded from the source list, and
		// no zones are offered.
		ReservoirOp op = rule.getController() == null ? null : rule.getController().getReservoirOp();
		for (Object o : rule.getSystem() == null ? new Vector<>() : rule.getSystem().getElementVector())
		{
			// A reservoir is never offered as the source of its own pump rule. Every other
			// reservoir element of the system is listed.
			if (o instanceof ReservoirElement && (op == null || o != op.getReservoirElement()))
			{
				_sourceCombo.addItem((ReservoirElement) o);
			}
		}
		_sourceCombo.setSelectedItem(pump.getSourceReservoir());
		m_pumpingStrategyCombo.setSelectedIndex(pump.getPumpingStrategy());
		m_pumpingBiasCombo.setSelectedIndex(pump.getPumpingBias());
		m_dailyPumpingOptionCombo.setSelectedIndex(pump.getDailyPumpingOption());
		// The table is cleared first so that repeated fills do not pile up rows.
		_hoursTable.deleteCells();
		PumpingHourRangeModel hours = pump.getPumpingHours();
		for (int i = 0; hours != null && i < hours.getNumberValues(); i++)
		{
			Vector<Object> row = new Vector<>();
			row.add(text(hours.getBeginDateAt(i)));
			row.add(text(hours.getEndDateAt(i)));
			row.add(hours.getNumOfUnitsAt(i));
			_hoursTable.appendRow(row);
		}
		// A trailing blank row gives the user a place to type a new range. saveRule skips it
		// because its start is null.
		Vector<Object> empty = new Vector<>();
		empty.setSize(3);
		_hoursTable.appendRow(empty);
		_targetZoneCombo.removeAllItems();
		for (OpSet set : op == null ? new Vector<OpSet>() : op.getOperationSets())
		{
			for (StorageZone zone : set.getZoneVector())
			{
				// Each zone of each operation set is offered. The pair whose set and zone names
				// both match the rule's target is selected.
				OpSetStorageZonePair pair = new OpSetStorageZonePair(this, set, zone);
				_targetZoneCombo.addItem(pair);
				if (set.getName().equals(pump.getTargetOpSetName()) && zone.getName().equals(pump.getTargetZoneName()))
				{
					_targetZoneCombo.setSelectedItem(pair);
				}
			}
		}
		m_targetFillOptionCombo.setSelectedIndex(pump.getTargetFillOption());
		// A NaN elevation is shown as 0.
		_targetElevFld.setValue(Double.isNaN(pump.getTargetElevation()) ? 0 : pump.getTargetElevation());
		// A NaN minimum means no required minimum.
		boolean min = !Double.isNaN(pump.getMinPumping());
		_minPumpingCombo.setSelectedIndex(min ? 1 : 0);
		_minPumpingTxt.setValue(min ? pump.getMinPumping() : 0);
	}

	@Override
	protected boolean saveRule(OpRule rule)
	{
		PumpOpRule pump = (PumpOpRule) rule;
		PumpingHourRangeModel hours = new PumpingHourRangeModel();
		// Commits the cell being edited so that its text is read below.
		_hoursTable.commitEdit(true);
		try
		{
			// Every row is parsed before anything is written to the rule. A bad date therefore
			// returns false and leaves the rule unchanged.
			for (int r = 0; r < _hoursTable.getRowCount(); r++)
			{
				Object start = _hoursTable.getValueAt(r, 0);
				Object end = _hoursTable.getValueAt(r, 1);
				// Rows with no start or end, or with a blank start, are skipped. A blank end with
				// a start still reaches minutes() and fails there.
				if (start != null && end != null && !start.toString().trim().isEmpty())
				{
					// The cast truncates, so 2.7 units are saved as 2.
					int units = (int) rma.util.RMAIO.parseDouble(_hoursTable.getValueAt(r, 2), 1);
					// Each range is appended at the current count, which keeps the table's row
					// order.
					hours.setValueAt(hours.getNumberValues(), minutes(start.toString()), minutes(end.toString()), units);
				}
			}
		}
		catch (IllegalArgumentException e)
		{
			JOptionPane.showMessageDialog(this, "Pumping hours must be given as ddMMM HHmm: " + e.getMessage(),
				"Pumping Hours", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		pump.setSourceReservoir((ReservoirElement) _sourceCombo.getSelectedItem());
		pump.setPumpingStrategy(m_pumpingStrategyCombo.getSelectedIndex(), m_pumpingBiasCombo.getSelectedIndex());
		pump.setDailyPumping(m_dailyPumpingOptionCombo.getSelectedIndex(), hours);
		OpSetStorageZonePair pair = (OpSetStorageZonePair) _targetZoneCombo.getSelectedItem();
		// A null zone pair saves null names. The elevation is saved whichever target option is
		// chosen.
		pump.setTargetFill(m_targetFillOptionCombo.getSelectedIndex(), pair == null ? null : pair.opSet.getName(),
			pair == null ? null : pair.storageZone.getName(), _targetElevFld.getValue());
		// This mirrors fillRule: index 1 keeps the typed number, and any other choice is saved as
		// NaN.
		pump.setMinPumping(_minPumpingCombo.getSelectedIndex() == 1 ? _minPumpingTxt.getValue() : Double.NaN);
		return true;
	}
}
