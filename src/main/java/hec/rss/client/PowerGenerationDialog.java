/*
 * Edits a generation pattern: the weight of each hour of the day by which a hydropower rule
 * spreads its energy over the day, given for all the week, for weekdays and the weekend, or for
 * each day. With seasonal variation the pattern has a season per start date ("ddMMM"), picked in
 * the season combo (Edit Seasons sets the dates). OK keeps the edited patterns
 * (getPatternContainer); Cancel leaves the caller's patterns as they were.
 */
package hec.rss.client;

import hec.rss.model.PowerGenerationPatternContainer;
import hec.rss.model.SystemPwrGenerationPattern;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaNavigationPanel;
import rma.util.RMAIO;

public class PowerGenerationDialog extends RmaJDialog
{
	static final String[] VIEWS = {"All Week", "Weekdays and Weekend", "Each Day"};
	static final String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	static final String FIRST_SEASON = "01Jan";

	/** The hours of the day by row, the days of the view by column (the weights by day and hour). */
	static class PowerTableModel extends AbstractTableModel
	{
		final double[][] _values = new double[7][24];
		int _view = SystemPwrGenerationPattern.VIEW_ALL_WEEK;

		void setTableView(int view)
		{
			_view = view;
			fireTableStructureChanged();
		}

		@Override
		public int getColumnCount()
		{
			return _view;
		}

		@Override
		public int getRowCount()
		{
			return 24;
		}

		@Override
		public String getColumnName(int column)
		{
			if (column == 0)
			{
				return "Hour Ending";
			}
			if (_view == SystemPwrGenerationPattern.VIEW_ALL_WEEK)
			{
				return "All Days";
			}
			if (_view == SystemPwrGenerationPattern.VIEW_WEEKDAYS_WEEKEND)
			{
				return column == 1 ? "Weekdays" : "Weekend";
			}
			return DAYS[column - 1];
		}

		/** the days a column stands for (Sunday 0) */
		int[] days(int column)
		{
			if (_view == SystemPwrGenerationPattern.VIEW_ALL_WEEK)
			{
				return new int[] {0, 1, 2, 3, 4, 5, 6};
			}
			if (_view == SystemPwrGenerationPattern.VIEW_WEEKDAYS_WEEKEND)
			{
				return column == 1 ? new int[] {1, 2, 3, 4, 5} : new int[] {0, 6};
			}
			return new int[] {column - 1};
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return column > 0;
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			return column == 0 ? String.format("%02d00", row + 1) : _values[days(column)[0]][row];
		}

		@Override
		public void setValueAt(Object value, int row, int column)
		{
			double v = RMAIO.parseDouble(value, Double.NaN);
			if (column > 0 && !Double.isNaN(v) && v >= 0)
			{
				for (int day : days(column))
				{
					_values[day][row] = v;
				}
				fireTableRowsUpdated(row, row);
			}
		}
	}

	boolean m_canceled = true;
	boolean m_handleNavigationEvents;
	PowerGenerationPatternContainer m_patternContainer;
	/** the pattern the table shows */
	SystemPwrGenerationPattern m_shownPattern;
	final RmaJComboBox<String> m_patternCombo = new RmaJComboBox<>(VIEWS);
	final PowerTableModel m_powerTableModel = new PowerTableModel();
	final RmaJTable m_powerTable = new RmaJTable(this);
	final DefaultTableCellRenderer m_columnRenderer = new DefaultTableCellRenderer();
	final JCheckBox m_checkBoxEditPanel = new JCheckBox("Seasonal Variation");
	final JPanel m_seasonalPanel = new JPanel(new CardLayout());
	final RmaJComboBox<String> m_seasonCombo = new RmaJComboBox<>();
	final RmaNavigationPanel m_navigationPanel = new RmaNavigationPanel();

	public PowerGenerationDialog(Window owner, PowerGenerationPatternContainer container)
	{
		super(owner, "Generation Pattern", true);
		m_powerTable.setModel(m_powerTableModel);
		m_columnRenderer.setBackground(getBackground());
		m_navigationPanel.fillForm(m_seasonCombo);
		JPanel season = new JPanel();
		season.add(new JLabel("Season Starting:"));
		season.add(m_seasonCombo);
		season.add(m_navigationPanel);
		m_seasonalPanel.add(season, "Seasonal Variation");
		m_seasonalPanel.add(new JPanel(), "NO Seasonal Variation");
		JButton seasons = new JButton("Edit Seasons...");
		JPanel top = new JPanel(new BorderLayout());
		JPanel checks = new JPanel();
		checks.add(m_checkBoxEditPanel);
		checks.add(seasons);
		checks.add(new JLabel("Pattern for:"));
		checks.add(m_patternCombo);
		top.add(checks, BorderLayout.NORTH);
		top.add(m_seasonalPanel, BorderLayout.CENTER);
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(new PowerGenerationButtonListener(this));
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(top, BorderLayout.NORTH);
		content.add(m_powerTable.getScrollPane(), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		m_checkBoxEditPanel.addItemListener(new PowerGenerationSeasonalListener(this));
		seasons.addActionListener(new SeasonalVariationButtonListener2(this));
		m_seasonCombo.addItemListener(new PowerPatternItemListener(this));
		m_patternCombo.addActionListener(new PowerTableActionListener(this));
		fillPanel(container == null ? new PowerGenerationPatternContainer() : container.clone());
		setSize(560, 620);
		setLocation();
	}

	/** Shows the container's seasons, the first season's pattern in the table. */
	void fillPanel(PowerGenerationPatternContainer container)
	{
		m_handleNavigationEvents = false;
		m_patternContainer = container;
		if (container.getSeasonStarts().isEmpty())
		{
			container.setPwrGenPattern(FIRST_SEASON, new SystemPwrGenerationPattern());
		}
		m_seasonCombo.removeAllItems();
		for (String start : container.getSeasonStarts())
		{
			m_seasonCombo.addItem(start);
		}
		m_checkBoxEditPanel.setSelected(container.getSeasonStarts().size() > 1);
		m_shownPattern = null;
		showSelectedPowerPattern(container.getPwrGenPattern(container.getSeasonStarts().get(0)));
		m_handleNavigationEvents = true;
	}

	/** Shows the pattern in the table, in its view. */
	void showSelectedPowerPattern(SystemPwrGenerationPattern pattern)
	{
		m_shownPattern = pattern;
		if (pattern == null)
		{
			return;
		}
		for (int d = 0; d < 7; d++)
		{
			for (int h = 0; h < 24; h++)
			{
				m_powerTableModel._values[d][h] = pattern.getValue(d + 1, h);
			}
		}
		int view = pattern.getView();
		m_patternCombo.setSelectedIndex(view == SystemPwrGenerationPattern.VIEW_ALL_WEEK ? 0
			: view == SystemPwrGenerationPattern.VIEW_WEEKDAYS_WEEKEND ? 1 : 2);
	}

	/** Writes the table into the pattern it shows. */
	void saveSelectedPowerPattern()
	{
		m_powerTable.commitEdit(true);
		if (m_shownPattern != null)
		{
			m_shownPattern.setValues(m_powerTableModel._view, m_powerTableModel._values);
		}
	}

	void saveAndCloseDialog()
	{
		saveSelectedPowerPattern();
		setVisible(false);
	}

	void closeDialog()
	{
		setVisible(false);
	}

	public boolean isCanceled()
	{
		return m_canceled;
	}

	/** the patterns as edited */
	public PowerGenerationPatternContainer getPatternContainer()
	{
		return m_patternContainer;
	}
}
