/*
 * Forwards every action event, unchanged, to the panel's jRadioButton1ActionPerformed, so the
 * handling logic stays in ObsDataEditorPanel.
 */
package hec.rss.wq.client.observeddataset;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RadioButtonActionListener implements ActionListener {

    private ObsDataEditorPanel panel;

    RadioButtonActionListener(ObsDataEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.jRadioButton1ActionPerformed(e);
    }
}
