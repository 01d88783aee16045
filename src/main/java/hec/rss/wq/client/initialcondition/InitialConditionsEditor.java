/*
 * Swing dialog for editing the water-quality initial condition sets held in a workspace.
 * fillForm(ManagerProxyListContainer) wraps every initial condition set proxy for the selector,
 * and choosing an entry leads to fillForm(NamedType), which loads the set's manager into _icMgr,
 * shows its geometry and constituent set names and sets the interpolation radio buttons. saveForm
 * writes the radio choices back into the loaded set and writes its manager. The New, Save
 * As and Delete menu items add or remove selector entries, setModified keeps an asterisk on the
 * title, and one bottom text field shows either an error or an informational message.
 */
package hec.rss.wq.client.initialcondition;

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
import hec.rss.wq.client.initialcondition.actions.DeleteSetAction;
import hec.rss.wq.client.initialcondition.actions.NewSetAction;
import hec.rss.wq.client.initialcondition.actions.RenameSetAction;
import hec.rss.wq.client.initialcondition.actions.TypedSetAction;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.InitialConditionSetManager;
import hec.rss.wq.model.JsonManager;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.InitialConditionSet;
import hec.wqenginecore.InterpolationType;
import hec.wqengineimpl.initialCondition.WQInitialConditionSet;
import hec.wqengineimpl.initialCondition.WQInitialConditionSet2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

import mil.army.usace.hec.rmi.csinterface.RmiFileManager;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

public class InitialConditionsEditor extends SelectorPanelEditor
{


    /**
     * Logs every text shown in the message field: errors as warnings, plain messages as info.
     */
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    /**
     * Read-only name of the geometry the loaded set refers to; fillForm blanks it when that
     * geometry cannot be found.
     */
    private JTextField _geometryNameTxt;
    /**
     * Two exclusive pairs, reservoir (linear or Laplace) and river (Laplace or one-way). fillForm
     * sets them from the loaded set and setSelectedTypes reads them back on save.
     */
    private JRadioButton _reservoirLinearRadio, _reservoirLaplaceRadio, _riverLaplaceRadio, _riverOneWaySimulationRadio;
    private JTextField _wqConstituentNameText;
    private JPanel _riverInterpPanel, _resInterpPanel;
    /**
     * Tab panels that are added once in createControls and enabled or disabled together by
     * setDialogEnabled.
     */
    private InitialConditionsTabPanel _reservoirPanel, _junctionsPanel, _reservoirOutflowPanel;
    private JMenu _wqSetMenu;
    /**
     * Save As and Delete follow setDialogEnabled, while New stays enabled so a set can still be
     * created when the list is empty.
     */
    private JMenuItem _menuItemNew, _menuItemSaveAs, _menuItemDelete;
    /**
     * Container from the last fillForm(ManagerProxyListContainer) call; Save As uses it to save a
     * modified manager before copying, so it is null until that call.
     */
    private ManagerProxyListContainer _wksp;
    /**
     * Base title text; setModified rebuilds the window title from it every time.
     */
    private String _title;
    /**
     * Manager of the set now on screen, replaced on each fillForm(NamedType) and read by saveForm
     * and Save As.
     */
    private InitialConditionSetManager _icMgr;
    /**
     * Bottom panel holding _msgText; it is hidden until a non-null message arrives.
     */
    private JPanel _messagesPanel;
    private RmaJTextField _msgText;

    /**
     * Creates the initial conditions editor.
     */
    public InitialConditionsEditor(Frame parent)
    {
        super(parent, false);
        // Controls must exist first, because addListeners attaches to the menu items that
        // createControls builds.
        createControls();
        addListeners();
        setMinimumSize(new Dimension(700, 700));
    }

