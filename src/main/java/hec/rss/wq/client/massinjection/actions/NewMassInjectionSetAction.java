/*
 * Drives the new mass injection set dialog, adding a two-list site mover to the base naming fields
 * and filling the new set from the user's choice. Picking a geometry in the combo reruns the site
 * finder over every site of the mode's mass injection manager and loads the sites it places into
 * the mover's available list. Validation demands at least one selected site. onManagerPrepared
 * then copies the selected sites, and each one's subdomain or junction assignment from that same
 * finder, into the new set. The mover and finder are shared state, so createAccessoryPanel must
 * run before the other two hooks.
 */
package hec.rss.wq.client.massinjection.actions;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientMode;
import hec.clientapp.model.Manager;
import hec.clientapp.model.ManagerProxy;
import hec.gui.MoverPanel;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.client.actions.AbstractNewManagerAction;
import hec.rss.wq.client.massinjection.MassInjectionSiteFinder;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.model.massinjection.MassInjectionManager;
import hec.rss.wq.model.massinjection.MassInjectionSetManager;
import hec.rss.wq.ui.NameDialog;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainJunction;
import hec.wqenginecore.massinjection.MassInjectionSite;
import hec.wqengineimpl.massInjection.WQMassInjectionSet;
import hec.wqengineimpl.massInjection.WQMassInjectionSiteData;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;

/**
 * New Mass Injection Set action.
 */
public final class NewMassInjectionSetAction extends AbstractNewManagerAction {
    /**
     * The geometry combo from the base class, kept so the item listener can read the current
     * selection.
     */
    private JComboBox<ManagerProxy> managerCombo;
    private MoverPanel siteMover;
    /**
     * Finder from the last geometry selection, whose assignments are written into the new set. It
     * stays null until a geometry is selected.
     */
    private MassInjectionSiteFinder siteFilter;

    public NewMassInjectionSetAction(Dialog owner) {
        super(owner);
    }

    @Override
    protected final String getManagerTypeName() {
        return MassInjectionSetManager.class.getName();
    }

    @Override
    protected final String getManagerGroup() {
        // Same group and folder strings as the rename and save-as set actions use.
        return ".massInjection";
    }

    @Override
    protected final String getManagerFolder() {
        return "wq/";
    }

    public final MassInjectionSetManager createNewSetManager() {
        String str = WqMessages.getMessages("MI.MassInjectionEditor.Title.New").getText();
        // createManager is given the localized dialog title and the set manager type name, and its
        // result is cast to the set manager type.
        return (MassInjectionSetManager)createManager(str, MassInjectionSetManager.class.getName());
    }
     /**
     * @return the size to use for the dialog.
     */
    @Override
    protected final Dimension getDialogSize() {
        return new Dimension(550, 350);
    }

    /**
     * @return whether the dialog should always be resizable.
     */
    @Override
    protected final boolean isResizable() {
        return false;
    }

    /**
     * Fills the prepared manager with a new set holding the selected sites.
     * @param manager the prepared manager.
     * @param groupName the name of the new set.
     * @param description the description for the new set.
     */
    @Override
    protected final void onManagerPrepared(Manager manager, String groupName, String description) {
        // A fresh set is built rather than an existing one edited, so the manager receives exactly
        // the selected sites.
        WQMassInjectionSet miSet = new WQMassInjectionSet();
        Vector v = siteMover.getSelectedObjectsVector();
        // The site list is set first; the site data objects are then looked up per site from the
        // set.
        miSet.setMassInjectionSiteList(v);
        WQMassInjectionSiteData siteData;
        MassInjectionSite site;
        for (int i = 0; i < v.size(); i++) {
            site = (MassInjectionSite)v.get(i);
            siteData = (WQMassInjectionSiteData)miSet.getMassInjectionSiteData(site);
            // The assignment comes from the finder run for the selected geometry. A SubDomain sets
            // the subdomain ref, a SubDomainJunction sets the junction ref, and anything else
            // leaves the site data unchanged.
            Object o = siteFilter.getAssignment(site);
            if (o instanceof SubDomain) {
                siteData.setSubDomainRef(((SubDomain)o).getRef());
            } else if (o instanceof SubDomainJunction) {
                siteData.setSubDomainJunctionRef(((SubDomainJunction)o).getRef());
            }
        } // end for

        miSet.setName(groupName);
        miSet.setDescription(description);
        ((MassInjectionSetManager)manager).setSet(miSet);
    }

