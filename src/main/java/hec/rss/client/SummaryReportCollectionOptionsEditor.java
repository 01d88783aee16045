/*
 * Chooses which collection run (ensemble member) of a run's results the summary report shows, or
 * the run itself; OK keeps the choice (save).
 */
package hec.rss.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class SummaryReportCollectionOptionsEditor extends RmaJDialog
{
	static final String RUN_ITSELF = "(the run)";
	boolean _canceled = true;
	final JComboBox<String> _memberCombo = new JComboBox<>();
	/** The member kept by save; null for the run itself. */
	String _member;

	public SummaryReportCollectionOptionsEditor(Window owner, List<String> members, String member)
	{
		super(owner, "Collection Run", true);
		_memberCombo.addItem(RUN_ITSELF);
		members.forEach(_memberCombo::addItem);
		_memberCombo.setSelectedItem(member == null ? RUN_ITSELF : member);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel("Collection run:"));
		panel.add(_memberCombo);
		ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_OK | AbstractAlternativeEditor.CMD_CANCEL);
		cmd.addCmdPanelListener(new SummaryReportButtonListener(this));
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	void save()
	{
		Object chosen = _memberCombo.getSelectedItem();
		_member = RUN_ITSELF.equals(chosen) ? null : (String) chosen;
	}
}