    /**
     * Create the controls and add them to the dialog.
     */
    private void createControls()
    {
        // Kept in a field so setModified can rebuild the title with or without the asterisk.
        _title = WqMessages.getMessages("IC.InitialConditionsEditor.Title").getText();
        setTitle(_title);
        buildMenubar();
        // create the wq constituent set panel
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        // Row 10 with REMAINDER places the constituent and geometry block on its own full-width
        // row of the selector panel.
        gbc.gridy = 10;
        gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = gbc.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        getSelectorPanel().add(p, gbc);

        // Inner panel for the two label and field pairs; the outer panel p also receives the
        // interpolation panels from createRadioPanel.
        JPanel p2 = new JPanel(new GridBagLayout());
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = gbc.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        p.add(p2, gbc);

        JLabel label2 = WqMessages.getMessages("IC.InitialConditionsEditor.Label.ConstituentSet").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = gbc.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        p2.add(label2, gbc);
        _wqConstituentNameText = new RmaJTextField();
        // Display only; fillForm fills it from the constituent set proxy or blanks it.
        _wqConstituentNameText.setEditable(false);
        label2.setLabelFor(_wqConstituentNameText);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = gbc.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        p2.add(_wqConstituentNameText, gbc);

        //create geometry label
        JLabel lblShapshot = WqMessages.getMessages("IC.InitialConditionsEditor.Label.Geometry").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = gbc.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        p2.add(lblShapshot, gbc);
        _geometryNameTxt = new RmaJTextField();
        _geometryNameTxt.setEditable(false);

        lblShapshot.setLabelFor(_geometryNameTxt);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        // The constituent pair and the geometry pair share one row, and REMAINDER ends that row so
        // the geometry field takes the remaining width.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        p2.add(_geometryNameTxt, gbc);

        // intialize the Interpolation Type radio buttons
        createRadioPanel(p);

        //Panels for the initial condition tabs
        _reservoirPanel = new ReservoirInitialConditionsTabPanel();
        _junctionsPanel = new JunctionsInitialConditionsTabPanel();
        _reservoirOutflowPanel = new ReservoirOutflowInitialConditionsTabPanel();
        // The three tab panels are registered in this order.
        addPanel(_reservoirPanel);
        addPanel(_junctionsPanel);
        addPanel(_reservoirOutflowPanel);
        // Status area in the editor's bottom panel, hidden at the end of this method until
        // setErrorMessage or setMessage gets text.
        _messagesPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.anchor = gbc2.SOUTHWEST;
        gbc2.fill = gbc2.HORIZONTAL;
        gbc2.insets = RmaInsets.insets(5, 5, 5, 5);
        gbc2.weightx = 1.0;
        gbc2.weighty = 0.0;
        getBottomPanel().add(_messagesPanel, gbc2);

        _msgText = new RmaJTextField();
        _msgText.setEditable(false);
        // Without a border the read-only field reads as a status line rather than an input.
        _msgText.setBorder(null);

        gbc2.gridx = GridBagConstraints.RELATIVE;
        gbc2.gridy = GridBagConstraints.RELATIVE;
        gbc2.gridwidth = GridBagConstraints.REMAINDER;
        gbc2.weightx = 1.0;
        gbc2.weighty = 0.0;
        gbc2.anchor = GridBagConstraints.WEST;
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        gbc2.insets = RmaInsets.INSETS0000;
        _messagesPanel.add(_msgText, gbc2);


        _messagesPanel.setVisible(false);
    }

