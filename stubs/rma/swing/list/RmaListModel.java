/* Stand-in for the maker's class rma.swing.list.RmaListModel (not obtainable): a list model that is
 * also a combo-box model. Own code, written from the callers: every change notifies the listeners
 * (DefaultListModel does), and the model keeps the combo-box selection. */
package rma.swing.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;

public class RmaListModel<T> extends DefaultListModel<T> implements ComboBoxModel<T>
{
	private Object _selected;

	public RmaListModel()
	{
		super();
	}

	/** The callers pass a flag whose meaning they do not show; the contents keep the order in
	 * which they are given. */
	public RmaListModel(boolean flag)
	{
		super();
	}

	public RmaListModel(boolean flag, T[] items)
	{
		this(flag);
		if (items != null)
		{
			addAll(Arrays.asList(items));
		}
	}

	public RmaListModel(boolean flag, Collection<? extends T> items)
	{
		this(flag);
		if (items != null)
		{
			addAll(items);
		}
	}

	/** The contents, as a new list. */
	public List<T> getList()
	{
		List<T> list = new ArrayList<>(size());
		for (int i = 0; i < size(); i++)
		{
			list.add(get(i));
		}
		return list;
	}

	/** Appends items, in their order. */
	public void addAll(T[] items)
	{
		if (items != null)
		{
			addAll(Arrays.asList(items));
		}
	}

	/** Replaces the contents with items. */
	public void setAll(T[] items)
	{
		clear();
		if (items != null)
		{
			addAll(Arrays.asList(items));
		}
	}

	@Override
	public Object getSelectedItem()
	{
		return _selected;
	}

	@Override
	public void setSelectedItem(Object item)
	{
		if (_selected == null ? item != null : !_selected.equals(item))
		{
			_selected = item;
			// Index -1 on both ends is how a combo box learns that the selection changed.
			fireContentsChanged(this, -1, -1);
		}
	}

	// Removing the selected element also drops the selection.

	@Override
	public void removeElementAt(int index)
	{
		dropSelection(get(index));
		super.removeElementAt(index);
	}

	@Override
	public boolean removeElement(Object obj)
	{
		dropSelection(obj);
		return super.removeElement(obj);
	}

	@Override
	public T remove(int index)
	{
		dropSelection(get(index));
		return super.remove(index);
	}

	@Override
	public void removeAllElements()
	{
		_selected = null;
		super.removeAllElements();
	}

	@Override
	public void clear()
	{
		_selected = null;
		super.clear();
	}

	private void dropSelection(Object removed)
	{
		if (removed != null && removed.equals(_selected))
		{
			_selected = null;
		}
	}
}
