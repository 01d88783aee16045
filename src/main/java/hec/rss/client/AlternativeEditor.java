/*
 * The alternative editor: lists the workspace's alternatives with the network each computes, and
 * edits the selected one in tabs (run control, run options, hotstart, time series, output, and the
 * water-quality compute options when the watershed has water quality). The network of the
 * alternative is chosen in the combo above the tabs; its popup (or the Display button) opens that
 * network in the network mode. New, Save, Save As and Delete act on the alternatives of the
 * workspace (model type "rss"); leaving an alternative or closing the window with unsaved changes
 * asks whether to save them.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.client.HecClientFrame;
import hec.clientapp.model.Manager;
import hec.clientapp.model.ManagerProxy;
import hec.io.Identifier;
import hec.rss.RssRmiWorkspace;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.wq.client.AltWqComputeOptionsPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import rma.swing.RmaJComboBox;

public class AlternativeEditor extends AbstractAlternativeEditor
{
	/** the model type (sub-directory) of alternatives and networks */
	static final String MODEL_TYPE = RSS.APP_TYPE;
	/** the extension of alternative files */
	static final String ALT_EXTENSION = "alt";

	/** the alternative shown in the tabs, or null */
	RssAlt _selectedAlt;
	/** the row of _selectedAlt in the alternative table */
	private int _selectedRow = -1;
	private ClientWorkspace _workspace;
	/** the networks of the workspace (their proxies, as listed in _systemCombo) */
	private final List<ManagerProxy> _systems = new ArrayList<>();
	final RmaJComboBox<String> _systemCombo = new RmaJComboBox<String>();
	private final AltRunControlPanel _runControlPanel;
	final RssRunOptionPanel _runOptionPanel;
	private AltWqComputeOptionsPanel _wqPanel;
	final JButton _newButton = new JButton("New...");
	final JButton _saveButton = new JButton("Save");
	final JButton _saveAsButton = new JButton("Save As...");
	final JButton _deleteButton = new JButton("Delete");
	final JButton _closeButton = new JButton("Close");
	private final JButton _displayButton = new JButton("Display Network");
	/** set while the form is filled from code */
	private boolean _ignoreModified;

	public AlternativeEditor(Frame owner, boolean modal)
	{
		super(owner, modal);
		setTitle("Alternative Editor");
		addWindowListener(new AlternativeEditorCloseListener(this));

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
		top.add(new JLabel("Network:"));
		top.add(_systemCombo);
		top.add(_displayButton);
		_systemCombo.addMouseListener(new SystemComboPopupListener(this));
		_systemCombo.addActionListener(e -> setModified(true));
		_displayButton.addActionListener(new NetworkDisplayListener(this));
		JButton accounts = new JButton("Water Accounts...");
		accounts.addActionListener(e -> editWaterAccounts());
		top.add(accounts);

		_runControlPanel = new AltRunControlPanel(this);
		AltHotstartPanel hotstartPanel = new AltHotstartPanel(this);
		_runOptionPanel = new RssRunOptionPanel(this, hotstartPanel);
		addPanel(_runControlPanel);
		addPanel(_runOptionPanel);
		addPanel(hotstartPanel);
		addPanel(new AltTimeSeriesContainerPanel(this));
		addPanel(new DssOutputPanel(this));
		addPanel(new YieldAnalysisTab(this));

		JPanel tabs = new JPanel(new BorderLayout());
		tabs.add(top, BorderLayout.NORTH);
		tabs.add(_tabbedPane, BorderLayout.CENTER);
		((javax.swing.JSplitPane) getContentPane().getComponent(0)).setBottomComponent(tabs);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (JButton b : new JButton[] {_newButton, _saveButton, _saveAsButton, _deleteButton, _closeButton})
		{
			buttons.add(b);
		}
		_newButton.addActionListener(e -> newAlternativeAction());
		_saveButton.addActionListener(e -> saveAlternative());
		_saveAsButton.addActionListener(e -> saveAsAction());
		_deleteButton.addActionListener(e -> deleteAction());
		_closeButton.addActionListener(e -> AlternativeEditor_WindowClosing(null));
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(700, 600);
		setFormEnabled(false);
	}

	@Override
	public void setModified(boolean modified)
	{
		if (!_ignoreModified)
		{
			super.setModified(modified && _selectedAlt != null);
		}
	}

	/**
	 * Lists the workspace's alternatives and networks, and the water-quality tab when the
	 * watershed has water quality. The form stays disabled until the first row is selected on the
	 * event queue. Unsaved changes of the alternative shown are asked about first (cancelling
	 * keeps the form as it is).
	 */
	public void fillForm(ClientWorkspace workspace)
	{
		if (!askToSave())
		{
			return;
		}
		_workspace = workspace;
		setWqTab(hasWaterQuality());
		_ignoreModified = true;
		try
		{
			_systems.clear();
			_systemCombo.removeAllItems();
			if (workspace != null)
			{
				_systems.addAll(workspace.getManagerProxyList(MODEL_TYPE, RssSystem.class.getName()));
			}
			for (ManagerProxy proxy : _systems)
			{
				_systemCombo.addItem(proxy.getName());
			}
			_selectedAlt = null;
			_selectedRow = -1;
			List<String[]> rows = new ArrayList<>();
			for (ManagerProxy proxy : getAltProxies())
			{
				RssAlt alt = (RssAlt) proxy.getManager();
				String system = alt != null ? systemName(alt.getSystemPath()) : null;
				if (system == null && alt == null)
				{
					system = systemName(readSystemPath(proxy.getId()));
				}
				rows.add(new String[] {proxy.getName(), system, proxy.getDescription()});
			}
			setAlternativeRows(rows);
			clearTabs();
		}
		finally
		{
			_ignoreModified = false;
		}
		super.setModified(false);
		setFormEnabled(false);
		if (alternativeTable.getRowCount() > 0)
		{
			EventQueue.invokeLater(new AlternativeEditorRefreshTask(this));
		}
		else
		{
			_newButton.setEnabled(workspace != null);
			_closeButton.setEnabled(true);
		}
	}

	/**
	 * Selects the alternative of that name once the form is filled (queued after fillForm's own
	 * selection); null leaves that selection.
	 */
	public void setSelectedAlternative(String name)
	{
		if (name == null)
		{
			return;
		}
		EventQueue.invokeLater(() -> {
			int row = findRow(name);
			if (row >= 0)
			{
				alternativeTable.updateSelection(row, 0, false, false);
			}
		});
	}

	public void setFormEnabled(boolean enabled)
	{
		boolean hasAlt = enabled && _selectedAlt != null;
		_tabbedPane.setEnabled(hasAlt);
		for (int i = 0; i < _tabbedPane.getTabCount(); i++)
		{
			setEnabled(_tabbedPane.getComponentAt(i), hasAlt);
		}
		_systemCombo.setEnabled(hasAlt);
		_displayButton.setEnabled(hasAlt);
		_saveButton.setEnabled(hasAlt);
		_saveAsButton.setEnabled(hasAlt);
		_deleteButton.setEnabled(hasAlt);
		_newButton.setEnabled(enabled && _workspace != null);
		alternativeTable.setEnabled(enabled);
	}

	private static void setEnabled(Component c, boolean enabled)
	{
		c.setEnabled(enabled);
		if (c instanceof java.awt.Container)
		{
			for (Component child : ((java.awt.Container) c).getComponents())
			{
				setEnabled(child, enabled);
			}
		}
	}

	/** the run-control tab (its time step bounds the water-quality step) */
	public AltRunControlPanel getRunControlPanel()
	{
		return _runControlPanel;
	}

	/** Edits the water-account set of the alternative shown; OK changes the alternative. */
	WaterAccountSetEditor editWaterAccounts()
	{
		if (_selectedAlt == null)
		{
			return null;
		}
		WaterAccountSetEditor editor = new WaterAccountSetEditor(this, _selectedAlt);
		editor.setVisible(true);
		if (!editor._canceled)
		{
			setModified(true);
			// the yield analyses choose among the accounts
			for (AlternativePanel panel : _panels)
			{
				if (panel instanceof YieldAnalysisTab)
				{
					panel.fillPanel(_selectedAlt);
				}
			}
		}
		return editor;
	}

	/** whether the tab shown is one of the yield-analysis tabs */
	public boolean isYieldAnalysisSelected()
	{
		Component c = _tabbedPane.getSelectedComponent();
		return c != null && c.getClass().getSimpleName().contains("Yield");
	}

	/** Asks to save unsaved changes, then hides the editor (unless the question is cancelled). */
	public void AlternativeEditor_WindowClosing(WindowEvent e)
	{
		if (!askToSave())
		{
			return;
		}
		setVisible(false);
	}

	/** Opens the network of the selected alternative in the network mode. */
	public void displayNetworkInModule()
	{
		ManagerProxy proxy = getSelectedSystemProxy();
		if (proxy == null)
		{
			return;
		}
		HecClientFrame frame = ClientApp.frame();
		if (!(frame instanceof RssFrame))
		{
			return;
		}
		RSimNetworkMode mode = ((RssFrame) frame).getNetworkMode();
		frame.setCurrentMode(mode);
		if (mode.currentSystem == null || mode.currentSystem.getIdentifier() == null
			|| !samePath(mode.currentSystem.getIdentifier().getPath(), proxy.getId().getPath()))
		{
			mode.openNetwork(proxy.getId());
		}
	}

	/** The popup of the network combo: display the network. */
	public void systemComboPopupAction(Point point)
	{
		JPopupMenu popup = new JPopupMenu();
		JMenuItem item = new JMenuItem("Display Network");
		item.addActionListener(new NetworkDisplayListener(this));
		item.setEnabled(getSelectedSystemProxy() != null);
		popup.add(item);
		popup.show(_systemCombo, point.x, point.y);
	}

	@Override
	protected void alternativeSelected(int row)
	{
		if (row == _selectedRow)
		{
			return;
		}
		if (!askToSave())
		{
			_filling = true;
			alternativeTable.updateSelection(_selectedRow, 0, false, false);
			_filling = false;
			return;
		}
		_selectedRow = row;
		_selectedAlt = row < 0 ? null : loadAlternative((String) alternativeTable.getValueAt(row, NAME_COL));
		_ignoreModified = true;
		try
		{
			if (_selectedAlt == null)
			{
				clearTabs();
			}
			else
			{
				int system = indexOfSystem(_selectedAlt.getSystemPath());
				_systemCombo.setSelectedIndex(system);
				fillTabs(_selectedAlt.getSystem(), _selectedAlt);
			}
		}
		finally
		{
			_ignoreModified = false;
		}
		super.setModified(false);
		setFormEnabled(true);
	}

	/** When the alternative has unsaved changes, asks to save them; false when cancelled. */
	boolean askToSave()
	{
		if (_selectedAlt == null || !isModified())
		{
			return true;
		}
		int answer = JOptionPane.showConfirmDialog(this,
			"Save the changes to the alternative " + _selectedAlt.getName() + "?", "Alternative Editor",
			JOptionPane.YES_NO_CANCEL_OPTION);
		if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
		{
			return false;
		}
		if (answer == JOptionPane.YES_OPTION)
		{
			return saveAlternative();
		}
		// the loaded copy is dropped, so the next selection reads the file again
		if (_workspace != null && _selectedAlt.getIdentifier() != null)
		{
			_workspace.unloadManager(MODEL_TYPE, _selectedAlt.getIdentifier());
		}
		super.setModified(false);
		return true;
	}

	/** Saves the tabs into the selected alternative and the alternative to its file. */
	boolean saveAlternative()
	{
		if (_selectedAlt == null || _workspace == null)
		{
			return false;
		}
		if (!saveForm(_selectedAlt))
		{
			return false;
		}
		if (!_workspace.saveManager(MODEL_TYPE, _selectedAlt))
		{
			ClientApp.app().postError("Cannot save the alternative " + _selectedAlt.getName(), "Alternative Editor");
			return false;
		}
		updateRow(_selectedRow, _selectedAlt);
		super.setModified(false);
		return true;
	}

	/**
	 * the tabs' values and the chosen network into the alternative; false when a tab refuses. The
	 * alternative runs water quality when it is saved with the WQ tab (the watershed has water quality).
	 */
	private boolean saveForm(RssAlt alt)
	{
		ManagerProxy proxy = getSelectedSystemProxy();
		if (proxy == null)
		{
			ClientApp.app().postWarning("Please select the network of the alternative", "Alternative Editor");
			return false;
		}
		alt.getWaterQualityOptions().setRunWq(_wqPanel != null);
		if (!saveTabs(alt))
		{
			return false;
		}
		if (alt.getSystem() == null || !samePath(alt.getSystemPath(), proxy.getId().getPath()))
		{
			Manager system = _workspace.openManager(MODEL_TYPE, proxy.getId());
			if (system instanceof RssSystem)
			{
				alt.setSystem((RssSystem) system);
			}
		}
		return true;
	}

	void newAlternativeAction()
	{
		if (_workspace == null || !askToSave())
		{
			return;
		}
		if (_systems.isEmpty())
		{
			ClientApp.app().postWarning("Please create a network first", "New Alternative");
			return;
		}
		String[] nd = askNameAndDescription("New Alternative", "", "", getAltNames());
		if (nd == null)
		{
			return;
		}
		Manager manager = _workspace.newManager(MODEL_TYPE, RssAlt.class.getName());
		if (!(manager instanceof RssAlt))
		{
			return;
		}
		RssAlt alt = (RssAlt) manager;
		alt.setName(nd[0]);
		alt.setDescription(nd[1]);
		Identifier id = _workspace.getManagerIdentifier(MODEL_TYPE, RssAlt.class.getName(), nd[0], ALT_EXTENSION);
		id.setDescription(nd[1]);
		alt.setIdentifier(id);
		if (_systemCombo.getSelectedIndex() < 0)
		{
			_systemCombo.setSelectedIndex(0);
		}
		// a new alternative starts from the tabs' defaults
		_ignoreModified = true;
		clearTabs();
		_ignoreModified = false;
		addAndSelect(alt);
	}

	void saveAsAction()
	{
		if (_selectedAlt == null)
		{
			return;
		}
		String[] nd = askNameAndDescription("Save Alternative As", _selectedAlt.getName(),
			_selectedAlt.getDescription(), getAltNames());
		if (nd == null || !saveForm(_selectedAlt))
		{
			return;
		}
		Manager manager = _workspace.newManager(MODEL_TYPE, RssAlt.class.getName());
		if (!(manager instanceof RssAlt))
		{
			return;
		}
		RssAlt copy = (RssAlt) manager;
		Identifier id = _workspace.getManagerIdentifier(MODEL_TYPE, RssAlt.class.getName(), nd[0], ALT_EXTENSION);
		id.setDescription(nd[1]);
		copy.setIdentifier(id);
		copy.setName(nd[0]);
		copy.setDescription(nd[1]);
		// the copy is written from the alternative in memory, which now holds the form's values
		if (!_workspace.saveManagerAs(MODEL_TYPE, _selectedAlt, copy))
		{
			ClientApp.app().postError("Cannot save the alternative " + nd[0], "Save As");
			return;
		}
		if (_workspace.getManagerProxy(MODEL_TYPE, _selectedAlt.getIdentifier()) != null)
		{
			_workspace.unloadManager(MODEL_TYPE, _selectedAlt.getIdentifier());
		}
		super.setModified(false);
		addAndSelect(copy);
	}

	/** saves the new alternative from the form and selects its new row */
	private void addAndSelect(RssAlt alt)
	{
		_selectedAlt = alt;
		if (!saveForm(alt) || !_workspace.saveManager(MODEL_TYPE, alt))
		{
			ClientApp.app().postError("Cannot save the alternative " + alt.getName(), "Alternative Editor");
			super.setModified(false);
			fillForm(_workspace);
			return;
		}
		super.setModified(false);
		fillForm(_workspace);
		setSelectedAlternative(alt.getName());
	}

	void deleteAction()
	{
		if (_selectedAlt == null)
		{
			return;
		}
		int answer = JOptionPane.showConfirmDialog(this, "Delete the alternative " + _selectedAlt.getName() + "?",
			"Delete Alternative", JOptionPane.YES_NO_OPTION);
		if (answer != JOptionPane.YES_OPTION)
		{
			return;
		}
		_workspace.deleteManager(MODEL_TYPE, _selectedAlt.getIdentifier(), true);
		super.setModified(false);
		fillForm(_workspace);
	}

	/** the alternative of that name, read with its network; null when it cannot be read */
	private RssAlt loadAlternative(String name)
	{
		for (ManagerProxy proxy : getAltProxies())
		{
			if (name != null && name.equals(proxy.getName()))
			{
				Manager manager = _workspace.openManager(MODEL_TYPE, proxy.getId());
				if (!(manager instanceof RssAlt))
				{
					ClientApp.app().postError("Cannot read the alternative " + name, "Alternative Editor");
					return null;
				}
				RssAlt alt = (RssAlt) manager;
				if (alt.getSystem() == null)
				{
					int index = indexOfSystem(alt.getSystemPath());
					if (index >= 0)
					{
						Manager system = _workspace.openManager(MODEL_TYPE, _systems.get(index).getId());
						if (system instanceof RssSystem)
						{
							alt.setSystem((RssSystem) system);
							alt.setModified(false);
						}
					}
				}
				return alt;
			}
		}
		return null;
	}

	private void updateRow(int row, RssAlt alt)
	{
		if (row < 0 || row >= alternativeTable.getRowCount())
		{
			return;
		}
		_filling = true;
		alternativeTable.setValueAt(alt.getName(), row, NAME_COL);
		alternativeTable.setValueAt(systemName(alt.getSystemPath()), row, NETWORK_COL);
		alternativeTable.setValueAt(alt.getDescription(), row, DESCRIPTION_COL);
		_filling = false;
	}

	private List<ManagerProxy> getAltProxies()
	{
		List<ManagerProxy> list = new ArrayList<>();
		if (_workspace != null)
		{
			list.addAll(_workspace.getManagerProxyList(MODEL_TYPE, RssAlt.class.getName()));
		}
		return list;
	}

	private List<String> getAltNames()
	{
		List<String> names = new ArrayList<>();
		for (ManagerProxy proxy : getAltProxies())
		{
			names.add(proxy.getName());
		}
		return names;
	}

	private ManagerProxy getSelectedSystemProxy()
	{
		int index = _systemCombo.getSelectedIndex();
		return index < 0 || index >= _systems.size() ? null : _systems.get(index);
	}

	private int indexOfSystem(String path)
	{
		for (int i = 0; path != null && i < _systems.size(); i++)
		{
			Identifier id = _systems.get(i).getId();
			if (id != null && samePath(path, id.getPath()))
			{
				return i;
			}
		}
		return -1;
	}

	private String systemName(String path)
	{
		int index = indexOfSystem(path);
		return index < 0 ? null : _systems.get(index).getName();
	}

	/** the network path written in an alternative's file that is not loaded */
	private static String readSystemPath(Identifier id)
	{
		if (id == null || id.getPath() == null)
		{
			return null;
		}
		try
		{
			for (String line : java.nio.file.Files.readAllLines(new File(id.getPath()).toPath()))
			{
				if (line.startsWith("Network="))
				{
					return line.substring("Network=".length());
				}
			}
		}
		catch (java.io.IOException e)
		{
			return null;
		}
		return null;
	}

	private boolean samePath(String a, String b)
	{
		if (a == null || b == null)
		{
			return false;
		}
		if (_workspace != null)
		{
			a = _workspace.makeAbsolutePath(a);
			b = _workspace.makeAbsolutePath(b);
		}
		return new File(a).toPath().toAbsolutePath().normalize().equals(new File(b).toPath().toAbsolutePath().normalize());
	}

	/** whether the watershed's advanced options switch water quality on */
	static boolean hasWaterQuality()
	{
		RssRmiWorkspace rss = RSS.rssWorkspace();
		try
		{
			return rss != null && rss.getRssAdvancedOptions().hasWaterQuality();
		}
		catch (java.rmi.RemoteException e)
		{
			return false;
		}
	}

	/** adds or removes the water-quality tab */
	private void setWqTab(boolean show)
	{
		if (show && _wqPanel == null)
		{
			_wqPanel = new AltWqComputeOptionsPanel(this);
			addPanel(_wqPanel);
		}
		else if (!show && _wqPanel != null)
		{
			_panels.remove(_wqPanel);
			_tabbedPane.remove(_wqPanel);
			_wqPanel = null;
		}
	}
}
