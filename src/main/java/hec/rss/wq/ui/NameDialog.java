/*
 * Asks for a name and a description, with an optional accessory panel under them (e.g. the
 * geometry and constituent-set choice of a new manager). OK (or Enter) is accepted only when the
 * name is not empty (with a warning when asked), is not one of the existing names (ignoring case)
 * and isValidData passes, which subclasses extend.
 */
package hec.rss.wq.ui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;

public class NameDialog extends JDialog
{
	/** The name field. */
	JTextField _labelTxt = new JTextField(25);
	private final JTextArea _descriptionTxt;
	private final JPanel _accessoryHolder = new JPanel(new BorderLayout());
	private final List<String> _existingNames = new ArrayList<>();
	private boolean _showWarningForEmptyName;
	private boolean _canceled = true;

	public NameDialog(Dialog owner, String title, boolean modal, int descriptionRows)
	{
		super(owner, title, modal);
		_descriptionTxt = new JTextArea(Math.max(1, descriptionRows), 25);
		_descriptionTxt.setLineWrap(true);
		_descriptionTxt.setWrapStyleWord(true);
		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		addRow(fields, 0, new JLabel("Name:"), _labelTxt, false);
		addRow(fields, 1, new JLabel("Description:"), new JScrollPane(_descriptionTxt), true);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		fields.add(_accessoryHolder, gbc);
		getContentPane().add(fields, BorderLayout.CENTER);

		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		buttons.addCmdPanelListener(e -> {
			if (e.getID() == 8)
			{
				enterPressed();
			}
			else
			{
				_canceled = true;
				setVisible(false);
			}
		});
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new NameDialogWindowListener(this));
		// Enter in the multi-line description goes to the text, not to OK.
		_descriptionTxt.addFocusListener(new NameDialogFocusListener(this));
		registerEnterKey();
		pack();
		setLocationRelativeTo(owner);
	}

	private static void addRow(JPanel panel, int row, JComponent label, JComponent field, boolean grow)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5, 0, 0, 5);
		panel.add(label, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.weightx = 1.0;
		gbc.weighty = grow ? 1.0 : 0.0;
		gbc.fill = grow ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 0, 0, 0);
		panel.add(field, gbc);
	}

	/** Binds Enter (on release) to OK. */
	public void registerEnterKey()
	{
		getRootPane().registerKeyboardAction(new NameDialogEnterListener(this),
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/** OK: closes the dialog when the entry is valid. */
	public void enterPressed()
	{
		if (isValidData())
		{
			_canceled = false;
			setVisible(false);
		}
	}

	/**
	 * The name must not be empty (a warning is shown when asked) and must not be an existing name
	 * (ignoring case).
	 */
	protected boolean isValidData()
	{
		String name = getName();
		if (name.isEmpty())
		{
			if (_showWarningForEmptyName)
			{
				JOptionPane.showMessageDialog(this, "Please enter a name.", getTitle(), JOptionPane.WARNING_MESSAGE);
			}
			_labelTxt.requestFocusInWindow();
			return false;
		}
		for (String existing : _existingNames)
		{
			if (existing != null && existing.trim().equalsIgnoreCase(name))
			{
				JOptionPane.showMessageDialog(this, "The name \"" + name + "\" is already in use.\nPlease enter another name.",
						getTitle(), JOptionPane.WARNING_MESSAGE);
				SwingUtilities.invokeLater(new NameDialogSelectAllTask(this));
				_labelTxt.requestFocusInWindow();
				return false;
			}
		}
		return true;
	}

	public void dialogWindowClosing(WindowEvent event)
	{
		_canceled = true;
		setVisible(false);
	}

	public void setAccessoryPanel(JPanel panel)
	{
		_accessoryHolder.removeAll();
		if (panel != null)
		{
			_accessoryHolder.add(panel, BorderLayout.CENTER);
		}
		pack();
	}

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

	public void setShowWarningForEmptyName(boolean show)
	{
		_showWarningForEmptyName = show;
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible && !isVisible())
		{
			_canceled = true;
			SwingUtilities.invokeLater(new NameDialogSelectAllTask(this));
		}
		super.setVisible(visible);
	}

	/** True unless the dialog was last closed with OK. */
	public boolean isCanceled()
	{
		return _canceled;
	}

	/** The name entered, trimmed. */
	@Override
	public String getName()
	{
		return _labelTxt == null ? super.getName() : _labelTxt.getText().trim();
	}

	public String getDescription()
	{
		return _descriptionTxt.getText().trim();
	}
}
