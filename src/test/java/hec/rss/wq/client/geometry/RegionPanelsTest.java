package hec.rss.wq.client.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hec.rss.wq.client.WqTestWorkspace;
import hec.rss.wq.ui.OkCancelDialog;
import hec.wqengineimpl.region.WQRegion;
import hec.wqengineimpl.region.WQRegionSet;

import java.beans.PropertyChangeEvent;
import java.io.IOException;

import org.junit.jupiter.api.Test;

import rma.swing.RmaJTextField;

class RegionPanelsTest {

    /** J143: a region is renamed through the rename panel, its validator and its listener; a taken name is refused. */
    @Test
    void renameRegionThroughPanelValidatorAndListener() throws Exception {
        WQRegionSet regions = new WQRegionSet();
        WQRegion upper = regions.createRegion("Upper", "upper reaches");
        WQRegion lower = regions.createRegion("Lower", "lower reaches");
        RenameRegionPanel panel = new RenameRegionPanel();
        panel.setData(regions.getRegions(), lower);
        assertEquals("lower reaches", panel._descriptionField.getText());

        OkCancelDialog.Validator validator = new RegionNameValidator2(panel, regions);
        WqTestWorkspace.find(panel, RmaJTextField.class).setText("Upper");
        assertThrows(IOException.class, validator::validate);

        WqTestWorkspace.find(panel, RmaJTextField.class).setText("Middle");
        validator.validate();
        new RenameRegionListener(panel).propertyChange(new PropertyChangeEvent(this, "ReturnStatus", 0, 1));
        assertEquals("Middle", lower.getName());
        assertEquals("Upper", upper.getName());
    }
}
