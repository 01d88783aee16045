/*
 * Forwards every action event, unchanged, to the panel's
 * mPlotAllDataSourcesRadioButtonActionPerformed, so the plot-all handling stays in
 * ObsDataEditorPanel.
 */
package hec.rss.wq.client.observeddataset;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlotAllRadioActionListener implements ActionListener {

    private ObsDataEditorPanel panel;

    PlotAllRadioActionListener(ObsDataEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.mPlotAllDataSourcesRadioButtonActionPerformed(e);
    }
}
