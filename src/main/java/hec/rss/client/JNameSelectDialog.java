/*
 * A modal dialog to enter a name or choose one of a list of names (a click on the list puts the
 * name in the field). OK takes the name when it is not empty; Cancel or closing the window
 * (NameSelectWindowListener) leave no name. getSelectedName gives the result.
 */
package hec.rss.client;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;

public class JNameSelectDialog extends RmaJDialog
{
	private static final int OK = 8;
	private static final int CANCEL = 4;

	final RmaJTextField _nameField = new RmaJTextField(25);
	final JList<String> _nameList;
	private String _selectedName;

	public JNameSelectDialog(Frame parent, String title, String prompt, List<String> names)
	{
		super(parent, title, true);
		_nameList = new JList<>(names == null ? new String[0] : names.toArray(new String[0]));
		buildControls(prompt);
		pack();
		setLocation();
	}

	private void buildControls(String prompt)
	{
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel top = new JPanel(new BorderLayout(5, 0));
		top.add(new JLabel(prompt != null ? prompt : "Name:"), BorderLayout.WEST);
		top.add(_nameField, BorderLayout.CENTER);
		panel.add(top, BorderLayout.NORTH);
		_nameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_nameList.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && _nameList.getSelectedValue() != null)
			{
				_nameField.setText(_nameList.getSelectedValue());
			}
		});
		panel.add(new JScrollPane(_nameList), BorderLayout.CENTER);
		ButtonCmdPanel buttons = new ButtonCmdPanel(OK | CANCEL);
		buttons.addCmdPanelListener(e -> {
			if (e.getID() == OK)
			{
				okAction();
			}
			else if (e.getID() == CANCEL)
			{
				_selectedName = null;
				setVisible(false);
			}
		});
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new NameSelectWindowListener(this));
	}

	/** Takes the name in the field; an empty one keeps the dialog open. */
	void okAction()
	{
		String name = _nameField.getText().trim();
		if (name.isEmpty())
		{
			JOptionPane.showMessageDialog(this, "Enter a name.", getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		_selectedName = name;
		setVisible(false);
	}

	/** Closing the window cancels. */
	void JNameSelectDialog_WindowClosing(WindowEvent event)
	{
		_selectedName = null;
		setVisible(false);
	}

	/** The name taken with OK, or null when the dialog was canceled. */
	public String getSelectedName()
	{
		return _selectedName;
	}
}
