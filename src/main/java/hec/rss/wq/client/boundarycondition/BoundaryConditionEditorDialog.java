/*
 * The boundary condition editor: a BoundaryConditionEditorPanel in an OK/Apply/Cancel dialog,
 * with a menu to create (CreateBoundaryConditionSet), rename (RenameBoundaryConditionSet), save
 * as (RenameBoundaryConditionType) and delete (DeleteBoundaryConditionSet) boundary condition sets.
 * fillForm(ManagerProxyListContainer) lists the container's sets in the panel's selector and must
 * run first. saveForm (Apply and OK) saves the panel into the selected set and the set in the
 * container. The panel posts its errors and modified flag to this dialog.
 */
package hec.rss.wq.client.boundarycondition;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.io.Identifier;
import hec.rss.wq.client.boundarycondition.editor.CreateBoundaryConditionSet;
import hec.rss.wq.client.boundarycondition.editor.DeleteBoundaryConditionSet;
import hec.rss.wq.client.boundarycondition.editor.RenameBoundaryConditionSet;
import hec.rss.wq.client.boundarycondition.editor.RenameBoundaryConditionType;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.BoundaryConditionSetManager;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.ui.OkApplyCancelDialog;

import java.awt.Window;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Dialog subclass whose payload is the boundary condition panel; the Set menu items act on
 * whatever set the panel's selector currently shows, and saving always goes through the container
 * given to the latest fillForm.
 */
public class BoundaryConditionEditorDialog extends OkApplyCancelDialog {
	private final BoundaryConditionEditorPanel _panel;
	private ManagerProxyListContainer _wksp;
	private final JMenu _setMenu;
	private final JMenuItem _renameMenuItem;
	private final JMenuItem _saveAsMenuItem;
	private final JMenuItem _deleteMenuItem;

	public BoundaryConditionEditorDialog(Window parent) {
		super(parent, new BoundaryConditionEditorPanel(), ModalityType.MODELESS);
		// The panel has to be created inside the super call, so it is read back from the base
		// dialog's _payload and cast instead of being kept in a local.
		_panel = (BoundaryConditionEditorPanel) _payload;
		setTitle(WqMessages.getMessages("BC.Type").getText());

		JMenuBar menuBar = new JMenuBar();
		_setMenu = new JMenu(WqMessages.getMessages("BC.Type").getText());
		JMenuItem newMenuItem = new JMenuItem("New...");
		newMenuItem.addActionListener(e -> newSet());
		_setMenu.add(newMenuItem);
		_renameMenuItem = new JMenuItem("Rename...");
		_renameMenuItem.addActionListener(e -> renameSet());
		_setMenu.add(_renameMenuItem);
		_saveAsMenuItem = new JMenuItem("Save As...");
		_saveAsMenuItem.addActionListener(e -> saveAsSet());
		_setMenu.add(_saveAsMenuItem);
		_deleteMenuItem = new JMenuItem("Delete...");
		_deleteMenuItem.addActionListener(e -> deleteSet());
		_setMenu.add(_deleteMenuItem);
		menuBar.add(_setMenu);
		setJMenuBar(menuBar);
		// Each selection change in the set combo re-runs updateMenu, so Rename, Save As and Delete
		// stay enabled only while a set is selected.
		_panel.getSelectorPanel().getComboBox().addActionListener(e -> updateMenu());
		setSize(850, 700);
		setLocationRelativeTo(parent);
	}

	/**
	 * Lists the container's boundary condition sets and selects the first one; the set menu is
	 * offered only for a client workspace.
	 */
	public void fillForm(ManagerProxyListContainer wksp) {
		_wksp = wksp;
		_setMenu.setVisible(wksp instanceof ClientWorkspace);
		// Sets are looked up under the "rss" model by the manager class name, and each proxy is
		// wrapped in a ManagerProxyWrapper, the item type that deleteSet and the panel expect.
		List<ManagerProxyWrapper> list = wksp.getManagerProxyList("rss", BoundaryConditionSetManager.class.getName()).stream()
				.map(ManagerProxyWrapper::new).collect(Collectors.toList());
		_panel.fillPanel(list, wksp);
		// A freshly loaded panel starts unmodified, so refilling never counts as an unsaved edit;
		// updateMenu then reflects the new selection.
		setModified(false);
		updateMenu();
	}

