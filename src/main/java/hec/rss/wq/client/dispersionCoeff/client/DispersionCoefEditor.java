/*
 * A non-modal dialog for editing dispersion sets. It holds reservoir and reach panels in the
 * inherited selector layout, a read-only geometry field and a message strip at the bottom that
 * starts hidden. fillForm(ManagerProxyListContainer) must run first: it stores the container,
 * fills the selector with wrappers for every DispersionSetManager proxy and selects the first one,
 * which loads that set through fillForm(NamedType). The Dispersion Set menu creates, saves-as and
 * deletes sets through separate action classes and then updates the selector. saveForm writes the
 * loaded manager back through the stored container. The title gains a trailing asterisk while
 * edits are unsaved.
 */
package hec.rss.wq.client.dispersionCoeff.client;

import com.google.common.flogger.FluentLogger;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.gui.SelectorPanelEditor;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.client.dispersionCoeff.client.actions.DeleteDispersionSetAction;
import hec.rss.wq.client.dispersionCoeff.client.actions.NewDispersionSetAction;
import hec.rss.wq.client.dispersionCoeff.client.actions.RenameDispersionSetAction;
import hec.rss.wq.client.dispersionCoeff.client.actions.DispersionSetSaver;
import hec.rss.wq.model.JsonManager;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.model.dispersionCoeff.DispersionSetManager;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
 * A Dialog to edit Dispersion Coefficients of reservoirs and reaches.
 */
public class DispersionCoefEditor extends SelectorPanelEditor {

    /**
     * FluentLogger instance.
     */
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    private ReservoirPanel _reservoirPanel;
    private ReachPanel _reachPanel;
    /**
     * Shows the name of the geometry the current set refers to; the user can never edit it.
     */
    private RmaJTextField _geoFld;
    private JMenu _wqSetMenu;
    /**
     * Save As and Delete are switched on and off with the selection in setDialogEnabled; New
     * always stays enabled.
     */
    private JMenuItem _menuItemNew, _menuItemSaveAs, _menuItemDelete;

    /**
     * The base title; setModified appends "*" to a copy of it, so this field never carries the
     * marker.
     */
    private String _title;
    /**
     * Container from the last fillForm call; used to look up geometry proxies and to save the
     * current manager.
     */
    private ManagerProxyListContainer _wksp;
    /**
     * Manager loaded for the selected set, or null when nothing is selected; saveForm saves it.
     */
    private DispersionSetManager _currentMgr;

    // panel message used to display the error messages.
    private JPanel _messagesPanel;
    private RmaJTextField _msgText;

    /**
     * Constructor.
     *
     * @param parent the parent window (JFrame/JDialog)
     */
    public DispersionCoefEditor(Frame parent) {
        super(parent, false);  // create non-modal dialog.
        createControls();
        addListeners();
        pack();
        // The size set after pack also becomes the minimum size, so the dialog can grow but never
        // shrink below 800 by 785.
        setSize(800, 785);
        setMinimumSize(getSize());
        setLocationRelativeTo(getParent());
    }

    private void createControls() {

        _title = WqMessages.getMessages("Dispersion.Editor.Title").getText();
        setTitle(_title);

        _reservoirPanel = new ReservoirPanel(this);
        addPanel(_reservoirPanel);

        _reachPanel = new ReachPanel(this);
        addPanel(_reachPanel);

        // Build the geometry panel and add it to the selector panel
        JPanel geoPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getSelectorPanel().add(geoPanel, gbc);
        
        // geometry label
        JLabel geoLabel = WqMessages.getMessages("Param.ParamSetPanel.Label.Geometry").createJLabel();
        // RELATIVE makes the label and the field follow one another on one row, and REMAINDER
        // lets the field take the rest of that row.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        geoPanel.add(geoLabel, gbc);

        // Geometry field.
        _geoFld = new RmaJTextField();
        _geoFld.setEditable(false);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        geoPanel.add(_geoFld, gbc);

        // build msg area at bottom.
        _messagesPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbct = new GridBagConstraints();
        gbct.gridx = 0;
        gbct.gridy = 0;
        gbct.anchor = GridBagConstraints.SOUTHWEST;
        gbct.fill = GridBagConstraints.HORIZONTAL;
        gbct.insets = RmaInsets.insets(5, 5, 5, 5);
        gbct.weightx = 1.0;
        gbct.weighty = 0.0;
        this.getBottomPanel().add(_messagesPanel, gbct);
        _msgText = new RmaJTextField();
        _msgText.setEditable(false);
        _msgText.setBorder(null);
        gbct.gridx = GridBagConstraints.RELATIVE;
        gbct.gridy = GridBagConstraints.RELATIVE;
        gbct.gridwidth = GridBagConstraints.REMAINDER;
        gbct.weightx = 1.0;
        gbct.weighty = 0.0;
        gbct.anchor = GridBagConstraints.WEST;
        gbct.fill = GridBagConstraints.HORIZONTAL;
        gbct.insets = RmaInsets.INSETS0000;
        _messagesPanel.add(_msgText, gbct);
        // Stays hidden until setMessage or setErrorMessage receives non-null text.
        _messagesPanel.setVisible(false);

        // Build the menu bar.
        buildMenubar();

    }

