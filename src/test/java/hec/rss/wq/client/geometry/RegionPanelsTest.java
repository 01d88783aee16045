/*
 * Tests region panels and their helpers without opening a full editor: renaming through a panel,
 * validator and listener; transparency round trips in the region and reach-cell draw-property
 * panels; and adding map elements to a region. Draw properties are read and saved per scale, so
 * each drawing test uses its own scale number and deletes it in a finally block. Typing tests show
 * the panel in a real frame, wait for keyboard focus, then dispatch key events and save in one
 * event-thread task.
 */
package hec.rss.wq.client.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.client.WaterQualityDPData;
import hec.rss.wq.client.WqTestWorkspace;
import hec.rss.wq.ui.OkCancelDialog;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqengineimpl.region.WQRegion;
import hec.wqengineimpl.region.WQRegionSet;

import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JFrame;
import javax.swing.JPanel;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTextField;

class RegionPanelsTest {

    /** A region is renamed through the rename panel, its validator and its listener; a taken name is refused. */
    @Test
    void renameRegionThroughPanelValidatorAndListener() throws Exception {
        WQRegionSet regions = new WQRegionSet();
        WQRegion upper = regions.createRegion("Upper", "upper reaches");
        WQRegion lower = regions.createRegion("Lower", "lower reaches");
        RenameRegionPanel panel = new RenameRegionPanel();
        // The panel receives every region plus the one being renamed, and its description field
        // starts with that region's description.
        panel.setData(regions.getRegions(), lower);
        assertEquals("lower reaches", panel._descriptionField.getText());

        OkCancelDialog.Validator validator = new RegionNameValidator2(panel, regions);
        WqTestWorkspace.find(panel, RmaJTextField.class).setText("Upper");
        // Upper already names another region, so validation throws IOException.
        assertThrows(IOException.class, validator::validate);

        WqTestWorkspace.find(panel, RmaJTextField.class).setText("Middle");
        validator.validate();
        // Firing the listener's ReturnStatus event applies the validated name to Lower, while the
        // other region keeps Upper.
        new RenameRegionListener(panel).propertyChange(new PropertyChangeEvent(this, "ReturnStatus", 0, 1));
        assertEquals("Middle", lower.getName());
        assertEquals("Upper", upper.getName());
    }

    /** A stored region transparency of 0.29 is saved back unchanged when its panel is reopened and saved. */
    @Test
    void reopenedRegionTransparencyIsSavedUnchanged() throws Exception {
        int scale = 987655;
        try {
            RegionsDrawPropData data = RegionsDrawPropData.forScale(scale);
            data.setTransparency(0.29);
            // The value is saved under the scale before the panel is built from a new forScale
            // lookup.
            data.save(scale);
            // Saving the untouched panel must write back 0.29 as read, within 1e-9.
            WqTestWorkspace.onEdt(() -> new RegionsDrawDataPanel(RegionsDrawPropData.forScale(scale), scale).savePanel());
            assertEquals(0.29, RegionsDrawPropData.forScale(scale).getTransparency(), 1e-9);
        } finally {
            // Deleting in finally removes the stored scale even when an assertion fails.
            WaterQualityDPData.deleteScale(scale);
        }
    }

