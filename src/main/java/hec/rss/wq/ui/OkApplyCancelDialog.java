/*
 * An RmaJDialog (the WQ editors' actions take their window as one) showing a content panel (the
 * payload) above an error line and OK/Apply/Cancel buttons. Apply and OK save the form (saveForm,
 * which subclasses override) and clear the modified flag; OK then hides the dialog. Cancel and
 * closing the window first ask whether to save when the dialog is modified.
 */
package hec.rss.wq.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import rma.lang.Modifiable;
import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class OkApplyCancelDialog extends RmaJDialog implements Modifiable
{
	/** The content panel given to the constructor. */
	protected final JPanel _payload;
	/** The OK/Apply/Cancel row; subclasses may add their own buttons to it. */
	protected final ButtonCmdPanel _buttonCmdPanel;
	private final JLabel _errorLabel = new JLabel(" ");
	private boolean _modified;

	public OkApplyCancelDialog(Window parent, JPanel payload, ModalityType modality)
	{
		super(parent, null, modality);
		_payload = payload;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(payload, BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout());
		_errorLabel.setForeground(Color.RED);
		_errorLabel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		south.add(_errorLabel, BorderLayout.NORTH);
		ButtonCmdPanel buttons = _buttonCmdPanel = new ButtonCmdPanel(8 | 2 | 4);
		buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttons.addCmdPanelListener(new OkApplyCancelButtonListener(this));
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(south, BorderLayout.SOUTH);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new OkApplyCancelWindowListener(this));
	}

	/** Shows the message on the error line; null clears it. */
	public void setErrorMessage(String message)
	{
		_errorLabel.setText(message == null || message.isEmpty() ? " " : message);
	}

	@Override
	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	/** Saves the form's content; subclasses save their payload. */
	public void saveForm()
	{
	}

	public void okButtonActionPerformed(ActionEvent event)
	{
		applyButtonActionPerformed(event);
		setVisible(false);
	}

	public void applyButtonActionPerformed(ActionEvent event)
	{
		saveForm();
		setModified(false);
	}

	public void cancelButtonActionPerformed(ActionEvent event)
	{
		if (isModified())
		{
			int answer = JOptionPane.showConfirmDialog(this, "Save changes?", getTitle(),
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
			{
				return;
			}
			if (answer == JOptionPane.YES_OPTION)
			{
				saveForm();
			}
			setModified(false);
		}
		setVisible(false);
	}

	public void closeDialog(WindowEvent event)
	{
		cancelButtonActionPerformed(null);
	}
}
