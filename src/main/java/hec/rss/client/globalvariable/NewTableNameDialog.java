/*
 * Asks the name of a new table global variable. OK is enabled only while the name is a valid
 * script name (letters, digits and underscores, not starting with a digit) that no other global
 * variable of the network has (case ignored).
 */
package hec.rss.client.globalvariable;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;

public class NewTableNameDialog extends RmaJDialog
{
	private static final int OK = 8;

	final RmaJTextField _nameField = new RmaJTextField(20);
	final ButtonCmdPanel _buttons = new ButtonCmdPanel();
	private final Collection<String> _existingNames;
	private boolean _canceled = true;

	public NewTableNameDialog(Window owner, Collection<String> existingNames)
	{
		super(owner, "New Table", true);
		_existingNames = existingNames;
		JPanel panel = new JPanel();
		panel.add(new JLabel("Table Name:"));
		panel.add(_nameField);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(_buttons, BorderLayout.SOUTH);
		_nameField.addKeyListener(new NewTableNameKeyListener(this));
		_buttons.addCmdPanelListener(e -> {
			_canceled = e.getID() != OK;
			setVisible(false);
		});
		validateOkButton();
		pack();
		setLocationRelativeTo(owner);
	}

	/** Enables OK for a valid name that is not taken. */
	void validateOkButton()
	{
		String name = getTableName();
		boolean taken = _existingNames.stream().anyMatch(name::equalsIgnoreCase);
		_buttons.setButtonEnable(OK, name.matches("[A-Za-z_][A-Za-z0-9_]*") && !taken);
	}

	public String getTableName()
	{
		return _nameField.getText().trim();
	}

	public boolean isCanceled()
	{
		return _canceled;
	}
}
