/*
 * The water-quality geometry editor: a selector of the workspace's geometries (ManagerProxyWrapper
 * items of WqGeometry proxies) over four tabs - Extents, Cells, Connections and Met Stations (each
 * a GeometryEditorTab, told with tabChanged when the user leaves it). The Geometry menu creates
 * (NewGeoAction), renames (RenameGeoAction), saves as (GeometryFileAction) and deletes
 * (DeleteGeoAction) geometries, makes a cross-section manager from a RAS shapefile
 * (NewCrossSectionManagerAction) for the selected geometry, and updates the selected geometry from
 * its network (GeometryUpdater). fillForm(ManagerProxyListContainer) must run first; saving writes
 * the tabs into the selected geometry and saves it in that container.
 */
package hec.rss.wq.client.geometry;

import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.gui.SelectorPanelEditor;
import hec.lang.NamedType;
import hec.rss.wq.client.geometry.actions.DeleteGeoAction;
import hec.rss.wq.client.geometry.actions.GeometryFileAction;
import hec.rss.wq.client.geometry.actions.NewCrossSectionManagerAction;
import hec.rss.wq.client.geometry.actions.NewGeoAction;
import hec.rss.wq.client.geometry.actions.RenameGeoAction;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.CrossSectionManager;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.WqGeometry;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;

public class GeometryEditor extends SelectorPanelEditor
{
	private final String _title;
	private ManagerProxyListContainer _wksp;
	private final ExtentsPanel _extentsPanel;
	private final CellsPanel _cellsPanel;
	private final ConnectionsPanel _connectionsPanel;
	private final MetStationsPanel _metStationsPanel;
	private JMenu _geometryMenu;
	private JMenuItem _renameItem;
	private JMenuItem _saveAsItem;
	private JMenuItem _deleteItem;
	private JMenuItem _crossSectionItem;
	private JMenuItem _updateItem;
	/**
	 * The tab shown last, told with tabChanged when another tab is chosen.
	 */
	private Component _shownTab;

	public GeometryEditor(Frame owner)
	{
		super(owner, false);
		_title = WqMessages.getMessages("Geometry.Type").getText();
		setTitle(_title);
		_extentsPanel = new ExtentsPanel(this);
		_cellsPanel = new CellsPanel(this);
		_connectionsPanel = new ConnectionsPanel(this);
		_metStationsPanel = new MetStationsPanel(this);
		addPanel(_extentsPanel);
		addPanel(_cellsPanel);
		addPanel(_connectionsPanel);
		addPanel(_metStationsPanel);
		getTabbedPane().setMnemonicAt(0, _extentsPanel.getTabMnemonic());
		getTabbedPane().setMnemonicAt(1, _cellsPanel.getTabMnemonic());
		getTabbedPane().setMnemonicAt(2, _connectionsPanel.getTabMnemonic());
		getTabbedPane().setMnemonicAt(3, _metStationsPanel.getTabMnemonic());
		_shownTab = getTabbedPane().getSelectedComponent();
		getTabbedPane().addChangeListener(e -> tabSelectionChanged());
		buildMenuBar();
		pack();
		setSize(750, 600);
		setLocationRelativeTo(owner);
	}

	private void buildMenuBar()
	{
		JMenuBar menuBar = new JMenuBar();
		_geometryMenu = new JMenu(WqMessages.getMessages("Geometry.Type").getText());
		_geometryMenu.add(new JMenuItem(new NewGeoAction(this)));
		_renameItem = new JMenuItem(new RenameGeoAction(this));
		_geometryMenu.add(_renameItem);
		_saveAsItem = new JMenuItem("Save As...");
		_saveAsItem.addActionListener(e -> saveAsAction());
		_geometryMenu.add(_saveAsItem);
		_deleteItem = new JMenuItem(new DeleteGeoAction(this));
		_geometryMenu.add(_deleteItem);
		_geometryMenu.addSeparator();
		_crossSectionItem = new JMenuItem(WqMessages.getMessages("Geo.NewCrossSectionAction").getText());
		_crossSectionItem.addActionListener(e -> newCrossSectionsAction());
		_geometryMenu.add(_crossSectionItem);
		_updateItem = new JMenuItem("Update Geometry from Network");
		_updateItem.addActionListener(e -> updateGeometryAction());
		_geometryMenu.add(_updateItem);
		menuBar.add(_geometryMenu);
		setJMenuBar(menuBar);
	}

