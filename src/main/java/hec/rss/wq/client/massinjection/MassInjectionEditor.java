/*
 * Runs a modeless editor for the mass injection sets of a water quality model. A selector lists
 * the sets of a workspace; picking one loads its manager, shows the names of its geometry and
 * constituent set, and reports missing references in a message strip at the bottom. The menu
 * actions (new, save as, delete, set active sites) hand the work to action classes, then update
 * the selector and the current water quality module. Call fillForm(ManagerProxyListContainer)
 * first, because save as writes through the stored container; fillForm(NamedType) then sets the
 * loaded manager that later actions and saveForm read. Site calls pass straight to the
 * MassInjectionPanel.
 */
package hec.rss.wq.client.massinjection;

import com.google.common.flogger.FluentLogger;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.gui.SelectorPanelEditor;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.lang.UserId;
import hec.rss.model.RssSystem;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.client.massinjection.actions.MassInjectionDeleteAction;
import hec.rss.wq.client.massinjection.actions.NewMassInjectionSetAction;
import hec.rss.wq.client.massinjection.actions.OpenMassInjectionSetAction;
import hec.rss.wq.client.massinjection.actions.RenameMassInjectionSetAction;
import hec.rss.wq.client.massinjection.actions.SelectSitesAction;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.JsonManager;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.model.massinjection.MassInjectionSetManager;
import hec.wqenginecore.massinjection.MassInjectionSite;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import mil.army.usace.hec.rmi.csinterface.RmiFileManager;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

public class MassInjectionEditor extends SelectorPanelEditor {
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    private String _title;
    private RmaJTextField _wqConstituentNameText;
    private RmaJTextField _geometryNameTxt;
    private JMenu _wqSetMenu;
    private JMenuItem _menuItemNew;
    private JMenuItem _menuItemSaveAs;
    private JMenuItem _menuItemDelete;

    /**
     * Container given to fillForm(ManagerProxyListContainer); it stays null until then, and save
     * as and delete-related saves go through it.
     */
    private ManagerProxyListContainer _wksp;
    /**
     * Manager of the set chosen in the selector, loaded by fillForm(NamedType); when loading gives
     * null, setDialogEnabled(false) turns off the menu items that use it.
     */
    private MassInjectionSetManager _miMgr;
    private MassInjectionPanel _massInjectionPanel;
    private JMenuItem _menuItemSetActiveSites;
    /**
     * Strip under the form, hidden until setErrorMessage or setMessage shows text in it.
     */
    private JPanel _messagesPanel;
    private RmaJTextField _msgText;


    public MassInjectionEditor(JFrame parent) {
        super(parent, false);
        // Controls must be built before addListeners runs, because the menu items it wires up are
        // null until buildMenubar creates them.
        createControls();
        addListeners();
        setSize(730, 530);
        setLocationRelativeTo(parent);
    }

    private void createControls() {
        _title = WqMessages.getMessages("MI.MassInjectionEditor.Title").getText();
        setTitle(_title);
        buildMenubar();

        // The outer panel sits at row 10 of the selector panel, spans the full width and stretches
        // only horizontally.
        JPanel bigPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 10;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS0000;
        getSelectorPanel().add(bigPanel, c);

        // The same constraints object is reused for every add, so each field is set again before
        // each add; GridBagLayout copies the constraints when a component is added.
        JPanel panel = new JPanel(new GridBagLayout());
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS0000;
        bigPanel.add(panel, c);

        // Label and read-only field pairs: labels get weightx 0 and fields weightx 1, so extra
        // width goes to the fields.
        JLabel label = WqMessages.getMessages("IC.InitialConditionsEditor.Label.ConstituentSet").createJLabel();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        panel.add(label, c);
        _wqConstituentNameText = new RmaJTextField();
        _wqConstituentNameText.setEditable(false);
        label.setLabelFor(_wqConstituentNameText);
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        panel.add(_wqConstituentNameText, c);

        label = WqMessages.getMessages("IC.InitialConditionsEditor.Label.Geometry").createJLabel();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        panel.add(label, c);
        _geometryNameTxt = new RmaJTextField();
        _geometryNameTxt.setEditable(false);
        label.setLabelFor(_geometryNameTxt);
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        // REMAINDER ends the row here; the constituent field before it has gridwidth 1, so both
        // label and field pairs share one row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        panel.add(_geometryNameTxt, c);

        _massInjectionPanel = new MassInjectionPanel();
        addPanel(_massInjectionPanel);

        // The message strip goes into the bottom panel and starts hidden, so the dialog shows no
        // empty line until a message arrives.
        _messagesPanel = new JPanel(new GridBagLayout());
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.insets(5, 5, 5, 5);
        c.weightx = 1;
        c.weighty = 0;
        getBottomPanel().add(_messagesPanel, c);
        _msgText = new RmaJTextField();
        _msgText.setEditable(false);
        // The border is removed so the read-only field reads like a label.
        _msgText.setBorder(null);
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS0000;
        _messagesPanel.add(_msgText, c);
        _messagesPanel.setVisible(false);

    }

