/*
 * Asks for a new simulation: its name, its start date and time, and its directory (below the
 * watershed's simulations directory). Until the user edits the name, the name and directory follow
 * the start date ("date, time"). OK checks the form: a name, a valid start, and a directory that
 * does not exist yet; Cancel or closing the window cancels.
 */
package hec.rss.client;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

public class CreateSimulationDialog extends RmaJDialog
{
	final RmaJTextField jTFName = new RmaJTextField(25);
	final RmaJTextField jTFStartDate = new RmaJTextField(12);
	final RmaJTextField jTFStartTime = new RmaJTextField(6);
	final RmaJTextField jTFDirectory = new RmaJTextField(30);
	/** the start date and time fields read as one time */
	final StartDateGroup m_StartDateGroup = new StartDateGroup();
	boolean _canceled = true;
	private final File _simulationsDirectory;

	/** simulationsDirectory: the directory the simulations are made in */
	public CreateSimulationDialog(Frame owner, File simulationsDirectory)
	{
		super(owner, "Create Simulation", true);
		_simulationsDirectory = simulationsDirectory;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new CreateSimulationDialogCloseListener(this));
		JPanel form = new JPanel(new GridBagLayout());
		addRow(form, 0, "Name:", jTFName);
		addRow(form, 1, "Start Date:", jTFStartDate);
		addRow(form, 2, "Start Time:", jTFStartTime);
		addRow(form, 3, "Directory:", jTFDirectory);
		jTFDirectory.setEditable(false);
		ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_OK | AbstractAlternativeEditor.CMD_CANCEL);
		cmd.addCmdPanelListener(new CreateSimulationButtonListener(this));
		jTFStartDate.addFocusListener(new SimStartDateFocusListener(this));
		jTFStartTime.addFocusListener(new SimStartTimeFocusListener(this));
		CreateSimulationEnterListener enter = new CreateSimulationEnterListener(this);
		jTFName.addActionListener(enter);
		jTFStartDate.addActionListener(enter);
		jTFStartTime.addActionListener(enter);
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/** a label and its field in the row of the form (also the simulation edit dialog's rows) */
	static void addRow(JPanel form, int row, String label, RmaJTextField field)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		form.add(new JLabel(label), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		form.add(field, gbc);
	}

	/** sets the start (and, while the name is untouched, the name and directory with it) */
	public void setStartTime(HecTime start)
	{
		jTFStartDate.setText(start.date(4));
		jTFStartTime.setText(start.time());
		if (!jTFName.isModified())
		{
			buildSimulationtDir(start.date(4) + ", " + start.time());
		}
	}

	/** names the simulation (leaving the name untouched by the user) and its directory after name */
	void buildSimulationtDir(String name)
	{
		jTFName.setText(name);
		jTFName.setModified(false);
		jTFDirectory.setText(getDirectory(name).getPath());
	}

	private File getDirectory(String name)
	{
		return new File(_simulationsDirectory, RMAIO.userNameToFileName(name));
	}

	/** the directory of the simulation named in the form */
	public File getSimulationDirectory()
	{
		return getDirectory(getSimulationName());
	}

	public String getSimulationName()
	{
		return jTFName.getText().trim();
	}

	/** the start of the simulation, or null when the date or time is not valid */
	public HecTime getStartTime()
	{
		HecTime start = m_StartDateGroup.getDateTime().element(0);
		return start != null && start.isDefined() ? start : null;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** Enter in a field acts as OK */
	void enterPressed()
	{
		jBOK_actionPerformed();
	}

	void jBOK_actionPerformed()
	{
		String name = getSimulationName();
		if (name.isEmpty())
		{
			RMAIO.postError(this, "Please enter a name for the simulation");
			return;
		}
		if (getStartTime() == null)
		{
			RMAIO.postError(this, "Please enter a valid start date and time");
			return;
		}
		if (getSimulationDirectory().exists())
		{
			RMAIO.postError(this, "The simulation " + name + " already exists");
			return;
		}
		jTFDirectory.setText(getSimulationDirectory().getPath());
		_canceled = false;
		setVisible(false);
	}

	void jBCancel_actionPerformed()
	{
		_canceled = true;
		setVisible(false);
	}

	/** The start date and time fields as one time. */
	final class StartDateGroup
	{
		/** one element: the time of the fields (undefined when they do not read as one) */
		HecTimeArray getDateTime()
		{
			HecTimeArray array = new HecTimeArray(1);
			HecTime time = new HecTime();
			time.set(jTFStartDate.getText().trim(), jTFStartTime.getText().trim());
			array.set(0, time);
			return array;
		}
	}
}
