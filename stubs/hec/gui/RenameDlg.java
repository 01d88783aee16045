/* Stand-in for the maker's class hec.gui.RenameDlg (not obtainable): asks for a new name and
 * description of an existing object. Own code, written from the callers: a NameDialog (presets
 * with setName/setDescription, setExistingNames refuses names in use) with a read-only row showing
 * the name as a file name, which setFileNameVisible hides and removeFileComponents takes out;
 * getCanceled() tells whether the dialog was closed without OK. */
package hec.gui;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class RenameDlg extends NameDialog
{
	private JLabel _fileNameLabel;
	private JTextField _fileNameField;

	public RenameDlg(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		buildFileRow();
	}

	public RenameDlg(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
		buildFileRow();
	}

	private void buildFileRow()
	{
		_fileNameLabel = new JLabel("File Name:");
		_fileNameField = new JTextField();
		_fileNameField.setEditable(false);
		_fileNameLabel.setLabelFor(_fileNameField);
		addRow(_fileNameLabel, _fileNameField);
		DocumentListener follower = new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				followName();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				followName();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
			}
		};
		getNameField().getDocument().addDocumentListener(follower);
		// setNameFieldDocument gives the name field a new document.
		getNameField().addPropertyChangeListener("document", e -> {
			((Document) e.getOldValue()).removeDocumentListener(follower);
			((Document) e.getNewValue()).addDocumentListener(follower);
			followName();
		});
		pack();
	}

	private void followName()
	{
		if (_fileNameField != null)
		{
			_fileNameField.setText(getName());
		}
	}

	/** True unless the dialog was last closed with OK. */
	public boolean getCanceled()
	{
		return isCanceled();
	}

	public void setFileNameVisible(boolean visible)
	{
		_fileNameLabel.setVisible(visible);
		_fileNameField.setVisible(visible);
		pack();
	}

	/** Takes the file-name row out of the dialog. */
	public void removeFileComponents()
	{
		removeRow(_fileNameLabel, _fileNameField);
		pack();
	}
}
