/*
 * Shapefile-only chooser field for ImportShapefilePanel. After the user picks a file, it loads the
 * shapefile, takes the name of each attribute field, sorts the names and puts them in each of the
 * panel's three combo boxes. Each box keeps its earlier selection when the new list contains it.
 * Otherwise it selects its default column name if present, and if not, the new model decides the
 * selection.
 */
package hec.rss.wq.client.geometry;

import hec.io.FilePath;
import hec.map.MapIdentifier;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.rss.wq.ui.FileChooserField;
import hec.util.StringComparator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

import mil.army.usace.hec.rmi.io.HecFileImpl;

import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;

class ImportShapefilePanel$ShapeFileChooserField extends FileChooserField {
    final ImportShapefilePanel panel;

    ImportShapefilePanel$ShapeFileChooserField(ImportShapefilePanel importPanel) {
        super();
        this.panel = importPanel;
        // Only .shp files are offered, and the accept-all filter is turned off below.
        this.setFilters(Collections.singletonList(new
                RMAFilenameFilter("shp", "Shapefile (*.shp)")));
        this.setHasAcceptAllFilter(false);
    }

    @Override
    public boolean displayFileChooserDialog() {
        if (super.displayFileChooserDialog()) {
            String path = this.getText();
            // A blank path returns false before any loading.
            if (path == null || path.isEmpty()) {
                return false;
            }

            AiShapeMap shapeMap = new AiShapeMap();
            shapeMap.setMapIdentifier(new MapIdentifier(path, new
                    HecFileImpl(new FilePath(path))));

            try {
                shapeMap.load();
            } catch (IOException ex) {
                // Zero is the error message type; the combo boxes keep their old models when
                // loading fails.
                JOptionPane.showMessageDialog(this.panel, ex.getMessage(),
                        "Error", 0);
                return false;
            }

            List fieldDescriptors = shapeMap.getFieldDescriptors();
            shapeMap.getAttributes();
            List columnNames = new ArrayList();

            for (Object fieldDescriptor : fieldDescriptors) {
                AiShapeFieldDescriptor descriptor = (AiShapeFieldDescriptor) fieldDescriptor;
                // Each descriptor's string form is used as the column name.
                columnNames.add(descriptor.toString());
            }

            // Sorting happens before the models are built, so an index from indexOf matches the
            // position shown in every box.
            columnNames.sort(new StringComparator());
            // Read before setModel, which replaces the box's model and with it the current
            // selection.
            Object selectedItem = this.panel._riverFieldComboBox.getSelectedItem();
            // A separate model for each box so the three selections stay independent.
            RmaListModel model = new RmaListModel(false, columnNames);
            this.panel._riverFieldComboBox.setModel(model);
            int index;
            if (selectedItem != null && model.contains(selectedItem)) {
                this.panel._riverFieldComboBox.setSelectedItem(selectedItem);
            } else if ((index = columnNames.indexOf(ImportShapefilePanel.riverColumnDefault)) >= 0) {
                this.panel._riverFieldComboBox.setSelectedIndex(index);
            }

            selectedItem = this.panel._reachFieldComboBox.getSelectedItem();
            model = new RmaListModel(false, columnNames);
            this.panel._reachFieldComboBox.setModel(model);
            if (selectedItem != null && model.contains(selectedItem)) {
                this.panel._reachFieldComboBox.setSelectedItem(selectedItem);
            } else if ((index = columnNames.indexOf(ImportShapefilePanel.reachColumnDefault)) >= 0) {
                this.panel._reachFieldComboBox.setSelectedIndex(index);
            }

            selectedItem = this.panel._streamStationComboBox.getSelectedItem();
            model = new RmaListModel(false, columnNames);
            this.panel._streamStationComboBox.setModel(model);
            if (selectedItem != null && model.contains(selectedItem)) {
                this.panel._streamStationComboBox.setSelectedItem(selectedItem);
            } else if ((index = columnNames.indexOf(ImportShapefilePanel.streamStationColumnDefault))
                    >= 0) {
                this.panel._streamStationComboBox.setSelectedIndex(index);
            }

            shapeMap.unload();
        }

        // Also reached when the base dialog returns false, so this method then reports true
        // without loading anything.
        return true;
    }
}
