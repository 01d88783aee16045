/*
 * The dependencies of a script in two tables: those the user declares (editable: type, name,
 * active, input or output, time function, offset and period) and those found in the script's code
 * (shown only). Text dropped or pasted on the user table (a script call such as
 * network.getTimeSeries("Res-Pool", "Elev").getPreviousValue(currentRuntimestep), one a line)
 * adds the dependencies the dependency finder reads from it; fillPanel also starts a
 * DependencyLoadWorker that gathers, from the calls of the variable tree's items, the names the
 * user table offers.
 */
package hec.rss.client;

import hec.rss.model.RssSystem;
import hec.rss.model.dependencies.Dependency;
import hec.rss.model.dependencies.DependencyException;
import hec.rss.model.dependencies.DependencyFinder;
import hec.rss.model.dependencies.DependencySet;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import rma.swing.RmaInsets;

public class DependencyTablePanel extends JPanel
{
	final DependencyTableModel _userModel;
	final DependencyTableModel _autoModel;
	final DependencyTable _userTable;
	final DependencyTable _autoTable;
	private final JButton _pasteButton = new JButton("Paste");
	private final JButton _deleteButton = new JButton("Delete");
	private final transient DependencyFinder _finder;

	public DependencyTablePanel(RssSystem system, DependencyFinder finder)
	{
		super(new GridBagLayout());
		_finder = finder;
		_userModel = new DependencyTableModel(system, true);
		_autoModel = new DependencyTableModel(system, false);
		_userTable = new DependencyTable(_userModel);
		_autoTable = new DependencyTable(_autoModel);
		_autoTable.setEnabled(false);
		_userTable.setPreferredScrollableViewportSize(new Dimension(500, 120));
		_autoTable.setPreferredScrollableViewportSize(new Dimension(500, 120));
		for (String column : new String[] {DependencyTableModel.typeColumn, DependencyTableModel.ioColumn,
			DependencyTableModel.functionColumn})
		{
			_userTable.getColumn(column).setCellEditor(
				new DefaultCellEditor(new JComboBox<>(_userModel.getComboOptions(column).toArray())));
		}
		_userTable.getColumn(DependencyTableModel.nameLocationColumn).setCellEditor(new NameEditor());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		JScrollPane userPane = new JScrollPane(_userTable);
		userPane.setBorder(BorderFactory.createTitledBorder("Declared Dependencies"));
		add(userPane, gbc);
		gbc.gridwidth = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		add(_pasteButton, gbc);
		gbc.gridx = 1;
		gbc.weightx = 0;
		add(_deleteButton, gbc);
		gbc.gridx = 0;
		gbc.gridwidth = 3;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		JScrollPane autoPane = new JScrollPane(_autoTable);
		autoPane.setBorder(BorderFactory.createTitledBorder("Dependencies Found In The Script"));
		add(autoPane, gbc);

		DependencyModifiedListener modified = new DependencyModifiedListener(this);
		_userModel.addModifiableListener(modified);
		_autoModel.addModifiableListener(modified);
		DependencyDropListener drop = new DependencyDropListener(this);
		new DropTarget(_userTable, drop);
		new DropTarget(userPane.getViewport(), drop);
		_pasteButton.addActionListener(e -> paste());
		_deleteButton.addActionListener(e -> {
			int[] rows = _userTable.getSelectedRows();
			for (int i = rows.length - 1; i >= 0; i--)
			{
				_userModel.deleteRow(rows[i]);
			}
		});
	}

	/** The network whose series the dependencies name. */
	public void setSystem(RssSystem system)
	{
		_userModel.setSystem(system);
		_autoModel.setSystem(system);
	}

	/**
	 * Shows the set (unchanged) and gathers the names to offer from the calls of the tree's items
	 * (none without a tree).
	 */
	public void fillPanel(DependencySet set, TreeModel treeModel)
	{
		_userModel.setDependencies(new ArrayList<>(set.getPrimaryDependencies()));
		_autoModel.setDependencies(new ArrayList<>(set.getSecondaryDependencies()));
		_userModel.setModified(false);
		_autoModel.setModified(false);
		new DependencyLoadWorker(this, treeModel).execute();
	}

	/** The dependencies as the tables show them; the tables count as saved from now on. */
	public DependencySet savePanel()
	{
		if (_userTable.isEditing())
		{
			_userTable.getCellEditor().stopCellEditing();
		}
		DependencySet set = new DependencySet(new ArrayList<>(_userModel.getDependencies()),
			new ArrayList<>(_autoModel.getDependencies()));
		_userModel.setModified(false);
		return set;
	}

	/** Whether the declared dependencies changed since they were filled or saved. */
	public boolean isModified()
	{
		return _userTable.isModified();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_userTable.setEnabled(enabled);
		_pasteButton.setEnabled(enabled);
		_deleteButton.setEnabled(enabled);
	}

	/** Adds the dependencies of the text on the clipboard. */
	public void paste()
	{
		try
		{
			Object text = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			insertDependenciesFromString(String.valueOf(text));
		}
		catch (UnsupportedFlavorException | IOException | IllegalStateException e)
		{
			// no text on the clipboard: nothing to add
		}
	}

	/** Adds to the declared dependencies those of each line of the text (lines without any add none). */
	public void insertDependenciesFromString(String text)
	{
		if (!isEnabled())
		{
			return;
		}
		List<Dependency> found = new ArrayList<>();
		for (String line : text.split("\n"))
		{
			Collection<Dependency> deps = getDependenciesFromFunction(line.trim());
			if (deps != null)
			{
				found.addAll(deps);
			}
		}
		_userModel.addDependencies(found);
	}

	/** The leaves under the node, in order. */
	public List<TreeNode> getLeaves(TreeNode node)
	{
		List<TreeNode> leaves = new ArrayList<>();
		if (node.isLeaf())
		{
			leaves.add(node);
		}
		for (int i = 0; i < node.getChildCount(); i++)
		{
			leaves.addAll(getLeaves(node.getChildAt(i)));
		}
		return leaves;
	}

	/** The dependencies of a script call, or null when it does not parse. */
	public Collection<Dependency> getDependenciesFromFunction(String function)
	{
		try
		{
			return _finder.findDependencies(function);
		}
		catch (DependencyException e)
		{
			return null;
		}
	}

	/** A table of dependencies whose modified flag follows its model. */
	static final class DependencyTable extends JTable
	{
		private boolean _modified;

		DependencyTable(DependencyTableModel model)
		{
			super(model);
		}

		void setModified(boolean modified)
		{
			_modified = modified;
		}

		boolean isModified()
		{
			return _modified;
		}
	}

	/** Offers, for the name of a row, the names gathered for the row's type. */
	private final class NameEditor extends DefaultCellEditor
	{
		NameEditor()
		{
			super(new JComboBox<String>());
			((JComboBox<?>) getComponent()).setEditable(true);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column)
		{
			@SuppressWarnings("unchecked")
			JComboBox<String> combo = (JComboBox<String>) getComponent();
			combo.removeAllItems();
			for (String name : _userModel.getComboOptions(table.convertRowIndexToModel(row),
				DependencyTableModel.nameLocationColumn))
			{
				combo.addItem(name);
			}
			return super.getTableCellEditorComponent(table, value, selected, row, column);
		}
	}
}
