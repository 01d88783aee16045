/*
 * Editor of a firm-energy (hydropower) rule: the energy the reservoir must generate, by month or
 * by season (how the requirement is given and spread over its periods is set in the generation
 * requirement dialog), with its plot, and the generation pattern that spreads it over the day.
 */
package hec.rss.client;

import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.io.PairedDataContainer;
import hec.model.SeasonalRecord;
import hec.rss.model.OpRule;
import hec.rss.model.SystemHydropowerOpRule;
import hec.rss.model.SystemHydropowerRule;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import rma.swing.RmaJTable;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Edits a firm-energy rule. Monthly and seasonal requirement tables share one card area, and the
 * card shown follows the rule's requirement variation.
 */
public class JFirmEnergyRulePanel extends RulePanel
{
	/**
	 * The twelve fixed row labels of the monthly table; row m holds month m + 1.
	 */
	static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	static final String MONTHLY = "Monthly";
	static final String SEASONAL = "Seasonal";

	final RmaJTable _monthlyTable = new RmaJTable(this, new String[] {"Month", "Requirement"});
	final RmaJTable _seasonalTable = new RmaJTable(this, new String[] {"Date (ddMMM)", "Requirement"});
	/**
	 * Shows one of the two tables at a time by its name, MONTHLY or SEASONAL; showTable picks the
	 * card.
	 */
	final JPanel _tableCards = new JPanel(new CardLayout());
	final G2dPanel _monthlyPlot = new G2dPanel();
	final JButton _patternButton = new JButton("Generation Pattern...");
	final JButton _requirementButton = new JButton("Generation Requirement...");
	final JPanel _buttonPanel = new JPanel();