    /**
     * Menu order is New, separator, Set Active Sites, separator, Save As, Delete;
     * fillForm(ManagerProxyListContainer) later hides every component except Set Active Sites,
     * separators included, when the container is not a ClientWorkspace.
     */
    private void buildMenubar() {
        JMenuBar menubar = new JMenuBar();
        _wqSetMenu = WqMessages.getMessages("MI.MassInjectionEditor.Menu.MassInjection").createMenu();

        _menuItemNew = WqMessages.getMessages("Dispersion.Editor.Menu.New").createMenuItem();
        _wqSetMenu.add(_menuItemNew);
        _wqSetMenu.addSeparator();
        _menuItemSetActiveSites = WqMessages.getMessages("MI.MassInjectionEditor.Menu.SetActiveSites").createMenuItem();
        _wqSetMenu.add(_menuItemSetActiveSites);
        _wqSetMenu.addSeparator();
        _menuItemSaveAs = WqMessages.getMessages("Dispersion.Editor.Menu.SaveAs").createMenuItem();
        _wqSetMenu.add(_menuItemSaveAs);
        _menuItemDelete = WqMessages.getMessages("Dispersion.Editor.Menu.Delete").createMenuItem();
        _wqSetMenu.add(_menuItemDelete);

        menubar.add(_wqSetMenu);
        setJMenuBar(menubar);
    }

    private void addListeners() {
        _menuItemNew.addActionListener(evt -> newMassInjectionSetAction());
        _menuItemSaveAs.addActionListener(evt -> saveMassInjectionSetAsAction());
        _menuItemDelete.addActionListener(evt -> deleteMassInjectionSetAction());

        _menuItemSetActiveSites.addActionListener(evt -> setActiveMassInjectionSitesAction());
    }

    /**
     * SelectSitesAction works on the manager loaded for the selected set; the item is disabled
     * while no manager is loaded.
     */
    private void setActiveMassInjectionSitesAction() {
        SelectSitesAction action = new SelectSitesAction(this, _miMgr);
        action.selectSites();
    }

    /**
     * Deletion is handed to MassInjectionDeleteAction, and a non-null identifier back means the
     * set was deleted. The wrapper then leaves the combo box. If no item is selected and items
     * remain, the first is selected. When nothing is selected, the form is cleared and the set
     * menu items are disabled.
     */
    private void deleteMassInjectionSetAction() {
        ManagerProxyWrapper wrapper = (ManagerProxyWrapper) getSelectorPanel().getSelectedItem();
        if (wrapper == null)
            return;
        ManagerProxy mgrProxy = wrapper.getManagerProxy();
        Identifier identifier = mgrProxy.getId();
        MassInjectionDeleteAction action = new MassInjectionDeleteAction(this);
        // A null result leaves the selector and the form as they were.
        identifier = action.deleteSet(identifier);
        if (identifier != null) {
            boolean useModifiedState = false;
            setModified(useModifiedState);
            getSelectorPanel().getComboBox().removeItem(wrapper);
            if (getSelectorPanel().getSelectedItem() == null && getSelectorPanel().getSelectorItems().size() > 0) {
                getSelectorPanel().setSelectedIndex(0);
            } else if (getSelectorPanel().getSelectedItem() == null) {
                clearForm();
                setDialogEnabled(false);
                setModified(useModifiedState);
            }
        }
    }

    @Override
    public void clearForm() {
        // Hands this dialog to the inherited clearForm overload as the root whose fields get
        // cleared.
        clearForm(this);
    }

    /**
     * Loads the manager behind the selected proxy and passes it, with the selector's current
     * description, to RenameMassInjectionSetAction. A non-null result triggers a repaint so the
     * combo box shows the new name, and its description is copied into the selector.
     */
    private void renamemassInjectionSetAction() {
        ManagerProxyWrapper wrapper = (ManagerProxyWrapper) getSelectorPanel().getSelectedItem();
        if (wrapper == null)
            return;
        ManagerProxy managerProxy = wrapper.getManagerProxy();
        MassInjectionSetManager manager = (MassInjectionSetManager) managerProxy.loadManager(null, null);
        RenameMassInjectionSetAction action = new RenameMassInjectionSetAction(this);
        JsonManager jsonManger = action.renameSet(manager, getSelectorPanel().getDescription());
        if (jsonManger != null) {
            getSelectorPanel().getComboBox().repaint();
            getSelectorPanel().setDescription(jsonManger.getDescription());
        }
    }

