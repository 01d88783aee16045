/*
 * A read-only table model that shows state variables one per row, with columns for name, parameter
 * name and parameter type. fillModel replaces all rows and notifies listeners. Row lookups outside
 * the list return empty or null instead of throwing.
 */
package hec.rss.wq.client.wqParameters;

import hec.rss.model.StateVariable;
import hec.rss.wq.messages.WqMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import rma.swing.table.AbstractRmaTableModel;

final class StateVariableTableModel extends AbstractRmaTableModel
{
	/**
	 * The model's own list; fillModel copies element references into it, so later changes to the
	 * caller's list do not show up here.
	 */
	private final List<StateVariable> _data = new ArrayList<StateVariable>();
	private static final String[] columnHeaders =
	{
		WqMessages.getMessages("Parameter.StateVariableTable.NameHeader").getText(),
		WqMessages.getMessages("Parameter.StateVariableTable.ParamNameHeader").getText(),
		WqMessages.getMessages("Parameter.StateVariableTable.ParamTypeHeader").getText()
	};
	
	/**
	 * Bounds the column check in getValueAt; with three headers, valid columns are 0 to 2.
	 */
	private static final int columnCount = columnHeaders.length;
	
	StateVariableTableModel()
	{
		// Hands the localized headers to the inherited column-name field used by the base model.
		m_columnNames = columnHeaders;
	}
		
	final void fillModel(List<StateVariable> data)
	{
		_data.clear();
		_data.addAll(data);
		// Notifies attached tables that every row may have changed, so they redraw and recount
		// rows.
		fireTableDataChanged();
	}

	@Override
	public final boolean isCellEditable( int row, int col)
	{
		return false;
	}

	@Override
	public final int getRowCount()
	{
		return _data.size();
	}

	final Optional<StateVariable> getStateVariableAt(int row)
	{
		Optional<StateVariable> variable = Optional.empty();
		StateVariable stateVariable;
		// Row -1, or row 3 in a three-row model, falls through and yields an empty Optional; a
		// null element also yields empty.
		if(row >= 0 && row < _data.size())
		{
			if((stateVariable = _data.get(row)) != null)
			{
				variable = Optional.of(stateVariable);
			}
		}
		return variable;
	}

	@Override
	public final Object getValueAt(int row, int col)
	{
		if(row >= 0 && row < _data.size())
		{
			if(col >= 0 && col < columnCount)
			{
				StateVariable data = _data.get(row);
				switch(col)
				{
				case 0: return data.getName();
				case 1: return data.getParamName();
				case 2: return data.getParamType();
				}
			}
		}
		// Reached for any row or column outside the valid range.
		return null;
	}
}