	private void updateMenu() {
		boolean selected = _panel.getSelectorPanel().getSelectedItem() != null;
		_renameMenuItem.setEnabled(selected);
		_saveAsMenuItem.setEnabled(selected);
		_deleteMenuItem.setEnabled(selected);
	}

	@Override
	public void saveForm() {
		// With no set selected nothing is written. Otherwise the panel's edits are copied into the
		// manager first and the manager is flagged modified before the container saves it.
		BoundaryConditionSetManager manager = _panel.getSelectedBoundaryConditionSet();
		if (manager == null) {
			return;
		}
		_panel.savePanel();
		manager.setModified(true);
		// When fillForm has not run yet, the edits stay only in the in-memory manager.
		if (_wksp != null) {
			_wksp.saveManager("rss", manager);
		}
	}

	private void addToSelector(BoundaryConditionSetManager manager) {
		// The proxy comes from the application workspace rather than _wksp, so a set that
		// workspace does not list is never added to the selector.
		ManagerProxy proxy = ClientApp.Workspace().getManagerProxy("rss", manager.getIdentifier());
		if (proxy != null) {
			_panel.getSelectorPanel().addSelectionItem(new ManagerProxyWrapper(proxy), true);
		}
	}

	private void newSet() {
		// A null result means no set was created, and the selector is left unchanged.
		BoundaryConditionSetManager manager = new CreateBoundaryConditionSet(this).createSet();
		if (manager != null) {
			addToSelector(manager);
		}
	}

	private void renameSet() {
		BoundaryConditionSetManager manager = _panel.getSelectedBoundaryConditionSet();
		if (manager == null) {
			return;
		}
		BoundaryConditionSetManager renamed = new RenameBoundaryConditionSet(this).renameBoundaryConditionSet(manager,
				_panel.getSelectorPanel().getDescription());
		// The renamed set keeps the same selector item, so the combo only needs a repaint to show
		// the new name; the description field is refreshed from the renamed manager.
		if (renamed != null) {
			_panel.getSelectorPanel().getComboBox().repaint();
			_panel.getSelectorPanel().setDescription(renamed.getDescription());
		}
	}

	private void saveAsSet() {
		BoundaryConditionSetManager manager = _panel.getSelectedBoundaryConditionSet();
		if (manager == null) {
			return;
		}
		// Pending edits are saved before copying so that the copy carries them, and the flag is
		// cleared so they are not offered for saving again.
		if (isModified()) {
			saveForm();
			setModified(false);
		}
		BoundaryConditionSetManager copy = new RenameBoundaryConditionType(this).renameBoundaryConditionSet(manager,
				_panel.getSelectorPanel().getDescription());
		if (copy != null) {
			addToSelector(copy);
		}
	}

	private void deleteSet() {
		Object item = _panel.getSelectorPanel().getSelectedItem();
		if (!(item instanceof ManagerProxyWrapper)) {
			return;
		}
		Identifier id = ((ManagerProxyWrapper) item).getManagerProxy().getId();
		// A non-null result means the set was deleted. Its unsaved edits are dropped, and the
		// selection moves to the first remaining set, or to index -1 when none is left.
		if (new DeleteBoundaryConditionSet(this).confirmDeleteSet(id) != null) {
			setModified(false);
			_panel.getSelectorPanel().removeSelectionItem(item);
			_panel.getSelectorPanel().setSelectedIndex(_panel.getSelectorPanel().getSelectorItems().isEmpty() ? -1 : 0);
		}
	}
}
