/*
 * A dialog showing a content panel above OK/Cancel buttons. OK runs every validator first: the
 * first one that fails with an IOException has its message shown and keeps the dialog open.
 * Otherwise (and on Cancel or closing the window) the return status is set (1 for OK, 0 for
 * Cancel), the "ReturnStatus" property is fired and the dialog is hidden.
 */
package hec.rss.wq.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;

public class OkCancelDialog extends JDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	/** Checks the content before OK closes the dialog; fails with the message to show. */
	public interface Validator
	{
		void validate() throws IOException;
	}

	private final List<Validator> validators = new ArrayList<>();
	private int returnStatus = RET_CANCEL;
	private Dimension defaultSize;

	public OkCancelDialog(Window parent, JComponent content, ModalityType modality)
	{
		super(parent, modality);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(content, BorderLayout.CENTER);
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttons.addCmdPanelListener(new OkCancelButtonListener(this));
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new OkCancelWindowListener(this));
		pack();
	}

	public void addValidator(Validator validator)
	{
		validators.add(validator);
	}

	/** RET_OK (1) when the dialog was closed with OK, else RET_CANCEL (0). */
	public int getReturnStatus()
	{
		return returnStatus;
	}

	/** The size the dialog takes when shown (also its preferred size). */
	public void setDefaultSize(int width, int height)
	{
		defaultSize = new Dimension(width, height);
		setPreferredSize(defaultSize);
	}

	public void okButtonActionPerformed(ActionEvent event)
	{
		for (Validator validator : validators)
		{
			try
			{
				validator.validate();
			}
			catch (IOException e)
			{
				JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		doClose(RET_OK);
	}

	public void cancelButtonActionPerformed(ActionEvent event)
	{
		doClose(RET_CANCEL);
	}

	public void closeDialog(WindowEvent event)
	{
		doClose(RET_CANCEL);
	}

	private void doClose(int status)
	{
		int old = returnStatus;
		returnStatus = status;
		firePropertyChange("ReturnStatus", old == status ? -1 : old, status);
		setVisible(false);
	}
}
