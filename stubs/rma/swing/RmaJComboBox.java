/* Stand-in for the maker's class rma.swing.RmaJComboBox (not obtainable): a JComboBox with a
 * modified flag that also works on an RmaListModel. Own code, written from the callers: with
 * setModifiable(true) a change of the selection marks the combo box modified, and a change made by
 * the user also marks the nearest modifiable ancestor. */
package rma.swing;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import rma.lang.Modifiable;
import rma.swing.list.RmaListModel;

public class RmaJComboBox<T> extends JComboBox<T> implements Modifiable
{
	private boolean _modifiable;
	private boolean _modified;

	public RmaJComboBox()
	{
		super();
	}

	public RmaJComboBox(ComboBoxModel<T> model)
	{
		super(model);
	}

	public RmaJComboBox(T[] items)
	{
		super(items);
	}

	public RmaJComboBox(Vector<T> items)
	{
		super(items);
	}

	/** With true, a change of the selection marks this combo box (and, when the user makes it,
	 * the nearest modifiable ancestor) modified. */
	public void setModifiable(boolean modifiable)
	{
		_modifiable = modifiable;
	}

	/** Makes the text of the combo box editable or not. */
	public void setIsEditable(boolean editable)
	{
		setEditable(editable);
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	@Override
	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	@Override
	protected void selectedItemChanged()
	{
		super.selectedItemChanged();
		if (_modifiable)
		{
			_modified = true;
			if (isPopupVisible() || ModifiedSupport.isUserChange(this))
			{
				ModifiedSupport.setParentModified(this);
			}
		}
	}

	// JComboBox edits only a MutableComboBoxModel; an RmaListModel is a list model, so the edits
	// are made on it here.

	@Override
	public void addItem(T item)
	{
		RmaListModel<T> list = listModel();
		if (list == null)
		{
			super.addItem(item);
			return;
		}
		list.addElement(item);
		if (list.getSize() == 1 && getSelectedItem() == null)
		{
			setSelectedItem(item);
		}
	}

	@Override
	public void insertItemAt(T item, int index)
	{
		RmaListModel<T> list = listModel();
		if (list == null)
		{
			super.insertItemAt(item, index);
			return;
		}
		list.insertElementAt(item, index);
	}

	@Override
	public void removeItem(Object item)
	{
		RmaListModel<T> list = listModel();
		if (list == null)
		{
			super.removeItem(item);
			return;
		}
		int index = list.indexOf(item);
		if (index >= 0)
		{
			removeItemAt(index);
		}
	}

	@Override
	public void removeItemAt(int index)
	{
		RmaListModel<T> list = listModel();
		if (list == null)
		{
			super.removeItemAt(index);
			return;
		}
		Object removed = list.getElementAt(index);
		if (removed != null && removed.equals(list.getSelectedItem()))
		{
			// As DefaultComboBoxModel does: the selection moves to a neighbour.
			int size = list.getSize();
			Object next = size == 1 ? null : list.getElementAt(index == 0 ? 1 : index - 1);
			list.setSelectedItem(next);
		}
		list.removeElementAt(index);
	}

	@Override
	public void removeAllItems()
	{
		RmaListModel<T> list = listModel();
		if (list == null)
		{
			super.removeAllItems();
			return;
		}
		list.setSelectedItem(null);
		list.removeAllElements();
	}

	@SuppressWarnings("unchecked")
	private RmaListModel<T> listModel()
	{
		ComboBoxModel<T> model = getModel();
		return model instanceof RmaListModel ? (RmaListModel<T>) model : null;
	}
}
