/*
 * The evaporation of a reservoir's pool: either an average evaporation depth for each month (a
 * table of the twelve months with its plot) or a time series, the pool's input series of
 * evaporation (Flow-EVAP INPUT) that the alternative maps. The table and plot are enabled only for
 * monthly averages. An empty month is no evaporation.
 */
package hec.rss.client;

import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.io.PairedDataContainer;
import hec.rss.model.Element;
import hec.rss.model.Storage;

import java.awt.BorderLayout;
import java.text.DateFormatSymbols;
import java.util.Collections;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;

/**
 * Lets the user choose monthly average depths or the pool's input time series. The twelve-row
 * table and its plot feed the monthly depths.
 */
public class JEvaporationCardPanel extends RmaJPanel implements ReservoirJFrame.Card
{
	final JRadioButton avgEvapRadio = new JRadioButton("Monthly Average Evaporation");
	final JRadioButton tsEvapRadio = new JRadioButton("Time Series (input series Flow-EVAP INPUT of the pool)");
	final RmaJTable avgEvapTable = new RmaJTable(this, new String[] {"Month", "Evaporation (ft)"});
	final G2dPanel avgEvapPlot = new G2dPanel();
	/**
	 * The two mode listeners are kept in fields so that fillForm can call the one for the stored
	 * mode directly.
	 */
	private final AvgEvapRadioListener _avgListener = new AvgEvapRadioListener(this);
	private final EvapTsRadioListener _tsListener = new EvapTsRadioListener(this);

	public JEvaporationCardPanel()
	{
		super(new BorderLayout());
		ButtonGroup group = new ButtonGroup();
		group.add(avgEvapRadio);
		group.add(tsEvapRadio);
		avgEvapRadio.addActionListener(_avgListener);
		tsEvapRadio.addActionListener(_tsListener);
		// These run only on user clicks and mark the card modified. setSelected in fillForm fires
		// no action event, so loading a form does not mark it modified.
		avgEvapRadio.addActionListener(e -> setModified(true));
		tsEvapRadio.addActionListener(e -> setModified(true));
		// Only the first twelve US short month names are used; row m of the table is always month
		// m + 1.
		String[] months = new DateFormatSymbols(java.util.Locale.US).getShortMonths();
		for (int m = 0; m < 12; m++)
		{
			avgEvapTable.appendRow(new java.util.Vector<>(java.util.Arrays.asList(months[m], null)));
		}
		avgEvapTable.setDoubleCellEditor(1);
		avgEvapTable.getColumnModel().getColumn(1).getCellEditor().addCellEditorListener(new EvapCellEditorListener(this));
		avgEvapTable.addTableChangeListener(e -> setModified(true));
		JPanel radios = new JPanel(new java.awt.GridLayout(2, 1));
		radios.add(avgEvapRadio);
		radios.add(tsEvapRadio);
		add(radios, BorderLayout.NORTH);
		add(ReservoirJFrame.tableAndPlot(avgEvapTable.getScrollPane(), avgEvapPlot), BorderLayout.CENTER);
	}

	/** the depth of each month (0 for an empty month) */
	double[] getMonthlyValues()
	{
		// Commits the edit still open in a cell, so a value being typed is included.
		avgEvapTable.commitEdit(true);
		double[] depths = new double[12];
		for (int m = 0; m < 12; m++)
		{
			double v = PairedValuesTablePanel.number(avgEvapTable.getModel().getValueAt(m, 1));
			// An empty or non-numeric cell becomes 0. For example, a blank March row gives
			// depths[2] = 0.0, which means no evaporation.
			depths[m] = Double.isNaN(v) ? 0.0 : v;
		}
		return depths;
	}

	/** plots the depth of each month */
	void evapReplot()
	{
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.xOrdinates = new double[12];
		for (int m = 0; m < 12; m++)
		{
			// The x value is the month number, so January plots at 1 and December at 12.
			pdc.xOrdinates[m] = m + 1;
		}
		// The plot reads through getMonthlyValues, so empty months plot as 0 rather than leaving a
		// gap.
		pdc.yOrdinates = new double[][] {getMonthlyValues()};
		pdc.numberOrdinates = 12;
		pdc.numberCurves = 1;
		pdc.xunits = "month";
		pdc.yunits = "ft";
		pdc.fullName = "Evaporation";
		avgEvapPlot.buildComponents(Collections.singletonList(new PairedDataSet(pdc)));
	}

	@Override
	public void fillForm(Element element)
	{
		Storage storage = (Storage) element.getFunction();
		double[] depths = storage.getMonthlyEvaporation();
		for (int m = 0; m < 12; m++)
		{
			// Reads indexes 0 to 11, so the storage must give at least twelve monthly depths.
			avgEvapTable.getModel().setValueAt(depths[m], m, 1);
		}
		boolean ts = storage.isEvaporationTimeSeries();
		tsEvapRadio.setSelected(ts);
		avgEvapRadio.setSelected(!ts);
		(ts ? _tsListener : _avgListener).actionPerformed(null);
		evapReplot();
	}

	@Override
	public void saveForm(Element element)
	{
		Storage storage = (Storage) element.getFunction();
		// Both the mode and the twelve depths are saved, so the monthly values are kept even when
		// the time series is chosen.
		storage.setEvaporationTimeSeries(tsEvapRadio.isSelected());
		storage.setMonthlyEvaporation(getMonthlyValues());
	}
}
