/*
 * One script editor tab: the script builder (the tree of the network's variables beside the
 * script text), the call syntax of the tree item selected and the caret's line and column. The
 * constructor calls buildControls, which a subclass may replace; it ends with addListeners.
 * shouldSaveScript tells whether the script differs from the initial one: the template a new
 * script starts from is not worth saving, so an unchanged template is stored as no script.
 */
package hec.rss.client;

import hec.rss.model.RssSystem;
import hec.script.gui.ScriptTreeNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

public class ScriptPanel extends JPanel
{
	protected ScriptBuilderPanel _scriptPanel;
	protected RmaJTextField _functionSyntaxTxt;
	protected RmaJTextField _lineColTxt;
	/** The script the editor started from; "" once cleared. */
	private String _initialScript = "";

	public ScriptPanel()
	{
		super(new GridBagLayout());
		buildControls();
	}

	protected void buildControls()
	{
		_scriptPanel = new ScriptBuilderPanel();
		_functionSyntaxTxt = new RmaJTextField();
		_functionSyntaxTxt.setEditable(false);
		_lineColTxt = new RmaJTextField(10);
		_lineColTxt.setEditable(false);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_scriptPanel, gbc);
		gbc = new GridBagConstraints();
		gbc.gridy = 1;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		add(new JLabel("Syntax:"), gbc);
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_functionSyntaxTxt, gbc);
		gbc.weightx = 0;
		add(_lineColTxt, gbc);
		addListeners();
	}

	/** The syntax field follows the tree's selection, the line and column field the caret. */
	protected void addListeners()
	{
		_scriptPanel.getTree().addTreeSelectionListener(e -> {
			Object node = e.getPath().getLastPathComponent();
			_functionSyntaxTxt.setText(node instanceof ScriptTreeNode ? ((ScriptTreeNode) node).getFunctionString() : "");
		});
		_scriptPanel.getScriptTextArea().addCaretListener(e -> updateLineColTxt());
	}

	/** Shows the caret's line and column (from 1). */
	void updateLineColTxt()
	{
		RSyntaxTextArea area = _scriptPanel.getScriptTextArea();
		try
		{
			int line = area.getCaretLineNumber();
			_lineColTxt.setText((line + 1) + ":" + (area.getCaretPosition() - area.getLineStartOffset(line) + 1));
		}
		catch (BadLocationException e)
		{
			_lineColTxt.setText("");
		}
	}

	public ScriptBuilderPanel getScriptPanel()
	{
		return _scriptPanel;
	}

	/** Fills the variable tree from the network. */
	public void fillPanel(RssSystem network)
	{
		_scriptPanel.fillPanel(network);
	}

	/** Clears the script (the tree stays). */
	public void clearPanel()
	{
		_scriptPanel.setScriptText("");
		_initialScript = "";
	}

	public void setInitialScript(String script)
	{
		_initialScript = script == null ? "" : script;
	}

	/** Whether the script differs from the one the editor started from. */
	public boolean shouldSaveScript()
	{
		return !_initialScript.equals(_scriptPanel.getScriptText());
	}
}
