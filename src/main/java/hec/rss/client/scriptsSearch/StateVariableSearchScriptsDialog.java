/*
 * Asks what to search for in the scripts of all state variables: the text, whether its case must
 * match and which scripts (initialization, main, cleanup) to search. Search hands the request, a
 * ScriptSearchOptions, to the listeners and hides the dialog; Enter in the text field searches
 * too, and an empty text searches nothing.
 */
package hec.rss.client.scriptsSearch;

import hec.rss.client.StateVariableDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;

public class StateVariableSearchScriptsDialog extends RmaJDialog
{
	/** The command panel's flags: Search is its OK button. */
	private static final int SEARCH = 8;
	private static final int CLOSE = 256;

	final RmaJTextField _searchText = new RmaJTextField(25);
	final RmaJCheckBox _matchCase = new RmaJCheckBox("Match Case");
	final JCheckBox _initCheck = new JCheckBox("Initialization", true);
	final JCheckBox _mainCheck = new JCheckBox("Main", true);
	final JCheckBox _cleanupCheck = new JCheckBox("CleanUp", true);
	private final List<ScriptsSearchListener> _listeners = new ArrayList<>();

	public StateVariableSearchScriptsDialog(StateVariableDialog owner)
	{
		super(owner, false);
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = RmaInsets.INSETS5505;
		c.anchor = GridBagConstraints.WEST;
		getContentPane().add(new JLabel("Find:"), c);
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_searchText, c);
		JPanel checks = new JPanel();
		checks.add(_matchCase);
		checks.add(new JLabel("  Search:"));
		checks.add(_initCheck);
		checks.add(_mainCheck);
		checks.add(_cleanupCheck);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		getContentPane().add(checks, c);
		ButtonCmdPanel buttons = new ButtonCmdPanel(SEARCH | CLOSE);
		buttons.getButton(SEARCH).setText("Search");
		c.gridy = 2;
		getContentPane().add(buttons, c);
		buttons.addCmdPanelListener(e -> {
			if (e.getID() == SEARCH)
			{
				searchAction();
			}
			else
			{
				setVisible(false);
			}
		});
		_searchText.addActionListener(e -> searchAction());
		pack();
		setLocationRelativeTo(owner);
	}

	public void addSearchListener(ScriptsSearchListener listener)
	{
		_listeners.add(listener);
	}

	/** Hands the request to the listeners (nothing for an empty text). */
	void searchAction()
	{
		String text = _searchText.getText();
		if (text == null || text.isEmpty())
		{
			return;
		}
		setVisible(false);
		ScriptSearchOptions options = new ScriptSearchOptions(text, _matchCase.isSelected(), _initCheck.isSelected(),
			_mainCheck.isSelected(), _cleanupCheck.isSelected());
		for (ScriptsSearchListener listener : new ArrayList<>(_listeners))
		{
			listener.search(options);
		}
	}
}
