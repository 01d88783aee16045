/*
 * A modal options dialog with OK and Cancel (_cmdButtonPanel, made by the subclass) and a
 * modified flag: OK keeps the options when they are valid (isDialogValid); Cancel, or closing the
 * window, with changes pending asks whether to keep them first. wasCanceled tells which way it
 * was left.
 */
package hec.rss.client;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public abstract class AskToSaveDialogBase extends RmaJDialog
{
	ButtonCmdPanel _cmdButtonPanel;
	private boolean _canceled = true;

	protected AskToSaveDialogBase(JDialog parent, boolean modal)
	{
		super(parent, modal);
	}

	/** Lays the fields out above OK and Cancel, listens to them, and centres the dialog on its owner. */
	void showFieldsWithButtons(JPanel fields)
	{
		_cmdButtonPanel = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_OK | AbstractAlternativeEditor.CMD_CANCEL);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(_cmdButtonPanel, BorderLayout.SOUTH);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addActionListeners();
		pack();
		setLocationRelativeTo(getOwner());
	}

	/** Listens to the buttons and the window's closing; subclasses add their own after this. */
	void addActionListeners()
	{
		addWindowListener(new AskToSaveCancelListener(this));
		_cmdButtonPanel.addCmdPanelListener(e -> {
			if (e.getID() == AbstractAlternativeEditor.CMD_OK)
			{
				cmdOkAction();
			}
			else if (e.getID() == AbstractAlternativeEditor.CMD_CANCEL)
			{
				cmdCancelAction();
			}
		});
	}

	/** Whether the options may be kept (the subclass tells the user why not). */
	boolean isDialogValid()
	{
		return true;
	}

	void cmdOkAction()
	{
		if (isDialogValid())
		{
			_canceled = false;
			setVisible(false);
		}
	}

	/** Leaves the dialog; pending changes are kept (as OK) when the user asks so. */
	void cmdCancelAction()
	{
		if (isModified())
		{
			int answer = JOptionPane.showConfirmDialog(this, "Keep the changes?", getTitle(), JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.YES_OPTION)
			{
				cmdOkAction();
				return;
			}
			if (answer != JOptionPane.NO_OPTION)
			{
				return;
			}
		}
		_canceled = true;
		setVisible(false);
	}

	boolean wasCanceled()
	{
		return _canceled;
	}
}