    /**
     * Builds the two titled interpolation panels inside p, pairs their radio buttons into groups,
     * gives both panels the same preferred width and sets the default choices.
     */
    private void createRadioPanel(JPanel p)
    {
        // initialise the Reservoir Interpolation Type radio buttons
        _resInterpPanel = new EnabledJPanel(new GridBagLayout());

        String resInterpText = WqMessages.getMessages("IC.InitialConditionsEditor.Title.ResInterpType").getText();
        _resInterpPanel.setBorder(BorderFactory.createTitledBorder(resInterpText));
        GridBagConstraints cnst = new GridBagConstraints();
        cnst.gridx = GridBagConstraints.RELATIVE;
        cnst.gridy = GridBagConstraints.RELATIVE;
        cnst.gridwidth = 1;
        cnst.weightx = 0;
        cnst.weighty = 0.0;
        cnst.anchor = GridBagConstraints.NORTHWEST;
        cnst.fill = cnst.NONE;
        cnst.insets = RmaInsets.INSETS5505;
        p.add(_resInterpPanel, cnst);

        _reservoirLinearRadio = WqMessages.getMessages("IC.InitialConditionsEditor.Radio.ResLinearInterp").createJRadioButton();
        // This early selection is set again at the end of the method, after grouping.
        _reservoirLinearRadio.setSelected(true);
        cnst.gridx = GridBagConstraints.RELATIVE;
        cnst.gridy = GridBagConstraints.RELATIVE;
        cnst.gridwidth = 1;
        cnst.weightx = 1.0;
        cnst.weighty = 0.0;
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = cnst.NONE;
        cnst.insets = RmaInsets.INSETS5505;
        _resInterpPanel.add(_reservoirLinearRadio, cnst);

        _reservoirLaplaceRadio = WqMessages.getMessages("IC.InitialConditionsEditor.Radio.ResLaplace").createJRadioButton();
        cnst.gridx = GridBagConstraints.RELATIVE;
        cnst.gridy = GridBagConstraints.RELATIVE;
        cnst.gridwidth = GridBagConstraints.REMAINDER;
        cnst.weightx = 0.001;
        cnst.weighty = 0.0;
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = cnst.NONE;
        cnst.insets = RmaInsets.INSETS5505;
        _resInterpPanel.add(_reservoirLaplaceRadio, cnst);

        // initialise the River Interpolation Type radio buttons
        _riverInterpPanel = new EnabledJPanel(new GridBagLayout());
        String reachInterpText = WqMessages.getMessages("IC.InitialConditionsEditor.Title.RiverInterpType").getText();
        _riverInterpPanel.setBorder(BorderFactory.createTitledBorder(reachInterpText));
        cnst.gridx = GridBagConstraints.RELATIVE;
        cnst.gridy = GridBagConstraints.RELATIVE;
        cnst.gridwidth = 1;
        cnst.weightx = 0.0;
        cnst.weighty = 0.0;
        cnst.anchor = GridBagConstraints.NORTHWEST;
        cnst.fill = cnst.NONE;
        cnst.insets = RmaInsets.INSETS5505;
        p.add(_riverInterpPanel, cnst);

        _riverLaplaceRadio = WqMessages.getMessages("IC.InitialConditionsEditor.Radio.RiverLaplace").createJRadioButton();
        _riverLaplaceRadio.setSelected(true);
        cnst.gridx = GridBagConstraints.RELATIVE;
        cnst.gridy = GridBagConstraints.RELATIVE;
        cnst.gridwidth = 1;
        cnst.weightx = 1.0;
        cnst.weighty = 0.0;
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = cnst.NONE;
        cnst.insets = RmaInsets.INSETS5505;
        _riverInterpPanel.add(_riverLaplaceRadio, cnst);
        _riverOneWaySimulationRadio = WqMessages.getMessages("IC.InitialConditionsEditor.Radio.OneWayFlow").createJRadioButton();
        cnst.gridx = GridBagConstraints.RELATIVE;
        cnst.gridy = GridBagConstraints.RELATIVE;
        cnst.gridwidth = GridBagConstraints.REMAINDER;
        cnst.weightx = 0.001;
        cnst.weighty = 0.0;
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = cnst.NONE;
        cnst.insets = RmaInsets.INSETS5505;
        _riverInterpPanel.add(_riverOneWaySimulationRadio, cnst);

        // group the radio buttons together
        ButtonGroup bg = new ButtonGroup();
        // Each ButtonGroup keeps one button per pair selected, so setSelectedTypes only has to
        // test one button per pair to know the other's state.
        bg.add(_reservoirLinearRadio);
        bg.add(_reservoirLaplaceRadio);

        ButtonGroup bg2 = new ButtonGroup();
        bg2.add(_riverLaplaceRadio);
        bg2.add(_riverOneWaySimulationRadio);

        // Gives both bordered panels the wider of the two preferred widths so they line up. For
        // example, widths 180 and 220 both become 220.
        Dimension dim = _riverInterpPanel.getPreferredSize();
        Dimension dim2 = _resInterpPanel.getPreferredSize();
        int maxWidth = Math.max(dim.width, dim2.width);
        dim.width = maxWidth;
        dim2.width = maxWidth;
        _riverInterpPanel.setPreferredSize(dim);
        _resInterpPanel.setPreferredSize(dim2);

        // Defaults are applied after grouping. Selecting one-way here deselects the river Laplace
        // button selected earlier, so a new form starts with one-way river and linear reservoir.
        _riverOneWaySimulationRadio.setSelected(true);
        _reservoirLinearRadio.setSelected(true);
    }

