/*
 * The user-report window of a run (simulation mode ▸ Reports ▸ User Reports). A user report is a
 * list of blocks (UserReportBlock), each an ordered list of columns (UserReportColumn: a computed
 * series of the run by location and parameter, or a formula over other columns, "=[C1]+[C2]",
 * with its period type, decimal places and statistics), shown over the run's time window at the
 * report interval of the table options (UserReportOptions: each step, daily, weekly, monthly,
 * yearly or a custom interval such as "6HOUR"). Each block is a tab holding a table: the date
 * column, then one column per shown column; the statistic rows follow the time rows (only those
 * when the block shows statistics only).
 *
 * The Report menu adds a block or a column to the selected block (a column dialog) and edits the
 * table options; Plot plots the columns of the selected block. The File menu opens and saves the
 * definition (the options block, then the blocks, as their write and read methods keep them) and
 * closes the window (CloseCmd_Action, also when the window is closed).
 */
package hec.rss.client;

import hec.gfx2d.G2dDialog;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;
import hec.rss.client.reports.UserReportBlock;
import hec.rss.client.reports.UserReportColumn;
import hec.rss.client.reports.UserReportColumnOptions;
import hec.rss.client.reports.UserReportOptions;
import hec.rss.model.RssRun;

import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import rma.util.RMAIO;

public class RssReportsJFrame extends JFrame {

	private static final String[] INTERVAL_LABELS = {UserReportOptions.INTERVAL_EACH_STEP_LABEL,
		UserReportOptions.INTERVAL_DAILY_LABEL, UserReportOptions.INTERVAL_WEEKLY_LABEL,
		UserReportOptions.INTERVAL_MONTHLY_LABEL, UserReportOptions.INTERVAL_YEARLY_LABEL, "Custom"};

	private final RssRun _run;
	private UserReportOptions _options = new UserReportOptions();
	private final List<UserReportBlock> _blocks = new ArrayList<>();
	private final JTabbedPane _tabs = new JTabbedPane();

