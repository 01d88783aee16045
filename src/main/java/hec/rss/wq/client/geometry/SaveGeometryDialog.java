/*
 * Modal dialog that gathers a name, a description and a network for saving a geometry manager.
 * buildControls lays out the fields, then calls fillForm to list the available network systems.
 * saveAndCloseDialog validates the entries and hides the dialog. After the modal call returns,
 * callers read the results through isCanceled, getManagerName, getManagerDesc and
 * getSelectedNetwork. Subclasses can add rows through addAccessoryPanel and add checks through
 * additionalValidation.
 */
package hec.rss.wq.client.geometry;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.ManagerProxy;
import hec.io.Identifier;
import hec.rss.model.RssSystem;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.JsonManager;
import hec.rss.wq.model.WqGeometry;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ListModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.text.FilenameDocument;

public class SaveGeometryDialog extends RmaJDialog {

    // ==============================
    // fields
    // ==============================
    protected RmaJTextField _nameFld;
    protected JLabel _networkLabel;
    protected RmaJComboBox<Identifier> _networkCombo;
    protected RmaJDescriptionField _descFld;
    protected ButtonCmdPanel _cmdPanel;
    protected boolean _canceled = false;
    /**
     * Manager class name used for the name-uniqueness lookup. fillForm loads the network list only
     * when this is non-null.
     */
    private String _mgrClass;


    // ==============================
    // c'tor
    // ==============================
    public SaveGeometryDialog(Dialog parent, String title, String mgrClass) {
        // The third argument makes the dialog modal, so setVisible(true) blocks the caller until
        // the dialog is hidden.
        super(parent, title, true);
        _mgrClass = mgrClass;
        buildControls();
        // Listeners come last because addListeners needs the _cmdPanel that buildControls creates.
        addListeners();
    }

    // ==============================
    // build the controls
    // ==============================
    protected void buildControls() {
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints c;

        JLabel nameLabel = WqMessages.getMessages("Geo.NewGeoDlg.Label.Name").createJLabel();
        c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(nameLabel, c);
        _nameFld = new RmaJTextField(3);
        // An empty name is flagged by the field itself, and saveAndCloseDialog checks again after
        // trimming.
        _nameFld.setEmptyOk(false);
        _nameFld.setDocument(new FilenameDocument());
        nameLabel.setLabelFor(_nameFld);
        c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(_nameFld, c);

        JLabel descLabel = WqMessages.getMessages("Geo.NewGeoDlg.Label.Desc").createJLabel();
        c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(descLabel, c);
        _descFld = new RmaJDescriptionField("", 20);
        descLabel.setLabelFor(_descFld);
        c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(_descFld, c);

        // ------------------------------------------------------------------
        _networkLabel = WqMessages.getMessages("Geo.NewGeoDlg.Label.Network").createJLabel();
        c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(_networkLabel, c);
        _networkCombo = new RmaJComboBox(new RmaListModel(true));
        _networkLabel.setLabelFor(_networkCombo);
        c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(_networkCombo, c);

        // ------------------------------------------------------------------
        addAccessoryPanel();
        // ------------------------------------------------------------------

        _cmdPanel = new ButtonCmdPanel(12);
        c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, c);

