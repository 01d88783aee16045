/*
 * Dialog of an operation set's guide curve as a function of its credit pool (SelectGCPanel); OK
 * saves into the set, Cancel leaves it.
 */
package hec.rss.client;

import hec.rss.model.OpSet;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class SelectGCJDialog extends RmaJDialog
{
	final SelectGCPanel _gcPanel = new SelectGCPanel();
	boolean _canceled = true;
	boolean _isOk;

	public SelectGCJDialog(Window owner, OpSet opSet)
	{
		super(owner, "Guide Curve of " + opSet.getName(), true);
		_gcPanel.fillPanel(opSet);
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(new SelectGCButtonListener(this));
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(_gcPanel, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		setSize(760, 620);
		setLocation();
	}
}
