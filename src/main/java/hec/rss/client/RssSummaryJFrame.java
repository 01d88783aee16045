/*
 * The summary report of a computed run: for each reservoir its elevation, storage, inflow and
 * outflow at the report time (the end of the run unless another is specified) and its highest
 * elevation and outflow with their dates, read from the run's results. The Options menu chooses
 * the report time (SpecifyTimeDialog) and the collection run (ensemble member) whose results are
 * shown, among those the run's output file holds (F part "C:...").
 */
package hec.rss.client;

import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirTimeSeriesLoader;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class RssSummaryJFrame extends RmaJFrame
{
	static final String[] COLUMNS = {"Reservoir", "Elevation", "Storage", "Inflow", "Outflow", "Max Elevation",
		"Max Elevation Date", "Max Outflow", "Max Outflow Date"};
	private static final int[] VARIABLES = {RssModelVariableConstants.ELEV, RssModelVariableConstants.STOR,
		RssModelVariableConstants.FLOW_IN, RssModelVariableConstants.FLOW_OUT};
	final RmaJTable _table = new RmaJTable(null, COLUMNS)
	{
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};
	private final RssRun _run;
	/** The report time as a step of the run window. */
	int _reportStep;
	/** The collection run shown (F part); null for the run itself. */
	String _member;

	public RssSummaryJFrame(RssRun run)
	{
		setTitle("Summary Report - " + run.getName());
		_run = run;
		_reportStep = run.getRunTimeWindow().getNumSteps();
		_table.setAddRemoveEnabled(false);
		JMenu options = new JMenu("Options");
		JMenuItem item = new JMenuItem("Report Time...");
		item.addActionListener(new SummaryReportTimeListener(this));
		options.add(item);
		item = new JMenuItem("Collection Run...");
		item.addActionListener(new SummaryCollectionRunListener(this));
		options.add(item);
		JMenuBar bar = new JMenuBar();
		bar.add(options);
		setJMenuBar(bar);
		getContentPane().add(_table.getScrollPane(), BorderLayout.CENTER);
		fillReport();
		setSize(800, 300);
	}

	/** Fills the table from the results of the run (or of the collection run chosen). */
	void fillReport()
	{
		DefaultTableModel model = (DefaultTableModel) _table.getModel();
		model.setRowCount(0);
		RunTimeWindow window = _run.getRunTimeWindow();
		HecTime time = window.getTimeAtStep(_reportStep);
		ReservoirTimeSeriesLoader loader = new ReservoirTimeSeriesLoader(_run);
		for (Object o : _run.getNetwork().getElementVectorByClass(ReservoirElement.class))
		{
			ReservoirElement res = (ReservoirElement) o;
			String key = _run.getNetwork().getKeyStringForObject(res.getStorageFunction());
			Object[] row = new Object[COLUMNS.length];
			row[0] = res.getName();
			TimeSeriesContainer[] series = new TimeSeriesContainer[VARIABLES.length];
			for (int v = 0; v < VARIABLES.length; v++)
			{
				series[v] = read(loader, key, VARIABLES[v]);
				row[1 + v] = format(valueAt(series[v], (int) time.getMinutes()));
			}
			int maxElev = maxIndex(series[0]);
			int maxOut = maxIndex(series[3]);
			row[5] = maxElev < 0 ? "" : format(series[0].values[maxElev]);
			row[6] = maxElev < 0 ? "" : new HecTime(series[0].times[maxElev]).dateAndTime(4);
			row[7] = maxOut < 0 ? "" : format(series[3].values[maxOut]);
			row[8] = maxOut < 0 ? "" : new HecTime(series[3].times[maxOut]).dateAndTime(4);
			model.addRow(row);
		}
	}

	/** The series of the record of the run's output (of the collection run chosen); null when there is none. */
	private TimeSeriesContainer read(ReservoirTimeSeriesLoader loader, String key, int variable)
	{
		TSRecord record = _run.getRegOutputTSData() == null ? null : _run.getRegOutputTSData().getTSRecord(key, variable);
		if (record == null || record.getDSSPathname() == null)
		{
			return null;
		}
		DSSPathname path = new DSSPathname(record.getDSSPathname());
		if (_member != null)
		{
			path.setFPart(_member);
		}
		TimeSeriesContainer tsc = loader.readTimeSeries(path.getPathname());
		return tsc == null || tsc.values == null ? null : tsc;
	}

	private static double valueAt(TimeSeriesContainer tsc, int minutes)
	{
		for (int i = 0; tsc != null && i < tsc.numberValues; i++)
		{
			if (tsc.times[i] == minutes)
			{
				return tsc.values[i];
			}
		}
		return Double.NaN;
	}

	/** The index of the largest value; -1 without values. */
	static int maxIndex(TimeSeriesContainer tsc)
	{
		int max = -1;
		for (int i = 0; tsc != null && i < tsc.numberValues; i++)
		{
			if (max < 0 || tsc.values[i] > tsc.values[max])
			{
				max = i;
			}
		}
		return max;
	}

	private static String format(double value)
	{
		return Double.isNaN(value) ? "" : String.format("%.2f", value);
	}

	/** The collection runs of the run's output file: the F parts that start with "C:". */
	List<String> getCollectionRuns()
	{
		List<String> members = new ArrayList<>();
		try
		{
			List<CondensedReference> catalog = _run.getDSSFileManager().getCondensedCatalog(_run.getDSSOutputFile());
			for (CondensedReference ref : catalog == null ? List.<CondensedReference>of() : catalog)
			{
				String f = new DSSPathname(ref.getNominalPathname()).getFPart();
				if (f.startsWith("C:") && !members.contains(f))
				{
					members.add(f);
				}
			}
		}
		catch (RemoteException e)
		{
			RMAIO.postError(this, "Cannot read the catalog of " + _run.getDSSOutputFile() + ": " + e.getMessage());
		}
		return members;
	}

	/** Chooses the collection run shown; a run without collection runs says so. */
	void selectCollectionRun()
	{
		List<String> members = getCollectionRuns();
		if (members.isEmpty())
		{
			RMAIO.postError(this, "The results of " + _run.getName() + " hold no collection runs");
			return;
		}
		SummaryReportCollectionOptionsEditor editor = new SummaryReportCollectionOptionsEditor(this, members, _member);
		editor.setVisible(true);
		if (!editor._canceled)
		{
			_member = editor._member;
			fillReport();
		}
	}

	/** Chooses the report time. */
	void specifyReportTime()
	{
		SpecifyTimeDialog dialog = new SpecifyTimeDialog(this, _run.getRunTimeWindow(), _reportStep);
		dialog.setVisible(true);
		if (!dialog._canceled)
		{
			_reportStep = dialog.getStep();
			fillReport();
		}
	}
}