    /**
     * Creates the menubar.
     */
    private void buildMenubar()
    {
        // The menu built here is hidden later by fillForm(ManagerProxyListContainer) when the
        // container is not a ClientWorkspace.
        JMenuBar menuBar;

        // initialise the menubar
        menuBar = new JMenuBar();

        // initialise the Initial Conditions menu
        _wqSetMenu = WqMessages.getMessages("IC.InitialConditionsEditor.Menu.InitialConditions").createMenu();

        // initialise the New menu item
        _menuItemNew = WqMessages.getMessages("Dispersion.Editor.Menu.New").createMenuItem();
        _wqSetMenu.add(_menuItemNew);

        // initialise the Save As menu item
        _menuItemSaveAs = WqMessages.getMessages("Dispersion.Editor.Menu.SaveAs").createMenuItem();
        _wqSetMenu.add(_menuItemSaveAs);

        // initialise the Delete menu item
        _menuItemDelete = WqMessages.getMessages("Dispersion.Editor.Menu.Delete").createMenuItem();
        _wqSetMenu.add(_menuItemDelete);

        // add the menu to the menubar
        menuBar.add(_wqSetMenu);
        // finish the menubar set up
        setJMenuBar(menuBar);
    }

    // ActionListeners
    private void addListeners()
    {
        // Each menu item runs its own handler below; the lambdas ignore the event.
        _menuItemNew.addActionListener(event -> newInitialConditionsSetAction());
        _menuItemSaveAs.addActionListener(event -> saveInitialConditionsSetAsAction());
        _menuItemDelete.addActionListener(event -> deleteInitialConditionsSetAction());

    }

    /**
     * Deletes the selected set after DeleteSetAction.confirmDelete returns a non-null identifier
     * (null means the user declined), then removes its entry from the selector combo box.
     */
    private void deleteInitialConditionsSetAction()
    {
        ManagerProxyWrapper mpWrapper = (ManagerProxyWrapper) getSelectorPanel().getSelectedItem();
        if (mpWrapper == null)
            return;

        ManagerProxy mp = mpWrapper.getManagerProxy();
        Identifier id = mp.getId();
        DeleteSetAction action = new DeleteSetAction(this);
        Identifier idConfirm = action.confirmSetDelete(id);

        if (idConfirm == null)
            return;

        // Cleared before the entry is removed so the deleted set's edits are no longer flagged in
        // the title as unsaved.
        setModified(false);
        getSelectorPanel().getComboBox().removeItem(mpWrapper);

        // When entries remain the method stops, selecting the first one if removal left no
        // selection; only when the list is empty are the form cleared and the controls
        // disabled.
        if (!getSelectorPanel().getSelectorItems().isEmpty())
        {
            if (getSelectorPanel().getSelectedItem() == null)
                getSelectorPanel().setSelectedIndex(0);
            return;
        }
        clearForm();
        setDialogEnabled(false);
        setModified(false);
    }

    /**
     * Loads the selected set's manager and passes it with the current description to
     * RenameSetAction. A non-null result means the rename happened, so the combo box is repainted
     * to show the new name and the description field is refreshed.
     */
    private void renameInitialConditionsSetAction()
    {
        ManagerProxyWrapper mpWrapper = (ManagerProxyWrapper) getSelectorPanel().getSelectedItem();
        if (mpWrapper == null)
            return;
        ManagerProxy mp = mpWrapper.getManagerProxy();

        InitialConditionSetManager mgr = (InitialConditionSetManager) mp.loadManager(null, null);
        RenameSetAction action = new RenameSetAction(this);
        JsonManager actionMgr = action.renameSet(mgr, getSelectorPanel().getDescription());

        if (actionMgr != null)
        {
            getSelectorPanel().getComboBox().repaint();
            getSelectorPanel().setDescription(actionMgr.getDescription());
        }
    }

    /**
     * Copies the displayed set into a target chosen through TypedSetAction. The current manager is
     * written to a temporary file, the target reads that file back, keeps its own name,
     * description and index, the temporary file is deleted, and the target is added to the
     * selector and selected.
     */
    private void saveInitialConditionsSetAsAction()
    {
        ManagerProxyWrapper mpWrapper = (ManagerProxyWrapper) getSelectorPanel().getSelectedItem();
        if (mpWrapper == null)
            return;
        ManagerProxy mp = mpWrapper.getManagerProxy();

        InitialConditionSetManager mgr = (InitialConditionSetManager) mp.loadManager(null, null);
        // True only when the YES branch already saved, so later steps skip a second save and skip
        // rereading _icMgr from disk.
        boolean bSavedWQConstSetIfDirty = false;
        if (isModified() && mgr != null)
        {
            String msg = WqMessages.getMessages("IC.Save.Msg").format((mgr));
            String title = WqMessages.getMessages("IC.Save.Msg.Title").getText();
            // YES saves first and stops if that fails, NO continues with the unsaved edits, and
            // CANCEL aborts; closing the dialog returns CLOSED_OPTION, which matches neither test
            // and behaves like NO.
            int rc = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION);
            if (JOptionPane.YES_OPTION == rc)
            {
                if (!saveForm())
                {
                    return;
                }
                bSavedWQConstSetIfDirty = true;
            }
            else if (JOptionPane.CANCEL_OPTION == rc)
            {
                return;
            }
        }

