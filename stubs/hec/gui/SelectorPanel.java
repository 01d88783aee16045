/* Stand-in for the maker's class hec.gui.SelectorPanel (not obtainable): a labelled combo box of
 * the objects to choose from, with a description field under it. Own code, written from the
 * callers. setSelectionList gives the combo box a new list (the chosen item stays chosen when the
 * new list holds it; otherwise none is chosen, and no selection event is sent); the other methods
 * act on whatever model the combo box has at the time, as callers also set their own models. The
 * int of the constructor is the number of rows of the description field. Callers add their own
 * components below, at gridy 2 and on, of the panel's GridBagLayout. */
package hec.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;

public class SelectorPanel extends JPanel
{
	private static final int DEFAULT_DESCRIPTION_ROWS = 2;

	private final JLabel _nameLabel = new JLabel("Name:");
	@SuppressWarnings("rawtypes")
	private final RmaJComboBox _comboBox = new RmaJComboBox();
	private final JLabel _descriptionLabel = new JLabel("Description:");
	private final RmaJDescriptionField _descriptionField;
	private final JScrollPane _descriptionScroll;

	public SelectorPanel()
	{
		this(DEFAULT_DESCRIPTION_ROWS);
	}

	public SelectorPanel(int descriptionRows)
	{
		super(new GridBagLayout());
		_descriptionField = new RmaJDescriptionField(null, 30);
		_descriptionField.setRows(Math.max(1, descriptionRows));
		_descriptionField.setLineWrap(true);
		_descriptionField.setWrapStyleWord(true);
		_descriptionScroll = new JScrollPane(_descriptionField);
		_nameLabel.setLabelFor(_comboBox);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		add(_nameLabel, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 0, 0, 5);
		add(_comboBox, gbc);

		_descriptionLabel.setLabelFor(_descriptionField);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		add(_descriptionLabel, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 0, 0, 5);
		add(_descriptionScroll, gbc);
	}

	@SuppressWarnings("rawtypes")
	public RmaJComboBox getComboBox()
	{
		return _comboBox;
	}

	/** Gives the combo box the items of list (see the class comment for the selection). */
	@SuppressWarnings("unchecked")
	public void setSelectionList(List<?> list)
	{
		Object selected = _comboBox.getSelectedItem();
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
		if (list != null)
		{
			for (Object item : list)
			{
				model.addElement(item);
			}
		}
		// addElement chooses the first item; the choice is the one kept from before, or none.
		model.setSelectedItem(selected != null && list != null && list.contains(selected) ? selected : null);
		_comboBox.setModel(model);
	}

	/** The items of the combo box, as a new list. */
	public List<Object> getSelectorItems()
	{
		int n = _comboBox.getItemCount();
		List<Object> items = new ArrayList<>(n);
		for (int i = 0; i < n; i++)
		{
			items.add(_comboBox.getItemAt(i));
		}
		return items;
	}

	/** Adds item at the end of the combo box, and chooses it with select. */
	public void addSelectionItem(Object item, boolean select)
	{
		addSelectionItem(item, select, _comboBox.getItemCount());
	}

	/** Inserts item at index of the combo box, and chooses it with select. */
	@SuppressWarnings("unchecked")
	public void addSelectionItem(Object item, boolean select, int index)
	{
		_comboBox.insertItemAt(item, index);
		if (select)
		{
			_comboBox.setSelectedItem(item);
		}
	}

	public void removeSelectionItem(Object item)
	{
		_comboBox.removeItem(item);
	}

	public Object getSelectedItem()
	{
		return _comboBox.getSelectedItem();
	}

	public void setSelectedItem(Object item)
	{
		_comboBox.setSelectedItem(item);
	}

	/** Chooses the item at index; -1 chooses none. */
	public void setSelectedIndex(int index)
	{
		_comboBox.setSelectedIndex(index);
	}

	public void addItemListener(ItemListener listener)
	{
		_comboBox.addItemListener(listener);
	}

	public RmaJDescriptionField getDescriptionField()
	{
		return _descriptionField;
	}

	public String getDescription()
	{
		return _descriptionField.getText();
	}

	public void setDescription(String description)
	{
		_descriptionField.setText(description);
		_descriptionField.setCaretPosition(0);
	}

	public void setDescriptionPanelVisible(boolean visible)
	{
		_descriptionLabel.setVisible(visible);
		_descriptionScroll.setVisible(visible);
	}

	public void setNameLabel(String label)
	{
		_nameLabel.setText(label);
	}

	public void setNameLabelMnemonic(char mnemonic)
	{
		_nameLabel.setDisplayedMnemonic(mnemonic);
	}

	/** Enables or disables the combo box and the description with the panel. */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_comboBox.setEnabled(enabled);
		_descriptionField.setEnabled(enabled);
	}
}