    private void buildMenubar() {

        JMenuBar bar = new JMenuBar();

        _wqSetMenu = WqMessages.getMessages("Dispersion.Editor.Menu.DispersionSet").createMenu();
        _menuItemNew = WqMessages.getMessages("Dispersion.Editor.Menu.New").createMenuItem();
        _wqSetMenu.add(_menuItemNew);
        _menuItemSaveAs = WqMessages.getMessages("Dispersion.Editor.Menu.SaveAs").createMenuItem();
        _wqSetMenu.add(_menuItemSaveAs);
        _menuItemDelete = WqMessages.getMessages("Dispersion.Editor.Menu.Delete").createMenuItem();
        _wqSetMenu.add(_menuItemDelete);
        bar.add(_wqSetMenu);
        setJMenuBar(bar);
    }

    private void addListeners() {
        _menuItemNew.addActionListener(ae -> newDispersionSetAction());
        _menuItemSaveAs.addActionListener(ae -> saveDispersionSetAsAction());
        _menuItemDelete.addActionListener(ae -> deleteDispersionSetAction());
    }

    private void deleteDispersionSetAction() {
        // With no selection the menu command does nothing.
        ManagerProxyWrapper wrapper = (ManagerProxyWrapper) getSelectorPanel().getSelectedItem();
        if (wrapper == null) {
            return;
        }

        ManagerProxy mp = wrapper.getManagerProxy();
        Identifier id = mp.getId();
        DeleteDispersionSetAction dma = new DeleteDispersionSetAction(this);
        // A null identifier means nothing was deleted, and the form is left as it is.
        Identifier delete_id = dma.delete(id);
        if (delete_id != null) {
            setModified(false);
            getSelectorPanel().getComboBox().removeItem(wrapper);
            // If removal leaves no selection while sets remain, the first set is selected;
            // otherwise, when nothing is selected, the form is cleared and its controls are disabled.
            if (getSelectorPanel().getSelectedItem() == null && getSelectorPanel().getSelectorItems().size() > 0) {
                getSelectorPanel().setSelectedIndex(0);
            } else if (getSelectorPanel().getSelectedItem() == null) {
                clearForm();
                setDialogEnabled(false);
                setModified(false);
            }

        }
    }

    private void renameDispersionSetAction() {
        ManagerProxyWrapper wrapper = (ManagerProxyWrapper) getSelectorPanel().getSelectedItem();
        if (wrapper == null) {
            return;
        }
        ManagerProxy mp = wrapper.getManagerProxy();
        // The rename works on the fully loaded manager and passes along the description currently
        // shown in the selector.
        DispersionSetManager dman = (DispersionSetManager) mp.loadManager(null, null);
        RenameDispersionSetAction resaa = new RenameDispersionSetAction(this);
        JsonManager mgr = resaa.rename(dman, getSelectorPanel().getDescription());
        if (mgr != null) {
            // The wrapper object in the combo box stays the same, so a repaint is needed to draw
            // the new name.
            getSelectorPanel().getComboBox().repaint();
            getSelectorPanel().setDescription(mgr.getDescription());
        }
    }

    private void saveDispersionSetAsAction() {

        // Save the manager if needed.
        ManagerProxyWrapper wrapper = (ManagerProxyWrapper) getSelectorPanel().getSelectedItem();
        if (wrapper == null) {
            return;
        }
        ManagerProxy mp = wrapper.getManagerProxy();
        DispersionSetManager dman = (DispersionSetManager) mp.loadManager(null, null);
        // Unsaved edits prompt first: Yes saves them into the current set and Cancel abandons the
        // save-as. No continues without saving, and so does closing the prompt, because
        // CLOSED_OPTION matches neither YES_OPTION nor CANCEL_OPTION.
        if (isModified()) {
            if (dman != null) {
                int val = JOptionPane.showConfirmDialog(this, WqMessages.getMessages("Dispersion.Editor.Msg.SaveMgr").format(dman),
                        WqMessages.getMessages("Dispersion.Editor.Msg.SaveMgr.Title").getText(), JOptionPane.YES_NO_CANCEL_OPTION);
                if (val == JOptionPane.YES_OPTION) {
                    saveForm();
                } else if (JOptionPane.CANCEL_OPTION == val) {
                    return;
                }
            }
        }

        DispersionSetSaver dss = new DispersionSetSaver(this);
        // saveAs returns the new manager, or null when nothing was saved, in which case the
        // selector is left unchanged.
        DispersionSetManager mgr = dss.saveAs(dman, getSelectorPanel().getDescription());
        if (mgr != null) {
            // now the selector panel and the wks tree.
            saveForm(mgr);  //insure that we have all data from the GUI. 
            setModified(false);
            // The new set is looked up again as a proxy in the client workspace under "rss",
            // wrapped and added to the selector.
            ManagerProxy savedMgrProxy = ClientApp.Workspace().getManagerProxy("rss", mgr.getIdentifier());
            getSelectorPanel().addSelectionItem(new ManagerProxyWrapper(savedMgrProxy), true);
        }

    }

