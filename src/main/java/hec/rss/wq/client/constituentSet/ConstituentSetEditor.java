/*
 * The constituent-set editor: a selector of the workspace's constituent sets (ManagerProxyWrapper
 * items) over a table (ConstituentTableModel) of the selected set's constituents, in which display
 * names and reference values can be edited. "Select Constituents" opens a ConstituentSelector;
 * on OK, the constituents of every library changed there replace that library's rows. The menu's
 * New, Rename, Save As and Delete run the actions handed in by the editor launcher (the mode's
 * constituentSetNew/Rename/SaveAs/Delete). Saving writes the rows into a new WQConstituentSet
 * given to the manager (ConstituentSetManager.setSet) and saves the manager in the workspace.
 * fillForm(ManagerProxyListContainer) must run first.
 */
package hec.rss.wq.client.constituentSet;

import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.gui.AbstractEditorPanel;
import hec.gui.SelectorPanelEditor;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.Library;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.WQConstituentSet;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.TableModelEvent;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

public class ConstituentSetEditor extends SelectorPanelEditor
{
	// ButtonCmdPanel ids of the selector's OK and Apply buttons
	private static final int OK = 8;
	private static final int APPLY = 2;

	private final String _title;
	private ManagerProxyListContainer _wksp;
	private final ConstituentsPanel _constituentsPanel;
	private JMenuItem _menuItemNew;
	private JMenuItem _menuItemRename;
	private JMenuItem _menuItemSaveAs;
	private JMenuItem _menuItemDelete;

	private Supplier<ConstituentSetManager> _newAction;
	private UnaryOperator<ConstituentSetManager> _renameAction;
	private UnaryOperator<ConstituentSetManager> _saveAsAction;
	private Function<ConstituentSetManager, List<Identifier>> _deleteAction;

	public ConstituentSetEditor(Frame owner)
	{
		super(owner, false);
		_title = WqMessages.getMessages("Constituent.Type").getText();
		setTitle(_title);
		_constituentsPanel = new ConstituentsPanel();
		addPanel(_constituentsPanel);
		buildMenuBar();
		pack();
		setSize(700, 450);
		setLocationRelativeTo(owner);
	}

	private void buildMenuBar()
	{
		JMenuBar bar = new JMenuBar();
		JMenu menu = new JMenu(WqMessages.getMessages("Constituent.Type").getText());
		_menuItemNew = WqMessages.getMessages("Constituent.Menu.New").createMenuItem();
		_menuItemRename = new JMenuItem(WqMessages.getMessages("Constituent.Rename.Title").getText() + "...");
		_menuItemSaveAs = WqMessages.getMessages("Constituent.Menu.SaveAs").createMenuItem();
		_menuItemDelete = WqMessages.getMessages("Constituent.Menu.Delete").createMenuItem();
		menu.add(_menuItemNew);
		menu.add(_menuItemRename);
		menu.add(_menuItemSaveAs);
		menu.add(_menuItemDelete);
		bar.add(menu);
		setJMenuBar(bar);
		_menuItemNew.addActionListener(e -> newSetAction());
		_menuItemRename.addActionListener(e -> renameSetAction());
		_menuItemSaveAs.addActionListener(e -> saveAsSetAction());
		_menuItemDelete.addActionListener(e -> deleteSetAction());
	}

	/** The action of New: makes a new constituent set (null when none was made). */
	public void setNewAction(Supplier<ConstituentSetManager> action)
	{
		_newAction = action;
	}

	/** The action of Rename: renames the set given (the renamed manager, or null). */
	public void setRenameAction(UnaryOperator<ConstituentSetManager> action)
	{
		_renameAction = action;
	}

	/** The action of Save As: copies the set given to a new one (the new manager, or null). */
	public void setSaveAsAction(UnaryOperator<ConstituentSetManager> action)
	{
		_saveAsAction = action;
	}

	/** The action of Delete: deletes the set given (the identifiers deleted; empty when none). */
	public void setDeleteAction(Function<ConstituentSetManager, List<Identifier>> action)
	{
		_deleteAction = action;
	}

