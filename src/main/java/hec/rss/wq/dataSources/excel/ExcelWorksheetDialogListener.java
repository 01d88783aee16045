/*
 * Copies the worksheet choices made in an OK/Cancel dialog into an ExcelDataSourcePanel and its
 * ExcelData when the dialog reports return status 1. It updates the file name text, the panel's
 * worksheet, column and row fields, the formatted range text and the data object. It then fires
 * "TimeSeriesData" on the panel, so listeners attached by ExcelDataSource.getPanel are notified.
 * Any other property change or status leaves everything untouched.
 */
package hec.rss.wq.dataSources.excel;

import hec.rss.wq.ui.OkCancelDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ExcelWorksheetDialogListener implements PropertyChangeListener {

    private OkCancelDialog dialog;
    private ExcelWorksheetPanel worksheetPanel;
    private ExcelDataSourcePanel panel;

    /**
     * Creates a listener on the excel worksheet dialog by listening for ok / cancel properties then
     * transfers values from the excel worksheet panel to this panel
     * @param panel excel data source panel receiving the values
     * @param dialog excel worksheet dialog
     * @param worksheetPanel excel worksheet panel
     */
    ExcelWorksheetDialogListener(ExcelDataSourcePanel panel, OkCancelDialog dialog, ExcelWorksheetPanel worksheetPanel) {

        this.panel = panel;
        this.dialog = dialog;
        this.worksheetPanel = worksheetPanel;
    }

    /**
     * Gets called when the excel worksheet dialog property changes. If the ok button is hit this
     * transfers values from the excel worksheet panel to this panel
     * @param evt property change event
     */
    @Override
    public final void propertyChange(PropertyChangeEvent evt) {

        // Only a "ReturnStatus" change whose status is 1 applies the values; every other event is
        // ignored.
        if (evt.getPropertyName().equals("ReturnStatus") && dialog.getReturnStatus() == OkCancelDialog.RET_OK) {

            /*
             * Set up the data source panel to be consistent with the panel from within the dialog
             */
            panel._excelFileNameTxt.setText(worksheetPanel.getExcelFileNameText());

            panel.worksheetName = worksheetPanel.getWorksheetNameText();
            panel.timeColumn = worksheetPanel.getTimeColumn();
            panel.valueColumn = worksheetPanel.getValueColumn();
            panel.topRow = worksheetPanel.getTopRow();
            panel.bottomRow = worksheetPanel.getBottomRow();

            /*
             * Set the Range value in the main panel using the panel's range format
             */
            String[] values = new String[5];
            // Null worksheet or column names become empty strings so the range text never shows
            // the word null, while row numbers are always printed; for example, the five arguments
            // could be Sheet1, A, B, 2, 5.
            values[0] = (panel.worksheetName != null) ? panel.worksheetName : "" ;
            values[1] = (panel.timeColumn != null)    ? panel.timeColumn : "" ;
            values[2] = (panel.valueColumn != null)   ? panel.valueColumn : "";
            values[3] = Integer.toString(panel.topRow);
            values[4] = Integer.toString(panel.bottomRow);

            panel._excelRangeTxt.setText(panel.rangeFormat.format(values));
			panel._excelRangeTxt.setModified(true);

            /*
             * Set the data to have the new values as well.
             */
            panel._data.setExcelFilePath(worksheetPanel.getExcelFileNameText());

            // Data and panel fields are set from the same worksheet panel getters, keeping the two
            // copies in step.
            panel._data.setWorksheetName(worksheetPanel.getWorksheetNameText());
            panel._data.setTimeColumn(worksheetPanel.getTimeColumn());
            panel._data.setValueColumn(worksheetPanel.getValueColumn());
            panel._data.setTopRow(worksheetPanel.getTopRow());
            panel._data.setBottomRow(worksheetPanel.getBottomRow());

            /*
             * The properties in the data object are not bounded, so the panel's data property is fired instead.
             */
            panel.firePropertyChange("TimeSeriesData", null, "");
        }
    }
}
