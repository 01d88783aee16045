/*
 * Form for choosing a shapefile and which of its attribute columns hold river, reach and stream
 * station values. The file field is a ShapeFileChooserField: after a file is picked, it loads the
 * shapefile and refills the three combo boxes with its column names. It preselects earlier choices
 * or the default names below. Callers seed the form with setStartPath and the setters, then read
 * the path and the three column names. Each name getter returns null while its box has no
 * selection.
 */
package hec.rss.wq.client.geometry;

import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.ui.FileChooserField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;

/**
 * Panel for selecting a shapefile to import
 *
 */
public class ImportShapefilePanel extends JPanel {
    /**
     * Default column names, read once when the class loads; for example, starting the JVM with
     * WqGeo.ShpImport.RiverCol set to NAME makes a column called NAME the preselected river
     * column.
     */
    static final String riverColumnDefault = System
            .getProperty("WqGeo.ShpImport.RiverCol", "River");
    static final String reachColumnDefault = System
            .getProperty("WqGeo.ShpImport.ReachCol", "Reach");
    static final String streamStationColumnDefault = System
            .getProperty("WqGeo.ShpImport.StreamStationCol", "River Stat");

    private FileChooserField _fileChooserField;
    /**
     * Package-visible so the chooser field can replace these boxes' models after loading a
     * shapefile.
     */
    RmaJComboBox<String> _riverFieldComboBox;
    RmaJComboBox<String> _reachFieldComboBox;
    RmaJComboBox<String> _streamStationComboBox;

    public ImportShapefilePanel() {
        super();
        initComponents();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        /*
         * Shapefile Path
         */
        JLabel shapefileLabel = WqMessages.getMessages("Geo.ImportShpFilePanel.Label.ShapeFile").createJLabel();
        // One constraints object is reused for every component, so each block resets every field
        // it relies on. GridBagLayout copies the constraints when a component is added, so later
        // changes do not affect earlier components.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(shapefileLabel, gbc);
        // The chooser field receives this panel so it can reach the combo boxes when a file is
        // chosen.
        _fileChooserField = new ImportShapefilePanel$ShapeFileChooserField(this);
        shapefileLabel.setLabelFor(_fileChooserField);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        // REMAINDER ends the row, so the next component added starts a new row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_fileChooserField, gbc);

        /*
         * Shapefile Columns
         */
        JPanel fieldColumnsPanel = new JPanel(new GridBagLayout());
        fieldColumnsPanel.setBorder(BorderFactory.createTitledBorder(WqMessages
                .getMessages("Geo.ImportShpFilePanel.Title.SelectColumnPanel").getText()));
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(fieldColumnsPanel, gbc);

        JLabel riverFieldLabel = WqMessages.getMessages("Geo.ImportShpFilePanel.Label.River").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        // Labels get no horizontal weight and the combo boxes get all of it, so extra width widens
        // only the boxes.
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        fieldColumnsPanel.add(riverFieldLabel, gbc);

        _riverFieldComboBox = new RmaJComboBox<>();
        riverFieldLabel.setLabelFor(_riverFieldComboBox);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        fieldColumnsPanel.add(_riverFieldComboBox, gbc);

        JLabel reachFieldLabel = WqMessages.getMessages("Geo.ImportShpFilePanel.Label.Reach").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        fieldColumnsPanel.add(reachFieldLabel, gbc);

        _reachFieldComboBox = new RmaJComboBox<>();
        reachFieldLabel.setLabelFor(_reachFieldComboBox);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        fieldColumnsPanel.add(_reachFieldComboBox, gbc);

        JLabel streamStationFieldLabel = WqMessages.getMessages("Geo.ImportShpFilePanel.Label.StreamStation").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        fieldColumnsPanel.add(streamStationFieldLabel, gbc);

        _streamStationComboBox = new RmaJComboBox<>();
        streamStationFieldLabel.setLabelFor(_streamStationComboBox);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        fieldColumnsPanel.add(_streamStationComboBox, gbc);

        // The only component with vertical weight, so even 0.001 takes all extra height and keeps
        // the rows above pinned to the top.
        JLabel filler = new JLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.001;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(filler, gbc);
    }

    public void setStartPath(String path) {
        _fileChooserField.setDefaultPath(path);
    }

    /**
     * Gets the shapefile path
     *
     * @return the shapefile path
     */
    public File getShapefilePath() {
        // Wraps whatever the field holds; the file is not checked for existence.
        return new File(_fileChooserField.getPath());
    }

    /**
     * Sets the shapefile path
     */
    public void setShapefilePath(String theShapefilePath) {
        // A null path leaves the current text as it is.
        if (theShapefilePath != null) {
            _fileChooserField.setText(theShapefilePath);
        }
    }

    /**
     * Retrieves the river field column name
     */
    public String getRiverColumnName() {
        // Null while the box is empty, for example before any shapefile has been loaded.
        Object riverItem = _riverFieldComboBox.getSelectedItem();
        if (riverItem != null) {
            return riverItem.toString();
        }
        return null;
    }

    /**
     * Retrieves the reach field column name
     */
    public String getReachColumnName() {
        Object reachItem = _reachFieldComboBox.getSelectedItem();
        if (reachItem != null) {
            return reachItem.toString();
        }
        return null;
    }

    /**
     * Retrieves the stream station column name
     */
    public String getStreamStationColumnName() {
        Object streamStationItem = _streamStationComboBox.getSelectedItem();
        if (streamStationItem != null) {
            return streamStationItem.toString();
        }
        return null;
    }

    /**
     * Sets the selected river column
     */
    public void setRiverColumnName(String theColumnName) {
        // When a file is chosen later, the refill keeps the current selection only if the new
        // column list contains it; otherwise it falls back to the default name.
        _riverFieldComboBox.setSelectedItem(theColumnName);
    }

    /**
     * Sets the selected Reach column
     */
    public void setReachColumnName(String theColumnName) {
        _reachFieldComboBox.setSelectedItem(theColumnName);
    }

    public void setStationColumnName(String theColumnName) {
        _streamStationComboBox.setSelectedItem(theColumnName);
    }
}
