/* Stand-in for the maker's class hec.gui.NameDialog (not obtainable): asks for a name and a
 * description. Own code, written from the callers: getName()/setName() are the name field (they
 * stand for Component's name), the int of the longer constructors is the number of rows of the
 * description. After setVisible(true) returns (the dialog is modal when asked), isCanceled() tells
 * whether OK was pressed. OK refuses, with a message, a name in setExistingNames (compared trimmed
 * and without regard to case) and, after setShowWarningForEmptyName(true), an empty name;
 * setNameFieldDocument restricts what can be typed as the name. */
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.Document;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class NameDialog extends RmaJDialog
{
	private static final int CANCEL = 4;
	private static final int OK = 8;
	private static final int DEFAULT_DESCRIPTION_ROWS = 3;

	private JPanel _fieldsPanel;
	private JLabel _nameLabel;
	private JTextField _nameField;
	private JLabel _descriptionLabel;
	private JScrollPane _descriptionScroll;
	private JTextArea _descriptionArea;
	private int _nextRow;
	private final List<String> _existingNames = new ArrayList<>();
	private boolean _showWarningForEmptyName;
	private boolean _canceled = true;

	public NameDialog(Frame owner, String title, boolean modal)
	{
		this(owner, title, modal, DEFAULT_DESCRIPTION_ROWS);
	}

	public NameDialog(Dialog owner, String title, boolean modal)
	{
		this(owner, title, modal, DEFAULT_DESCRIPTION_ROWS);
	}

	public NameDialog(Frame owner, String title, boolean modal, int descriptionRows)
	{
		super(owner, title, modal);
		buildControls(descriptionRows);
	}

	public NameDialog(Dialog owner, String title, boolean modal, int descriptionRows)
	{
		super(owner, title, modal);
		buildControls(descriptionRows);
	}

	private void buildControls(int descriptionRows)
	{
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		_fieldsPanel = new JPanel(new GridBagLayout());
		_fieldsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		_nameLabel = new JLabel("Name:");
		_nameField = new JTextField(25);
		_nameLabel.setLabelFor(_nameField);
		addRow(_nameLabel, _nameField);
		_descriptionLabel = new JLabel("Description:");
		_descriptionArea = new JTextArea(Math.max(1, descriptionRows), 25);
		_descriptionArea.setLineWrap(true);
		_descriptionArea.setWrapStyleWord(true);
		_descriptionLabel.setLabelFor(_descriptionArea);
		_descriptionScroll = new JScrollPane(_descriptionArea);
		addRow(_descriptionLabel, _descriptionScroll);
		getContentPane().add(_fieldsPanel, BorderLayout.CENTER);

		ButtonCmdPanel buttons = new ButtonCmdPanel(OK | CANCEL);
		buttons.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		buttons.addCmdPanelListener(this::buttonPressed);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				_canceled = true;
				setVisible(false);
			}
		});
		registerEscapeKey(true);
		registerEnterKey(true);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/** Adds a row of a label and a component under the rows already there. */
	void addRow(JComponent label, JComponent field)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = _nextRow;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5, 0, 0, 5);
		_fieldsPanel.add(label, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = _nextRow;
		gbc.weightx = 1.0;
		gbc.weighty = field instanceof JScrollPane ? 1.0 : 0.0;
		gbc.fill = field instanceof JScrollPane ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 0, 0, 0);
		_fieldsPanel.add(field, gbc);
		_nextRow++;
	}

	/** Takes a row added with addRow out of the dialog. */
	void removeRow(JComponent label, JComponent field)
	{
		_fieldsPanel.remove(label);
		_fieldsPanel.remove(field);
		_fieldsPanel.revalidate();
	}

	JTextField getNameField()
	{
		return _nameField;
	}

	private void buttonPressed(ActionEvent e)
	{
		if (e.getID() != OK)
		{
			_canceled = true;
			setVisible(false);
			return;
		}
		String name = getName().trim();
		if (name.isEmpty() && _showWarningForEmptyName)
		{
			JOptionPane.showMessageDialog(this, "Please enter a name.", getTitle(), JOptionPane.WARNING_MESSAGE);
			_nameField.requestFocusInWindow();
			return;
		}
		if (!name.isEmpty() && isExistingName(name))
		{
			JOptionPane.showMessageDialog(this, "The name \"" + name + "\" is already in use.\nPlease enter another name.",
					getTitle(), JOptionPane.WARNING_MESSAGE);
			_nameField.selectAll();
			_nameField.requestFocusInWindow();
			return;
		}
		_canceled = false;
		setVisible(false);
	}

	private boolean isExistingName(String name)
	{
		for (String existing : _existingNames)
		{
			if (existing != null && existing.trim().equalsIgnoreCase(name))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible && !isVisible())
		{
			_canceled = true;
			_nameField.selectAll();
			_nameField.requestFocusInWindow();
		}
		super.setVisible(visible);
	}

	/** True unless the dialog was last closed with OK. */
	public boolean isCanceled()
	{
		return _canceled;
	}

	/** The text of the name field. */
	@Override
	public String getName()
	{
		return _nameField == null ? super.getName() : _nameField.getText();
	}

	/** Puts name into the name field. */
	@Override
	public void setName(String name)
	{
		if (_nameField == null)
		{
			super.setName(name);
			return;
		}
		_nameField.setText(name);
	}

	public String getDescription()
	{
		return _descriptionArea.getText();
	}

	public void setDescription(String description)
	{
		_descriptionArea.setText(description);
		_descriptionArea.setCaretPosition(0);
	}

	public void setDescriptionVisible(boolean visible)
	{
		_descriptionLabel.setVisible(visible);
		_descriptionScroll.setVisible(visible);
		pack();
	}

	public void setNameLabel(String label)
	{
		_nameLabel.setText(label);
		pack();
	}

	/** The names already in use, which OK refuses. */
	public void setExistingNames(List<?> names)
	{
		_existingNames.clear();
		if (names != null)
		{
			for (Object name : names)
			{
				_existingNames.add(name == null ? null : name.toString());
			}
		}
	}

	/** Makes doc the name field's document (keeping the text it accepts). */
	public void setNameFieldDocument(Document doc)
	{
		String text = getName();
		_nameField.setDocument(doc);
		_nameField.setText(text);
	}

	/** With true, OK refuses an empty name. */
	public void setShowWarningForEmptyName(boolean show)
	{
		_showWarningForEmptyName = show;
	}
}
