/*
 * Lists the script lines a search of all state variables found (variable, script, line number,
 * line text). Choosing a line (a click on its row) shows it in the state variable editor: the
 * variable is selected, the tab of its script shown and the line gone to.
 */
package hec.rss.client.scriptsSearch;

import hec.rss.client.StateVariableDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import rma.swing.RmaJDialog;
import rma.swing.table.AbstractRmaTableModel;

public class StateVariableScriptSearchResultsDlg extends RmaJDialog
{
	private final StateVariableDialog _target;
	private final List<ScriptSearchResult> _results = new ArrayList<>();
	final JTable _table;
	private final AbstractTableModel _model = new AbstractRmaTableModel()
	{
		{
			m_columnNames = new String[] {"State Variable", "Script", "Line", "Text"};
		}

		@Override
		public int getRowCount()
		{
			return _results.size();
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			ScriptSearchResult result = _results.get(row);
			switch (column)
			{
				case 0:
					return result.getStateVariable().getName();
				case 1:
					return result.getType();
				case 2:
					return result.getLineNumber();
				default:
					return result.getLineText().trim();
			}
		}
	};

	public StateVariableScriptSearchResultsDlg(StateVariableDialog owner, StateVariableDialog target,
		List<ScriptSearchResult> results, String text)
	{
		super((Dialog) owner, false);
		_target = target;
		_table = new JTable(_model);
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_table.getColumnModel().getColumn(3).setPreferredWidth(300);
		_table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting())
			{
				showResult(_table.getSelectedRow());
			}
		});
		getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
		fillForm(results, text);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Shows the lines found for the text. */
	public void fillForm(List<ScriptSearchResult> results, String text)
	{
		_results.clear();
		_results.addAll(results);
		_model.fireTableDataChanged();
		setTitle("Search Results: " + results.size() + " lines with \"" + text + "\"");
	}

	/** Shows the line of the row in the state variable editor. */
	void showResult(int row)
	{
		if (row < 0 || row >= _results.size())
		{
			return;
		}
		ScriptSearchResult result = _results.get(row);
		_target.setSelectedStateVariable(result.getStateVariable());
		if (result.getType() == StateVariableScriptType.Init)
		{
			_target.selectInitTab();
		}
		else if (result.getType() == StateVariableScriptType.Main)
		{
			_target.selectMainTab();
		}
		else
		{
			_target.selectCleanupTab();
		}
		_target.gotoLineNumber(result.getLineNumber());
	}
}
