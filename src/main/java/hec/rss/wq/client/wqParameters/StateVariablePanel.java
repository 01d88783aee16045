/*
 * The state-variable card of the parameter time-series editor: a read-only table of the network's
 * state variables (StateVariableTableModel) in which one row can be chosen. A state variable is
 * found again from its identifier by name and index.
 */
package hec.rss.wq.client.wqParameters;

import hec.rss.model.StateVariable;
import hec.wqenginecore.StateVariableIdentifier;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

class StateVariablePanel extends JPanel
{
	private final StateVariableTableModel _model = new StateVariableTableModel();
	private final RmaJTable _table;

	StateVariablePanel(List<StateVariable> stateVariables)
	{
		super(new GridBagLayout());
		_table = new RmaJTable(this);
		_table.setModel(_model);
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_model.fillModel(stateVariables);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_table.getScrollPane(), gbc);
	}

	/**
	 * The state variable of the selected row, or null when no row is selected.
	 */
	StateVariable getSelectedStateVariable()
	{
		int row = _table.getSelectedRow();
		if (row < 0)
		{
			return null;
		}
		return _model.getStateVariableAt(_table.convertRowIndexToModel(row)).orElse(null);
	}

	/**
	 * Selects the row of the state variable with the identifier's name and index; with no such
	 * row (or a null identifier) the selection is cleared.
	 */
	void setSelectedStateVariable(StateVariableIdentifier id)
	{
		_table.clearSelection();
		if (id == null)
		{
			return;
		}
		for (int row = 0; row < _model.getRowCount(); row++)
		{
			StateVariable var = _model.getStateVariableAt(row).orElse(null);
			if (var != null && Objects.equals(var.getName(), id.getName()) && var.getIndex() == id.getIndex())
			{
				int viewRow = _table.convertRowIndexToView(row);
				_table.setRowSelectionInterval(viewRow, viewRow);
				_table.scrollRectToVisible(_table.getCellRect(viewRow, 0, true));
				return;
			}
		}
	}
}