	private ConstituentSetManager getSelectedManager()
	{
		Object item = getSelectorPanel().getSelectedItem();
		if (item instanceof ManagerProxyWrapper)
		{
			return (ConstituentSetManager) ((ManagerProxyWrapper) item).getManagerProxy().loadManager(null, null);
		}
		return null;
	}

	private void addManager(ConstituentSetManager mgr)
	{
		ManagerProxy mp = _wksp.getManagerProxy("rss", ConstituentSetManager.class.getName(), mgr.getIndex());
		if (mp != null)
		{
			getSelectorPanel().addSelectionItem(new ManagerProxyWrapper(mp), true);
		}
	}

	private void newSetAction()
	{
		ConstituentSetManager mgr = _newAction == null ? null : _newAction.get();
		if (mgr != null)
		{
			addManager(mgr);
		}
	}

	private void renameSetAction()
	{
		ConstituentSetManager mgr = getSelectedManager();
		if (mgr == null || _renameAction == null)
		{
			return;
		}
		if (isModified())
		{
			saveForm();
		}
		ConstituentSetManager renamed = _renameAction.apply(mgr);
		if (renamed != null)
		{
			getSelectorPanel().getComboBox().repaint();
			getSelectorPanel().setDescription(renamed.getDescription());
		}
	}

	private void saveAsSetAction()
	{
		ConstituentSetManager mgr = getSelectedManager();
		if (mgr == null || _saveAsAction == null)
		{
			return;
		}
		if (isModified())
		{
			saveForm();
		}
		ConstituentSetManager copy = _saveAsAction.apply(mgr);
		if (copy != null)
		{
			addManager(copy);
		}
	}

	private void deleteSetAction()
	{
		Object item = getSelectorPanel().getSelectedItem();
		ConstituentSetManager mgr = getSelectedManager();
		if (mgr == null || _deleteAction == null)
		{
			return;
		}
		List<Identifier> deleted = _deleteAction.apply(mgr);
		if (deleted != null && !deleted.isEmpty())
		{
			setModified(false);
			getSelectorPanel().removeSelectionItem(item);
			if (getSelectorPanel().getSelectedItem() == null && !getSelectorPanel().getSelectorItems().isEmpty())
			{
				getSelectorPanel().setSelectedIndex(0);
			}
			else if (getSelectorPanel().getSelectorItems().isEmpty())
			{
				fillForm((NamedType) null);
			}
		}
	}

	/**
	 * Lists the workspace's constituent sets in the selector and selects the first one.
	 */
	public void fillForm(ManagerProxyListContainer mpc)
	{
		_wksp = mpc;
		List<ManagerProxyWrapper> list = mpc.getManagerProxyList("rss", ConstituentSetManager.class.getName()).stream()
				.map(ManagerProxyWrapper::new).collect(Collectors.toList());
		getSelectorPanel().setSelectionList(list);
		getSelectorPanel().setSelectedIndex(list.isEmpty() ? -1 : 0);
		if (list.isEmpty())
		{
			fillForm((NamedType) null);
		}
	}

	@Override
	public void fillForm(NamedType obj)
	{
		super.fillForm(obj);
		boolean enabled = obj != null;
		_menuItemRename.setEnabled(enabled);
		_menuItemSaveAs.setEnabled(enabled);
		_menuItemDelete.setEnabled(enabled);
		_constituentsPanel.setEnabled(enabled);
	}

	@Override
	public boolean saveForm(NamedType obj)
	{
		if (!super.saveForm(obj))
		{
			return false;
		}
		ConstituentSetManager mgr = _constituentsPanel._manager;
		if (mgr != null && mgr.isModified() && _wksp != null)
		{
			return _wksp.saveManager("rss", mgr);
		}
		return true;
	}

	@Override
	public void setModified(boolean modified)
	{
		super.setModified(modified);
		if (_title != null)
		{
			setTitle(modified ? _title + "*" : _title);
		}
	}

	/**
	 * The constituents of the library with that name shown in the editor (its rows' own objects).
	 */
	public List<Constituent> getConstituents(String libraryName)
	{
		return _constituentsPanel._model.getConstituents(libraryName);
	}