        //Save As
        Identifier idTempFile = null;
        TypedSetAction action = new TypedSetAction(this);
        // A null result means no target set was chosen or created, and nothing is copied.
        InitialConditionSetManager actionMgr = action.openSet(mgr, getSelectorPanel().getDescription());
        if (actionMgr != null)
        {
            //Save the form to a temp file location.
            JsonManager jManager = _icMgr;
            Identifier saveToId = jManager.getIdentifier();
            String saveToPath = saveToId.getPath();
            // The temporary file sits beside the source file, so a path "abc" gives "abc.temp".
            String saveToName = saveToPath.concat(".temp");
            RmiFileManager clientSrv = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
            Identifier newId = new Identifier(saveToName);

            // After a NO answer the edits still have to reach the copy: a dirty manager is saved
            // through the workspace, and super.saveForm pushes the form values into the manager
            // before writeFile.
            if (!bSavedWQConstSetIfDirty)
            {
                if (_icMgr.isModified())
                {
                    //note it is possible the manager is not dirty
                    //but the form could still be dirty
                    _wksp.saveManager("rss", _icMgr);
                }
                if (!super.saveForm()) //save the form
                    return;

            }
            try
            {
                // When newFile yields null the same identifier is opened instead; a
                // RemoteException leaves idTempFile null, and then no copy is made.
                idTempFile = clientSrv.newFile(UserId.getUserId(), newId);
                if (idTempFile == null)
                {
                    idTempFile = clientSrv.openFile(UserId.getUserId(), newId);
                }
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
            if (idTempFile != null)
            {
                //Save as saves the selected item under a new file.
                jManager.writeFile(idTempFile);
                // The source manager is reread from its own identifier, which drops in-memory
                // changes that were pushed into it only for the copy.
                if (!bSavedWQConstSetIfDirty)
                {
                    //put the manager back to a clean state
                    _icMgr.readFile(_icMgr.getIdentifier());
                }

                //Add the new data under a new file.
                String existingName = actionMgr.getName();
                String existingDescription = actionMgr.getDescription();
                int existingIndex = actionMgr.getIndex();

                actionMgr.readFile(idTempFile);

                //Preserve attributes
                actionMgr.setName(existingName);
                actionMgr.setDescription(existingDescription);
                actionMgr.setIndex(existingIndex);

                try
                {
                    // The temporary file only carries the data between managers; a failure to
                    // delete it is printed and the copy still goes ahead.
                    clientSrv.deleteFile(idTempFile.getPath());
                }
                catch (RemoteException e)
                {
                    System.out.println("saveInitialConditionsSetAsAction: exception deleting file " + idTempFile.getPath() + " error:" + e);
                }
                setModified(false);
                ClientWorkspace wksp = ClientApp.Workspace();
                // The target is looked up in the client workspace, wrapped like the other entries
                // and added as the selected item.
                ManagerProxy actionProxy = wksp.getManagerProxy("rss", actionMgr.getIdentifier());
                ManagerProxyWrapper proxy = new ManagerProxyWrapper(actionProxy);

                getSelectorPanel().addSelectionItem(proxy, true);
            }
        }
    }

    /**
     * NewSetAction returns null when no set was created, and then the selector is unchanged.
     */
    private void newInitialConditionsSetAction()
    {
        NewSetAction createSetAction = new NewSetAction(this);
        InitialConditionSetManager manager = createSetAction.createNewSet();
        if (manager != null)
        {
            ClientWorkspace wksp = ClientApp.Workspace();
            ManagerProxy actionProxy = wksp.getManagerProxy("rss", manager.getIdentifier());
            ManagerProxyWrapper proxy = new ManagerProxyWrapper(actionProxy);
            getSelectorPanel().addSelectionItem(proxy, true);
        }
    }

