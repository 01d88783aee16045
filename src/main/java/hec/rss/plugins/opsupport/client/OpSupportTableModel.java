/*
 * Table model backed by OpSupportTabConfig: each column is a model variable and each row a step of
 * the run time window. Values are read from the variable and rounded to the current precision.
 * Edits are parsed back into the variable, and a cell update event is fired. Without a
 * configuration or run, it reports five empty rows that cannot be edited.
 */
package hec.rss.plugins.opsupport.client;

import hec.rss.model.RssRun;
import hec.rss.plugins.opsupport.model.OpSupportConfig;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OpSupportTabConfig;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;

public class OpSupportTableModel extends AbstractRmaTableModel
{
	private OpSupportTabConfig _tabConfig;
	/**
	 * Decimal places used when values are returned. OpSupportTablePanel.setDecimalPosition changes
	 * it.
	 */
	private int _precision = 2;
	
	final OpSupportTablePanel panel;

	public OpSupportTableModel(OpSupportTablePanel parent, String[] headers)
	{
		super();
		panel = parent;
		m_columnNames = headers;
	}

	/**
	 * Rebuilds the panel's header array from the variable names. The structure-change event makes
	 * the JTable rebuild its columns from the new names before the data-change event repaints
	 * them.
	 */
	void setData(OpSupportTabConfig tabConfig)
	{
		_tabConfig = tabConfig;
		if (_tabConfig == null)
			return;
		int n = tabConfig.getNumModelVariables();
		panel._headers = new String[n];
		for (int i = 0; i < n; ++i)
		{
			OpSupportModelVariable modelVariable = tabConfig.getModelVariable(i);
			if (modelVariable == null)
			{
				panel._headers[i] = "N/A";
				continue;
			}
			panel._headers[i] = modelVariable.getName();
			panel._table.setDoubleCellEditor(i + 1);
		}
		m_columnNames = panel._headers;
		this.fireTableStructureChanged();
		this.fireTableDataChanged();
	}

	boolean saveData()
	{
		if (_tabConfig == null)
			return true;
		return _tabConfig.saveData();
	}

	/**
	 * A row in the lookback is locked for every variable while protection is on. Variable types 3
	 * and 7 are never editable. Types 2 and 4 are locked in the lookback even without protection.
	 * A column with no variable is never editable.
	 */
	public boolean isCellEditable(int row, int col)
	{
		if (_tabConfig == null)
			return false;// wait until data fill.
		OpSupportConfig config = _tabConfig.getOsConfig();
		// first check for time window edit lock
		if (config.getProtectLookback())
		{
			if (config.stepIsInLookback(row))
			{
				return false;
			}
		}
		// next check for locked variable.
		OpSupportModelVariable modelVariable = _tabConfig.getModelVariable(col);
		if (modelVariable != null)
		{
			if (modelVariable.getVarType() == 3)
				return false;
			if ((modelVariable.getVarType() == 2
					|| modelVariable.getVarType() == 4)
					&& config.stepIsInLookback(row))
				return false;
			if (modelVariable.getVarType() == 7)
				return false;
			return true;
		}
		return false;
	}

	public void refreshData()
	{
		if (_tabConfig != null)
			_tabConfig.refreshData();
		this.fireTableDataChanged();
	}

	public int getRowCount()
	{
		if (_tabConfig == null)
			return 5;
		OpSupportConfig osConfig = _tabConfig.getOsConfig();
		RssRun rssRun = osConfig.getRssRun();
		if (rssRun == null)
			return 5;
		// One more row than the window has steps: a 24-step window shows 25 rows.
		return rssRun.getRunTimeWindow().getNumSteps() + 1;
	}

	public Object getValueAt(int row, int col)
	{
		if (_tabConfig == null)
			return null;
		OpSupportConfig osConfig = _tabConfig.getOsConfig();
		RssRun rssRun = osConfig.getRssRun();
		if (rssRun == null)
			return null;
		OpSupportModelVariable modelVariable = _tabConfig.getModelVariable(col);
		if (modelVariable != null)
		{
			return RMAIO.setPrecision2(modelVariable.getValue(row), _precision);
		}
		return null;
	}

	/**
	 * A Double is stored directly. A String has its commas removed and is parsed, so "1,250.5"
	 * becomes 1250.5. Text that fails to parse clears just that one row. The update event fires
	 * whatever the value type.
	 */
	public void setValueAt(Object value, int row, int col)
	{
		if (_tabConfig == null)
			return;
		OpSupportConfig osConfig = _tabConfig.getOsConfig();
		RssRun rssRun = osConfig.getRssRun();
		if (rssRun == null)
			return;
		OpSupportModelVariable modelVariable = _tabConfig.getModelVariable(col);
		if (modelVariable != null)
		{
			if (value instanceof Double)
			{
				modelVariable.setValue(row, (Double) value);
			}
			else if (value instanceof String)
			{
				try
				{
					String strval = (String) value;
					strval = RMAIO.removeChar(strval, ',');
					modelVariable.setValue(row, Double.parseDouble(strval));
				}
				catch (NumberFormatException e)
				{
					modelVariable.clearTimeSeries(row, row + 1);
				}
			}
		}
		this.fireTableCellUpdated(row, col);
	}

	void setDecimalPosition(int pos)
	{
		_precision = pos;
	}

}
