/*
 * Switches the power generation table between the All Week, Weekdays and Weekend, and Each Day
 * views chosen in the pattern combo. It commits any open cell edit and sets the model's view code.
 * It then reapplies the numeric editors and the first column's renderer and width, and refreshes
 * the table.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for power generation dialog.
 */
final class PowerTableActionListener implements ActionListener {

    /**
     * The power generation dialog.
     */
    private PowerGenerationDialog powerDialog;
    
    /**
     * Constructor.
     * 
     * @param dialog the power generation dialog.
     */
    PowerTableActionListener(PowerGenerationDialog dialog) {
        this.powerDialog = dialog;
    }

    /**
     * Commits the edits and changes the view (i.e. "All Week", "Weekdays and
     * Weekend", or "Each Day").
     * {@inheritDoc}
     */
    @Override
    public final void actionPerformed(ActionEvent aEvt) {
        // Committing first keeps a pending cell edit from being lost when the model switches view.
        this.powerDialog.m_powerTable.commitEdit(true);
        String selectedView = (String) this.powerDialog.m_patternCombo.getSelectedItem();
        // An unrecognized combo label leaves the model's view unchanged, but the editors and
        // layout below are still reapplied.
        if ("All Week".equals(selectedView)) {
            this.powerDialog.m_powerTableModel.setTableView(2);
        } else if ("Each Day".equals(selectedView)) {
            this.powerDialog.m_powerTableModel.setTableView(8);
        } else if ("Weekdays and Weekend".equals(selectedView)) {
            this.powerDialog.m_powerTableModel.setTableView(3);
        }
        // Editors are set over columns 1 to the model's current last column, whatever column count
        // the new view gives. Column 0 is left to the renderer set next.
        this.powerDialog.m_powerTable.setDoubleCellEditor(1, this.powerDialog.m_powerTableModel.getColumnCount() - 1);
        this.powerDialog.m_powerTable.getColumnModel().getColumn(0).setCellRenderer(this.powerDialog.m_columnRenderer);
        this.powerDialog.m_powerTable.getColumnModel().getColumn(0).setWidth(80);
        this.powerDialog.m_powerTable.revalidate();
        this.powerDialog.m_powerTable.repaint();
    }
}
