/*
 * Builds and shows the right-click popup for one mass injection site on the map. The popup always
 * starts with the site name and a separator. Which actions follow depends on what the client mode
 * holds at that moment: an edit item when the current set already contains the site, an add item
 * when it does not but the site can be placed on the set's geometry, and rename and delete items
 * whenever a mass injection manager exists. Each action's listener rereads its manager from the
 * client mode when clicked, then flags the changed manager as modified and repaints the map.
 */
package hec.rss.wq.client.massinjection;

import hec.clientapp.client.ClientApp;
import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.StreamAlignment;
import hec.gui.RenameDlg;
import hec.map.LocalPt;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.client.WqClientMode;
import hec.rss.wq.map.MassInjectionManagerGlyph;
import hec.rss.wq.model.massinjection.MassInjectionManager;
import hec.rss.wq.model.massinjection.MassInjectionSetManager;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import rma.swing.RmaJMenuLabel;

/**
 * This class is used to generate menu for the mass injection site
 */
public final class MassInjectionSiteMenu
{
    /**
     * Supplies the current set manager, the site manager and the editor launcher. They are read
     * once while building the menu and again inside each listener.
     */
    private WqClientMode clientMode;

    public MassInjectionSiteMenu(WqClientMode modeImpl)	{
        clientMode = modeImpl;
    }

