/*
 * Tests for placing mass-injection sites on the workspace geometry and for the Copy From site
 * dialog. The finder takes sites with a stream and station and returns the ones it could place, in
 * input order. It then answers getAssignment with the junction or reach chosen for each site. The
 * dialog test runs on the event thread and drives the button listener with an OK command and then
 * a Cancel command.
 */
package hec.rss.wq.client.massinjection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.rss.wq.client.WqTestWorkspace;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainJunction;
import hec.wqenginecore.massinjection.MassInjectionSite;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MassInjectionSiteFinderTest {

    /**
     * A fresh directory per test holds the workspace that each test builds.
     */
    @TempDir
    Path dir;

    /**
     * Disposes every window left open so dialogs from one test cannot be found by the next.
     */
    @AfterEach
    void close() throws Exception {
        WqTestWorkspace.disposeWindows();
    }

    /** Sites are placed on the geometry by stream and station: at a junction's node, within a reach, or not at all. */
    @Test
    void sitesArePlacedOnJunctionsAndReachesOfTheGeometry() {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        WQMassInjectionSite atJunction = new WQMassInjectionSite(1, "Outfall", "Main", 1100);
        // The stream is given in lower case, yet the assertions below expect this site to land in
        // Reach 1.
        WQMassInjectionSite inReach = new WQMassInjectionSite(2, "Plant", "main", 1050);
        WQMassInjectionSite elsewhere = new WQMassInjectionSite(3, "Creek", "Other", 1050);
        // Station 900 is expected to find no place, so it is missing from the placed list.
        WQMassInjectionSite pastEnd = new WQMassInjectionSite(4, "Below", "Main", 900);
        MassInjectionSiteFinder finder = new MassInjectionSiteFinder();
        List<?> placed = finder.assignSites(ws.geometry, Arrays.asList(atJunction, inReach, elsewhere, pastEnd), null);
        // Only sites that found a location come back, in the order they were passed in.
        assertEquals(Arrays.asList(atJunction, inReach), placed);
        assertEquals("J0", ((SubDomainJunction) finder.getAssignment(atJunction)).getName());
        assertEquals("Reach 1", ((SubDomain) finder.getAssignment(inReach)).getName());
        assertNull(finder.getAssignment(elsewhere));
    }

    /** Copy From keeps the site chosen on OK and reports Cancel as canceled. */
    @Test
    void copyFromDialogReportsTheChoice() throws Exception {
        WQMassInjectionSite site = new WQMassInjectionSite(1, "Outfall", "Main", 1100);
        WQMassInjectionSite other = new WQMassInjectionSite(2, "Plant", "Main", 1050);
        List<MassInjectionSite> sites = Arrays.asList(site, other);
        WqTestWorkspace.onEdt(() -> {
            CopyFromSiteDialog dialog = new CopyFromSiteDialog(null, sites, site);
            // The preselected copy source is the other site, not the one being edited.
            assertSame(other, dialog.getCopyFromSite());
            // The command string, OK or Cancel, picks the branch the listener takes.
            new CopyFromSiteButtonListener(dialog).buttonCmdActionPerformed(new java.awt.event.ActionEvent(dialog, 8, "OK"));
            assertFalse(dialog.isCanceled());
            new CopyFromSiteButtonListener(dialog).buttonCmdActionPerformed(new java.awt.event.ActionEvent(dialog, 4, "Cancel"));
            assertTrue(dialog.isCanceled());
            // Two sites are given but only one is offered, so the site being edited is left out of
            // the combo box.
            assertEquals(1, WqTestWorkspace.find(dialog.getContentPane(), JComboBox.class).getItemCount());
        });
    }
}
