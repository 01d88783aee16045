/*
 * Swing editor for one ExcelData. fillPanel shows the file path, units, description and a
 * read-only summary of the worksheet range, and savePanel writes them back once a child component
 * reports a change. The range itself is kept in plain fields (worksheet, columns, rows) rather
 * than in editable text. The Set Excel Data button opens a modal dialog seeded from the stored
 * ExcelData and hands it, together with its selection panel and this panel, to
 * ExcelWorksheetDialogListener. Unit changes go to ExcelPanelActionForwarder.
 */
package hec.rss.wq.dataSources.excel;

import hec.rss.wq.dataSources.DataSourcePanel;
import hec.rss.wq.ui.OkCancelDialog;
import hec.wqenginecore.dataSource.excel.ExcelData;

import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

import rma.swing.RmaJPanel;
import rma.util.RMAUtil;

public class ExcelDataSourcePanel extends RmaJPanel implements DataSourcePanel<ExcelData> {

    public static final String TIME_SERIES_DATA_PROPERTY = "TimeSeriesData";
    /**
     * Range values copied from the data by fillPanel and written back by savePanel. They are
     * package-visible, so classes in this package can change them between those calls.
     */
    String worksheetName;
    String timeColumn;
    String valueColumn;
    int topRow;
    int bottomRow;
    /**
     * Renders the range summary. For example, worksheet Flow, columns A and B and rows 2 to 50
     * give: "Flow" time col:"A" value col:"B" rows: 2 - 50.
     */
    MessageFormat rangeFormat = new MessageFormat("\"{0}\" time col:\"{1}\" value col:\"{2}\" rows: {3} - {4}");
    /**
     * The data being edited; fillPanel sets it, possibly to null, and savePanel writes into it.
     */
    ExcelData _data;
    private rma.swing.RmaJDescriptionField _excelDataDescriptionTxt;
    rma.swing.RmaJTextField _excelFileNameTxt;
    rma.swing.RmaJTextField _excelRangeTxt;
    private rma.swing.RmaJComboBox<String> _excelUnitsComboBox;
    private javax.swing.JButton _setExcelDataButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;

    public ExcelDataSourcePanel() {
        initComponents();
        // Registered before any fillPanel call, so the unit selections fillPanel makes also go to
        // the forwarder.
        _excelUnitsComboBox.addActionListener(new ExcelPanelActionForwarder(this));
    }

    @Override
    public void fillPanel(ExcelData dataSource) {
        _data = dataSource;
        // Clearing first means a null data object leaves an empty panel instead of the previous
        // source's values.
        clearPanel();
        if (_data == null) {
            return;
        }

        _excelFileNameTxt.setText(_data.getExcelFilePath());
        _excelDataDescriptionTxt.setText(_data.getDescription());
        String[] units = dataSource.getAvailableUnits();
        _excelUnitsComboBox.setModel(new javax.swing.DefaultComboBoxModel(units));
        String defaultUnits = dataSource.getUnits();
        // With null units the combo is first set to the empty string. The branch below then picks
        // index 0, or -1 when there are no choices, so the selection never rests on a missing unit
        // name.
        _excelUnitsComboBox.setSelectedItem(defaultUnits != null ? defaultUnits : "");
        if (defaultUnits != null && !defaultUnits.isEmpty()) {
            _excelUnitsComboBox.setSelectedItem(defaultUnits);
        } else {
            _excelUnitsComboBox.setSelectedIndex(units.length > 0 ? 0 : -1);
        }

        worksheetName = _data.getWorksheetName();
        timeColumn = _data.getTimeColumn();
        valueColumn = _data.getValueColumn();
        topRow = _data.getTopRow();
        bottomRow = _data.getBottomRow();

        // Nulls become empty strings and the rows are preformatted with Integer.toString.
        // Otherwise MessageFormat would print "null" and group large numbers, showing 1000 as
        // "1,000" in most locales.
        String[] formatString = new String[]{((worksheetName != null) ? worksheetName : ""),
            ((timeColumn != null) ? timeColumn : ""),
            ((valueColumn != null) ? valueColumn : ""),
            Integer.toString(topRow), Integer.toString(bottomRow)};
        _excelRangeTxt.setText(rangeFormat.format(formatString));
    }

    public void validatePanel() throws IOException {
    }

    /**
     * Returns the selected unit's text, or "" when nothing is selected.
     */
    public String getUnits() {
        Object selectedItem;
        if ((selectedItem = _excelUnitsComboBox.getSelectedItem()) != null) {
            return selectedItem.toString();
        } else {
            return "";
        }
    }