        // The combo is filled before pack so its preferred width reflects the loaded network
        // names.
        fillForm();
        pack();
        setLocationRelativeTo(getParent());
        registerEnterKey(true);
        registerEscapeKey(true);
    }

    /**
     * Empty by default, so the base dialog has no accessory rows.
     */
    protected void addAccessoryPanel() {
    }

    protected void addListeners() {
        _cmdPanel.addCmdPanelListener(new DialogButtonListener(this));
    }

    public boolean isCanceled() {
        return _canceled;
    }

    /**
     * The checks run in order: non-blank trimmed name, a name unique among existing managers, a
     * chosen network, then the subclass check. The first failure shows a message and returns with
     * the dialog still open. Only when all pass is the dialog hidden and marked not canceled.
     */
    public void saveAndCloseDialog() {
        // validate the dialog values and close the dialog
        String name = _nameFld.getText().trim();
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(this,
                    WqMessages.getMessages("Geo.NewGeoDlg.Msg.EnterName").getText(),
                    WqMessages.getMessages("Geo.NewGeoDlg.Msg.EnterName.Title").getText(),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (!isUniqueAltName(name)) {
            JOptionPane.showMessageDialog(this,
                    WqMessages.getMessages("Geo.NewGeoDlg.Msg.NotUniqueName").format(name),
                    WqMessages.getMessages("Geo.NewGeoDlg.Msg.NotUniqueName.Title").getText(),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        int networkIdx = _networkCombo.getSelectedIndex();
        if (networkIdx == -1) {
            JOptionPane.showMessageDialog(this,
                    WqMessages.getMessages("Geo.NewGeoDlg.Msg.SelectNetwork").getText(),
                    WqMessages.getMessages("Geo.NewGeoDlg.Msg.SelectNetwork.Title").getText(),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (!additionalValidation()) {
            return;
        }

        setVisible(false);
        _canceled = false;
    }

    /**
     * Hook for subclasses; return false to keep the dialog open. A subclass should show its own
     * message, since none is shown here.
     */
    protected boolean additionalValidation() {
        return true;
    }

    /**
     * Compares the name without regard to case against every manager of _mgrClass under "rss",
     * skipping null IDs. For example, "Geo1" clashes with an existing "geo1". An empty manager
     * list always yields unique.
     */
    protected boolean isUniqueAltName(String name) {
        boolean unique = true;
        List managerIDList = ClientApp.Workspace().getManagerIDList("rss", _mgrClass);
        for (int i = 0; i < managerIDList.size(); i++) {
            Identifier id = (Identifier) managerIDList.get(i);
            if (id != null) {
                if (id.getName().equalsIgnoreCase(name)) {
                    unique = false;
                    break;
                }
            }
        }
        return unique;
    }

    public void fillForm() {
        // The combo was built on an RmaListModel, which is what makes this cast hold.
        ListModel<Identifier> models = _networkCombo.getModel();
        RmaListModel model = (RmaListModel) models;
        model.clear();
        ClientWorkspace workspace = ClientApp.Workspace();
        if (_mgrClass != null) {
            List managerIDList = workspace.getManagerIDList(ClientApp.app().getAppType(), RssSystem.class.getName());
            model.addAll(managerIDList);
        }

        // No network is preselected, so the user must choose one; saveAndCloseDialog rejects index
        // -1.
        _networkCombo.setSelectedIndex(-1);
    }

    /**
     * Locks the combo after selecting, so the network cannot be changed in this dialog.
     */
    public void setSelectedNetwork(Identifier nwId) {
        _networkCombo.setSelectedItem(nwId);
        _networkCombo.setEnabled(false);
    }

    public void setDescription(String desc) {
        _descFld.setText(desc);
    }


    public String getManagerName() {
        return (_nameFld.getText().trim());
    }

    public String getManagerDesc() {
        return (_descFld.getText());
    }

    /**
     * Loads the system through its manager proxy on every call. A network must already be
     * selected, which a successful saveAndCloseDialog ensures.
     */
    public RssSystem getSelectedNetwork() {
        Identifier networkId = (Identifier) _networkCombo.getSelectedItem();
        ClientWorkspace workspace = ClientApp.Workspace();
        ManagerProxy dc = workspace.getManagerProxy("rss", networkId);
        return (RssSystem) dc.loadManager(null, null);
    }

    public void setGeometry(WqGeometry selectedGeo) {
        // A null geometry leaves every field as it was. Otherwise the geometry must also be a
        // JsonManager, because of the casts below.
        if (selectedGeo != null) {
            _nameFld.setText(selectedGeo.getName());
            _descFld.setText(selectedGeo.getDescription());
            int networkId = selectedGeo.getNetworkId();
            ClientWorkspace workspace = ClientApp.Workspace();
            ManagerProxy dc = workspace.getManagerProxy("rss", RssSystem.class.getName(), networkId);
            // When no proxy matches the geometry's network id, the selection is cleared rather
            // than left on an old network.
            if (dc != null) {
                _networkCombo.setSelectedItem(dc.getId());
            } else {
                _networkCombo.setSelectedIndex(-1);
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            _canceled = true;
            // The focus request is queued before showing, because a modal super.setVisible blocks.
            // The queued task runs while the dialog is on screen, so focus lands in the name
            // field.
            EventQueue.invokeLater(() -> _nameFld.requestFocusInWindow());
        }
        super.setVisible(visible);
    }
}
