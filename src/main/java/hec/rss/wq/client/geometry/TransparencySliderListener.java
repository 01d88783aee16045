/*
 * Copies the transparency slider's position into the panel's text field as a fraction and marks
 * the enclosing container modified.
 */
package hec.rss.wq.client.geometry;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.util.RMAUtil;

/**
 *  Slider listener to update text field.
 *
 */
final class TransparencySliderListener implements ChangeListener {

    private RegionsDrawDataPanel panel;

    TransparencySliderListener(RegionsDrawDataPanel regionsDrawDataPanel) {
        panel = regionsDrawDataPanel;
    }

    public final void stateChanged(ChangeEvent stateChangeEvent) {
        // Skips the update while TransparencyKeyListener is moving the slider from typed text, so
        // the field being typed in is not overwritten.
        if (panel._keyTyped) {
            return;
        }
        // Converts the slider value to a fraction; for example, 35 becomes 0.35.
        double transparency = panel._transparencySlider.getValue() / 100.0;
        panel._transparancyField.setValue(transparency);
        RMAUtil.setParentModified(panel._transparencySlider);
    }
}