    /**
     * Copies the edited set into a new set. First the current manager is written to a temp file on
     * the server. Unsaved form edits are then saved into it, and the user may be asked whether to
     * keep those edits in the original. OpenMassInjectionSetAction supplies the target manager,
     * which takes the editor's file contents and keeps its own name, description and index. Unless
     * the user answered Yes, the finally block reloads the original from the snapshot and saves
     * it, reverting the edits. The temp file is always deleted.
     */
    private void saveMassInjectionSetAsAction() {
        final ManagerProxyWrapper selectedItem = (ManagerProxyWrapper) getSelectorPanel().getSelectedItem();
        if (selectedItem == null) {
            return;
        }
        ManagerProxy managerProxy = selectedItem.getManagerProxy();
        MassInjectionSetManager origManager = (MassInjectionSetManager) managerProxy.loadManager(null, null);
        final Identifier curId = _miMgr.getIdentifier();
        final String curIdPath = curId.getPath();

        // For example, a set path "sets/a.json" gives the snapshot path "sets/a.json.temp".
        String tmpPath = curIdPath.concat(".temp");
        final RmiFileManager fileManager = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
        Identifier tmpIdentifier = new Identifier(tmpPath);
        // save the existing form values in a temp location on server
        Identifier tmpId = null;
        try {
            tmpId = fileManager.newFile(UserId.getUserId(), tmpIdentifier);
            // When newFile returns null, the same temp identifier is opened instead, so a file
            // left at that path is reused.
            if(tmpId == null) tmpId = fileManager.openFile(UserId.getUserId(), tmpIdentifier);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (tmpId == null)
            return;
        // Captured before the form is saved, because saving can clear the modified state read
        // here.
        boolean saveExisting = isModified();
        JsonManager curManager = _miMgr;
        if(tmpId != null) {
            _miMgr.writeFile(tmpId);
            if (isModified()) {
                // try to save the form before proceeding
                if (!super.saveForm()) {
                    try {
                        fileManager.deleteFile(tmpId.getPath());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                _miMgr.setModified(true);
            }
        }
        // Set true only when the user answers Yes. It stays false on No, when no prompt is shown,
        // and on every early return, so the finally block restores the snapshot in all those
        // cases.
        boolean found = false;
        try {
            // does manger need to be saved before overwriting
            if (saveExisting && origManager != null) {
                String title = WqMessages.getMessages("MI.MassInjectionEditor.Msg.SaveMgr.Title").getText();
                String text = WqMessages.getMessages("MI.MassInjectionEditor.Msg.SaveMgr").format(origManager);
                int result = JOptionPane.showConfirmDialog(this, text, title, JOptionPane.YES_NO_CANCEL_OPTION);
                // Returning here still runs the finally block, which restores the snapshot and
                // deletes the temp file.
                if (result == JOptionPane.CANCEL_OPTION)
                    return;
                found = JOptionPane.YES_OPTION == result;
            }
            
            OpenMassInjectionSetAction action = new OpenMassInjectionSetAction(this);
            MassInjectionSetManager newManger = action.openSet(origManager, getSelectorPanel().getDescription());

            if (newManger != null) {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // With edits present, the original is saved here whatever the answer was; after a
                // No, the finally block overwrites it with the snapshot and saves again.
                if (saveExisting)
                    _wksp.saveManager("rss", _miMgr);
                // Name, description and index are read before readFile, because readFile replaces
                // the manager's contents, these values included.
                String name = newManger.getName();
                String description = newManger.getDescription();
                int index = newManger.getIndex();

                newManger.readFile(_miMgr.getIdentifier()); // load the editor's manager
                                                                   // contents into the new manager

                newManger.setName(name);
                newManger.setDescription(description);
                newManger.setIndex(index);

                // save the new system
                ClientWorkspace wksp = ClientApp.Workspace();
                _wksp.saveManager("rss", newManger);
                setModified(false);
                // The proxy for the new identifier comes from the application workspace, not from
                // the container stored in _wksp.
                ManagerProxy altProxy = wksp.getManagerProxy("rss", newManger.getIdentifier());
                // add system to the form and update the form's manager proxy to reflect the new
                // system
                getSelectorPanel().addSelectionItem(new ManagerProxyWrapper(altProxy), true);
                // Makes the new set the current module's mass injection set, as
                // newMassInjectionSetAction also does.
                updateWqModule(newManger);
            }
        } finally {
            if (!found) {
                // restore the previous set from the temp file
                curManager.readFile(tmpId);
                _wksp.saveManager("rss", curManager);
            } 
            try {
                // delete the temp file
                fileManager.deleteFile(tmpId.getPath());
            } catch (RemoteException e) {
                System.out.println("saveInitialConditionsSetAsAction: exception deleting file "
                        + tmpId.getPath() + " error:" + e);
            }

            // The cursor reset is queued on the event thread, so it runs after events already
            // pending.
            EventQueue.invokeLater(() -> setCursor(Cursor.getDefaultCursor()));
        }
    }

    /**
     * NewMassInjectionSetAction creates the set; a null result means nothing was created and the
     * selector stays unchanged. Otherwise the new set is added, selected and given to the water
     * quality module.
     */
    private void newMassInjectionSetAction() {
        NewMassInjectionSetAction action = new NewMassInjectionSetAction(this);
        MassInjectionSetManager newManger = action.createNewSetManager();
        if (newManger != null) {
            ClientWorkspace wksp = ClientApp.Workspace();
            ManagerProxy altProxy = wksp.getManagerProxy("rss", newManger.getIdentifier());
            getSelectorPanel().addSelectionItem(new ManagerProxyWrapper(altProxy), true);

            updateWqModule(newManger);
        }
    }

    /**
     * The application's current module must be a WaterQualityMode, or the cast throws
     * ClassCastException.
     */
    private static void updateWqModule(MassInjectionSetManager newManger) {
        WaterQualityMode wqMode = (WaterQualityMode) ClientApp.frame().getCurrentModule();
        wqMode.setMassInjectionSet(newManger);
    }

    /**
     * Clears the message strip, loads the selected set's manager and enables the set menu items
     * only if it loaded. Geometry and constituent set are looked up by id in the manager's proxy
     * list. Each missing reference calls setErrorMessage, and a later call replaces an earlier
     * one. For example, if both geometry and constituent set are missing, only the constituent set
     * message stays visible.
     */
    @Override
    public void fillForm(NamedType manager) {
        super.fillForm(manager);
        setErrorMessage(null);
        if (manager instanceof ManagerProxyWrapper) {
            ManagerProxyWrapper wrapper = (ManagerProxyWrapper) manager;
            ManagerProxy managerProxy = wrapper.getManagerProxy();
            _miMgr = (MassInjectionSetManager) managerProxy.loadManager(null, null);
            setDialogEnabled(_miMgr != null);
            if (_miMgr != null) {
                _miMgr.getSet();
                int geoId = _miMgr.getGeometryId();

                ManagerProxy geoProxy = _miMgr.getProxyList().getManagerProxy("rss",
                        WqGeometry.class.getName(), geoId);
                if (geoProxy != null) {
                    _geometryNameTxt.setText(geoProxy.getName());
                    // Restores the normal colour, since an earlier selection with no geometry may
                    // have left the field red.
                    _geometryNameTxt.setForeground(UIManager.getColor("TextField.foreground"));
                    WqGeometry wqGeo = (WqGeometry) geoProxy.loadManager(null, null);
                    if (wqGeo != null) {
                        RssSystem rssSystem = wqGeo.getNetwork();
                        // A geometry that loads but has no network gets an error, though its name
                        // still shows normally.
                        if (rssSystem == null) {
                            setErrorMessage(WqMessages.getMessages("Mi.MassInjectionEditor.Msg.FailedToFindNetwork").format(wqGeo.getName()));
                        }
                    }
                } else {
                    String txt = WqMessages.getMessages("MI.MassInjectionEditor.Geo.NotFound").getText();
                    _geometryNameTxt.setText(txt);
                    _geometryNameTxt.setForeground(Color.RED);
                    setErrorMessage(WqMessages.getMessages("Mi.MassInjectionEditor.Msg.FailedToFindGeometry").format(_miMgr.getName()));
                }

                int constituentId = _miMgr.getConstituentSetId();
                ManagerProxy constituentProxy = _miMgr.getProxyList().getManagerProxy("rss",
                        ConstituentSetManager.class.getName(), constituentId);
                if (constituentProxy != null) {
                    _wqConstituentNameText.setText(constituentProxy.getName());
                } else {
                    _wqConstituentNameText.setText("");
                    setErrorMessage(WqMessages.getMessages("Mi.MassInjectionEditor.Msg.FailedToFindConstituentSet").format(_miMgr.getName()));
                }
            }
            // Clears the modified state after filling, so setting fields from code does not count
            // as a user edit.
            setModified(false);
        }
    }

    /**
     * Uses the argument when it is a MassInjectionSetManager, otherwise the loaded manager. With
     * neither, it returns true, so callers such as save as go on. After a successful save, the
     * form's modified flag is cleared and the loaded manager is marked modified.
     */
    @Override
    public boolean saveForm(NamedType m) {
        MassInjectionSetManager sysMgr = _miMgr;
        if (m instanceof MassInjectionSetManager)
            sysMgr = (MassInjectionSetManager) m;
        if (sysMgr == null)
            return true;
        boolean saved = super.saveForm(m);
        if (saved) {
            setModified(false);
            _miMgr.setModified(true);
        }
        return saved;
    }

    /**
     * Stores the container and shows New, Save As and Delete only for a ClientWorkspace. Every set
     * proxy of the "rss" group is wrapped for the selector. An empty list clears the selection and
     * disables the set menu items; otherwise the first set is selected.
     */
    public void fillForm(ManagerProxyListContainer container) {
        _wksp = container;
        Component[] comps = _wqSetMenu.getMenuComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] != _menuItemSetActiveSites) {
                comps[i].setVisible(_wksp instanceof ClientWorkspace);
            }
        }

        List<ManagerProxy> miProxyList = container.getManagerProxyList("rss",
                MassInjectionSetManager.class.getName());
        List<ManagerProxyWrapper> wrappers = miProxyList.stream().map(mp -> new ManagerProxyWrapper(mp))
                .collect(Collectors.toList());
        getSelectorPanel().setSelectionList(wrappers);
        if (miProxyList.isEmpty()) {
            getSelectorPanel().setSelectedIndex(-1);
            setDialogEnabled(false);
            return;
        }
        getSelectorPanel().setSelectedIndex(0);
    }

