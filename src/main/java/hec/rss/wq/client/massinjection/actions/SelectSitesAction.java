/*
 * Lets the user pick which sites belong to the mass injection set open in the editor. Candidates
 * are the sites of the water-quality mode's mass injection manager that the site finder places on
 * the set's geometry. Sites already shown in the editor start in the selected list and are removed
 * from the available one. On OK, each chosen site's subdomain or junction reference is written
 * into the set's site data, and the editor is handed the chosen list and flagged modified.
 */
package hec.rss.wq.client.massinjection.actions;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientMode;
import hec.clientapp.gui.MoverDialog2;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.client.massinjection.MassInjectSiteTreeNode;
import hec.rss.wq.client.massinjection.MassInjectionEditor;
import hec.rss.wq.client.massinjection.MassInjectionSiteFinder;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.model.massinjection.MassInjectionManager;
import hec.rss.wq.model.massinjection.MassInjectionSetManager;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainJunction;
import hec.wqenginecore.massinjection.MassInjectionSite;
import hec.wqenginecore.massinjection.MassInjectionSiteData;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import rma.util.RMASort;

/**
 * The Select sites action for the mass injection site editor.  Selectable sites will be
 * all sites in the mass injection manager that haven't been yet selected for the set.
 */
public final class SelectSitesAction
{
    /**
     * The set whose geometry filters the candidates and whose site data receives the assignments.
     */
    private MassInjectionSetManager manager;
    private MassInjectionEditor editor;

    public SelectSitesAction(MassInjectionEditor editor, MassInjectionSetManager manager)
    {
        this.editor = editor;
        this.manager = manager;
    }

    public final void selectSites() {
        // get the unselected sites for the mass injection mgr
        ClientMode clientMode = ClientApp.frame().getCurrentMode();
        // Returns without showing a dialog when the current mode is not water-quality or has no
        // mass injection manager.
        if (!(clientMode instanceof WaterQualityMode)) {
            return;
        }
        WaterQualityMode wqMode = (WaterQualityMode)clientMode;
        MassInjectionManager miMgr = wqMode.getMassInjectionManager();
        if (miMgr == null) {
            return;
        }
        WqGeometry geo = manager.getGeometry();
        List sites = miMgr.getMassInjectionSites();
        List assignedList;
        MassInjectionSiteFinder siteFilter = new MassInjectionSiteFinder();
        assignedList = siteFilter.assignSites(geo, sites, wqMode.getStreamAlignment());
        // Both lists are sorted before display; removeAll below matches by equality, not by
        // position.
        RMASort.quickSort(assignedList);
        List allSets = new ArrayList();
        allSets.addAll(sites);

        List selNodes = editor.getSiteNodes();
        List selSites = (List)selNodes.stream().map(n -> ((MassInjectSiteTreeNode)n).getSite()).collect(Collectors.toList());
        RMASort.quickSort(selSites);

        // prompt the user with a list of sites they can select
        String title = WqMessages.getMessages("MI.SelectSitesAction.Title").getText();
        MoverDialog2 mDlg= new MoverDialog2(editor, true, title);
        // For example, assigned sites A, B and C with B already in the editor give available A and
        // C and selected B, so no site shows in both lists.
        assignedList.removeAll(selSites);
        mDlg.setData(assignedList, selSites);
        mDlg.setAvailableListLabel(WqMessages.getMessages("MI.SelectSitesAction.Title.AvailableSites").getText());
        mDlg.setSelectedListLabel(WqMessages.getMessages("MI.SelectSitesAction.Title.SelectedSites").getText());
        mDlg.setDescVisible(false);
        mDlg.setVisible(true);

        // Cancel leaves the set and the editor untouched.
        if (mDlg.isCanceled()) {
            return;
        }
        // add the selected sites to the mass injection set
        List selectedList = mDlg.getSelectedObjectsList();
        // Runs over every selected site, including ones already in the set, so their references
        // are refreshed from this finder run.
        for (int i = 0; i < selectedList.size(); i++) {
            MassInjectionSite site = (MassInjectionSite)selectedList.get(i);
            Object o = siteFilter.getAssignment(site);
            MassInjectionSiteData siteData = this.manager.getSet().getMassInjectionSiteData(site);
            if (o instanceof SubDomain) {
                siteData.setSubDomainRef(((SubDomain)o).getRef());
            } else if (o instanceof SubDomainJunction) {
                siteData.setSubDomainJunctionRef(((SubDomainJunction)o).getRef());
            }
        }
        // The editor receives the whole selected list, not only the newly added sites.
        this.editor.setSites(selectedList);
        editor.setModified(true);
    }
}
