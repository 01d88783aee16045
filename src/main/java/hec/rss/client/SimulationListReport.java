/*
 * The list of the watershed's simulations: for each its name, its runs and its directory. Close
 * hides it.
 */
package hec.rss.client;

import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.SimulationRun;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class SimulationListReport extends RmaJDialog
{
	/**
	 * Cells are never editable: this override returns false for every row and column, so the list
	 * is read only.
	 */
	final RmaJTable _table = new RmaJTable(null, new String[] {"Simulation", "Runs", "Directory"})
	{
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};

	/**
	 * The dialog is not modal. It builds one row per simulation name, in the order the mode gives
	 * them, and opens each simulation's directory as a workspace only to read the names of its
	 * runs.
	 */
	public SimulationListReport(Frame owner, RSimSimulationMode mode)
	{
		super(owner, "Simulations", false);
		_table.setAddRemoveEnabled(false);
		// This cast relies on the table's model being a DefaultTableModel, which addRow needs.
		DefaultTableModel model = (DefaultTableModel) _table.getModel();
		File dir = mode.getSimulationsDirectory();
		for (String name : mode.getSimulationNames())
		{
			File simulation = new File(dir, name);
			List<String> runs = new ArrayList<>();
			ClientWorkspace workspace = ClientWorkspace.open(simulation.getPath());
			// A simulation whose directory can't be opened as a workspace still gets a row, with
			// an empty Runs cell.
			if (workspace != null)
			{
				for (ManagerProxy proxy : workspace.getManagerProxyList(RSimSimulationMode.MODEL_TYPE, SimulationRun.class.getName()))
				{
					runs.add(proxy.getName());
				}
			}
			// The runs are joined with ", ", so runs named "Base" and "Wet" show as "Base, Wet",
			// and no runs gives an empty string.
			model.addRow(new Object[] {name, String.join(", ", runs), simulation.getPath()});
		}
		ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_CLOSE);
		cmd.addCmdPanelListener(new SimulationListReportButtonListener(this));
		getContentPane().add(_table.getScrollPane(), BorderLayout.CENTER);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		setSize(600, 300);
		setLocationRelativeTo(owner);
	}
}
