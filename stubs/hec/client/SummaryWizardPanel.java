/* Stand-in for the maker's class hec.client.SummaryWizardPanel (not obtainable): the last page of a
 * wizard, named "Summary", showing a summary text (HTML when it starts with "<html>"). Own code,
 * written from the callers. */
package hec.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import hec.gui.WizardPanel;

public class SummaryWizardPanel extends WizardPanel
{
	private final JEditorPane _summaryPane = new JEditorPane();

	public SummaryWizardPanel()
	{
		super(new GridBagLayout());
		_summaryPane.setEditable(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 5, 5);
		add(new JScrollPane(_summaryPane), gbc);
	}

	@Override
	public String getPanelName()
	{
		return "Summary";
	}

	public void setSummaryText(String text)
	{
		String content = text == null ? "" : text;
		_summaryPane.setContentType(content.regionMatches(true, 0, "<html>", 0, 6) ? "text/html" : "text/plain");
		_summaryPane.setText(content);
		_summaryPane.setCaretPosition(0);
	}
}