	public RssReportsJFrame(RssRun run) {
		super("User Report - " + run.getName());
		_run = run;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new ReportsWindowListener(this));
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		item(file, "Open...", () -> chooseFile(false));
		item(file, "Save As...", () -> chooseFile(true));
		file.addSeparator();
		item(file, "Close", this::CloseCmd_Action);
		bar.add(file);
		JMenu report = new JMenu("Report");
		item(report, "Add Block...", this::addBlockAction);
		item(report, "Add Column...", this::addColumnAction);
		item(report, "Options...", this::optionsAction);
		report.addSeparator();
		item(report, "Plot...", this::plot);
		bar.add(report);
		setJMenuBar(bar);
		getContentPane().add(_tabs);
		setSize(_options.getReportWidth(), _options.getReportHeight());
	}

	private static void item(JMenu menu, String name, Runnable action) {
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(e -> action.run());
		menu.add(item);
	}

	public void CloseCmd_Action() {
		setVisible(false);
		dispose();
	}

	public List<UserReportBlock> getBlocks() {
		return _blocks;
	}

	public UserReportOptions getOptions() {
		return _options;
	}

	/** The table of the block at that index (as last populated). */
	public JTable getTable(int block) {
		return (JTable) ((JScrollPane) _tabs.getComponentAt(block)).getViewport().getView();
	}

	public void addBlock(UserReportBlock block) {
		_blocks.add(block);
		refresh();
	}

	/** Adds the column to the selected block (a new block when there is none). */
	public void addColumn(UserReportColumn column) {
		if (_blocks.isEmpty()) {
			_blocks.add(new UserReportBlock());
		}
		int index = Math.max(0, _tabs.getSelectedIndex());
		_blocks.get(index).getColumns().add(column);
		refresh();
		_tabs.setSelectedIndex(index);
	}

	/** Populates each block for the run at the report interval and shows it in its tab. */
	public void refresh() {
		int[][] indices = getReportIndices(_run.getRunTimeWindow(), _options);
		int steps = indices[0].length;
		_tabs.removeAll();
		for (UserReportBlock block : _blocks) {
			block.populate(_run, steps, indices, _options, steps + UserReportColumnOptions.STAT_COUNT);
			Object[][] data = block.getDataTable();
			String[] names = block.getColumnNames(block.getColumnCount());
			List<Integer> shown = new ArrayList<>();
			for (int c = 0; c < block.getColumnCount(); c++) {
				if (!((UserReportColumn) block.getColumns().get(c)).getOptions().getHidden()) {
					shown.add(c);
				}
			}
			DefaultTableModel model = new DefaultTableModel(0, shown.size() + 1) {
				@Override
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			Vector<String> headers = new Vector<>();
			headers.add(names[0].isEmpty() ? "Date" : names[0]);
			for (int c : shown) {
				headers.add(names[c + 1].replace('\n', ' '));
			}
			model.setColumnIdentifiers(headers);
			for (int r = block.isStatsOnly() ? steps : 0; r < data[0].length && data[0][r] != null; r++) {
				Vector<Object> row = new Vector<>();
				row.add(data[0][r]);
				for (int c : shown) {
					row.add(data[c + 1][r]);
				}
				model.addRow(row);
			}
			_tabs.addTab(block.getLabel().isEmpty() ? "Block " + (_tabs.getTabCount() + 1) : block.getLabel(),
				new JScrollPane(new JTable(model)));
		}
	}

	/**
	 * The periods of the report over the window: per period, its first step (indices[0], the end
	 * of the period before) and its last step (indices[1]), counted from the lookback time. The
	 * periods end after the start time: each step, or at the time of day (and weekday, day of the
	 * month, last day of the reporting month) of the interval, or every custom interval; the first
	 * begins at the start time.
	 */
	static int[][] getReportIndices(RunTimeWindow window, UserReportOptions options) {
		int first = window.getNumLookbackSteps();
		int anchor = dayMinutes(options.getHourOfDay());
		int custom = HecTimeSeriesBase.getIntervalFromEPart(options.getIntervalLabel());
		List<Integer> ends = new ArrayList<>();
		for (int s = first + 1; s <= window.getNumSteps(); s++) {
			HecTime time = window.getTimeAtStep(s);
			// the day the period ends on: an end at 24:00 belongs to the day before
			HecTime day = new HecTime(time);
			day.addMinutes(-anchor);
			boolean atAnchor = day.secondsSinceMidnight() == 0;
			HecTime next = new HecTime(day);
			next.addDays(1);
			boolean end;
			switch (options.getReportInterval()) {
			case UserReportOptions.INTERVAL_DAILY:
				end = atAnchor;
				break;
			case UserReportOptions.INTERVAL_WEEKLY:
				end = atAnchor && day.dayOfWeek() == options.getDayOfWeek();
				break;
			case UserReportOptions.INTERVAL_MONTHLY:
				end = atAnchor && (options.getDayOfMonth() > 0 ? day.day() == options.getDayOfMonth() : next.day() == 1);
				break;
			case UserReportOptions.INTERVAL_YEARLY:
				end = atAnchor && day.month() == options.getReportingMonth() && next.day() == 1;
				break;
			case UserReportOptions.INTERVAL_CUSTOM:
				end = custom > 0 && time.getMinutes() % custom == 0;
				break;
			default:
				end = true;
			}
			if (end) {
				ends.add(s);
			}
		}
		int[][] indices = new int[2][ends.size()];
		for (int i = 0; i < ends.size(); i++) {
			indices[0][i] = i == 0 ? first : ends.get(i - 1);
			indices[1][i] = ends.get(i);
		}
		return indices;
	}

	/** "HH:MM" (or "HHMM") as minutes of the day; 24:00 gives 1440. */
	private static int dayMinutes(String hourOfDay) {
		String digits = RMAIO.removeChar(hourOfDay == null ? "24:00" : hourOfDay, ':').trim();
		int value = RMAIO.parseInt(digits, 2400);
		return value / 100 * 60 + value % 100;
	}

	/** Reads the definition: the table options and the blocks. */
	public boolean readReport(File file) {
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			UserReportOptions options = new UserReportOptions();
			List<UserReportBlock> blocks = new ArrayList<>();
			String line;
			while ((line = in.readLine()) != null) {
				String type = RMAIO.getType(line, "=").trim();
				if ("OptionsBegin".equalsIgnoreCase(type)) {
					options.readOptions(in);
				} else if (UserReportBlock.BLOCK_BEGIN_TAG.equalsIgnoreCase(type)) {
					UserReportBlock block = new UserReportBlock();
					block.read(in);
					blocks.add(block);
				}
			}
			_options = options;
			_blocks.clear();
			_blocks.addAll(blocks);
		} catch (IOException | IllegalArgumentException e) {
			JOptionPane.showMessageDialog(this, "Failed to read " + file + ": " + e.getMessage(), getTitle(),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		refresh();
		return true;
	}

	public boolean writeReport(File file) {
		try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
			_options.writeOptions(out, 0);
			for (UserReportBlock block : _blocks) {
				block.write(out, 0);
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Failed to write " + file + ": " + e.getMessage(), getTitle(),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	private void chooseFile(boolean save) {
		String output = _run.getDSSOutputFile();
		JFileChooser chooser = new JFileChooser(output == null ? null : new File(output).getAbsoluteFile().getParentFile());
		if ((save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this)) == JFileChooser.APPROVE_OPTION) {
			if (save) {
				writeReport(chooser.getSelectedFile());
			} else {
				readReport(chooser.getSelectedFile());
			}
		}
	}

	/** Plots the columns of the selected block; null when there is nothing to plot. */
	public G2dDialog plot() {
		int index = _tabs.getSelectedIndex();
		if (index < 0) {
			return null;
		}
		UserReportBlock block = _blocks.get(index);
		G2dDialog dialog = new G2dDialog(null, _tabs.getTitleAt(index), false, new Vector<>(block.toTimeSeriesDataSets()), null);
		dialog.setVisible(true);
		return dialog;
	}

	private void addBlockAction() {
		String label = JOptionPane.showInputDialog(this, "Block label:", "Add Block", JOptionPane.PLAIN_MESSAGE);
		if (label != null) {
			UserReportBlock block = new UserReportBlock();
			block.setLabel(label);
			addBlock(block);
			_tabs.setSelectedIndex(_tabs.getTabCount() - 1);
		}
	}

	/** The column dialog: a series of the run's results (or a formula over columns) and its options. */
	private void addColumnAction() {
		JComboBox<String> series = new JComboBox<>();
		series.setEditable(true);
		if (_run.getRegOutputTSData() != null) {
			for (TSRecord record : _run.getRegOutputTSData().getTSRecords()) {
				series.addItem(record.getName() + " | " + record.getParamName());
			}
		}
		JTextField title = new JTextField();
		JComboBox<String> period = new JComboBox<>(UserReportColumnOptions.PERIOD_TYPES);
		period.setSelectedItem(new UserReportColumnOptions().getInterval());
		JTextField decimals = new JTextField("2");
		JCheckBox hidden = new JCheckBox("Hidden (formulas only)");
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		panel.add(new JLabel("Title:"));
		panel.add(title);
		panel.add(new JLabel("Location | parameter, or =formula ([C1] is column 1):"));
		panel.add(series);
		panel.add(new JLabel("Period:"));
		panel.add(period);
		panel.add(new JLabel("Decimal places:"));
		panel.add(decimals);
		panel.add(hidden);
		panel.add(new JLabel());
		JCheckBox[] stats = new JCheckBox[UserReportColumnOptions.STAT_COUNT];
		for (int i = 0; i < stats.length; i++) {
			stats[i] = new JCheckBox(UserReportColumnOptions.STAT_NAMES[i]);
			panel.add(stats[i]);
		}
		if (JOptionPane.showConfirmDialog(this, panel, "Add Column", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION || series.getSelectedItem() == null) {
			return;
		}
		String text = series.getSelectedItem().toString().trim();
		UserReportColumn column = new UserReportColumn();
		int bar = text.indexOf(" | ");
		column.setTsName(bar > 0 && !text.startsWith("=") ? text.substring(0, bar) : text);
		column.setVariable(bar > 0 && !text.startsWith("=") ? text.substring(bar + 3) : null);
		column.setColumnName(title.getText().isEmpty() ? text : title.getText());
		UserReportColumnOptions options = column.getOptions();
		options.setInterval((String) period.getSelectedItem());
		options.setDecimalPlaces(RMAIO.parseInt(decimals.getText(), 2));
		options.setHidden(hidden.isSelected());
		options.setMaximumStats(stats[0].isSelected());
		options.setTimeMaxStats(stats[1].isSelected());
		options.setMinimumStats(stats[2].isSelected());
		options.setTimeMinStats(stats[3].isSelected());
		options.setAverageStats(stats[4].isSelected());
		options.setSumStats(stats[5].isSelected());
		options.setCountStats(stats[6].isSelected());
		addColumn(column);
	}

	private void optionsAction() {
		JComboBox<String> interval = new JComboBox<>(INTERVAL_LABELS);
		interval.setSelectedIndex(_options.getReportInterval());
		JTextField custom = new JTextField(_options.getReportInterval() == UserReportOptions.INTERVAL_CUSTOM
			? _options.getIntervalLabel() : "6HOUR");
		JTextField hour = new JTextField(_options.getHourOfDay());
		JComboBox<String> dateColumn = new JComboBox<>(UserReportOptions.DATE_COLUMN_PERIODS);
		dateColumn.setSelectedItem(_options.getDateColumnPeriod());
		JCheckBox time = new JCheckBox("Show time", _options.getShowTime());
		JCheckBox day = new JCheckBox("Show day of week", _options.getShowDayOfWeek());
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		panel.add(new JLabel("Report interval:"));
		panel.add(interval);
		panel.add(new JLabel("Custom interval:"));
		panel.add(custom);
		panel.add(new JLabel("Time of day (HH:MM):"));
		panel.add(hour);
		panel.add(new JLabel("Date column:"));
		panel.add(dateColumn);
		panel.add(time);
		panel.add(day);
		if (JOptionPane.showConfirmDialog(this, panel, "Report Options", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		if (interval.getSelectedIndex() == UserReportOptions.INTERVAL_CUSTOM) {
			_options.setCustomInterval(custom.getText().trim());
		} else {
			_options.setReportInterval(interval.getSelectedIndex());
		}
		_options.setHourOfDay(hour.getText().trim());
		_options.setDateColumnPeriod((String) dateColumn.getSelectedItem());
		_options.setShowTime(time.isSelected());
		_options.setShowDayOfWeek(day.isSelected());
		refresh();
	}
}
