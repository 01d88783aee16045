/* Stand-in for the maker's class hec.gui.MoverPanel (not obtainable): two lists, the available
 * items and the selected ones, with buttons that move items across. Own code, written from the
 * callers: setData fills the lists (an item given in both shows only among the selected), the
 * user moves items with the buttons or a double click, and the getters return what the lists hold
 * then. Optional: a line of instructions above (setDescVisible), buttons that move a selected item
 * up or down (setMoveUpDownVisible), and lists kept sorted (setSortEnabled, on by default). */
package hec.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import rma.util.RMASort;

public class MoverPanel extends JPanel
{
	private final DefaultListModel<Object> _availableModel = new DefaultListModel<>();
	private final DefaultListModel<Object> _selectedModel = new DefaultListModel<>();
	private final JList<Object> _availableList = new JList<>(_availableModel);
	private final JList<Object> _selectedList = new JList<>(_selectedModel);
	private final JLabel _descLabel = new JLabel(
			"Move items between the lists with the arrow buttons or a double click.");
	private final JLabel _availableLabel = new JLabel("Available:");
	private final JLabel _selectedLabel = new JLabel("Selected:");
	private final JPanel _upDownPanel = new JPanel(new GridBagLayout());
	private boolean _sortEnabled = true;

	public MoverPanel()
	{
		super(new GridBagLayout());
		buildControls();
	}

	private void buildControls()
	{
		JButton addButton = new JButton(">");
		JButton addAllButton = new JButton(">>");
		JButton removeButton = new JButton("<");
		JButton removeAllButton = new JButton("<<");
		JButton upButton = new JButton("Up");
		JButton downButton = new JButton("Down");
		addButton.setToolTipText("Move the highlighted items to the selected list");
		addAllButton.setToolTipText("Move all items to the selected list");
		removeButton.setToolTipText("Move the highlighted items to the available list");
		removeAllButton.setToolTipText("Move all items to the available list");
		addButton.addActionListener(e -> move(_availableList, _availableModel, _selectedModel, false));
		addAllButton.addActionListener(e -> move(_availableList, _availableModel, _selectedModel, true));
		removeButton.addActionListener(e -> move(_selectedList, _selectedModel, _availableModel, false));
		removeAllButton.addActionListener(e -> move(_selectedList, _selectedModel, _availableModel, true));
		upButton.addActionListener(e -> shiftSelected(-1));
		downButton.addActionListener(e -> shiftSelected(1));
		_availableList.addMouseListener(doubleClickMover(_availableList, _availableModel, _selectedModel));
		_selectedList.addMouseListener(doubleClickMover(_selectedList, _selectedModel, _availableModel));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, 5, 0);
		add(_descLabel, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		add(_availableLabel, gbc);
		gbc.gridx = 2;
		add(_selectedLabel, gbc);

		gbc = new GridBagConstraints();
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		add(new JScrollPane(_availableList), gbc);
		gbc.gridx = 2;
		add(new JScrollPane(_selectedList), gbc);

		JPanel moveButtons = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 5, 2, 5);
		moveButtons.add(addButton, gbc);
		moveButtons.add(addAllButton, gbc);
		moveButtons.add(removeButton, gbc);
		moveButtons.add(removeAllButton, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		add(moveButtons, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 5, 2, 0);
		_upDownPanel.add(upButton, gbc);
		_upDownPanel.add(downButton, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 2;
		add(_upDownPanel, gbc);
	}

	private MouseAdapter doubleClickMover(JList<Object> list, DefaultListModel<Object> from,
			DefaultListModel<Object> to)
	{
		return new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && list.isEnabled())
				{
					move(list, from, to, false);
				}
			}
		};
	}

	/** Moves the highlighted items of list (all of them with all) from one model to the other. */
	private void move(JList<Object> list, DefaultListModel<Object> from, DefaultListModel<Object> to, boolean all)
	{
		List<Object> items = all ? Collections.list(from.elements()) : list.getSelectedValuesList();
		for (Object item : items)
		{
			from.removeElement(item);
			to.addElement(item);
		}
		if (_sortEnabled)
		{
			sort(to);
		}
	}

	/** Moves the one highlighted selected item up (-1) or down (1). */
	private void shiftSelected(int step)
	{
		int index = _selectedList.getSelectedIndex();
		int target = index + step;
		if (index < 0 || target < 0 || target >= _selectedModel.size())
		{
			return;
		}
		Object item = _selectedModel.remove(index);
		_selectedModel.add(target, item);
		_selectedList.setSelectedIndex(target);
	}

	private static void sort(DefaultListModel<Object> model)
	{
		List<Object> items = Collections.list(model.elements());
		RMASort.quickSort(items);
		model.clear();
		model.addAll(items);
	}

	/**
	 * Fills the lists: available (without the items that are also in selected) and selected. The
	 * lists are copied.
	 */
	public void setData(List<?> available, List<?> selected)
	{
		_availableModel.clear();
		_selectedModel.clear();
		if (selected != null)
		{
			_selectedModel.addAll(selected);
		}
		if (available != null)
		{
			for (Object item : available)
			{
				if (selected == null || !selected.contains(item))
				{
					_availableModel.addElement(item);
				}
			}
		}
		if (_sortEnabled)
		{
			sort(_availableModel);
			sort(_selectedModel);
		}
	}

	/** Empties both lists. */
	public void clearForm()
	{
		_availableModel.clear();
		_selectedModel.clear();
	}

	public Object[] getAvailableObjects()
	{
		return _availableModel.toArray();
	}

	public Object[] getSelectedObjects()
	{
		return _selectedModel.toArray();
	}

	@SuppressWarnings("rawtypes")
	public Vector getSelectedObjectsVector()
	{
		return new Vector<>(Collections.list(_selectedModel.elements()));
	}

	@SuppressWarnings("unchecked")
	public void setAvailableCellRenderer(ListCellRenderer<?> renderer)
	{
		_availableList.setCellRenderer((ListCellRenderer<Object>) renderer);
	}

	@SuppressWarnings("unchecked")
	public void setSelectedCellRenderer(ListCellRenderer<?> renderer)
	{
		_selectedList.setCellRenderer((ListCellRenderer<Object>) renderer);
	}

	public void setAvailableListLabel(String label)
	{
		_availableLabel.setText(label);
	}

	public void setSelectedListLabel(String label)
	{
		_selectedLabel.setText(label);
	}

	public void setDescVisible(boolean visible)
	{
		_descLabel.setVisible(visible);
	}

	public void setMoveUpDownVisible(boolean visible)
	{
		_upDownPanel.setVisible(visible);
	}

	/** With true (the default) both lists are kept sorted. */
	public void setSortEnabled(boolean enabled)
	{
		_sortEnabled = enabled;
	}

	/**
	 * How many items of a list can be highlighted at once: a ListSelectionModel mode (single,
	 * single interval or multiple intervals, the default); other values leave the mode as it is.
	 */
	void setSelectionType(int type)
	{
		if (type == ListSelectionModel.SINGLE_SELECTION || type == ListSelectionModel.SINGLE_INTERVAL_SELECTION
				|| type == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION)
		{
			_availableList.setSelectionMode(type);
			_selectedList.setSelectionMode(type);
		}
	}
}
