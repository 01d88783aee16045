/*
 * Dialog editing the decision interval of a reservoir's operation set (every step, a regular
 * interval or a weekly schedule) in a DecisionIntervalPanel; OK saves into the set's schedule.
 */
package hec.rss.client;

import hec.rss.model.OpSet;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class ResDecisionIntervalEditor extends RmaJDialog
{
	final DecisionIntervalPanel _intervalPanel = new DecisionIntervalPanel();
	boolean _isOK;

	public ResDecisionIntervalEditor(Window owner, String reservoirName, OpSet opSet)
	{
		super(owner, "Decision Interval", true);
		_intervalPanel.fillForm(reservoirName, opSet.getName(), opSet.getDecisionSch());
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(new ResIntervalButtonListener(this));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(_intervalPanel, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		setSize(520, 380);
		setLocation();
	}
}
