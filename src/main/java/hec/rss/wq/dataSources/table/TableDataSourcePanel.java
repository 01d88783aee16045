/*
 * Edits the dates, values, description and units of one TableData object. fillPanel copies the
 * table's arrays into _dates and _values and loads the description and unit list. The edit button
 * opens a modeless dialog around a TableDataEntryPanel, and EntryPanelListener writes accepted
 * edits back into those working arrays. Both unit changes and accepted edits fire
 * DSS_DATA_PROPERTY, which SourceDataListener forwards to TableTimeSeriesSource. save pushes the
 * working state into the TableData only when a child component is marked modified.
 */
package hec.rss.wq.dataSources.table;

import hec.rss.wq.dataSources.DataSourcePanel;
import hec.rss.wq.ui.OkCancelDialog;
import hec.wqenginecore.dataSource.table.TableData;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJPanel;
import rma.util.RMAUtil;

public class TableDataSourcePanel extends RmaJPanel implements DataSourcePanel<TableData> {

  /**
   * Property name fired on every unit change or accepted table edit; SourceDataListener reacts
   * only to this name.
   */
  public static final String DSS_DATA_PROPERTY = "DssData";

  /**
   * Working copy of the dates. It is null until fillPanel runs and never null afterwards.
   * EntryPanelListener replaces it after an accepted edit, and save writes it into _tableData.
   */
  String[] _dates = null;
  /**
   * Working copy of the values, kept parallel to _dates and handled the same way.
   */
  double[] _values = null;

  /**
   * Package-private so EntryPanelListener can mark it modified; that mark is what makes save's
   * isChildrenModified check pass after a table edit.
   */
  RmaJDescriptionField _descriptionText;

  TableData _tableData = null;

  public TableDataSourcePanel() {
    // The listener is attached after initComponents because the combo box is created there.
    initComponents();
    _unitsComboBox.addActionListener(new UnitsChangeListener(this));
  }

