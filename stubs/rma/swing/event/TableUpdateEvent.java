/* Stand-in for the maker's class rma.swing.event.TableUpdateEvent (not obtainable): an edit of an
 * RmaJTable's data, with its reason and the {row, column} range it covers. Own code, written from
 * the callers. */
package rma.swing.event;

import java.util.EventObject;

public class TableUpdateEvent extends EventObject
{
	// Reasons of a change.
	public static final int EDIT = 0;
	public static final int APPEND_ROW = 1;
	public static final int INSERT_ROW = 2;
	public static final int DELETE_ROW = 3;
	public static final int DELETE_CELLS = 4;
	public static final int FILL = 5;
	public static final int COPY = 6;
	public static final int PASTE = 7;

	private final int _reason;
	private final int[] _start;
	private final int[] _stop;

	public TableUpdateEvent(Object source, int reason, int startRow, int startColumn, int stopRow,
			int stopColumn)
	{
		super(source);
		_reason = reason;
		_start = new int[] { startRow, startColumn };
		_stop = new int[] { stopRow, stopColumn };
	}

	public int getChangeReason()
	{
		return _reason;
	}

	/** {row, column} where the changed range starts. */
	public int[] getStartPosition()
	{
		return _start.clone();
	}

	/** {row, column} where the changed range ends. */
	public int[] getStopPosition()
	{
		return _stop.clone();
	}
}