    /**
     * New is never touched here, so a set can always be created, even when none is selected.
     */
    private void setDialogEnabled(boolean enabled) {
        _menuItemDelete.setEnabled(enabled);
        _menuItemSaveAs.setEnabled(enabled);
        _menuItemSetActiveSites.setEnabled(enabled);
    }

    /**
     * Builds a new wrapper around the manager's proxy, looked up by identifier, and hands it to
     * the selector; a null manager is ignored.
     */
    public void setSelectedMassInjection(MassInjectionSetManager miMgr) {
        if (miMgr != null) {
            ManagerProxy managerProxy = miMgr.getProxyList().getManagerProxy(miMgr.getIdentifier());
            ManagerProxyWrapper mpw = new ManagerProxyWrapper(managerProxy);
            selectorPanel.setSelectedItem(mpw);
        }
    }

    /**
     * Ignored when no set is selected, so the site panel changes only while a set is shown.
     */
    public void setSelectedMassInjectionSite(WQMassInjectionSite miSite) {
        if (miSite == null)
            return;
        // only select it if a mi set is selected.
        boolean setSelected = getSelectorPanel().getSelectedItem() != null;
        if (setSelected)
            _massInjectionPanel.setSelectedMassInjectionSite(miSite);
    }

    public void siteNodeChanged(WQMassInjectionSite miSite) {
        if (miSite == null)
            return;
        // only update it if a mi set is selected.
        boolean setSelected = getSelectorPanel().getSelectedItem() != null;
        if (setSelected)
            _massInjectionPanel.siteNodeChanged(miSite);
    }