    private void newDispersionSetAction() {
        NewDispersionSetAction nws = new NewDispersionSetAction(this);
        // A null manager means creation was abandoned, and nothing changes.
        DispersionSetManager manager = nws.createSet();
        if (manager != null) {
            ManagerProxy mp = ClientApp.Workspace().getManagerProxy("rss", manager.getIdentifier());
            getSelectorPanel().addSelectionItem(new ManagerProxyWrapper(mp), true);
        }
    }

    /**
     * Fill in the form
     *
     * @param mpc the manager list container from the model.
     */
    public void fillForm(ManagerProxyListContainer mpc) {
        _wksp = mpc;
        // The set menu is shown only when the container is a ClientWorkspace, so other containers
        // get no create, save-as or delete commands.
        _wqSetMenu.setVisible( _wksp instanceof ClientWorkspace);
        List<ManagerProxy> wqsetList = mpc.getManagerProxyList("rss", DispersionSetManager.class.getName());
        List<ManagerProxyWrapper> list = wqsetList.stream().map(mp -> new ManagerProxyWrapper(mp)).collect(Collectors.toList());
        getSelectorPanel().setSelectionList(list);
        // With no sets, the selection is cleared and the panels and menu items are disabled;
        // otherwise selecting index 0 loads the first set.
        if (wqsetList.isEmpty()) {
            getSelectorPanel().setSelectedIndex(-1);
            setDialogEnabled(false);
        } else {
            getSelectorPanel().setSelectedIndex(0);
        }
    }

    @Override
    public void setModified(boolean mod) {
        super.setModified(mod);
        // For example, a base title "X" becomes "X*" while modified and goes back to "X" when
        // cleared, because _title itself never changes.
        String title = _title;
        if (mod) {
            title = title.concat("*");
        }
        setTitle(title);
    }

    @Override
    public void fillForm(NamedType named) {
        super.fillForm(named);
        // Controls are enabled only while something is selected, and a freshly loaded set always
        // starts out unmodified.
        setDialogEnabled(named != null);
        setModified(false);
        if (named instanceof ManagerProxyWrapper ) {
                ManagerProxyWrapper wrapper =  (ManagerProxyWrapper) named;
                // The manager is loaded again on every selection change. Its geometry id is then
                // resolved against the stored container, and an id with no proxy leaves the
                // geometry field blank.
                _currentMgr = (DispersionSetManager) wrapper.getManagerProxy().loadManager(null, null);
                int id = _currentMgr.getGeometryId();
                ManagerProxy mp = _wksp.getManagerProxy("rss", WqGeometry.class.getName(), id);
                if (mp != null) {
                    _geoFld.setText(mp.getName());
                } else {
                    _geoFld.setText("");
                }
                updateUnitSystem(getContentPane());
        }else{
            _currentMgr = null;
        }
    }
    
    
    @Override
    public boolean saveForm() {
        // The container save runs only when the superclass save succeeds and a set is loaded; the
        // superclass result is returned in every case.
        boolean val = super.saveForm();
        if ( val && _currentMgr != null ){
            _wksp.saveManager("rss", _currentMgr);
        }
        
        return val;
    }

    private void setDialogEnabled(boolean val) {
        _menuItemDelete.setEnabled(val);
        _menuItemSaveAs.setEnabled(val);
        _reservoirPanel.setEnabled(val);
        _reachPanel.setEnabled(val);
    }

    public void setSelectedDispersionSet(DispersionSetManager dman) {
        // Finds this manager's own proxy by its identifier and selects a new wrapper for it;
        // whether that matches an existing combo box item depends on how ManagerProxyWrapper
        // compares objects.
        ManagerProxy mp = dman.getProxyList().getManagerProxy(dman.getIdentifier());
        ManagerProxyWrapper mpw = new ManagerProxyWrapper(mp);
        this.selectorPanel.setSelectedItem(mpw);
    }

    /**
     * Call this method to set the error message text for the form.
     *
     * @param msg the message text
     */
    public void setErrorMessage(String msg) {
        // A null message hides and empties the strip; any other text is shown in red and logged as
        // a warning.
        _messagesPanel.setVisible(msg != null);
        if (msg != null) {
            _msgText.setText(msg);
            LOGGER.atWarning().log(msg);
            _msgText.setForeground(Color.RED);
        } else {
            _msgText.setText("");
        }
    }

    /**
     * Call this method to set the message text for the form.
     *
     * @param msg the message text
     */
    public void setMessage(String msg) {
        // Works like setErrorMessage, but logs at info level and uses the look-and-feel's normal
        // text-field color, which replaces the red left by an earlier error.
        _messagesPanel.setVisible(msg != null);
        if (msg != null) {
            _msgText.setText(msg);
            LOGGER.atInfo().log(msg);
            _msgText.setForeground(UIManager.getColor("TextField.foreground"));
        } else {
            _msgText.setText("");
        }
    }
}
