/*
 * Forwards every action event from the control it is attached to to the owning panel's
 * edit_Action; the event itself is not used.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectGCPanelEditListener implements ActionListener {
    SelectGCPanelEditListener(SelectGCPanel panel) {
        m_panel = panel;
    }
    private SelectGCPanel m_panel;

    public final void actionPerformed(ActionEvent e) {
        m_panel.edit_Action();
    }
}
