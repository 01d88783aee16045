/* Stand-in for the maker's class rma.swing.table.ToolTipHeader (not obtainable): a table header with
 * one tooltip for each column. Own code, written from the callers. */
package rma.swing.table;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class ToolTipHeader extends JTableHeader
{
	private String[] _toolTips;

	public ToolTipHeader(TableColumnModel model)
	{
		super(model);
	}

	/** toolTips[c] is the tooltip of model column c. */
	public void setToolTipStrings(String[] toolTips)
	{
		_toolTips = toolTips == null ? null : toolTips.clone();
		// A component shows tooltips only once it has one set.
		setToolTipText("");
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		int view = columnAtPoint(e.getPoint());
		if (_toolTips != null && view >= 0)
		{
			int column = getColumnModel().getColumn(view).getModelIndex();
			if (column < _toolTips.length && _toolTips[column] != null
					&& !_toolTips[column].isEmpty())
			{
				return _toolTips[column];
			}
		}
		return null;
	}
}
