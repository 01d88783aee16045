/*
 * The row header of the operation-support grid: the time of each step of the run's window, from
 * the lookback time to the end time (five empty rows while no run is shown, as the grid).
 */
package hec.rss.plugins.opsupport.client;

import hec.model.RunTimeWindow;
import hec.rss.model.RssRun;
import hec.rss.plugins.opsupport.model.OpSupportTabConfig;

import rma.swing.table.AbstractRmaTableModel;

public class OpSupportRowHeaderModel extends AbstractRmaTableModel {

	private RunTimeWindow _window;

	public OpSupportRowHeaderModel(OpSupportTablePanel panel, String[] headers) {
		m_columnNames = headers;
	}

	public void setData(OpSupportTabConfig tabConfig) {
		RssRun run = tabConfig == null ? null : tabConfig.getOsConfig().getRssRun();
		_window = run == null ? null : run.getRunTimeWindow();
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return _window == null ? 5 : _window.getNumSteps() + 1;
	}

	@Override
	public Object getValueAt(int row, int col) {
		return _window == null ? null : _window.getTimeAtStep(row);
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}
}