    /**
     * Forwarded with no null check and no selection check, unlike the two methods above.
     */
    public void removeMassInjectionSite(WQMassInjectionSite miSite) {
        _massInjectionPanel.removeMassInjectionSite(miSite);
    }

    public void setSites(List<MassInjectionSite> list) {
        _massInjectionPanel.setSites(list);
    }

    public List<MassInjectSiteTreeNode> getSiteNodes() {
        return _massInjectionPanel.getSiteNodes();
    }
    
    /**
     * Null hides the strip and empties its text. Other text shows in red and is logged as a
     * warning. setMessage shares the same field, so whichever call comes last wins.
     */
    public void setErrorMessage(String messages) {
        _messagesPanel.setVisible(messages != null);
        if (messages != null) {
            _msgText.setText(messages);
            LOGGER.atWarning().log(messages);
            _msgText.setForeground(Color.RED);
        } else {
            _msgText.setText("");
        }
    }
    
    /**
     * Same as setErrorMessage, but the text uses the normal text field colour and is logged at
     * info level.
     */
    public void setMessage(String messages) {
        _messagesPanel.setVisible(messages != null);
        if (messages != null) {
            _msgText.setText(messages);
            LOGGER.atInfo().log(messages);
            _msgText.setForeground(UIManager.getColor("TextField.foreground"));
        } else {
            _msgText.setText("");
        }
    }

}
