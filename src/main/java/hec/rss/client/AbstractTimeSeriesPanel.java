/*
 * A table that maps each model time series (location and parameter) to a record: the record file
 * (relative to the watershed when it lies in it) and the A, B, C, E and F parts of the pathname
 * (the D part, the block date, is left out), with an optional input column (OBS for observed
 * records). Select opens the record list selector; the record chosen there is pasted into the
 * selected rows. Copy puts the full pathnames of the selected rows on the clipboard, and a double
 * click on the location or parameter plots the mapped record.
 */
package hec.rss.client;

import hec.dssgui.DSSListSelector;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.TimeSeriesDataSet;
import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import rma.lang.Modifiable;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public abstract class AbstractTimeSeriesPanel extends JPanel
{
	static final int LOCATION_COL = 0;
	static final int PARAMETER_COL = 1;
	static final int DSS_FILE_COL = 2;
	static final int A_PART_COL = 3;
	static final int B_PART_COL = 4;
	static final int C_PART_COL = 5;
	static final int E_PART_COL = 6;
	static final int F_PART_COL = 7;
	static final int INPUT_COL = 8;

	final RmaJTable timeSeriesTable;
	/** the record list selector, made on the first Select */
	Container _selectFrame;
	/** whether the input column is shown */
	boolean _inputColVisible;
	/** the choices of the input column: observed, or the model's input */
	final List<String> _inputVec = new ArrayList<>(java.util.Arrays.asList("OBS", "INPUT"));
	/** told of every change */
	private final Modifiable _owner;
	final JPanel _buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private boolean _modified;

	protected AbstractTimeSeriesPanel(Modifiable owner, boolean inputColVisible)
	{
		super(new BorderLayout());
		_owner = owner;
		_inputColVisible = inputColVisible;
		timeSeriesTable = new RmaJTable(this, new String[] {"Location", "Parameter", "DSS File", "A Part",
			"B Part", "C Part", "E Part", "F Part", "Input"}) {
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return column > PARAMETER_COL && super.isCellEditable(row, column);
			}
		};
		timeSeriesTable.setAddRemoveEnabled(false);
		timeSeriesTable.setComboBoxEditor(INPUT_COL, new Vector<String>(_inputVec));
		timeSeriesTable.setColumnVisible(INPUT_COL, inputColVisible, 60);
		timeSeriesTable.getModel().addTableModelListener(e -> setModified(true));
		timeSeriesTable.addMouseListener(new TimeSeriesClickListener(this));
		add(timeSeriesTable.getScrollPane(), BorderLayout.CENTER);
		JButton select = new JButton("Select DSS Path...");
		select.addActionListener(e -> selectDssPathAction());
		JButton copy = new JButton("Copy DSS Path");
		copy.addActionListener(new AbstractTimeSeriesPanelCopyListener(this));
		_buttonPanel.add(select);
		_buttonPanel.add(copy);
		add(_buttonPanel, BorderLayout.SOUTH);
	}

	public int getDssFileCol()
	{
		return DSS_FILE_COL;
	}

	public int getAPartCol()
	{
		return A_PART_COL;
	}

	public int getBPartCol()
	{
		return B_PART_COL;
	}

	public int getCPartCol()
	{
		return C_PART_COL;
	}

	public int getEPartCol()
	{
		return E_PART_COL;
	}

	public int getFPartCol()
	{
		return F_PART_COL;
	}

	public int getInputCol()
	{
		return INPUT_COL;
	}

	public boolean isModified()
	{
		return _modified;
	}

	/** marks the table changed (and its owner with it) */
	public void setModified(boolean modified)
	{
		_modified = modified;
		if (modified && _owner != null)
		{
			_owner.setModified(true);
		}
	}

	/** empties the table */
	protected void clearTable()
	{
		((DefaultTableModel) timeSeriesTable.getModel()).setRowCount(0);
	}

	/** adds a row: the location, its parameter, the record file and its pathname */
	protected void addRow(Object location, String parameter, String dssFile, String dssPath, String input)
	{
		String[] parts = splitPath(dssPath);
		((DefaultTableModel) timeSeriesTable.getModel()).addRow(new Object[] {location, parameter,
			dssFile == null ? "" : dssFile, parts[0], parts[1], parts[2], parts[4], parts[5], input});
	}

	/** the record file of the row, or null when blank */
	protected String getDssFile(int row)
	{
		Object file = timeSeriesTable.getValueAt(row, DSS_FILE_COL);
		String text = file == null ? "" : file.toString().trim();
		return text.isEmpty() ? null : text;
	}

	/**
	 * The pathname of the row, "/A/B/C//E/F/" (the D part empty); null when the A to F parts are
	 * all blank.
	 */
	protected String getDssPath(int row)
	{
		StringBuilder sb = new StringBuilder("/");
		boolean blank = true;
		int[] cols = {A_PART_COL, B_PART_COL, C_PART_COL, -1, E_PART_COL, F_PART_COL};
		for (int col : cols)
		{
			Object part = col < 0 ? null : timeSeriesTable.getValueAt(row, col);
			String text = part == null ? "" : part.toString().trim();
			blank &= text.isEmpty();
			sb.append(text).append('/');
		}
		return blank ? null : sb.toString();
	}

	/** the six parts of a pathname ("" for each missing one) */
	static String[] splitPath(String path)
	{
		String[] parts = {"", "", "", "", "", ""};
		if (path != null && path.startsWith("/"))
		{
			String[] split = path.substring(1).split("/", -1);
			for (int i = 0; i < parts.length && i < split.length; i++)
			{
				parts[i] = split[i];
			}
		}
		return parts;
	}

	/** opens the record list selector; its choice is pasted into the selected rows */
	void selectDssPathAction()
	{
		if (_selectFrame == null)
		{
			DSSListSelector selector = new DSSListSelector(new DssListSelectorPasteHandler(this),
				"Select Time Series Path", 1, 1, false, false);
			hec.clientapp.client.ClientWorkspace ws = hec.clientapp.client.ClientApp.Workspace();
			if (ws != null)
			{
				selector.setDirectory(ws.getWorkspacePath());
			}
			_selectFrame = selector;
		}
		_selectFrame.setVisible(true);
	}

	/** puts the full pathnames of the selected rows, one a line, on the clipboard */
	void copyDssPathNameAction()
	{
		timeSeriesTable.commitEdit(true);
		StringBuilder sb = new StringBuilder();
		for (int row : timeSeriesTable.getSelectedRows())
		{
			String path = getDssPath(row);
			if (path != null)
			{
				if (sb.length() > 0)
				{
					sb.append('\n');
				}
				sb.append(path);
			}
		}
		if (sb.length() > 0)
		{
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
		}
	}

	/** plots the record of the path in the file */
	void displayDSSPath(String file, String path)
	{
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(file);
		ts.setPathname(path);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		int status = ts.read(tsc, true);
		ts.close();
		if (status != 0)
		{
			RMAIO.postError(this, "Cannot read " + path + " from " + file);
			return;
		}
		Vector<Object> objects = new Vector<>();
		objects.add(new TimeSeriesDataSet(tsc));
		G2dDialog plot = new G2dDialog(null, path, false, objects, null);
		plot.setLocationRelativeTo(this);
		plot.setVisible(true);
	}
}
