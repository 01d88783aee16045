/*
 * Period-average limit of a release function rule: the rule's limit is held as the average over
 * the period chosen (none, a fixed length, or a number of hours typed), and the release pattern
 * within the period follows the rule's hour-of-day multipliers. OK saves into the rule.
 */
package hec.rss.client;

import hec.rss.model.ReleaseFuncOpRule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;

public class PeriodAverageLimitDialog extends RmaJDialog
{
	/** the periods offered and their hours; the last lets the user type the hours */
	static final String[] PERIODS = {"None", "6 Hours", "12 Hours", "1 Day", "2 Days", "1 Week", "Other (hours)"};
	static final double[] PERIOD_HOURS = {0, 6, 12, 24, 48, 168, -1};

	boolean _canceled = true;
	final RmaJComboBox _periodCombo = new RmaJComboBox(PERIODS);
	final RmaJDecimalField _hoursFld = new RmaJDecimalField(0, 8);
	private final ReleaseFuncOpRule _rule;

	public PeriodAverageLimitDialog(Window owner, ReleaseFuncOpRule rule)
	{
		super(owner, "Period Average Limit", true);
		_rule = rule;
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel("Averaging Period:"), gbc);
		panel.add(_periodCombo, gbc);
		gbc.gridy = 1;
		panel.add(new JLabel("Hours:"), gbc);
		panel.add(_hoursFld, gbc);
		JButton pattern = new JButton("Release Pattern...");
		pattern.addActionListener(new PeriodPatternActionListener(this));
		gbc.gridy = 2;
		panel.add(pattern, gbc);
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(new PeriodAverageButtonListener(this));
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buttons, gbc);
		setContentPane(panel);
		double hours = rule.getAvgPeriod();
		int index = PERIODS.length - 1;
		for (int i = 0; i < PERIOD_HOURS.length - 1; i++)
		{
			if (PERIOD_HOURS[i] == Math.max(0, hours))
			{
				index = i;
			}
		}
		_hoursFld.setValue(Math.max(0, hours));
		_periodCombo.addItemListener(new PeriodComboItemListener(this));
		_periodCombo.setSelectedIndex(index);
		PeriodComboChanged();
		pack();
		setLocation();
	}

	/** A fixed period shows its hours; only "Other" lets the hours be typed. */
	void PeriodComboChanged()
	{
		int index = _periodCombo.getSelectedIndex();
		boolean other = index == PERIODS.length - 1;
		_hoursFld.setEnabled(other);
		if (!other && index >= 0)
		{
			_hoursFld.setValue(PERIOD_HOURS[index]);
		}
	}

	/** Opens the hour-of-day multipliers of the rule: the release pattern within the period. */
	void showReleasePatternDlg()
	{
		TimeOfDayMultiplierJDialog dialog = new TimeOfDayMultiplierJDialog(this, _rule.getTimeOfDayMultiplier());
		dialog.setVisible(true);
		if (!dialog.isCanceled())
		{
			_rule.setTimeOfDayMultiplier(dialog.getMultiplier());
			_rule.setUseTimeOfDayMultiplier(!dialog.getMultiplier().isDefaults());
		}
	}

	/** Writes the period's hours into the rule. */
	void save()
	{
		_rule.setAvgPeriod(Math.max(0.0, _hoursFld.getValue()));
	}
}
