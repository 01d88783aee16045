/*
 * Keeps command button 8 of the selection dialog enabled only while the selected table row is not
 * flagged in m_unselectableRows.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectObjectDialogSelectionListener implements
    ListSelectionListener {
    SelectObjectDialogSelectionListener(SelectObjectDialog dialog) {
        m_dialog = dialog;
    }
    private SelectObjectDialog m_dialog;

    // ---------------------------------------valueChanged-----------------------------------
    /**
     * Processes the <code>ListSelectionEvent</code>. If the selected row is
     * not selectable, the OK button is disabled.
     *
     * @param paramListSelectionEvent
     *            <code>ListSelectionEvent</code> being processed
     */
    public void valueChanged(ListSelectionEvent paramListSelectionEvent) {
        int selectedIndex = m_dialog.m_selectObjectTable.getSelectedRow();

        // A negative row means nothing is selected, and in that case the button keeps whatever
        // state it already had.
        if (selectedIndex < 0) return;

        // m_unselectableRows is indexed by the row that getSelectedRow returns, so it needs at
        // least as many entries as the table has rows.
        m_dialog.m_cmdPanel.setButtonEnable(8,
                                            !m_dialog.m_unselectableRows[selectedIndex]);
    }
}
