/*
 * Picks a time of a run's window (its steps' dates) for a report; OK keeps it, Cancel leaves
 * _canceled set.
 */
package hec.rss.client;

import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class SpecifyTimeDialog extends RmaJDialog
{
	boolean _canceled = true;
	final JComboBox<String> _timeCombo = new JComboBox<>();

	public SpecifyTimeDialog(Window owner, RunTimeWindow window, int step)
	{
		super(owner, "Report Time", true);
		RunTimeStep time = new RunTimeStep(window);
		for (int i = 0; i <= window.getNumSteps(); i++)
		{
			_timeCombo.addItem(time.dateTimeString(i));
		}
		_timeCombo.setSelectedIndex(step);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel("Time:"));
		panel.add(_timeCombo);
		ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_OK | AbstractAlternativeEditor.CMD_CANCEL);
		cmd.addCmdPanelListener(new SpecifyTimeDialogButtonListener(this));
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/** The step of the time chosen. */
	int getStep()
	{
		return _timeCombo.getSelectedIndex();
	}
}
