/*
 * The script builder of the Dependencies tab: the variable tree (read from the dependency tree
 * resource) whose right side, in place of the script text, the dependencies panel fills with its
 * dependency table. Double-clicking a tree item inserts its dependency into the table; a state
 * variable's item is its value at the step before.
 */
package hec.rss.client;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JSplitPane;

public class DepScriptBuilderPanel extends ScriptBuilderPanel
{
	/**
	 * @param owner the panel that holds this builder
	 * @param inserter the panel whose dependency table receives the tree items
	 */
	public DepScriptBuilderPanel(DependenciesPanel owner, DependenciesPanel inserter)
	{
		_lengthField.setVisible(false);
		_tree.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					inserter.insertNodeInScript();
				}
			}
		});
	}

	@Override
	protected String getTreeResource()
	{
		return DependenciesPanel.dependencyTreeResource;
	}

	/** A state variable's item is a dependency on its value at the step before. */
	@Override
	protected String stateVariableCall(String name)
	{
		return super.stateVariableCall(name) + ".getTimeSeries().getPreviousValue(currentRuntimestep)";
	}

	/** The split pane of the tree (left) and the text (right). */
	public JSplitPane getSplitter()
	{
		for (Component c : getComponents())
		{
			if (c instanceof JSplitPane)
			{
				return (JSplitPane) c;
			}
		}
		return null;
	}
}
