/*
 * The adjustment options of a storage-vs-yield analysis: how the seasonal pattern is adjusted
 * (slide or scale), what happens to the adjacent zones, and an optional yearly period excluded
 * from the test (its start and end dates, ddMMM, parseable and both given when it is on).
 */
package hec.rss.client;

import hec.heclib.util.HecTime;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

public class ReservoirStorageVsYieldAdjustmentOptionsDialog extends AskToSaveDialogBase
{
	/**
	 * Lists every adjustment strategy value; a null from fillPanel's options never reaches here
	 * because defaults are used instead.
	 */
	final RmaJComboBox<AdjustmentOptions.AdjustmentStrategy> _strategyCombo = new RmaJComboBox<>(
		AdjustmentOptions.AdjustmentStrategy.values());
	final RmaJComboBox<AdjustmentOptions.ZoneAdjustments> _zoneCombo = new RmaJComboBox<>(AdjustmentOptions.ZoneAdjustments.values());
	final RmaJCheckBox _excludeCheck = new RmaJCheckBox("Exclude Period");
	final RmaJTextField _startField = new RmaJTextField();
	final RmaJTextField _endField = new RmaJTextField();

	ReservoirStorageVsYieldAdjustmentOptionsDialog(JDialog parent)
	{
		super(parent, true);
		setTitle("Adjustment Options");
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.add(new JLabel("Seasonal Curve Strategy:"));
		fields.add(_strategyCombo);
		fields.add(new JLabel("Adjacent Zone Strategy:"));
		fields.add(_zoneCombo);
		fields.add(_excludeCheck);
		// An empty cell after the check box keeps the two-column grid in label and field pairs, so
		// the Start and End rows stay aligned.
		fields.add(new JLabel());
		fields.add(new JLabel("Start (ddMMM):"));
		fields.add(_startField);
		fields.add(new JLabel("End (ddMMM):"));
		fields.add(_endField);
		_excludeCheck.addActionListener(e -> excludeAction());
		showFieldsWithButtons(fields);
	}

	/**
	 * Enables the start and end fields only while the check box is ticked; fillPanel calls it too,
	 * so the fields' state matches a loaded setting.
	 */
	private void excludeAction()
	{
		_startField.setEnabled(_excludeCheck.isSelected());
		_endField.setEnabled(_excludeCheck.isSelected());
	}

	void fillPanel(AdjustmentOptions options)
	{
		// A null options object is shown as the defaults.
		AdjustmentOptions shown = options == null ? AdjustmentOptions.createDefault() : options;
		_strategyCombo.setSelectedItem(shown.getAdjustmentStrategy());
		_zoneCombo.setSelectedItem(shown.getZoneAdjustments());
		_excludeCheck.setSelected(shown.isExcludePeriodEnabled());
		_startField.setText(withoutYear(shown.getStart()));
		_endField.setText(withoutYear(shown.getEnd()));
		excludeAction();
		// Clears the modified flag last, after every field has been set.
		setModified(false);
	}

	/** An exclude period needs a start and an end that are dates. */
	@Override
	boolean isDialogValid()
	{
		// The dates are checked only while the period is on; an unticked box passes whatever text
		// the fields hold.
		if (_excludeCheck.isSelected() && (!isDate(_startField.getText()) || !isDate(_endField.getText())))
		{
			RMAIO.postError(this, "The exclude period needs a start and an end date, such as 01Jun");
			return false;
		}
		return true;
	}

	/**
	 * Dates are stored with the year 2000 attached, so the field shows only day and month:
	 * "01Jun2000" becomes "01Jun", null becomes "", and text not ending in 2000 is shown as it is.
	 */
	private static String withoutYear(String date)
	{
		if (date == null)
		{
			return "";
		}
		String trimmed = date.trim();
		return trimmed.endsWith("2000") ? trimmed.substring(0, trimmed.length() - 4) : trimmed;
	}

	private static boolean isDate(String text)
	{
		// Day and month are tried as a full date in 2000, a leap year, so "29Feb" counts as a
		// date; blank or null text is rejected before parsing.
		return text != null && !text.trim().isEmpty() && new HecTime(text.trim() + "2000").isDefined();
	}

	AdjustmentOptions getAdjustmentOptions()
	{
		// Starts from the defaults, so when the period is off, start and end keep their default
		// values.
		AdjustmentOptions options = AdjustmentOptions.createDefault();
		options.setAdjustmentStrategy((AdjustmentOptions.AdjustmentStrategy) _strategyCombo.getSelectedItem());
		options.setZoneAdjustments((AdjustmentOptions.ZoneAdjustments) _zoneCombo.getSelectedItem());
		options.setExcludePeriodEnabled(_excludeCheck.isSelected());
		if (_excludeCheck.isSelected())
		{
			// " 01Jun " is stored as "01Jun2000", the form withoutYear strips again.
			options.setStart(_startField.getText().trim() + "2000");
			options.setEnd(_endField.getText().trim() + "2000");
			// The seasonal record is built only after both dates are set.
			options.buildSeasonalRecord();
		}
		return options;
	}
}