	/**
	 * Shows the constituent selector and, on OK, takes the constituents chosen in each library
	 * changed there in place of that library's rows.
	 */
	private void selectConstituentsAction()
	{
		ConstituentSelector selector = new ConstituentSelector(this, true);
		selector.addCmdPanelListener((ActionEvent e) ->
		{
			if (e.getID() == OK || e.getID() == APPLY)
			{
				for (Library library : selector.getModifiedLibraries())
				{
					_constituentsPanel.replaceConstituents(library.getName(), selector.getSelectedConstituents(library));
				}
				selector.updateLibraryModels();
			}
			if (e.getID() != APPLY)
			{
				selector.setVisible(false);
			}
		});
		selector.setVisible(true);
		selector.dispose();
	}

	/**
	 * The one tab: the table of the set's constituents and the Select Constituents button.
	 */
	private final class ConstituentsPanel extends AbstractEditorPanel
	{
		private final RmaJTable _table;
		private ConstituentTableModel _model = new ConstituentTableModel();
		private final JButton _selectButton;
		private ConstituentSetManager _manager;

		ConstituentsPanel()
		{
			super(new GridBagLayout());
			_table = new RmaJTable(this);
			_table.removePopuMenuFillOptions();
			_table.removePopupMenuRowEditingOptions();
			_table.removePopupMenuSumOptions();
			// the table model reports no cell edits: the table's edit events mark the tab modified
			_table.addTableChangeListener(e -> setModified(true));
			setModel(_model);
			_selectButton = new JButton(WqMessages.getMessages("ConstituentSelector.Title").getText() + "...");
			_selectButton.addActionListener(e -> selectConstituentsAction());

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = RmaInsets.INSETS5505;
			add(_table.getScrollPane(), gbc);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = RmaInsets.insets(5, 5, 5, 5);
			add(_selectButton, gbc);
		}

		private void setModel(ConstituentTableModel model)
		{
			_model = model;
			_table.setModel(model);
			_table.setColumnVisible(ConstituentTableModel.COLUMN_OBJ, false, 0);
			model.addTableModelListener(e ->
			{
				if (e.getType() != TableModelEvent.UPDATE || e.getFirstRow() != TableModelEvent.HEADER_ROW)
				{
					setModified(true);
				}
			});
		}

		/** Puts the constituents given in place of the rows of that library. */
		void replaceConstituents(String libraryName, List<Constituent> constituents)
		{
			List<Constituent> rows = new ArrayList<>();
			for (int row = 0; row < _model.getRowCount(); row++)
			{
				Constituent c = (Constituent) _model.getValueAt(row, ConstituentTableModel.COLUMN_OBJ);
				if (!libraryName.equals(c.getLibraryName()))
				{
					rows.add(c);
				}
			}
			_model.clearAll();
			for (Constituent c : rows)
			{
				_model.appendConstituent((WQConstituent) c);
			}
			for (Constituent c : constituents)
			{
				if (c instanceof WQConstituent)
				{
					_model.appendConstituent((WQConstituent) c);
				}
			}
			setModified(true);
		}

		@Override
		public String getTabname()
		{
			return WqMessages.getMessages("Constituent.Type").getText();
		}

		@Override
		public void fillPanel(NamedType obj)
		{
			_manager = obj instanceof ManagerProxyWrapper
					? (ConstituentSetManager) ((ManagerProxyWrapper) obj).getManagerProxy().loadManager(null, null)
					: null;
			ConstituentSet set = _manager != null ? _manager.getSet() : null;
			setModel(set != null ? new ConstituentTableModel(set.getConstituentList()) : new ConstituentTableModel());
			setModified(false);
		}

		@Override
		public boolean savePanel(NamedType obj)
		{
			if (_table.isEditing())
			{
				_table.getCellEditor().stopCellEditing();
			}
			if (_manager == null || !isModified())
			{
				return true;
			}
			WQConstituentSet set = new WQConstituentSet(_manager.getName(), getSelectorPanel().getDescription());
			for (int row = 0; row < _model.getRowCount(); row++)
			{
				set.getConstituentList().add((Constituent) _model.getValueAt(row, ConstituentTableModel.COLUMN_OBJ));
			}
			_manager.setSet(set);
			_manager.setModified(true);
			setModified(false);
			return true;
		}

		@Override
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			_table.setEnabled(enabled);
			_selectButton.setEnabled(enabled);
		}
	}
}