    /** Typing 3 over the selected "45" of 0.45 in the transparency field saves 0.3. */
    @Test
    void typedRegionTransparencyIsSaved() throws Exception {
        int scale = 987656;
        // The holder array lets the panel built on the event thread be read from the test thread.
        RegionsDrawDataPanel[] panel = new RegionsDrawDataPanel[1];
        try {
            RegionsDrawPropData data = RegionsDrawPropData.forScale(scale);
            data.setTransparency(0.45);
            WqTestWorkspace.onEdt(() -> {
                panel[0] = new RegionsDrawDataPanel(data, scale);
                JFrame frame = new JFrame();
                frame.add(panel[0]);
                frame.pack();
                // The frame is shown so the field can take focus before the simulated keys arrive.
                frame.setVisible(true);
                panel[0]._transparancyField.requestFocusInWindow();
            });
            // Polls up to 100 times at 50 ms, since focus arrives asynchronously after
            // requestFocusInWindow.
            for (int i = 0; i < 100 && !panel[0]._transparancyField.isFocusOwner(); i++) {
                Thread.sleep(50);
            }
            WqTestWorkspace.onEdt(() -> {
                RmaJDecimalField field = panel[0]._transparancyField;
                // Characters 2 to 4 of "0.45" are "45", so typing 3 replaces them: 0.45 becomes
                // 0.3.
                field.select(2, 4);
                // Pressed, typed and released events together mirror one keystroke; the typed
                // event carries the character with VK_UNDEFINED as its key code.
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_3, '3'));
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '3'));
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_3, '3'));
                panel[0].savePanel();
            });
            assertEquals(0.3, RegionsDrawPropData.forScale(scale).getTransparency(), 1e-9);
        } finally {
            WaterQualityDPData.deleteScale(scale);
            // Disposing the shown frame here keeps it from lingering, since this class has no
            // per-test cleanup.
            WqTestWorkspace.disposeWindows();
        }
    }

    /** An element selected on the map that the user moves back out of the mover's selected list is not added to the region. */
    @Test
    void addElementsMovesOnlyThoseLeftSelected(@TempDir Path dir) throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        RssWQGeometry geometry = ws.geometry.getRssWqGeometry();
        WQRegionSet regions = geometry.getRegionSet();
        WQRegion region = regions.createRegion("Upper", "");
        // The map's subdomains serve both as the elements selected on the map and as the
        // candidates.
        List<SubDomain> onMap = geometry.getSubDomainsInExtent();
        AddElementToRegionPanel panel = new AddElementToRegionPanel();
        panel.setData(List.of(region), onMap, onMap);
        // The mover is reset with the second list, the selected one, empty, as if the user moved
        // everything back out.
        panel._elementMoverPanel.setData(onMap, List.of());
        // The listener receives the same map list, so the assertions can check both it and the
        // region.
        new AddElementsToRegionListener(panel, onMap, geometry, regions)
                .propertyChange(new PropertyChangeEvent(this, "ReturnStatus", 0, 1));
        // The map list still holds its one element, and the region gains no elements.
        assertEquals(1, onMap.size());
        assertEquals(Set.of(), region.getElements());
    }

    /** Typing 9 after "0.2" in the region transparency field saves 0.29. */
    @Test
    void typedRegionTransparencyIsRounded() throws Exception {
        int scale = 987658;
        try {
            RegionsDrawDataPanel[] panel = new RegionsDrawDataPanel[1];
            // Whatever is stored for this scale is the starting value; the helper overwrites the
            // text before typing.
            WqTestWorkspace.onEdt(() -> panel[0] = new RegionsDrawDataPanel(RegionsDrawPropData.forScale(scale), scale));
            // The panel's savePanel is passed in and run by the helper right after the keys.
            typeNineAfterPointTwo(panel[0], panel[0]._transparancyField, panel[0]::savePanel);
            assertEquals(0.29, RegionsDrawPropData.forScale(scale).getTransparency(), 1e-9);
        } finally {
            WaterQualityDPData.deleteScale(scale);
            WqTestWorkspace.disposeWindows();
        }
    }

    /** Typing 9 after "0.2" in the reach cell transparency field saves 0.29. */
    @Test
    void typedReachCellTransparencyIsSaved() throws Exception {
        int scale = 987657;
        try {
            ReachCellDrawDataPanel[] panel = new ReachCellDrawDataPanel[1];
            // Same steps as the region test, on the reach-cell panel and its own draw-property
            // store.
            WqTestWorkspace.onEdt(() -> panel[0] = new ReachCellDrawDataPanel(ReachCellsDrawPropData.forScale(scale), scale));
            typeNineAfterPointTwo(panel[0], panel[0]._transparencyField, panel[0]::savePanel);
            assertEquals(0.29, ReachCellsDrawPropData.forScale(scale).getTransparency(), 1e-9);
        } finally {
            WaterQualityDPData.deleteScale(scale);
            WqTestWorkspace.disposeWindows();
        }
    }

    /** Shows the panel in a frame, types 9 after "0.2" in its focused transparency field, then saves it. */
    private static void typeNineAfterPointTwo(JPanel panel, RmaJDecimalField field, Runnable save) throws Exception {
        // Shared by the region and reach-cell tests: show in a frame, request focus, then wait for
        // it below.
        WqTestWorkspace.onEdt(() -> {
            JFrame frame = new JFrame();
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
            field.requestFocusInWindow();
        });
        for (int i = 0; i < 100 && !field.isFocusOwner(); i++) {
            Thread.sleep(50);
        }
        WqTestWorkspace.onEdt(() -> {
            // With text "0.2" and the caret at 3, its end, typing 9 appends: 0.2 becomes 0.29.
            field.setText("0.2");
            field.setCaretPosition(3);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_9, '9'));
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '9'));
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_9, '9'));
            save.run();
        });
    }
}
