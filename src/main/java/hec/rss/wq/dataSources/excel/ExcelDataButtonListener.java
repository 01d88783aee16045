/*
 * Routes the action of the set-Excel-data button to the panel's _setExcelDataButtonActionPerformed
 * handler, so the handling logic stays on the panel itself.
 */
package hec.rss.wq.dataSources.excel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A ActionListener class for Excel Data this hooks the set Excel Data button.
 */
final class ExcelDataButtonListener implements ActionListener
{
    /**
     * This is the panel whose handler receives every action; it is fixed at construction.
     */
    private ExcelDataSourcePanel panel;

    /**
     * Creates a new ExcelDataButtonListener on a given Excel Source Panel
     * @param panel a given Excel Source Panel
     */
    ExcelDataButtonListener(ExcelDataSourcePanel panel)
    {
        this.panel = panel;
    }

    /**
     * Forwards the action to the set Excel Data button handler of the panel.
     * @param evt action event from the panel
     */
    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        // The event is handed over unchanged.
        panel._setExcelDataButtonActionPerformed(evt);
    }
}
