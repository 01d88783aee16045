/*
 * A selection made in a View: the object selected.
 */
package hec.rss.wq.ui;

import java.util.EventObject;

public class SelectionEvent<T> extends EventObject
{
	private final T selectionSource;

	public SelectionEvent(Object view, T selectionSource)
	{
		super(view);
		this.selectionSource = selectionSource;
	}

	/** The object selected (null when the selection was cleared). */
	public T getSelectionSource()
	{
		return selectionSource;
	}
}