    /**
     * Returns true on every path, after showing the popup at the point pt within the map panel's
     * viewport.
     */
    public final boolean showSiteMenu(WQMassInjectionSite site, LocalPt pt )
    {
        // Localized site type word, reused in the labels of the rename and delete items.
        String siteTypeStr = WqMessages.getMessages("MI.Site.Type").getText();
        RmaJMenuLabel menuTitle = new RmaJMenuLabel( site.getName());
        JPopupMenu popupMenu = new JPopupMenu(site.getName());
        popupMenu.add(menuTitle);
        popupMenu.addSeparator();

        MassInjectionSetManager setMgr = clientMode.getMassInjectionSetManager();
        // The edit and add branches test the same membership with opposite results, so at most one
        // of those two items is added.
        if (setMgr != null && setMgr.getSet().hasMassInjectionSite(site.getId())) {
            JMenuItem mi = WqMessages.getMessages("MI.MouseHandler.EditSite").createMenuItem();
            Font f = mi.getFont();
            mi.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
            mi.setName(site.getName());
            mi.addActionListener(e -> clientMode.displayMassInjectionEditor(site));

            popupMenu.add(mi);
            popupMenu.addSeparator();
        }

        // Add menu options to add site to the current Mass Injection Set.
        if (setMgr != null && !setMgr.getSet().hasMassInjectionSite(site.getId())) {
            MassInjectionSiteFinder finder = new MassInjectionSiteFinder();
            ArrayList<WQMassInjectionSite> sites = new ArrayList<>();
            sites.add(site);
            // Only the first stream alignment proxy in the workspace is loaded; when there is
            // none, a null alignment is passed to the finder.
            Vector vStreams = ClientApp.Workspace().getManagerProxyList("", StreamAlignment.class.getName());
            StreamAlignment streamAlignment = vStreams.size() > 0 ? (StreamAlignment) ((ManagerProxy)vStreams.get(0)).loadManager(null,null) : null;
            // The finder is run on a one-element list, so the add item appears only when this site
            // gets an assignment on the set's geometry.
            List assignedSites = finder.assignSites(setMgr.getGeometry(), sites, streamAlignment);
            if (assignedSites.size() > 0) {
                JMenuItem mi = new JMenuItem("Add " + site.getName() + " to " + setMgr.getName());
                mi.setName(site.getName());
                mi.addActionListener(e -> {
                    WQMassInjectionSite s = site;
                    // The set manager is fetched again at click time, so the site is added to
                    // whatever set is current then, which may differ from the one tested above.
                    MassInjectionSetManager currentSetMgr = clientMode.getMassInjectionSetManager();
                    if (s == null || currentSetMgr == null) {
                        return;
                    }

                    // The modified flag and the repaint happen only when the manager reports that
                    // the site was added.
                    if (currentSetMgr.addMassInjectionSite(s)) {
                        currentSetMgr.setModified(true);
                        ClientApp.frame().getMapPanel().paintMap();
                    }
                });

                popupMenu.add(mi);
                popupMenu.addSeparator();
            }
        }
        if (clientMode.getMassInjectionMgr() != null) {
            // --- rename
            JMenuItem renameItem = new JMenuItem("Rename " + siteTypeStr + "...");
            renameItem.setName(site.getName());
            renameItem.addActionListener(e -> {
                WQMassInjectionSite s = site;
                final MassInjectionSiteMenu thisMenu = this;
                MassInjectionManager mgr = clientMode.getMassInjectionMgr();
                if (mgr != null) {
                    String str = WqMessages.getMessages("MI.RenameSite.Title").getText();

                    final RenameDlg dlg = new RenameDlg(ClientApp.frame(), str, true);
                    dlg.setName(site.getName());
                    dlg.setExistingNames(mgr.getMassInjectionSiteNames());
                    dlg.setFileNameVisible(false);
                    dlg.setVisible(true);
                    // On confirm, the new name and description are written straight onto the site
                    // object and the site manager is flagged modified. An open editor is then told
                    // the node changed, so its tree shows the new name.
                    if (!dlg.getCanceled()) {
                        String newName = dlg.getName();
                        String newDesc = dlg.getDescription();
                        s.setName(newName);
                        s.setDescription(newDesc);
                        mgr.setModified(true);
                        ClientApp.frame().getMapPanel().paintMap();
                        if (thisMenu.clientMode.getEditorLaucher().getMassInjectionEditor() != null)
                            thisMenu.clientMode.getEditorLaucher().getMassInjectionEditor().siteNodeChanged(s);
                    }// end if
                }// end if
            });// end action listener
            popupMenu.add(renameItem);

            // --- delete
            JMenuItem deleteItem = new JMenuItem("Delete " + siteTypeStr );
            deleteItem.setName(site.getName());
            deleteItem.addActionListener(e -> {
                WQMassInjectionSite s = site;
                MassInjectionManager mgr = clientMode.getMassInjectionMgr();
                if (mgr == null) {
                    return;
                }

                // ---- Get user confirmation
                String msg = "Do you want to delete Mass Injection Site " + s;
                int code = JOptionPane.showConfirmDialog(ClientApp.frame(), msg, "Confirm Delete", JOptionPane.YES_NO_OPTION);
                if (code != JOptionPane.YES_OPTION) {
                    return;
                }

                // The editor drops the site only if the manager deleted it. Once the user has
                // confirmed, the glyph selection is cleared and the map repainted either way.
                boolean deleted = mgr.deleteMassInjectionSite(s);
                if (deleted) {
                    MassInjectionEditor editor = clientMode.getEditorLaucher().getMassInjectionEditor();
                    if (editor != null)
                        editor.removeMassInjectionSite(s);
                }// end if

                // The glyph is looked up by class name and may be absent, hence the null check.
                MassInjectionManagerGlyph miMgrGlyph = (MassInjectionManagerGlyph)ClientApp.frame().getMapPanel().
                                                                         findGlyphOfClass(MassInjectionManagerGlyph.class.getName());
                if (miMgrGlyph != null) {
                    miMgrGlyph.clearSelection();
                }
                ClientApp.frame().getMapPanel().paintMap();
            });// end action listener
            popupMenu.add(deleteItem);
        }// end if
        if (popupMenu.getComponentCount() > 0) {
            popupMenu.show(ClientApp.frame().getMapPanel().viewport(),pt.x,pt.y);
        }
        return true;
    }
}