	public JFirmEnergyRulePanel(Component parent)
	{
		super(parent);
		// The monthly table always keeps its twelve rows, and its month column cannot be edited.
		_monthlyTable.setAddRemoveEnabled(false);
		_monthlyTable.setColumnEnabled(false, 0);
		for (String month : MONTHS)
		{
			Vector<Object> row = new Vector<>();
			row.add(month);
			row.add(null);
			_monthlyTable.appendRow(row);
		}
		_monthlyTable.setDoubleCellEditor(1);
		_monthlyTable.getColumnModel().getColumn(1).getCellEditor()
			.addCellEditorListener(new FirmEnergyMonthlyCellEditorListener(this));
		_seasonalTable.getDefaultEditor(Object.class).addCellEditorListener(new FirmEnergyRuleCellEditorListener(this));
		_tableCards.add(_monthlyTable.getScrollPane(), MONTHLY);
		_tableCards.add(_seasonalTable.getScrollPane(), SEASONAL);
		_buttonPanel.add(_patternButton);
		_buttonPanel.add(_requirementButton);
		getRuleContentPanel().add(_buttonPanel, BorderLayout.NORTH);
		getRuleContentPanel().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _tableCards, _monthlyPlot), BorderLayout.CENTER);
		addButtonListeners();
		_monthlyTable.getModel().addTableModelListener(e -> setModified(true));
		_seasonalTable.getModel().addTableModelListener(e -> setModified(true));
	}

	void addButtonListeners()
	{
		_patternButton.addActionListener(new FirmEnergyGenerationPatternListener(this));
		_requirementButton.addActionListener(new SystemGenerationActionListener(this));
	}

	/**
	 * Returns null when no rule is loaded; the button actions then do nothing.
	 */
	SystemHydropowerOpRule rule()
	{
		return _currentRuleRef == null ? null : (SystemHydropowerOpRule) _currentRuleRef.getRule();
	}

	/**
	 * With no rule loaded this is false, so the monthly table and curve are used.
	 */
	boolean isSeasonal()
	{
		SystemHydropowerOpRule rule = rule();
		return rule != null && rule.getRequirementVariation() == SystemHydropowerRule.VARIATION_SEASONAL;
	}

	/** Plots the requirement through the year: by month, or by the season's start day. */
	void monthlyReplot()
	{
		// Both tables are committed so that a value still being typed reaches the plot, whichever
		// table is shown.
		_monthlyTable.commitEdit(true);
		_seasonalTable.commitEdit(true);
		List<double[]> points = new ArrayList<>();
		if (isSeasonal())
		{
			SeasonalRecord record = SeasonalRecordJDialog.readTable(_seasonalTable);
			for (int i = 0; i < record.getTimeArray().length; i++)
			{
				// The time is divided by 1440, a day in minutes, and 1 is added, so time 0 plots
				// at day 1. For example, 43200 gives 30 + 1 = day 31.
				points.add(new double[] {record.getTimeArray()[i] / 1440.0 + 1, record.getDataArray()[i]});
			}
		}
		else
		{
			double[] monthly = readMonthly();
			for (int m = 0; m < 12; m++)
			{
				// Months that RMAConst.isValidValue rejects are left out of the curve rather than
				// plotted.
				if (RMAConst.isValidValue(monthly[m]))
				{
					points.add(new double[] {m + 1, monthly[m]});
				}
			}
		}
		PairedDataContainer pdc = new PairedDataContainer();
		// x and y are both taken from the same point list, so they stay aligned and have the same
		// count as numberOrdinates.
		pdc.xOrdinates = points.stream().mapToDouble(p -> p[0]).toArray();
		pdc.yOrdinates = new double[][] {points.stream().mapToDouble(p -> p[1]).toArray()};
		pdc.numberOrdinates = points.size();
		pdc.numberCurves = 1;
		pdc.fullName = "Requirement";
		List<Object> data = new ArrayList<>();
		data.add(new PairedDataSet(pdc));
		_monthlyPlot.buildComponents(data);
	}

	double[] readMonthly()
	{
		_monthlyTable.commitEdit(true);
		double[] monthly = new double[12];
		for (int m = 0; m < 12; m++)
		{
			// An empty or non-numeric cell reads as negative infinity; saveRule stores that value
			// in the rule as it is.
			monthly[m] = RMAIO.parseDouble(_monthlyTable.getValueAt(m, 1), Double.NEGATIVE_INFINITY);
		}
		return monthly;
	}

	private void showTable()
	{
		((CardLayout) _tableCards.getLayout()).show(_tableCards, isSeasonal() ? SEASONAL : MONTHLY);
		monthlyReplot();
	}

	Window window()
	{
		return SwingUtilities.getWindowAncestor(this);
	}

	/** Edits the pattern that spreads the requirement over the day. */
	void showGenerationPatternDlg()
	{
		SystemHydropowerOpRule rule = rule();
		if (rule == null)
		{
			return;
		}
		PowerGenerationDialog dialog = new PowerGenerationDialog(window(), rule.getPowerPatternContainer());
		dialog.setVisible(true);
		if (!dialog.isCanceled())
		{
			// The pattern is replaced only on OK; Cancel leaves the rule untouched.
			rule.setPowerPatternContainer(dialog.getPatternContainer());
			setModified(true);
		}
	}

	/** Edits how the requirement is given and spread (the rule's generation options). */
	void showSystemGenerationReqDialog()
	{
		SystemHydropowerOpRule rule = rule();
		if (rule == null)
		{
			return;
		}
		// The dialog works on the rule itself, so the values typed in both tables are written into
		// the rule before it opens.
		saveRule(rule);
		// The dialog is owned by the frame when one holds this panel; otherwise it has no owner.
		// setModal makes it modal in both cases.
		PowerGenerationReqDlg dialog = window() instanceof JFrame
			? new PowerGenerationReqDlg((JFrame) window(), "Generation Requirement", true) : new PowerGenerationReqDlg();
		dialog.setModal(true);
		dialog.setHydropowerRule(rule);
		dialog.fillPanel();
		dialog.pack();
		dialog.setVisible(true);
		if (!dialog.isCanceled())
		{
			setModified(true);
			// The dialog may have changed the variation, so the card is switched and the plot
			// redrawn.
			showTable();
		}
	}

	@Override
	protected void fillRule(OpRule rule)
	{
		SystemHydropowerOpRule power = (SystemHydropowerOpRule) rule;
		double[] monthly = power.getMonthlyPowerRequirement();
		for (int m = 0; m < 12; m++)
		{
			// Invalid requirement values are shown as empty cells.
			_monthlyTable.setValueAt(RMAConst.isValidValue(monthly[m]) ? monthly[m] : null, m, 1);
		}
		// Old rows are cleared first, so the seasons of a previously shown rule do not remain.
		_seasonalTable.deleteCells();
		SeasonalRecordJDialog.fillTable(_seasonalTable, power.getSeasonalPowerRequirement());
		showTable();
	}

	@Override
	protected boolean saveRule(OpRule rule)
	{
		SystemHydropowerOpRule power = (SystemHydropowerOpRule) rule;
		// Both requirements are saved whichever table is shown, so switching the variation does
		// not lose the other table's values.
		power.setMonthlyPowerRequirement(readMonthly());
		power.setSeasonalPowerRequirement(SeasonalRecordJDialog.readTable(_seasonalTable));
		return true;
	}
}
