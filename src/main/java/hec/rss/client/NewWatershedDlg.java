/*
 * The "new watershed" dialog: the watershed's name, the directory it is made in (the watershed's
 * own directory is that directory and the name), its time zone and whether water quality is
 * switched on. OK closes the dialog only when the form is valid (WatershedDlgButtonListener asks
 * isValidForm); Cancel and closing the window mark it canceled (_canceled), which the caller reads
 * after the modal dialog returns.
 */
package hec.rss.client;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;

public class NewWatershedDlg extends RmaJDialog
{
	/** OK and Cancel. */
	private static final int BUTTONS = 8 | 4;

	/** Whether the dialog was canceled (true until OK closes it). */
	boolean _canceled = true;

	final RmaJTextField _nameField = new RmaJTextField(25);
	final RmaJTextField _directoryField = new RmaJTextField(25);
	final RmaJTextField _timeZoneField = new RmaJTextField(TimeZone.getDefault().getID(), 25);
	final RmaJCheckBox _waterQualityCheckBox = new RmaJCheckBox("Use Water Quality");

	public NewWatershedDlg(Frame parent)
	{
		super(parent, "New Watershed", true);
		buildControls();
		pack();
		setLocation();
	}

	private void buildControls()
	{
		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		addRow(form, 0, "Name:", _nameField, null);
		JButton browse = new JButton("...");
		browse.setToolTipText("Choose the directory the watershed is made in");
		browse.addActionListener(new WatershedDirectoryActionListener(this));
		addRow(form, 1, "Directory:", _directoryField, browse);
		_timeZoneField.setEditable(false);
		JButton timeZone = new JButton("...");
		timeZone.setToolTipText("Choose the watershed's time zone");
		timeZone.addActionListener(new TimeZoneActionListener(this));
		addRow(form, 2, "Time Zone:", _timeZoneField, timeZone);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		form.add(_waterQualityCheckBox, gbc);

		ButtonCmdPanel buttons = new ButtonCmdPanel(BUTTONS);
		buttons.addCmdPanelListener(new WatershedDlgButtonListener(this));
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		addWindowListener(new WatershedDlgWindowListener(this));
	}

	private static void addRow(JPanel form, int row, String label, RmaJTextField field, JButton button)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 0, 5);
		form.add(new JLabel(label), gbc);
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		form.add(field, gbc);
		if (button != null)
		{
			gbc.gridx = 2;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0.0;
			form.add(button, gbc);
		}
	}

	/** Lets the user pick the directory the watershed is made in. */
	void selectWatershedDirectory()
	{
		JFileChooser chooser = new JFileChooser(_directoryField.getText().trim());
		chooser.setDialogTitle("Watershed Directory");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			_directoryField.setText(chooser.getSelectedFile().getPath());
		}
	}

	/** Lets the user pick the watershed's time zone. */
	void selectTimeZone()
	{
		String[] ids = TimeZone.getAvailableIDs();
		Arrays.sort(ids);
		JComboBox<String> combo = new JComboBox<>(ids);
		combo.setSelectedItem(_timeZoneField.getText());
		if (JOptionPane.showConfirmDialog(this, combo, "Time Zone", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION && combo.getSelectedItem() != null)
		{
			_timeZoneField.setText(combo.getSelectedItem().toString());
		}
	}

	/** Whether the form can make a watershed; tells the user what is wrong when not. */
	boolean isValidForm()
	{
		String error = formError();
		if (error != null)
		{
			JOptionPane.showMessageDialog(this, error, "New Watershed", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/** What is wrong with the form, or null: a name and a directory are needed, and the watershed's directory must be new or empty. */
	String formError()
	{
		String name = _nameField.getText().trim();
		if (name.isEmpty())
		{
			return "Enter the watershed's name.";
		}
		if (name.contains("/") || name.contains("\\") || name.contains(File.separator))
		{
			return "The name cannot contain a path separator.";
		}
		if (_directoryField.getText().trim().isEmpty())
		{
			return "Enter the directory the watershed is made in.";
		}
		String[] contents = new File(getWatershedDirectory()).list();
		if (contents != null && contents.length > 0)
		{
			return "The directory " + getWatershedDirectory() + " already holds files.";
		}
		return null;
	}

	/** The watershed's own directory: the chosen directory and the name. */
	public String getWatershedDirectory()
	{
		return new File(_directoryField.getText().trim(), _nameField.getText().trim()).getPath();
	}

	public TimeZone getTimeZone()
	{
		return TimeZone.getTimeZone(_timeZoneField.getText().trim());
	}

	public boolean useWaterQuality()
	{
		return _waterQualityCheckBox.isSelected();
	}
}
