/*
 * Creates a new water-quality manager through a name dialog and, when the requested type needs
 * one, asks the user to pick a geometry or a constituent set. createManager checks the type by
 * reflection, builds the combo panel through createAccessoryPanel and shows the dialog, whose
 * validation calls validateSelections. It then creates, names and links the manager and saves it
 * under a path built from the subclass folder and group. The flags and combo fields are instance
 * state; the flags carry over between calls on the same action object, the combos are rebuilt.
 */
package hec.rss.wq.client.actions;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.Manager;
import hec.clientapp.model.ManagerProxy;
import hec.io.Identifier;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.ConstituentManager;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.GeometryManager;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.ui.NameDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

/**
 * Abstract base class for creating new manager actions with NameDialog.
 */
public abstract class AbstractNewManagerAction {

    /**
     * Owner window for the name dialog and for the save-failure message box.
     */
    private Dialog parentDialog;
    /**
     * Stays null until createAccessoryPanel builds it for a geometry type; createManager and
     * validateSelections treat null as no geometry choice.
     */
    protected RmaJComboBox<ManagerProxy> geometryCombo;
    /**
     * Set in createManager from the requested type and read by createAccessoryPanel to decide
     * which rows to build.
     */
    private boolean hasGeometry;
    private boolean hasConstituents;
    /**
     * Built only for constituent types and filled with constituent-set proxies; null means no
     * constituent choice.
     */
    private RmaJComboBox constituentCombo;

    public AbstractNewManagerAction( Dialog parentDialog ) {
        this.parentDialog = parentDialog;
    }

    /**
     * Creates a new manager using NameDialog, with optional geometry or constituent selection.
     *
     * @param dialogTitle - Title for the dialog
     * @param typeName - Class name of the manager type
     * @return The created manager, or null if cancelled or failed
     */
    public Manager createManager( String dialogTitle, String typeName ) {
        // The override runs the base name checks first and runs the selection checks only when
        // those pass, so the input is rejected when a required combo has nothing selected.
        NameDialog dialog = new NameDialog( parentDialog, dialogTitle, true, 2 ){
            @Override
            protected boolean isValidData() {
                if(!super.isValidData()){
                    return false;
                }
                // Passing the dialog itself parents validateSelections' message boxes to the name
                // dialog rather than to parentDialog.
                return validateSelections(this);
            }
        };

        try {
            // isAssignableFrom is true for the interface itself or any class implementing it. For
            // example, a type name whose class implements GeometryManager sets hasGeometry to
            // true.
            Class<?> cls = Class.forName(typeName);
            hasGeometry = GeometryManager.class.isAssignableFrom(cls);
        } catch (ClassNotFoundException e) {
            // Unknown type; leave the flag unchanged
        }

        try {
            Class<?> cls = Class.forName(typeName);
            hasConstituents = ConstituentManager.class.isAssignableFrom(cls);
        } catch (ClassNotFoundException e) {
            // Unknown type; leave the flag unchanged
        }

        // The panel must exist before the dialog is shown, because the validation and the later
        // linking steps read the combo fields it assigns.
        geometryCombo = null;
        constituentCombo = null;
        if(hasConstituents || hasGeometry){
            dialog.setAccessoryPanel(createAccessoryPanel());
        }

        WaterQualityMode mode =(WaterQualityMode) ClientApp.frame().getModeByClass(WaterQualityMode.class);
        // The dialog gets the names already used by this manager type.
        dialog.setExistingNames(mode.getExistingNames(typeName));
        dialog.setShowWarningForEmptyName(true);
        // A null size keeps the dialog's layout-driven size.
        Dimension dialogSize = getDialogSize();
        if (dialogSize != null) {
            dialog.setSize(dialogSize);
        }
        dialog.setResizable(isResizable());
        dialog.setVisible(true);

        // A cancelled dialog returns before anything is created or saved.
        if (dialog.isCanceled()){
            return null;
        }

        String name = dialog.getName();
        String description = dialog.getDescription();

        // A name already used by a manager of this type returns null without any message from this
        // method.
        if ( mode.hasManagerWithName(name, typeName)){
            return null;
        }

        // Create the manager
        ClientWorkspace ws = ClientApp.Workspace();
        Manager newManager = ws.newManager("rss", typeName);

        // Let subclass do additional setup before save
        newManager.setName(name);
        newManager.setDescription(description);
        // This hook runs after the name and description are set but before the geometry or
        // constituent links and the identifier are filled in.
        onManagerPrepared(newManager, name, description);

        // The selected geometry is linked by its proxy index, and only when the new manager
        // actually implements GeometryManager.
        if (geometryCombo != null) {
            ManagerProxy geomProxy = (ManagerProxy)geometryCombo.getSelectedItem();
            if (geomProxy != null && newManager instanceof GeometryManager){
                ((GeometryManager) newManager).setGeometryId(geomProxy.getIndex());
            }
        }

        if (constituentCombo != null) {
            ManagerProxy constitProxy = (ManagerProxy)constituentCombo.getSelectedItem();
            if (constitProxy != null && newManager instanceof ConstituentManager){
                ((ConstituentManager) newManager).setConstituentSetId( constitProxy.getIndex());
            }
        }

        // The identifier takes the manager's name and description, plus a path built from that
        // name and the subclass folder and group.
        Identifier id = newManager.getIdentifier();
        id.setName(newManager.getName());
        id.setDescription(newManager.getDescription());
        String path = WaterQualityMode.getManagerPath(newManager.getName(), getManagerFolder(), getManagerGroup());
        id.setPath(path);

        // This hook sees the fully prepared manager, including its identifier path, just before
        // the save.
        onManagerReady(newManager, name, description);

        // Save the manager
        boolean saved = ClientApp.Workspace().saveManagerAs("rss", newManager, id);

        // On a failed save, an error box is shown using the subclass's display name, the new
        // manager is dropped and null is returned.
        if (!saved){
            String managerTypeName = getManagerTypeName();
            String msg = WqMessages.getMessages("WqModule.Msg.FailedCreateMgr").format(managerTypeName);
            String title = WqMessages.getMessages("WqModule.Msg.FailedCreateMgr.Title").getText();
            JOptionPane.showMessageDialog(parentDialog, msg, title, JOptionPane.ERROR_MESSAGE);
            return null;
        }

        // The workspace is saved only after the manager itself has been saved.
        ClientApp.Workspace().saveWorkspace();
        return newManager;
    }

