/*
 * The options of the power report of a computed run: its period (daily, weekly from a chosen day
 * of the week, or monthly). The report (showReport) totals, for each power or energy series in the
 * run's results, its values over each period.
 */
package hec.rss.client;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.model.TSRecord;
import hec.rss.model.ReservoirTimeSeriesLoader;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.table.DefaultTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class PowerReportEditor extends RmaJDialog
{
	static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	private static final int[] POWER_VARIABLES = {RssModelVariableConstants.POWER, RssModelVariableConstants.ENERGY,
		RssModelVariableConstants.ENERGY_GENERATED};
	boolean _canceled = true;
	final JRadioButton _dailyRadio = new JRadioButton("Daily", true);
	final JRadioButton _weeklyRadio = new JRadioButton("Weekly");
	final JRadioButton _monthlyRadio = new JRadioButton("Monthly");
	final JButton _weeklyButton = new JButton("Week Starts Sunday...");
	/** The first day of a week, 1 (Sunday) to 7 (Saturday). */
	int _weekStart = 1;
	private final RssRun _run;

	public PowerReportEditor(Frame owner, RssRun run)
	{
		super(owner, "Power Report", true);
		_run = run;
		ButtonGroup group = new ButtonGroup();
		JPanel periods = new JPanel(new GridLayout(0, 1));
		for (JRadioButton radio : new JRadioButton[] {_dailyRadio, _weeklyRadio, _monthlyRadio})
		{
			group.add(radio);
			periods.add(radio);
		}
		_weeklyButton.addActionListener(new PowerReportWeeklyListener(this));
		periods.add(_weeklyButton);
		ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_OK | AbstractAlternativeEditor.CMD_CANCEL);
		cmd.addCmdPanelListener(new PowerReportButtonListener(this));
		getContentPane().add(periods, BorderLayout.CENTER);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Asks for the options and shows the report of the run for them. */
	static JDialog report(Frame owner, RssRun run)
	{
		PowerReportEditor editor = new PowerReportEditor(owner, run);
		editor.setVisible(true);
		return editor._canceled ? null : editor.showReport();
	}

	/** Asks for the day a week starts on. */
	void weeklyChooserDialog()
	{
		Object day = JOptionPane.showInputDialog(this, "A week starts on:", "Weekly Power Report", JOptionPane.QUESTION_MESSAGE,
			null, DAYS, DAYS[_weekStart - 1]);
		if (day != null)
		{
			setWeekStart(java.util.Arrays.asList(DAYS).indexOf(day) + 1);
		}
	}

	void setWeekStart(int day)
	{
		_weekStart = day;
		_weeklyButton.setText("Week Starts " + DAYS[day - 1] + "...");
		_weeklyRadio.setSelected(true);
	}

	/** The label of the period the value at the time (HecTime minutes, the end of its interval) falls in. */
	String period(int minutes)
	{
		HecTime time = new HecTime(minutes - 1);
		if (_monthlyRadio.isSelected())
		{
			return time.date(4).substring(2);
		}
		if (_weeklyRadio.isSelected())
		{
			time.addDays(-((time.dayOfWeek() - _weekStart + 7) % 7));
		}
		return time.date(4);
	}

	/** Each period's total of the series' values, in time order. */
	Map<String, Double> totals(TimeSeriesContainer tsc)
	{
		Map<String, Double> totals = new LinkedHashMap<>();
		for (int i = 0; i < tsc.numberValues; i++)
		{
			totals.merge(period(tsc.times[i]), tsc.values[i], Double::sum);
		}
		return totals;
	}

	/** Shows the report of the run's power and energy results; a run without any says so. */
	JDialog showReport()
	{
		List<String> names = new ArrayList<>();
		List<Map<String, Double>> columns = new ArrayList<>();
		ReservoirTimeSeriesLoader loader = new ReservoirTimeSeriesLoader(_run);
		for (TSRecord record : _run.getRegOutputTSData() == null ? List.<TSRecord>of() : _run.getRegOutputTSData().getTSRecords())
		{
			for (int variable : POWER_VARIABLES)
			{
				if (record.getVariableId() == variable && record.getDSSPathname() != null)
				{
					names.add(_run.getNetwork().getNameForKeyString(record.getName()) + " " + record.getParamName());
					columns.add(totals(loader.readTimeSeries(record.getDSSPathname())));
				}
			}
		}
		if (columns.isEmpty())
		{
			RMAIO.postError(getOwner(), "The results of " + _run.getName() + " hold no power or energy");
			return null;
		}
		names.add(0, "Period");
		RmaJTable table = new RmaJTable(null, names.toArray(new String[0]));
		table.setAddRemoveEnabled(false);
		for (String period : columns.get(0).keySet())
		{
			Object[] row = new Object[names.size()];
			row[0] = period;
			for (int c = 0; c < columns.size(); c++)
			{
				Double total = columns.get(c).get(period);
				row[c + 1] = total == null ? "" : String.format("%.2f", total);
			}
			((DefaultTableModel) table.getModel()).addRow(row);
		}
		JDialog report = new JDialog(getOwner(), "Power Report - " + _run.getName());
		report.getContentPane().add(table.getScrollPane());
		report.setSize(600, 400);
		report.setLocationRelativeTo(getOwner());
		report.setVisible(true);
		return report;
	}
}
