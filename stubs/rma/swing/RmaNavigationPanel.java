/* Stand-in for the maker's class rma.swing.RmaNavigationPanel (not obtainable): first, previous,
 * next and last buttons that step through the items of a combo box. Own code, written from the
 * callers. */
package rma.swing;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class RmaNavigationPanel extends JPanel
{
	private final JButton _first = new JButton("|<");
	private final JButton _previous = new JButton("<");
	private final JButton _next = new JButton(">");
	private final JButton _last = new JButton(">|");
	private JComboBox<?> _combo;
	private final ListDataListener _modelListener = new ListDataListener()
	{
		@Override
		public void intervalAdded(ListDataEvent e)
		{
			updateButtons();
		}

		@Override
		public void intervalRemoved(ListDataEvent e)
		{
			updateButtons();
		}

		@Override
		public void contentsChanged(ListDataEvent e)
		{
			updateButtons();
		}
	};

	public RmaNavigationPanel()
	{
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		_first.setToolTipText("First");
		_previous.setToolTipText("Previous");
		_next.setToolTipText("Next");
		_last.setToolTipText("Last");
		_first.addActionListener(e -> select(0));
		_previous.addActionListener(e -> select(_combo == null ? -1 : _combo.getSelectedIndex() - 1));
		_next.addActionListener(e -> select(_combo == null ? -1 : _combo.getSelectedIndex() + 1));
		_last.addActionListener(e -> select(_combo == null ? -1 : _combo.getItemCount() - 1));
		add(_first);
		add(_previous);
		add(_next);
		add(_last);
		updateButtons();
	}

	/** Binds the buttons to combo's selection. */
	public void fillForm(RmaJComboBox<String> combo)
	{
		_combo = combo;
		if (combo != null)
		{
			combo.addItemListener(e -> updateButtons());
			combo.getModel().addListDataListener(_modelListener);
			// A new model of the combo box is watched in place of the old one.
			combo.addPropertyChangeListener("model", e -> {
				if (e.getOldValue() instanceof ListModel)
				{
					((ListModel<?>) e.getOldValue()).removeListDataListener(_modelListener);
				}
				if (e.getNewValue() instanceof ListModel)
				{
					((ListModel<?>) e.getNewValue()).addListDataListener(_modelListener);
				}
				updateButtons();
			});
		}
		updateButtons();
	}

	private void select(int index)
	{
		if (_combo != null && index >= 0 && index < _combo.getItemCount())
		{
			_combo.setSelectedIndex(index);
		}
		updateButtons();
	}

	private void updateButtons()
	{
		int count = _combo == null ? 0 : _combo.getItemCount();
		int index = _combo == null ? -1 : _combo.getSelectedIndex();
		_first.setEnabled(count > 0 && index != 0);
		_previous.setEnabled(index > 0);
		_next.setEnabled(count > 0 && index < count - 1);
		_last.setEnabled(count > 0 && index != count - 1);
	}

	/** the item selected in the combo box, or null */
	public Object getSelectedItem()
	{
		return _combo == null ? null : _combo.getSelectedItem();
	}

	/** the items of the combo box, in order */
	public java.util.List<Object> getSelectorItems()
	{
		java.util.List<Object> items = new java.util.ArrayList<>();
		for (int i = 0; _combo != null && i < _combo.getItemCount(); i++)
		{
			items.add(_combo.getItemAt(i));
		}
		return items;
	}
}