    @Override
    protected final JPanel createAccessoryPanel() {
        final JPanel accessory = super.createAccessoryPanel();
        // Without a geometry combo no listener is attached, and the mover's available list is
        // never filled.
        JComboBox<ManagerProxy> combo = getGeometryCombo();
        if (combo != null)	{
            managerCombo = combo;
            combo.addItemListener(e -> {
                final NewMassInjectionSetAction thisAction = this;
                // Only SELECTED events rebuild the lists; the DESELECTED event fired for the
                // previous item is ignored.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // siteMover is created after this listener is registered, so selection events
                    // that arrive before then are skipped.
                    if (thisAction.siteMover != null) {
                        // Clearing first drops sites chosen for the previous geometry, since their
                        // assignments belonged to it.
                        thisAction.siteMover.clearForm();
                        ClientMode clientMode = ClientApp.frame().getCurrentMode();
                        if (clientMode instanceof WaterQualityMode) {
                            WaterQualityMode wqMode = (WaterQualityMode)clientMode;
                            Object obj = thisAction.managerCombo.getSelectedItem();
                            if (obj instanceof ManagerProxy) {
                                ManagerProxy proxy = (ManagerProxy)obj;
                                WqGeometry geo = (WqGeometry) proxy.loadManager(null,null);
                                MassInjectionManager miMgr = wqMode.getMassInjectionManager();
                                if (miMgr != null) {
                                    List sites = miMgr.getMassInjectionSites();
                                    thisAction.siteFilter = new MassInjectionSiteFinder();
                                    // For example, with three sites in the manager of which the
                                    // finder places two on the chosen geometry, the available list
                                    // shows those two and the selected list starts empty.
                                    List list = thisAction.siteFilter.assignSites(geo, sites, wqMode.getStreamAlignment());
                                    thisAction.siteMover.setData(new ArrayList<MassInjectionSite>(), list);
                                }
                            }
                        }
                    }
                }
            });
        }
        this.siteMover = new MoverPanel();
        siteMover.setMoveUpDownVisible(false);
        siteMover.setDescVisible(false);
        String str = WqMessages.getMessages("MI.NewMassInjection.Title.Available").getText();
        siteMover.setAvailableListLabel(str);
        str = WqMessages.getMessages("MI.NewMassInjectionn.Title.Selected").getText();
        siteMover.setSelectedListLabel(str);

        // The mover takes the rest of its row and fills both directions, with a vertical weight of
        // 2 relative to other rows.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        c.weighty = 2;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = RmaInsets.INSETS5505;
        accessory.add(siteMover, c);
        return accessory;
    }

    /**
     * Validates the base selections and that at least one site is selected. If not, display a message and return false.
     * @param dialog the dialog to position error message over.
     * @return true if contents are valid.
     */
    @Override
    protected final boolean validateSelections(NameDialog dialog) {
        if (!super.validateSelections(dialog)) {
            return false;
        }
        Vector v = siteMover.getSelectedObjectsVector();
        // A null or empty selection falls through to an information message and a false result.
        if (v != null && !v.isEmpty()) {
            return true;
        }
        String msg = WqMessages.getMessages("MI.New.Msg.NoSitesSelected").getText();
        String str = WqMessages.getMessages("MI.New.Msg.NoSitesSelected.Title").getText();
        JOptionPane.showMessageDialog(dialog, msg, str, JOptionPane.INFORMATION_MESSAGE);
        return false;
    }
}