    @Override
    public void fillForm(NamedType nt)
    {
        // Any earlier error is cleared first. Only a ManagerProxyWrapper is loaded; other types
        // get only the base class fill.
        super.fillForm(nt);
        setErrorMessage(null);
        if (nt instanceof ManagerProxyWrapper)
        {
            ManagerProxyWrapper pMgrWrapper = (ManagerProxyWrapper) nt;
            ManagerProxy pManagerProxy = pMgrWrapper.getManagerProxy();
            _icMgr = (InitialConditionSetManager) pManagerProxy.loadManager(null, null);

            InitialConditionSet set = _icMgr.getSet();

            //fill in the geometry
            int geomID = _icMgr.getGeometryId();
            // The geometry is looked up by id in the set's own proxy list. A missing geometry
            // blanks the name and shows an error naming the set; a geometry without a network
            // shows an error naming the geometry.
            ManagerProxy pGeommgr = _icMgr.getProxyList().getManagerProxy("rss", WqGeometry.class.getName(), geomID);
            if (pGeommgr != null)
            {
                String geomName = pGeommgr.getName();
                _geometryNameTxt.setText(geomName);
                WqGeometry geom = (WqGeometry) pGeommgr.loadManager(null, null);
                if (geom != null)
                {
                    RssSystem network = geom.getNetwork();
                    if (network == null)
                        setErrorMessage(WqMessages.getMessages("IC.InitialConditionsEditor.Msg.FailedToFindNetwork").format(geom.getName()));
                }
            }
            else
            {
                _geometryNameTxt.setText("");
                setErrorMessage(WqMessages.getMessages("IC.InitialConditionsEditor.Msg.FailedToFindGeometry")
                        .format(_icMgr.getName()));
            }

            //fill in the constituent set
            int wqConstId = _icMgr.getConstituentSetId();
            ManagerProxy wqConstMgr = _icMgr.getProxyList().getManagerProxy("rss",
                    ConstituentSetManager.class.getName(),
                    wqConstId);
            if (wqConstMgr != null)
            {
                String wqConstName = wqConstMgr.getName();
                _wqConstituentNameText.setText(wqConstName);
            }
            else
            {
                _wqConstituentNameText.setText("");
            }

            //Fill in radio button info from the loaded manager


            if (set != null)
            {
                //Only the interpolation types are read from the set
                InterpolationType riverType = set.getReachInterpolationType();
                InterpolationType resType = set.getReservoirInterpolationType();

                // doClick(0) selects through the button group with no visible press delay, which
                // also deselects the other button of the pair.
                if (riverType == InterpolationType.ONEWAYFORWARD)
                {
                    _riverOneWaySimulationRadio.doClick(0);
                }
                else if (riverType == InterpolationType.LAPLACE)
                {
                    _riverLaplaceRadio.doClick(0);
                }
                if (resType == InterpolationType.LINEAR)
                {
                    _reservoirLinearRadio.doClick(0);
                }
                else if (resType == InterpolationType.LAPLACE)
                {
                    _reservoirLaplaceRadio.doClick(0);
                }
            }

            //Enable the dialog when a manager was loaded
            setDialogEnabled(_icMgr != null);
            // Done after the radio clicks so a freshly loaded set starts unmodified, whatever
            // listeners those clicks fired.
            setModified(false);

        }
    }

    @Override
    public boolean saveForm(NamedType nt)
    {
        // A manager passed as the argument takes precedence over _icMgr; with neither there is
        // nothing to save and the method reports success.
        InitialConditionSetManager manager = _icMgr;
        if (nt instanceof InitialConditionSetManager)
            manager = (InitialConditionSetManager) nt;

        if (manager == null)
            return true;

        boolean rc = super.saveForm(nt);
        if (rc)
        {
            // After the base save succeeds, the radio choices are written into the set and the
            // manager is flagged modified and written through the workspace, while the editor's
            // own flag is cleared.
            InitialConditionSet set = _icMgr.getSet();
            setSelectedTypes(set);
            setModified(false);
            _icMgr.setModified(true);
            // Apply and OK write the set, as the other WQ editors do
            rc = _wksp == null || _wksp.saveManager("rss", _icMgr);
        }
        return rc;
    }

