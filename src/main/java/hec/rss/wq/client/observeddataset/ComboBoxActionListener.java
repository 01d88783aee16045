/*
 * Forwards every action event, unchanged, to the panel's jComboBox1ActionPerformed, so the
 * handling logic stays in ObsDataEditorPanel.
 */
package hec.rss.wq.client.observeddataset;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboBoxActionListener implements ActionListener {

    private ObsDataEditorPanel panel;

    ComboBoxActionListener(ObsDataEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.jComboBox1ActionPerformed(e);
    }
}