    /**
     * Returns early when there is no data, or when no child component reports a change, so an
     * unedited panel writes nothing.
     */
    public void savePanel() {
        if (_data == null) {
            return;
        }
        if (!RMAUtil.isChildrenModified(this)) {
            return;
        }

        Object selectedItem = _excelUnitsComboBox.getSelectedItem();
        _data.setUnits((selectedItem != null ? selectedItem.toString() : ""));
        // The range values come from the fields, not from the summary text, so whatever last set
        // those fields is what gets stored.
        _data.setExcelFilePath(_excelFileNameTxt.getText());
        _data.setWorksheetName(worksheetName);
        _data.setTopRow(topRow);
        _data.setBottomRow(bottomRow);
        _data.setTimeColumn(timeColumn);
        _data.setValueColumn(valueColumn);
        _data.setDescription(_excelDataDescriptionTxt.getText());
    }

    /**
     * A fresh empty model drops the previous unit choices along with the selection.
     */
    private void clearPanel() {
        _excelUnitsComboBox.setModel(new javax.swing.DefaultComboBoxModel());
        _excelFileNameTxt.setText("");
        _excelDataDescriptionTxt.setText("");
        _excelRangeTxt.setText("");
    }

    /**
     * Makes property change firing available to the listener classes of this package.
     */
    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        _excelFileNameTxt = new rma.swing.RmaJTextField();
        _excelRangeTxt = new rma.swing.RmaJTextField();
        _excelUnitsComboBox = new rma.swing.RmaJComboBox();
        jLabel4 = new javax.swing.JLabel();
        _setExcelDataButton = new javax.swing.JButton();
        _excelDataDescriptionTxt = new rma.swing.RmaJDescriptionField();

        jLabel1.setText("Excel File:");

        jLabel2.setText("Worksheet Range:");

        jLabel3.setText("Description:");

        // These boxes are display-only, so the path and range change only through code. savePanel
        // stores the path box's text but never reads the range box.
        _excelFileNameTxt.setEditable(false);

        _excelRangeTxt.setEditable(false);

        _excelUnitsComboBox.setMinimumSize(new java.awt.Dimension(100, 20));
        _excelUnitsComboBox.setPreferredSize(new java.awt.Dimension(100, 20));

        jLabel4.setText("Units:");

        _setExcelDataButton.setText("Set Excel Data...");
        _setExcelDataButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                _setExcelDataButtonActionPerformed(evt);
            }
        });

        _excelDataDescriptionTxt.setColumns(20);
        _excelDataDescriptionTxt.setRows(5);

        // The labels form the left column. The file and range boxes stretch beside a right column
        // holding the units and the button, and the description spans the bottom.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(_excelFileNameTxt, javax.swing.GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE)
                            .addComponent(_excelRangeTxt))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel4)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(_excelUnitsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(_setExcelDataButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addComponent(_excelDataDescriptionTxt, javax.swing.GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(_excelFileNameTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(_excelUnitsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(_excelRangeTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(_setExcelDataButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(_excelDataDescriptionTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addContainerGap())
        );
    }

    /**
     * Seeds the worksheet panel from the stored ExcelData, not from this panel's range fields, so
     * a range changed but not yet saved is not shown. Does nothing when _data is null.
     */
    final void _setExcelDataButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (_data == null) {
            return;
        }
        //set up the selection panel
        ExcelWorksheetPanel selectionPanel = new ExcelWorksheetPanel();
        selectionPanel.setExcelFileNameText(_data.getExcelFilePath());
        selectionPanel.setWorksheetNameText(_data.getWorksheetName());
        selectionPanel.setTimeColumn(_data.getTimeColumn());
        selectionPanel.setValueColumn(_data.getValueColumn());
        selectionPanel.setTopRow(_data.getTopRow());
        selectionPanel.setBottomRow(_data.getBottomRow());
        //pop up the selection panel
        OkCancelDialog dialog = new OkCancelDialog(SwingUtilities.windowForComponent(this), selectionPanel,
                java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        // Packing first gives the dialog its size, so setLocationRelativeTo can center it over the
        // window.
        dialog.pack();
        dialog.setLocationRelativeTo(SwingUtilities.windowForComponent(this));
        // The listener is attached before the dialog is shown, because an application-modal dialog
        // blocks in setVisible until it closes.
        dialog.addPropertyChangeListener(new ExcelWorksheetDialogListener(this, dialog, selectionPanel));
        dialog.setTitle("Excel Worksheet and Data Range");
        // Returns only after the dialog closes.
        dialog.setVisible(true);
    }
}