    /**
     * Maps the radios onto either set class: one-way gives ONEWAYFORWARD, otherwise LAPLACE for
     * reaches; Laplace gives LAPLACE, otherwise LINEAR for reservoirs. A set of any other class is
     * left unchanged.
     */
    private void setSelectedTypes(InitialConditionSet set)
    {
        if (set instanceof WQInitialConditionSet)
        {
            WQInitialConditionSet p = (WQInitialConditionSet) set;
            if (_riverOneWaySimulationRadio.isSelected())
                p.setReachInterpolationType(InterpolationType.ONEWAYFORWARD);
            else
                p.setReachInterpolationType(InterpolationType.LAPLACE);

            if (_reservoirLaplaceRadio.isSelected())
                p.setReservoirInterpolationType(InterpolationType.LAPLACE);
            else
                p.setReservoirInterpolationType(InterpolationType.LINEAR);

        }
        else if (set instanceof WQInitialConditionSet2)
        {
            WQInitialConditionSet2 p = (WQInitialConditionSet2) set;
            if (_riverOneWaySimulationRadio.isSelected())
                p.setReachInterpolationType(InterpolationType.ONEWAYFORWARD);
            else
                p.setReachInterpolationType(InterpolationType.LAPLACE);

            if (_reservoirLaplaceRadio.isSelected())
                p.setReservoirInterpolationType(InterpolationType.LAPLACE);
            else
                p.setReservoirInterpolationType(InterpolationType.LINEAR);

        }
    }

    /**
     * Entry point for a container: stores it, shows the menu only for a ClientWorkspace, and lists
     * every initial condition set proxy in the container as wrapped selector entries.
     */
    public void fillForm(ManagerProxyListContainer wksp)
    {
        _wksp = wksp;

        // add the menu option to the Menubar if the wksp is an instance of ClientWorkspace else hide it
        _wqSetMenu.setVisible(_wksp instanceof ClientWorkspace);

        List<ManagerProxy> mpWrapperList
                = wksp.getManagerProxyList("rss", InitialConditionSetManager.class.getName());

        List wrappers = mpWrapperList.stream()
                .map(p -> new ManagerProxyWrapper(p))
                .collect(Collectors.toList());

        getSelectorPanel().setSelectionList(wrappers);

        // An empty list gives index -1 (no selection) and disabled controls; otherwise the first
        // set is selected.
        if (mpWrapperList.isEmpty())
        {
            getSelectorPanel().setSelectedIndex(-1);
            setDialogEnabled(false);
        }
        else
        {
            getSelectorPanel().setSelectedIndex(0);
        }
    }

    /**
     * Enables or disables everything that needs a loaded set; the New item is left out on purpose.
     */
    private void setDialogEnabled(boolean b)
    {
        _menuItemDelete.setEnabled(b);
        _menuItemSaveAs.setEnabled(b);

        _reservoirPanel.setEnabled(b);
        _reservoirOutflowPanel.setEnabled(b);
        _junctionsPanel.setEnabled(b);
        _resInterpPanel.setEnabled(b);
        _riverInterpPanel.setEnabled(b);
    }

    @Override
    public void setModified(boolean modified)
    {
        super.setModified(modified);
        // The title is built from _title each time, so repeated calls never stack asterisks:
        // "Title" becomes "Title*" when modified and goes back to "Title" when cleared.
        String title = _title;
        if (modified)
        {
            title = title.concat("*");
        }
        setTitle(title);
    }

    public void setSelectedInitialConditionsSetMgr(InitialConditionSetManager initSetMgr)
    {
        // Finds the proxy for the manager's identifier in its own proxy list and selects a new
        // wrapper around it.
        ManagerProxy pMgr = initSetMgr.getProxyList().getManagerProxy(initSetMgr.getIdentifier());
        ManagerProxyWrapper pWrapper = new ManagerProxyWrapper(pMgr);
        selectorPanel.setSelectedItem(pWrapper);
    }

    public void setErrorMessage(String errorMessage)
    {
        // A non-null text shows the panel in red and logs it as a warning; null hides the panel
        // and empties the field.
        _messagesPanel.setVisible(errorMessage!=null);
        if (errorMessage!=null)
        {
            _msgText.setText(errorMessage);
            LOGGER.atWarning().log(errorMessage);
            _msgText.setForeground(Color.RED);
        }
        else
        {
            _msgText.setText("");
        }
    }

    public void setMessage(String message)
    {
        // Same as setErrorMessage but logged as info, and the colour is reset to the look-and-feel
        // text colour so an earlier red error does not carry over.
        _messagesPanel.setVisible(message != null);
        if (message != null)
        {
            _msgText.setText(message);
            LOGGER.atInfo().log(message);
            _msgText.setForeground(UIManager.getColor("TextField.foreground"));

        }
        else
        {
            _msgText.setText("");
        }
    }

}
