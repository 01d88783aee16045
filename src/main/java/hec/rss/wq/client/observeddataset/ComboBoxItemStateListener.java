/*
 * Forwards every item-state change, unchanged, to the panel's jComboBox1ItemStateChanged, so the
 * handling logic stays in ObsDataEditorPanel.
 */
package hec.rss.wq.client.observeddataset;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ComboBoxItemStateListener implements ItemListener {

    private ObsDataEditorPanel panel;

    ComboBoxItemStateListener(ObsDataEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        panel.jComboBox1ItemStateChanged(e);
    }
}
