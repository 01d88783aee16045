/* Stand-in for the maker's class hec.clientapp.client.ManagerChooser (not obtainable): a modal
 * dialog choosing managers of one class in the open workspace, or naming a new one. Own code,
 * written from the callers. Modes: 3 names a new manager (name and description; the name must be
 * new, non-empty and match the name filter); any other mode (2 delete, 4 open, ...) lists the
 * workspace's managers of the class (those whose names match the name filter) to choose from, one
 * or, when allowed, several. ok() tells whether the dialog was closed with OK and a valid choice;
 * the OK button closes the dialog only when ok() agrees, so a subclass can veto it. */
package hec.clientapp.client;

import hec.io.Identifier;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.text.Document;

public class ManagerChooser extends JDialog
{
	private static final int NEW_MANAGER = 3;

	private final int _mode;
	private final JTextField _nameField = new JTextField(25);
	private final JTextField _descriptionField = new JTextField(25);
	private final DefaultListModel<Identifier> _listModel = new DefaultListModel<>();
	private final JList<Identifier> _list = new JList<>(_listModel);
	private final JPanel _accessory = new JPanel(new BorderLayout());
	private final JLabel _listLabel = new JLabel("Existing:");
	private final List<Identifier> _existing = new ArrayList<>();
	private Pattern _nameFilter;
	private String _typeName = "";
	private boolean _okPressed;

	/**
	 * @param mode 3 to name a new manager; other values choose existing ones
	 * @param options not used by the stand-in
	 */
	public ManagerChooser(Window owner, boolean modal, int mode, long options)
	{
		super(owner, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
		_mode = mode;
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_list.setCellRenderer((list, value, index, selected, focus) -> {
			String text = value.getName() + (value.getDescription() != null && !value.getDescription().isEmpty()
				? " - " + value.getDescription() : "");
			JLabel label = new JLabel(text);
			label.setOpaque(true);
			label.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
			label.setForeground(selected ? list.getSelectionForeground() : list.getForeground());
			return label;
		});
		_list.setEnabled(_mode != NEW_MANAGER);

		JPanel fields = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.anchor = GridBagConstraints.WEST;
		if (_mode == NEW_MANAGER)
		{
			gbc.gridx = 0;
			gbc.gridy = 0;
			fields.add(new JLabel("Name:"), gbc);
			gbc.gridx = 1;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			fields.add(_nameField, gbc);
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			fields.add(new JLabel("Description:"), gbc);
			gbc.gridx = 1;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			fields.add(_descriptionField, gbc);
		}
		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		listPanel.add(_listLabel, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(_list);
		scroll.setPreferredSize(new java.awt.Dimension(320, 180));
		listPanel.add(scroll, BorderLayout.CENTER);

		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> okAction());
		cancel.addActionListener(e -> {
			_okPressed = false;
			setVisible(false);
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getRootPane().setDefaultButton(ok);

		JPanel center = new JPanel(new BorderLayout());
		center.add(fields, BorderLayout.NORTH);
		center.add(listPanel, BorderLayout.CENTER);
		center.add(_accessory, BorderLayout.SOUTH);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	private void okAction()
	{
		_okPressed = true;
		String error = validationError();
		if (error != null)
		{
			_okPressed = false;
			JOptionPane.showMessageDialog(this, error, getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!ok())
		{
			_okPressed = false;
			return;
		}
		setVisible(false);
	}

	/** Whether the dialog was closed with OK and a valid choice. */
	public boolean ok()
	{
		return _okPressed && validationError() == null;
	}

	private String validationError()
	{
		if (_mode != NEW_MANAGER)
		{
			return null;
		}
		String name = _nameField.getText().trim();
		if (name.isEmpty())
		{
			return "Enter a name for the new " + _typeName + ".";
		}
		if (_nameFilter != null && !_nameFilter.matcher(name).matches())
		{
			return "\"" + name + "\" is not a valid name.";
		}
		for (Identifier id : _existing)
		{
			if (name.equalsIgnoreCase(id.getName()))
			{
				return "A " + _typeName + " named \"" + name + "\" already exists.";
			}
		}
		return null;
	}

	/**
	 * Chooses among the open workspace's managers of the class.
	 * @param typeName the kind of manager, as the user knows it
	 * @param extension the extension of its files (not used by the chooser)
	 */
	public void setManagerType(String modelType, String className, String typeName, String extension)
	{
		_typeName = typeName != null ? typeName : "";
		_listLabel.setText("Existing " + _typeName + ":");
		_existing.clear();
		ClientWorkspace workspace = ClientApp.Workspace();
		if (workspace != null)
		{
			for (Object item : workspace.getManagerIDList(modelType, className))
			{
				if (item instanceof Identifier)
				{
					_existing.add((Identifier) item);
				}
			}
		}
		fillList();
	}

	private void fillList()
	{
		_listModel.clear();
		for (Identifier id : _existing)
		{
			if (_nameFilter == null || _mode == NEW_MANAGER
				|| (id.getName() != null && _nameFilter.matcher(id.getName()).matches()))
			{
				_listModel.addElement(id);
			}
		}
	}

	/** A regular expression the names must match. */
	public void setNameFilter(String regex)
	{
		_nameFilter = regex == null || regex.isEmpty() ? null : Pattern.compile(regex);
		fillList();
	}

	/** The document of the name field (for example one that refuses characters). */
	public void setNameDocument(Document document)
	{
		_nameField.setDocument(document);
	}

	public void setMultipleSelectionsAllowed(boolean allowed)
	{
		_list.setSelectionMode(allowed ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
			: ListSelectionModel.SINGLE_SELECTION);
	}

	/** Adds a panel below the choice (a subclass's ok() can check it). */
	public void setAccessoryPanel(JPanel panel)
	{
		_accessory.removeAll();
		if (panel != null)
		{
			_accessory.add(panel, BorderLayout.CENTER);
		}
		pack();
	}

	/**
	 * The choice: the new manager's name and description (mode 3), or the first chosen manager;
	 * null when there is none.
	 */
	public Identifier getIdentifier()
	{
		if (_mode == NEW_MANAGER)
		{
			String name = _nameField.getText().trim();
			if (name.isEmpty())
			{
				return null;
			}
			Identifier id = new Identifier();
			id.setName(name);
			id.setDescription(_descriptionField.getText().trim());
			return id;
		}
		return _list.getSelectedValue();
	}

	/** The chosen managers (the new one in mode 3). */
	public Vector getIdentifierList()
	{
		Vector<Identifier> ids = new Vector<>();
		if (_mode == NEW_MANAGER)
		{
			Identifier id = getIdentifier();
			if (id != null)
			{
				ids.add(id);
			}
			return ids;
		}
		ids.addAll(_list.getSelectedValuesList());
		return ids;
	}
}