  private void initComponents() {
    jLabel4 = new javax.swing.JLabel();
    jLabel1 = new javax.swing.JLabel();
    jButton1 = new javax.swing.JButton();
    jLabel2 = new javax.swing.JLabel();
    _descriptionText = new RmaJDescriptionField();
    _unitsComboBox = new RmaJComboBox();

    jLabel4.setText("Units:");

    jLabel1.setText("Table Data:");
    jLabel1.setMaximumSize(new java.awt.Dimension(90, 14));
    jLabel1.setMinimumSize(new java.awt.Dimension(90, 14));
    jLabel1.setPreferredSize(new java.awt.Dimension(90, 14));

    jButton1.setText("Enter/Edit Table...");
    jButton1.addActionListener(new EditButtonListener(this));

    jLabel2.setText("Description:");

    _descriptionText.setColumns(20);
    _descriptionText.setRows(5);

    _unitsComboBox.setModifiable(true);

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
    .addGroup(layout.createSequentialGroup()
      .addContainerGap()
      .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addComponent(jLabel2))
      .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
      .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 133, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 9, Short.MAX_VALUE)
          .addComponent(jLabel4)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(_unitsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addComponent(_descriptionText, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .addContainerGap())
    );
    layout.setVerticalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
    .addGroup(layout.createSequentialGroup()
      .addGap(10, 10, 10)
      .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
        .addComponent(_unitsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addComponent(jLabel4)
        .addComponent(jButton1)
        .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
      .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 9, Short.MAX_VALUE)
      .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
        .addComponent(jLabel2)
        .addComponent(_descriptionText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
      .addContainerGap())
    );
  }

  /**
   * Needs fillPanel to have been given non-null data, because _tableData.getVariableName is called
   * without a check. The dialog is modeless, so this method returns at once. The validator checks
   * the entries before they are accepted, and the listener copies them back into this panel
   * afterwards.
   */
  final void jButton1ActionPerformed(ActionEvent evt) {
    TableDataEntryPanel panel = new TableDataEntryPanel();
    Object selectedUnits = _unitsComboBox.getSelectedItem();
    // A null units selection is passed as an empty string, matching getUnits and save.
    panel.setData(_dates, _values, _tableData.getVariableName(), 
        selectedUnits != null ? selectedUnits.toString():"" );
    Dialog.ModalityType modality = Dialog.ModalityType.MODELESS;
    OkCancelDialog dialog = 
        new OkCancelDialog(SwingUtilities.windowForComponent(this), panel, modality);
    dialog.setTitle(_tableData.getVariableName());
    dialog.addValidator(new EntryPanelValidator(this, panel));
    dialog.pack();
    dialog.setLocationRelativeTo(this);
    dialog.addPropertyChangeListener(new EntryPanelListener(this, panel));
    dialog.setVisible(true);
  }

  @Override
  public void save() {
    if (_tableData == null) {
      return;
    }
    // Unit or description edits, or an accepted table edit, must have flagged a child as modified;
    // otherwise nothing is written back.
    if (!RMAUtil.isChildrenModified(this)) {
      return;
    }

    _tableData.setTimeSeries(_dates, _values);

    _tableData.setDescription(_descriptionText.getText());
    String units = (_unitsComboBox.getSelectedItem()!=null?_unitsComboBox.getSelectedItem().toString():"");
    _tableData.setUnits(units);
  }


  /**
   * Validates table data
   * @throws java.io.IOException
   */
  public void validateData() throws IOException {
    // The returned dates are discarded, so validation is only whatever checks getDates itself
    // performs. Its IOException passes straight to the caller.
    _tableData.getDates();
  }

  @Override
  public void fillPanel(TableData tableData) {
    // Clearing the selection first means stale units never survive into a new table.
    clearPanel();
    this._tableData = tableData;
    // Empty arrays are set before the null check, so even with no table getDates and getValues
    // never return null.
    this._dates = new String[0];
    this._values = new double[0];
    if (_tableData == null) {
      return;
    }

    String[] dateStrings = _tableData.getDates();
    double[] values = _tableData.getValues();
    if(dateStrings != null) {
      this._dates = new String[dateStrings.length];
      // Copying means edits stay in this panel and reach the TableData only through save.
      System.arraycopy(dateStrings, 0, this._dates, 0, dateStrings.length);
    }
    if(values != null) {
      this._values = new double[values.length];
      System.arraycopy(values, 0, this._values, 0, values.length);
    }
    _descriptionText.setText(_tableData.getDescription());

    String[] units = _tableData.getAvailableUnits();
    _unitsComboBox.setModel(new DefaultComboBoxModel<>(units));
    String selectedUnits = _tableData.getUnits();
    // With no saved units the first available unit is selected, or nothing when the list is empty.
    if(selectedUnits == null || selectedUnits.isEmpty()) {
      _unitsComboBox.setSelectedIndex((units.length > 0) ? 0 : -1);
    }
    else {
      _unitsComboBox.setSelectedItem(selectedUnits);
    }
  }

  private void clearPanel() {
    _unitsComboBox.setSelectedIndex(-1);
  }

  /**
   * Returns an empty string rather than null when nothing is selected.
   */
  String getUnits(){
    Object item = _unitsComboBox.getSelectedItem();
    if(item!=null) {
      return item.toString();
    }
    return "";

  }

  String[] getDates(){
    // Returns the working array itself, not a copy; SourceDataListener stores this same reference
    // in the source.
    return _dates;
  }

  double[] getValues(){
    return _values;
  }

  /**
   * Lets the listeners in this package fire property changes of this panel.
   */
  void firePanelPropertyChange(String propertyName, Object oldValue, Object newValue) {
    // The old value is always sent as null, so PropertyChangeSupport never drops the event as
    // unchanged, even when newValue is the same empty string each time.
    firePropertyChange(propertyName, null, newValue);
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton jButton1;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel4;
  /**
   * Its selected item is the units written by save and read by getUnits.
   */
  private RmaJComboBox _unitsComboBox;
  // End of variables declaration//GEN-END:variables
}
