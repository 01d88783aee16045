/*
 * Edits one ConstantData through a value field that holds decimal input, a units combo box and a
 * description area. fillPanel clears the widgets and loads them from the data object, save copies
 * them back only when the panel reports a modification, and refresh reloads from the same object.
 * Typing in the value field or choosing units fires a DssData property change through
 * firePanelPropertyChange. ConstantDataSource listens for that change to pick up the unsaved value
 * and units. A null data object leaves the panel cleared and makes validateData and save return
 * without effect.
 */
package hec.rss.wq.dataSources.constant;

import hec.rss.wq.dataSources.DataSourcePanel;
import hec.wqenginecore.dataSource.constant.ConstantData;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;
import rma.swing.text.DecimalNumberDocument;
import rma.util.RMAIO;

/**
 * Panel for editing a ConstantData.
 */
public class ConstantDataSourcePanel extends RmaJPanel implements DataSourcePanel<ConstantData> {

    /**
     * Property name fired on every edit of value or units; listeners compare the event's name
     * against it before reacting.
     */
    public static final String DSS_DATA_PROPERTY = "DssData";
    private RmaJDescriptionField _descriptionText;
    private RmaJComboBox _unitsComboBox;
    /**
     * Package-visible so ValueKeyListener can mark it modified on each key release.
     */
    RmaJTextField _valueText;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    /**
     * The object being edited; it is null until fillPanel runs and is replaced by every fillPanel
     * call, including the ones made by refresh.
     */
    ConstantData _constantData;

    /**
     * Creates new form ConstantDataSourcePanel
     */
    public ConstantDataSourcePanel() {
        initComponents();

        // Runs after initComponents because the value field must exist before its document and
        // alignment can be replaced.
        DecimalNumberDocument valueDoc = new DecimalNumberDocument();
        _valueText.setDocument(valueDoc);
        _valueText.setHorizontalAlignment(JTextField.RIGHT);

        //Add Listeners
        _valueText.addKeyListener(new ValueKeyListener(this));
        // Both listeners hold this panel and fire DssData, one on key release in the value field
        // and one on any action of the units combo.
        _unitsComboBox.addActionListener(new UnitsActionListener(this));
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        _descriptionText = new RmaJDescriptionField();
        _valueText = new RmaJTextField();
        _unitsComboBox = new RmaJComboBox();

        jLabel1.setText("Constant Value:");
        jLabel1.setMaximumSize(new Dimension(90, 14));
        jLabel1.setMinimumSize(new Dimension(90, 14));
        jLabel1.setPreferredSize(new Dimension(90, 14));

        jLabel2.setText("Units:");

        jLabel3.setText("Description:");

        _descriptionText.setColumns(20);
        _descriptionText.setRows(5);

        _unitsComboBox.setModifiable(true);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(_valueText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(_unitsComboBox, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                .addComponent(_descriptionText, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE))
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2)
                .addComponent(_valueText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(_unitsComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 8, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel3)
                .addComponent(_descriptionText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );
    }    
    
    public void validateData() throws IOException {
        if (_constantData == null){
            return;
        }
        List<String> errors = new ArrayList<String>();
        
        //Value
        double value = RMAIO.parseDouble(_valueText.getText(), Double.NEGATIVE_INFINITY);
        if (value == Double.NEGATIVE_INFINITY && !_valueText.getText().trim().isEmpty()) {
            errors.add("Constant Value is not a valid number.");
        }
        
        //Throw Exception
        if (!errors.isEmpty()) {
            StringBuffer err = new StringBuffer();
            err.append("The Following Errors Occurred:");
            for (String error : errors) {
                err.append(error + "\n");            
            }
            throw new IOException(RMAIO.toHtmlString(errors.toString()));
        } 
    }
    
    public void save() {
        // An unmodified panel writes nothing, so the data object changes only after an edit such
        // as a key release in the value field.
        if (!isModified()) {
            return;
        }
        if (_constantData == null){
            return;
        }
        String units = "";
        // Uses the same negative-infinity default as validation, so value text that does not parse
        // is stored as that default rather than raising an error.
        _constantData.setConstantValue(RMAIO.parseDouble(_valueText.getText(), Double.NEGATIVE_INFINITY));
        _constantData.setDescription(_descriptionText.getText());
        
        // With nothing selected the units stay as the empty string, so the data object never
        // receives null units from this method.
        if (_unitsComboBox.getSelectedItem() != null) {
            units = _unitsComboBox.getSelectedItem().toString();
        }
        _constantData.setUnits(units);
    }

    public void fillPanel(ConstantData value){
        // Clearing first makes a null argument leave blank widgets instead of the previous
        // object's values.
        clearPanel();
        _constantData = value;
        if (_constantData == null){
            return;
        }
        
        //Units
        String [] validUnits = _constantData.getAvailableUnits();
        // The choices come from the data object, so each loaded object brings its own units list.
        _unitsComboBox.setModel(new DefaultComboBoxModel(validUnits));
        
        //Value
        _valueText.setText(RMAIO.toTable(_constantData.getConstantValue()));
        
        //Description
        _descriptionText.setText(_constantData.getDescription());
        
        // Stored units are selected by value; otherwise the first available unit is chosen, or
        // none (index -1) when the list is empty. For example, empty units with a list of two
        // entries selects index 0.
        String units = _constantData.getUnits();
        if (units != null && !units.isEmpty()){
            _unitsComboBox.setSelectedItem(units);
        } else {
            int index = validUnits.length > 0 ? 0 : -1;
            _unitsComboBox.setSelectedIndex(index);
        }
    }
    
    /**
     * Returns the selected units or "" when nothing is selected; PanelChangeListener reads this
     * after each DssData event.
     */
    public String getUnits(){
        String str = "";
        Object obj = _unitsComboBox.getSelectedItem();
        if (obj != null){
            str =  obj.toString();
        }
        return str;
    }
    
    /**
     * Parses without a default, unlike save and validateData; PanelChangeListener boxes the result
     * into the source's cached value.
     */
    public double getConstantValue(){
        return RMAIO.parseDouble(_valueText.getText());
    }

    private void clearPanel(){
        _valueText.setText("");
        _descriptionText.setText("");
        _unitsComboBox.setSelectedIndex(-1);
    }

    /**
     * Reloading from the current object discards any unsaved edits in the widgets.
     */
    public void refresh() {
        fillPanel(_constantData);
    }

    // Lets the package's listeners fire the protected property change.
    void firePanelPropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Passing null as the old value means PropertyChangeSupport never drops the event as
        // unchanged, so every edit reaches listeners.
        firePropertyChange(propertyName, null, newValue);
    }
}
