/*
 * The network mode: works on one reservoir network (RssSystem, a manager of model type "rss" in
 * the workspace), shown on the map while the mode is current. The Network menu makes a new
 * network, opens, saves and closes one; a network opens read-only and is edited while it is
 * locked: the lock button on the mode's tool bar (or Edit > Lock for Editing) locks it, and
 * unlocking asks to save what changed. updateGUIState(locked) follows the lock: the items of the
 * Edit menu (the network editors) and Save are enabled only while the network is locked. When the
 * host reports that someone unlocked the open network's file (fileUnlocked), a
 * NetworkUnlockNotifier is queued to unlock it here too.
 *
 * The editors of the network (elements, state variables, datums, reports) add their items to the
 * Edit menu (getEditMenu); Edit > Import Network opens the import wizard. The map draws the open
 * network with RssSystemGlyph. Alternative > Edit opens the alternative editor. Edit > Reservoir
 * Editor (or a double-click on a reservoir of the map while the network is locked) opens the
 * reservoir editor; Edit > Vertical Datums the datum editor of the network's reservoirs and
 * junctions.
 * Edit > Edit Reach, Junction or Diversion asks which element of the open network to edit and
 * opens its editor. Edit > State Variables and Edit > Global Variables open their editors on the
 * open network.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientMode;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.client.HecClientFrame;
import hec.clientapp.client.ManagerChooser;
import hec.clientapp.model.Manager;
import hec.io.Identifier;
import hec.map.MapGlyphFactory;
import hec.rss.client.datum.VerticalDatumSettingsProvider;
import hec.rss.client.globalvariable.GlobalVariableEditor;
import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.Junction;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.server.DiversionEditorDlg;
import hec.rss.server.JunctionDialog;
import hec.rss.server.ReachDlg;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class RSimNetworkMode extends ClientMode
{
	/** The model type of networks, the sub-directory of their files. */
	static final String MODEL_TYPE = RSS.APP_TYPE;
	/** The extension of network files. */
	static final String NETWORK_EXTENSION = "net";

	/** The main window (the frame ClientMode keeps, for the classes of this package). */
	final HecClientFrame _frame;
	/** The open network, or null. */
	RssSystem currentSystem;
	/** Locks the open network for editing. */
	AbstractButton lockButton;

	private final JMenu _networkMenu = new JMenu("Network");
	private final JMenu _editMenu = new JMenu("Edit");
	private final JMenu _alternativeMenu = new JMenu("Alternative");
	private AlternativeEditor _alternativeEditor;
	private StateVariableDialog _stateVariableEditor;
	private GlobalVariableEditor _globalVariableEditor;
	private final JCheckBoxMenuItem _lockItem = new JCheckBoxMenuItem("Lock for Editing");
	private JMenuItem _saveItem;
	private JMenuItem _closeItem;
	private final JTextField _networkField = new JTextField(20);

	public RSimNetworkMode(HecClientFrame frame)
	{
		super(frame);
		_frame = frame;
		setMenuName("Reservoir Network");
		buildMenus();
		buildToolBar();
		if (frame != null)
		{
			setMapTools(RssFrame.createMapTools(frame.getMapPanel()));
			frame.getMapPanel().viewport().addMouseListener(new java.awt.event.MouseAdapter()
			{
				@Override
				public void mouseClicked(java.awt.event.MouseEvent e)
				{
					if (e.getClickCount() == 2 && _frame.getCurrentMode() == RSimNetworkMode.this && isLocked())
					{
						_frame.getMapPanel().findObjectsAt(new hec.map.LocalPt(e.getX(), e.getY())).stream()
							.filter(o -> o instanceof ReservoirElement).findFirst()
							.ifPresent(o -> editReservoir((ReservoirElement) o));
					}
				}
			});
		}
		MapGlyphFactory.addMapping(RssSystem.class.getName(), RssSystemGlyph.class.getName());
		updateGUIState(false);
	}

	private void buildMenus()
	{
		JMenuItem item = new JMenuItem("New...");
		item.addActionListener(e -> newNetworkAction());
		_networkMenu.add(item);
		item = new JMenuItem("Open...");
		item.addActionListener(e -> openNetworkAction());
		_networkMenu.add(item);
		_saveItem = new JMenuItem("Save");
		_saveItem.addActionListener(e -> saveNetwork());
		_networkMenu.add(_saveItem);
		_closeItem = new JMenuItem("Close");
		_closeItem.addActionListener(e -> closeNetwork());
		_networkMenu.add(_closeItem);
		addMenu(_networkMenu);

		_lockItem.addActionListener(e -> lockAction());
		_editMenu.add(_lockItem);
		_editMenu.addSeparator();
		item = new JMenuItem("Import Network...");
		item.addActionListener(e -> importNetworkAction());
		_editMenu.add(item);
		item = new JMenuItem("State Variables...");
		item.addActionListener(e -> displayStateVariableEditor());
		_editMenu.add(item);
		item = new JMenuItem("Global Variables...");
		item.addActionListener(e -> displayGlobalVariableEditor());
		_editMenu.add(item);
		item = new JMenuItem("Reservoir Editor...");
		item.addActionListener(e -> editReservoir(null));
		_editMenu.add(item);
		item = new JMenuItem("Vertical Datums...");
		item.addActionListener(e -> editVerticalDatums());
		_editMenu.add(item);
		item = new JMenuItem("Reservoir System Operations...");
		item.addActionListener(e -> new ReservoirSystemJDialog(_frame, currentSystem).setVisible(true));
		_editMenu.add(item);
		item = new JMenuItem("Diversion Operations...");
		item.addActionListener(e -> hec.rss.client.diversion.DiversionPanel.showDialog(_frame, currentSystem));
		_editMenu.add(item);
		addElementEditorItem("Reach", ReachElement.class);
		addElementEditorItem("Junction", JunctionElement.class);
		addElementEditorItem("Diversion", DiversionElement.class);
		_editMenu.add(ElementListReport.createMenu(() -> currentSystem));
		addMenu(_editMenu);

		item = new JMenuItem("Edit...");
		item.addActionListener(e -> displayAlternativeEditor());
		_alternativeMenu.add(item);
		addMenu(_alternativeMenu);
	}

	/** Opens the import wizard on the open network. */
	private void importNetworkAction()
	{
		ImportNetworkDialog dialog = new ImportNetworkDialog(_frame, true);
		dialog.setNetwork(currentSystem);
		dialog.setVisible(true);
	}

	/** Edit > Edit type...: asks which element of the class to edit and opens its editor. */
	private void addElementEditorItem(String type, Class<? extends Element> cls)
	{
		JMenuItem item = new JMenuItem("Edit " + type + "...");
		item.addActionListener(e -> {
			Object[] elements = currentSystem.getElementVectorByClass(cls).toArray();
			if (elements.length == 0)
			{
				ClientApp.app().postWarning("The network has no " + type.toLowerCase(), "Edit " + type);
				return;
			}
			Object chosen = JOptionPane.showInputDialog(_frame, type + ":", "Edit " + type,
				JOptionPane.QUESTION_MESSAGE, null, elements, elements[0]);
			if (chosen != null)
			{
				editElement((Element) chosen);
			}
		});
		_editMenu.add(item);
	}

	/** Opens the editor of the reach, junction or diversion. */
	public JDialog editElement(Element element)
	{
		JDialog dialog = element instanceof ReachElement ? new ReachDlg(_frame, (ReachElement) element)
			: element instanceof JunctionElement ? new JunctionDialog(_frame, (JunctionElement) element)
			: new DiversionEditorDlg(_frame, (DiversionElement) element);
		dialog.setVisible(true);
		return dialog;
	}

	/** Opens the reservoir editor on the reservoir (null: the network's first); null without one. */
	public ReservoirJFrame editReservoir(ReservoirElement reservoir)
	{
		if (reservoir == null && currentSystem != null)
		{
			reservoir = (ReservoirElement) currentSystem.getElementVector().stream()
				.filter(e -> e instanceof ReservoirElement).findFirst().orElse(null);
		}
		if (reservoir == null)
		{
			ClientApp.app().postWarning("The network has no reservoir.", "Reservoir Editor");
			return null;
		}
		ReservoirJFrame.getInstance().open(this, reservoir);
		return ReservoirJFrame.getInstance();
	}

	/** Opens the vertical datum editor of the network's reservoirs and junctions. */
	private void editVerticalDatums()
	{
		List<VerticalDatumSettingsProvider> providers = new ArrayList<>();
		for (Element e : currentSystem.getElementVector())
		{
			if (e instanceof ReservoirElement)
			{
				providers.add(new ReservoirDatumSettingsProvider((ReservoirElement) e));
			}
			else if (e instanceof JunctionElement && e.getFunction() instanceof Junction)
			{
				providers.add(new JunctionDatumSettingsProvider((JunctionElement) e));
			}
		}
		new VerticalDatumEditorLauncher(providers).show();
	}

	/** Opens the alternative editor (made once), filled again from the workspace. */
	public AlternativeEditor displayAlternativeEditor()
	{
		if (_alternativeEditor == null)
		{
			_alternativeEditor = new AlternativeEditor(_frame, false);
		}
		_alternativeEditor.fillForm(ClientApp.Workspace());
		_alternativeEditor.setSelectedAlternative(null);
		_alternativeEditor.setVisible(true);
		return _alternativeEditor;
	}

	/** Opens the state variable editor (made once) on the open network. */
	public StateVariableDialog displayStateVariableEditor()
	{
		if (_stateVariableEditor == null)
		{
			_stateVariableEditor = new StateVariableDialog(_frame, false);
		}
		_stateVariableEditor.fillForm(currentSystem);
		_stateVariableEditor.setVisible(true);
		return _stateVariableEditor;
	}

	/** Opens the global variable editor (made once) on the open network. */
	public GlobalVariableEditor displayGlobalVariableEditor()
	{
		if (_globalVariableEditor == null)
		{
			_globalVariableEditor = new GlobalVariableEditor(_frame);
		}
		_globalVariableEditor.fillForm(currentSystem);
		_globalVariableEditor.setVisible(true);
		return _globalVariableEditor;
	}

	private void buildToolBar()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
		panel.add(new JLabel("Network:"));
		_networkField.setEditable(false);
		panel.add(_networkField);
		JToggleButton button = new JToggleButton(_unlockIcon);
		// the button and the menu item share one state
		button.setModel(_lockItem.getModel());
		button.setToolTipText("Lock the network for editing");
		lockButton = button;
		panel.add(button);
		addToolBarComponent(panel);
	}

	/** The Edit menu: the network editors add their items after the lock item. */
	public JMenu getEditMenu()
	{
		return _editMenu;
	}

	/** Whether the open network is locked for editing. */
	public boolean isLocked()
	{
		return currentSystem != null && lockButton.isSelected();
	}

	/**
	 * Shows the lock state: the lock button and item, the network's read-only flag, Save and the
	 * items of the Edit menu follow it.
	 */
	void updateGUIState(boolean locked)
	{
		boolean editing = locked && currentSystem != null;
		lockButton.setSelected(editing);
		lockButton.setIcon(editing ? _lockIcon : _unlockIcon);
		_lockItem.setEnabled(currentSystem != null);
		_saveItem.setEnabled(editing);
		_closeItem.setEnabled(currentSystem != null);
		for (Component item : _editMenu.getMenuComponents())
		{
			if (item != _lockItem)
			{
				item.setEnabled(editing);
			}
		}
		if (currentSystem != null)
		{
			currentSystem.setReadOnly(!editing);
		}
		_networkField.setText(currentSystem != null ? currentSystem.getName() : "");
	}

	/** The user clicked the lock: locks the open network, or unlocks it after asking to save. */
	private void lockAction()
	{
		boolean lock = lockButton.isSelected();
		lockButton.setSelected(!lock);
		setLocked(lock);
	}

	/**
	 * Locks (true) or unlocks (false) the open network. Unlocking a changed network asks whether to
	 * save it first; a cancel keeps it locked.
	 * @return whether the network is now as asked
	 */
	public boolean setLocked(boolean lock)
	{
		if (currentSystem == null)
		{
			updateGUIState(false);
			return !lock;
		}
		if (!lock && isLocked() && !checkSaved(true))
		{
			updateGUIState(true);
			return false;
		}
		updateGUIState(lock);
		return true;
	}

	/** Asks to save the open network when it changed; false when the user cancelled or saving failed. */
	private boolean checkSaved(boolean canCancel)
	{
		return currentSystem == null || checkAndSaveManagerChanges(MODEL_TYPE, currentSystem,
			RssSystem.class.getName(), "Network", canCancel) > 0;
	}

	/**
	 * Makes a new network of that name in the workspace, saves it and opens it locked for editing.
	 * @return whether it was made
	 */
	public boolean newNetwork(String name, String description)
	{
		ClientWorkspace workspace = ClientApp.Workspace();
		if (workspace == null || name == null || name.trim().isEmpty() || !closeNetwork())
		{
			return false;
		}
		Manager manager = workspace.newManager(MODEL_TYPE, RssSystem.class.getName());
		if (!(manager instanceof RssSystem))
		{
			return false;
		}
		RssSystem system = (RssSystem) manager;
		system.setName(name.trim());
		system.setDescription(description);
		Identifier id = workspace.getManagerIdentifier(MODEL_TYPE, RssSystem.class.getName(), name.trim(),
			NETWORK_EXTENSION);
		id.setDescription(description);
		system.setIdentifier(id);
		if (!workspace.saveManager(MODEL_TYPE, system))
		{
			ClientApp.app().postError("Cannot save the network " + name, "New Network");
			return false;
		}
		showSystem(system);
		updateGUIState(true);
		return true;
	}

	/**
	 * Opens the network of the identifier (closing the open one first), not locked.
	 * @return whether it was opened
	 */
	public boolean openNetwork(Identifier id)
	{
		ClientWorkspace workspace = ClientApp.Workspace();
		if (workspace == null || id == null || !closeNetwork())
		{
			return false;
		}
		Manager manager = workspace.openManager(MODEL_TYPE, id);
		if (!(manager instanceof RssSystem))
		{
			ClientApp.app().postError("Cannot open the network " + id.getName(), "Open Network");
			return false;
		}
		showSystem((RssSystem) manager);
		updateGUIState(false);
		return true;
	}

	/** Saves the open network; false when there is none or saving failed. */
	public boolean saveNetwork()
	{
		ClientWorkspace workspace = ClientApp.Workspace();
		if (workspace == null || currentSystem == null)
		{
			return false;
		}
		if (!workspace.saveManager(MODEL_TYPE, currentSystem))
		{
			ClientApp.app().postError("Cannot save the network " + currentSystem.getName(), "Save Network");
			return false;
		}
		return true;
	}

	/**
	 * Closes the open network, asking to save it when it changed.
	 * @return false when the user cancelled
	 */
	public boolean closeNetwork()
	{
		if (currentSystem == null)
		{
			return true;
		}
		if (isLocked() && !checkSaved(true))
		{
			return false;
		}
		showSystem(null);
		updateGUIState(false);
		return true;
	}

	private void showSystem(RssSystem system)
	{
		currentSystem = system;
		updateManagerMaps();
	}

	/** The host reports that a user unlocked the file of the path: queues the check of the open network. */
	public void fileUnlocked(String path, String user)
	{
		EventQueue.invokeLater(new NetworkUnlockNotifier(this, path, user));
	}

	private void newNetworkAction()
	{
		if (ClientApp.Workspace() == null)
		{
			ClientApp.app().postWarning("Open a watershed first.", "New Network");
			return;
		}
		ManagerChooser chooser = new ManagerChooser(_frame, true, 3, 1L);
		chooser.setTitle("New Network");
		chooser.setManagerType(MODEL_TYPE, RssSystem.class.getName(), "Network", NETWORK_EXTENSION);
		chooser.setVisible(true);
		Identifier id = chooser.ok() ? chooser.getIdentifier() : null;
		chooser.dispose();
		if (id != null)
		{
			newNetwork(id.getName(), id.getDescription());
		}
	}

	private void openNetworkAction()
	{
		if (ClientApp.Workspace() == null)
		{
			ClientApp.app().postWarning("Open a watershed first.", "Open Network");
			return;
		}
		ManagerChooser chooser = new ManagerChooser(_frame, true, 4, 1L);
		chooser.setTitle("Open Network");
		chooser.setManagerType(MODEL_TYPE, RssSystem.class.getName(), "Network", NETWORK_EXTENSION);
		chooser.setVisible(true);
		Identifier id = chooser.ok() ? chooser.getIdentifier() : null;
		chooser.dispose();
		if (id != null)
		{
			openNetwork(id);
		}
	}

	/** A new workspace is open: the network of the one before is gone. */
	@Override
	public void resetWorkspace()
	{
		super.resetWorkspace();
		currentSystem = null;
		updateGUIState(false);
		updateManagerMaps();
	}

	/** Shows the open network on the map while the mode is current. */
	@Override
	public void updateManagerMaps()
	{
		if (_frame == null || _frame.getCurrentMode() != this)
		{
			return;
		}
		Vector<Object> maps = new Vector<>();
		if (currentSystem != null)
		{
			maps.add(currentSystem);
		}
		_frame.getMapPanel().resetManagerMaps(maps);
		_frame.setGlyphStateFromToolbar();
	}

	/** The program ends: a changed network that is locked may be saved (no cancel). */
	@Override
	public void modeClosing()
	{
		if (isLocked())
		{
			checkSaved(false);
		}
		super.modeClosing();
	}
}