	private void tabSelectionChanged()
	{
		Component selected = getTabbedPane().getSelectedComponent();
		if (_shownTab instanceof GeometryEditorTab && _shownTab != selected)
		{
			((GeometryEditorTab) _shownTab).tabChanged();
		}
		_shownTab = selected;
	}

	/**
	 * Lists the container's geometries and selects the first one; the geometry menu's commands
	 * that change files are offered only for a client workspace.
	 */
	public void fillForm(ManagerProxyListContainer wksp)
	{
		_wksp = wksp;
		_geometryMenu.setVisible(wksp instanceof ClientWorkspace);
		List<ManagerProxyWrapper> list = wksp.getManagerProxyList("rss", WqGeometry.class.getName()).stream()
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
		boolean selected = obj != null;
		_renameItem.setEnabled(selected);
		_saveAsItem.setEnabled(selected);
		_deleteItem.setEnabled(selected);
		_crossSectionItem.setEnabled(selected);
		_updateItem.setEnabled(selected);
		setModified(false);
	}

	@Override
	public boolean saveForm(NamedType obj)
	{
		if (!super.saveForm(obj))
		{
			return false;
		}
		WqGeometry geo = obj instanceof ManagerProxyWrapper
				? (WqGeometry) ((ManagerProxyWrapper) obj).getManagerProxy().loadManager(null, null) : null;
		if (geo != null && _wksp != null)
		{
			geo.setModified(true);
			return _wksp.saveManager("rss", geo);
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

	/** The geometry selected, loaded; null when none is. */
	public WqGeometry getSelectedGeometry()
	{
		Object item = getSelectorPanel().getSelectedItem();
		if (item instanceof ManagerProxyWrapper)
		{
			return (WqGeometry) ((ManagerProxyWrapper) item).getManagerProxy().loadManager(null, null);
		}
		return null;
	}

	public ManagerProxyListContainer getWorkSpace()
	{
		return _wksp;
	}

	/**
	 * Takes a deleted geometry out of the selector and selects the first one left (or shows none).
	 */
	public void geometryDeleted(ManagerProxyWrapper wrapper)
	{
		setModified(false);
		getSelectorPanel().removeSelectionItem(wrapper);
		boolean empty = getSelectorPanel().getSelectorItems().isEmpty();
		getSelectorPanel().setSelectedIndex(empty ? -1 : 0);
		if (empty)
		{
			fillForm((NamedType) null);
		}
	}

	/** Sets the default cross sections of the reaches of the selected geometry. */
	public void selectDefaultCrossSections()
	{
		_connectionsPanel.selectDefaultCrossSections();
	}

	/** The model of the Connections tab's table. */
	public AbstractTableModel getModel()
	{
		return (AbstractTableModel) _connectionsPanel._reachTable.getModel();
	}

	private void saveAsAction()
	{
		WqGeometry geo = getSelectedGeometry();
		if (geo == null)
		{
			return;
		}
		if (isModified())
		{
			saveForm();
		}
		WqGeometry copy = new GeometryFileAction(this).loadGeometry(geo, getSelectorPanel().getDescription());
		if (copy != null && _wksp != null)
		{
			ManagerProxy proxy = _wksp.getManagerProxy("rss", WqGeometry.class.getName(), copy.getIndex());
			if (proxy != null)
			{
				getSelectorPanel().addSelectionItem(new ManagerProxyWrapper(proxy), true);
			}
		}
	}

	/**
	 * Makes a cross-section manager from a RAS cross-section shapefile chosen by the user, gives
	 * it to the selected geometry and sets the reaches' default cross sections from it.
	 */
	private void newCrossSectionsAction()
	{
		WqGeometry geo = getSelectedGeometry();
		if (geo == null)
		{
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("Shapefiles (*.shp)", "shp"));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File file = chooser.getSelectedFile();
		CrossSectionManager manager = new NewCrossSectionManagerAction(file).createCrossSectionManager();
		if (manager == null)
		{
			return;
		}
		geo.setCrossSectionManagerId(manager.getIndex());
		geo.setModified(true);
		setModified(true);
		selectDefaultCrossSections();
	}

	/** Updates the selected geometry from its network (GeometryUpdater, in the background). */
	private void updateGeometryAction()
	{
		WqGeometry geo = getSelectedGeometry();
		if (geo == null)
		{
			return;
		}
		if (geo.getNetwork() == null)
		{
			JOptionPane.showMessageDialog(this, WqMessages.getMessages("WqModule.ToolTip.NoNetwork").getText(), _title,
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (isModified())
		{
			saveForm();
		}
		new GeometryUpdater(geo, geo.getNetwork(), this).update(_wksp);
	}
}
