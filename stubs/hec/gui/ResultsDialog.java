/* Stand-in for the maker's class hec.gui.ResultsDialog (not obtainable): shows a report. Own code,
 * written from the callers: the constructor takes the report text (HTML when it starts with
 * "<html>") and shows it in a modal dialog, returning when the user closes it. */
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class ResultsDialog extends RmaJDialog
{
	private static final int CLOSE = 256;

	public ResultsDialog(Window owner, String text)
	{
		super(owner, "Results", true);
		String content = text == null ? "" : text;
		boolean html = content.regionMatches(true, 0, "<html>", 0, 6);
		JEditorPane pane = new JEditorPane(html ? "text/html" : "text/plain", content);
		pane.setEditable(false);
		pane.setCaretPosition(0);
		getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
		ButtonCmdPanel buttons = new ButtonCmdPanel(CLOSE);
		buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttons.addCmdPanelListener(e -> dispose());
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		registerEscapeKey(true);
		setSize(600, 500);
		setLocationRelativeTo(owner);
		setVisible(true);
	}
}
