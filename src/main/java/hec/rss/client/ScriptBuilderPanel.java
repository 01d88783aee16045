/*
 * The script builder of the state variable editor: the tree of the network's elements, state and
 * global variables and the script API (read by RssTreeBuilder from an XML resource) beside the
 * script text, with the script's length below it. Double-clicking or dragging a tree item inserts
 * its call into the script.
 */
package hec.rss.client;

import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;
import hec.script.gui.ScriptTreeNode;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import mil.army.usace.hec.script.gui.AbstractScriptBuilderPanel;
import mil.army.usace.hec.script.gui.FolderNode;

import org.fife.ui.rtextarea.RTextArea;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;

public class ScriptBuilderPanel extends AbstractScriptBuilderPanel<RssSystem>
{
	/** The tree of the script builder's items. */
	public static final String TREE_RESOURCE = "hec/rss/client/ScriptVariableTree.xml";

	final JLabel _lengthField = new JLabel();

	public ScriptBuilderPanel()
	{
		add(_lengthField, BorderLayout.SOUTH);
		getScriptTextArea().getDocument().addDocumentListener(new ScriptBuilderLengthListener(this));
		updateLengthField();
	}

	/** The XML resource the tree is built from. */
	protected String getTreeResource()
	{
		return TREE_RESOURCE;
	}

	public JTree getTree()
	{
		return _tree;
	}

	/** Builds the tree from the network's elements and variables. */
	public void fillPanel(RssSystem network)
	{
		_network = network;
		new RssTreeBuilder(this, getTreeResource()).buildTree();
	}

	public void setScriptText(String script)
	{
		getScriptTextArea().setText(script == null ? "" : script);
		getScriptTextArea().setCaretPosition(0);
	}

	/** Shows the text the reader gives. */
	public void setScriptTextReader(BufferedReader reader)
	{
		setScriptText(reader.lines().collect(Collectors.joining("\n", "", "\n")));
	}

	/** Shows the script's length against the longest script the compute can parse. */
	public void updateLengthField()
	{
		int length = getScriptTextArea().getDocument().getLength();
		int max = StateVariable.getMaxScriptLength();
		_lengthField.setText((length > max ? "Too long: " : "Length: ") + length + " of at most " + max + " characters");
	}

	/** Keeps the shared undo and redo actions in step with this editor. */
	public void updateMenus()
	{
		RTextArea.getAction(RTextArea.UNDO_ACTION).setEnabled(getScriptTextArea().canUndo());
		RTextArea.getAction(RTextArea.REDO_ACTION).setEnabled(getScriptTextArea().canRedo());
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		getScriptTextArea().setEditable(enabled);
		getScriptTextArea().setEnabled(enabled);
		_tree.setEnabled(enabled);
	}

	public void discardAllEdits()
	{
		getScriptTextArea().discardAllEdits();
		updateMenus();
	}

	public void undo()
	{
		getScriptTextArea().undoLastAction();
		updateMenus();
	}

	/** Puts the caret at the start of the line (from 1; kept within the script). */
	public void gotoLine(int line)
	{
		try
		{
			int index = Math.max(0, Math.min(getScriptTextArea().getLineCount(), line) - 1);
			getScriptTextArea().setCaretPosition(getScriptTextArea().getLineStartOffset(index));
			getScriptTextArea().requestFocusInWindow();
		}
		catch (BadLocationException e)
		{
			// a script without lines: the caret stays
		}
	}

	/** Asks for a text and selects its next occurrence after the caret (from the top when there is none). */
	public void findAction()
	{
		String find = JOptionPane.showInputDialog(this, "Find:", "Find", JOptionPane.QUESTION_MESSAGE);
		if (find == null || find.isEmpty())
		{
			return;
		}
		SearchContext context = new SearchContext(find);
		context.setWholeWord(false);
		if (!SearchEngine.find(getScriptTextArea(), context).wasFound())
		{
			getScriptTextArea().setCaretPosition(0);
			if (!SearchEngine.find(getScriptTextArea(), context).wasFound())
			{
				JOptionPane.showMessageDialog(this, "\"" + find + "\" not found", "Find", JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/** The call a state variable's item inserts. */
	protected String stateVariableCall(String name)
	{
		return "network.getStateVariable(\"" + name + "\")";
	}

	/** Adds an item of each of the network's state variables to the folder. */
	@Override
	public void addStateVariables(RssSystem network, FolderNode folder)
	{
		for (Object sv : network == null ? List.of() : network.getStateVariableList())
		{
			addStateVariableNode((StateVariable) sv, folder, false);
		}
	}

	/** Adds the state variable's item under the folder (telling the tree when asked). */
	public void addStateVariableNode(StateVariable sv, DefaultMutableTreeNode folder, boolean notify)
	{
		folder.add(new ScriptTreeNode(sv.getName(), stateVariableCall(sv.getName()), null));
		if (notify)
		{
			((DefaultTreeModel) _tree.getModel()).nodesWereInserted(folder, new int[] {folder.getChildCount() - 1});
		}
	}
}
