/*
 * Swing editor for one ElevationData. fillPanel copies the elevation, the unit choices and the
 * description into the fields, and save() writes them back only when something was edited.
 * Releasing a key in the value field, or any action on the units combo, calls fireDataChange with
 * DSS_DATA_PROPERTY, which reaches this panel's property-change listeners. Those edits are not
 * pushed into the data itself until save() runs. fillPanel must run first, because save() writes
 * through the ElevationData it stored.
 */
package hec.rss.wq.dataSources.elevation;

import hec.rss.wq.dataSources.DataSourcePanel;
import hec.wqenginecore.dataSource.elevation.ElevationData;

import java.io.IOException;

import rma.swing.RmaJPanel;
import rma.util.RMAIO;
import rma.util.RMAUtil;

public class ElevationDataSourcePanel extends RmaJPanel implements DataSourcePanel<ElevationData> {

    /**
     * The data being edited; fillPanel sets it and save() writes into it, so it stays null until
     * fillPanel runs.
     */
    private ElevationData _elevationData;
    /**
     * Property name fired both for value keystrokes and for unit changes; ElevationPanelListener
     * reacts only to this name.
     */
    public final static String DSS_DATA_PROPERTY = "DssData";
    private rma.swing.RmaJDescriptionField _elevationDescriptionText;
    private rma.swing.RmaJDecimalField _elevationValueText;
    private rma.swing.RmaJComboBox _unitsComboBox;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;

    public ElevationDataSourcePanel() {
        initComponents();
        _elevationValueText.addKeyListener(new ValueKeyListener(this));
        _elevationValueText.setEnabled(true);
        // This listener is added in the constructor, before any fillPanel call, so the unit
        // selections fillPanel makes also fire DSS_DATA_PROPERTY. Listeners registered on the
        // panel only after fillPanel miss those events.
        _unitsComboBox.addActionListener(new UnitsChangeListener(this));
    }

    @Override
    public void fillPanel(ElevationData dataSource) {
        _elevationData = dataSource;
        _elevationValueText.setValue(_elevationData.getElevation());
        String[] units = _elevationData.getAvailableUnits();
        // Replacing the whole model keeps unit choices from an earlier fillPanel call from
        // carrying over.
        _unitsComboBox.setModel(new javax.swing.DefaultComboBoxModel(units));
        String defaultUnits = (_elevationData != null ? _elevationData.getUnits() : "");
        _unitsComboBox.setSelectedItem(defaultUnits);
        _elevationDescriptionText.setText(_elevationData != null ? _elevationData.getDescription() : "");
        // When the data names no units, the first available choice is selected, or index -1 (no
        // selection) when the list is empty. For example, choices {"ft", "m"} with empty stored
        // units select "ft", which save() then stores.
        if (defaultUnits != null && !defaultUnits.isEmpty()) {
            _unitsComboBox.setSelectedItem(defaultUnits);
        } else {
            _unitsComboBox.setSelectedIndex(units.length > 0 ? 0 : -1);
        }
        // Resets the modified flags after filling, so the check in save() reflects only changes
        // made from here on.
        RMAUtil.setChildrenUnmodified(this);
    }

    public void validateData() throws IOException {
    }

    @Override
    public void save() {
        // Nothing is written when neither the panel nor any child reports a change, so an
        // untouched panel leaves the data as it was.
        if (!this.isModified() && !RMAUtil.isChildrenModified(this)) {
            return;
        }
        
        Object available = _unitsComboBox.getSelectedItem();
        // A null selection is stored as an empty string rather than null.
        _elevationData.setUnits((available != null ? available.toString() : ""));
        _elevationData.setElevation(_elevationValueText.getValue());
        _elevationData.setDescription(_elevationDescriptionText.getText());
    }
    
    /**
     * Returns the selected unit's text, or "" when nothing is selected; ElevationPanelListener
     * reads this right after each data change.
     */
    public String getUnits()
    {
        Object available;
        if((available = _unitsComboBox.getSelectedItem()) !=null)
          return available.toString();
        else
            return "";
    }
    
    /**
     * Parses the field's text as it stands, so a value just typed is seen even though save() has
     * not run.
     */
    public double getElevationValue()
    {
        return RMAIO.parseDouble(_elevationValueText.getText());
    }

    /** Fires a property change on behalf of the panel's listeners. */
    void fireDataChange(String propertyName, Object newValue) {
        // Because the old value is null, PropertyChangeSupport never drops the event as unchanged,
        // so every call reaches the listeners.
        firePropertyChange(propertyName, null, newValue);
    }

    private void initComponents() {

        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        _elevationDescriptionText = new rma.swing.RmaJDescriptionField();
        _unitsComboBox = new rma.swing.RmaJComboBox();
        jLabel1 = new javax.swing.JLabel();
        _elevationValueText = new rma.swing.RmaJDecimalField();

        jLabel3.setText("Description:");
        jLabel3.setMaximumSize(new java.awt.Dimension(90, 14));
        jLabel3.setMinimumSize(new java.awt.Dimension(90, 14));
        jLabel3.setName("");
        jLabel3.setPreferredSize(new java.awt.Dimension(90, 14));

        jLabel4.setText("Units:");

        _elevationDescriptionText.setColumns(20);
        _elevationDescriptionText.setRows(5);

        _unitsComboBox.setModifiable(true);

        jLabel1.setText("Elevation:");

        // Placeholder text only; fillPanel sets the real elevation.
        _elevationValueText.setText("rmaJDecimalField1");

        // The value field, the Units label and the combo share the top row, and the description
        // sits below; the flexible gap between the rows absorbs extra height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(_elevationValueText, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(_unitsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(_elevationDescriptionText, javax.swing.GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(_unitsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(_elevationValueText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(_elevationDescriptionText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }
}