    /**
     * Get the desired dialog size. Override to customize dialog dimensions.
     * Returns null by default (uses LayoutManager's preferred size).
     *
     * @return Desired dialog size, or null to use preferred size
     */
    protected Dimension getDialogSize() {
        return null; // Use default sizing
    }

    /**
     * Whether the dialog should be resizable.
     * Default is true.
     *
     * @return true if dialog should be resizable
     */
    protected boolean isResizable() {
        return true; // Default: allow resizing
    }

    /**
     * Get the display name for this manager type (for error messages).
     *
     * @return Display name for manager type
     */
    protected abstract String getManagerTypeName();

    /**
     * Get the workspace group identifier.
     *
     * @return Workspace group identifier
     */
    protected abstract String getManagerGroup();

    /**
     * Get the workspace folder identifier.
     *
     * @return Workspace folder identifier
     */
    protected abstract String getManagerFolder();

    /**
     * Optional hook for subclasses to perform additional setup after the manager
     * is created but before it is saved. Override this method to set type-specific
     * properties.
     *
     * @param manager The newly created manager
     * @param name - The manager name
     * @param description - The manager description
     */
    protected void onManagerPrepared(Manager manager, String name, String description) {
        // Default: no additional setup
    }

    /**
     * Optional hook for subclasses to perform additional setup after the manager
     * is ready to be saved. Override this method to set type-specific
     * parameter collections.
     *
     * @param manager The newly created manager
     * @param name - The manager name
     * @param description - The manager description
     */
    protected void onManagerReady(Manager manager, String name, String description) {
        // Default: no additional setup
    }


    /**
     * Each combo that exists must have a selection. The geometry combo is checked first, so at
     * most one message appears per attempt. Returns true when neither combo was built.
     */
    protected boolean validateSelections(NameDialog dlg){
        if(geometryCombo != null){
            Object selection =  geometryCombo.getSelectedItem();
            if(selection == null){
                String msgText = WqMessages.getMessages("NewMgr.Msg.MustSelectGeometry").getText();
                String titleText = WqMessages.getMessages("NewMgr.Msg.MustSelectGeometry.Title").getText();
                JOptionPane.showMessageDialog(dlg,msgText, titleText, JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        }

        if(constituentCombo != null){
            Object selection =  constituentCombo.getSelectedItem();
            if(selection == null){
                String msgText = WqMessages.getMessages("NewMgr.Msg.MustSelectConstituent").getText();
                String titleText = WqMessages.getMessages("NewMgr.Msg.MustSelectConstituent.Title").getText();
                JOptionPane.showMessageDialog(dlg,msgText, titleText, JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Each label and combo pair forms its own GridBag row, with the constituent row placed above
     * the geometry row when both exist. As a side effect, this assigns constituentCombo and
     * geometryCombo.
     */
    protected JPanel createAccessoryPanel(){
        JPanel accessoryPanel = new JPanel(new GridBagLayout());

        //if constituent -> show contituents and put in combo box
        if(hasConstituents){
            JLabel lbl = WqMessages.getMessages("Param.ParamSetPanel.Label.Constituent").createJLabel();
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            accessoryPanel.add( lbl, gbc );

            constituentCombo = new RmaJComboBox();
            lbl.setLabelFor( constituentCombo );
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            // REMAINDER ends the row after the combo, so the next label starts on a new row.
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1;
            // The small nonzero weighty lets the combo rows absorb extra vertical space, and the
            // NORTHWEST anchor keeps each combo at the top of its cell.
            gbc.weighty = 0.001;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            accessoryPanel.add( constituentCombo, gbc );
            // Offers every constituent-set proxy in the "rss" workspace; the selected proxy's
            // index becomes the constituent set id.
            Vector<ManagerProxy> constituentList = ClientApp.Workspace().getManagerProxyList("rss", ConstituentSetManager.class.getName());
            RmaListModel model = new RmaListModel(true, constituentList);
            constituentCombo.setModel(model);
        }
        // if geometry -> show geometries and put them in combo box
        if (hasGeometry){
            // Geometry
            JLabel lbl = WqMessages.getMessages("Param.ParameterSetEditor.Label.Geometry").createJLabel();
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            accessoryPanel.add( lbl, gbc );

            geometryCombo = new RmaJComboBox();
            lbl.setLabelFor( geometryCombo );
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1;
            gbc.weighty = 0.001;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            accessoryPanel.add( geometryCombo, gbc );

            // Offers every WqGeometry proxy; the selected proxy's index becomes the geometry id.
            Vector<ManagerProxy> geomPrxyList = ClientApp.Workspace().getManagerProxyList("rss", WqGeometry.class.getName());
            RmaListModel model = new RmaListModel(true, geomPrxyList);
            geometryCombo.setModel(model);
        }
        return accessoryPanel;
    }

    /**
     * Returns null when the latest request built no geometry panel on this object.
     */
    public JComboBox<ManagerProxy> getGeometryCombo() {
        return geometryCombo;
    }
}
