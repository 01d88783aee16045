/*
 * Keeps the transparency slider in step with typing in the panel's text field. keyReleased arrives
 * after the edit has reached the field, so the handler reads the field's current text as the
 * new value. It parses that value, using 0.0 when the text does not parse, scales it by 100,
 * rounds it as the panel's fillPanel does and moves the slider.
 */
package hec.rss.wq.client.geometry;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import rma.util.RMAIO;

/**
 *  Key listener to connect with slider.
 *
 */
final class TransparencyKeyListener implements KeyListener {

    private RegionsDrawDataPanel panel;

    TransparencyKeyListener(RegionsDrawDataPanel regionsDrawDataPanel) {
        panel = regionsDrawDataPanel;
    }

    public final void keyTyped(KeyEvent keyEvent) {
    }

    public final void keyPressed(KeyEvent keyevent) {
    }

    public final void keyReleased(KeyEvent keyevent) {
        // Raised around setValue so TransparencySliderListener skips writing back into the field;
        // for example, text 0.45 moves the slider to 45.
        panel._keyTyped = true;
        String value = panel._transparancyField.getText();
        int slider = (int) Math.round(100 * RMAIO.parseDouble(value, 0.0));
        panel._transparencySlider.setValue(slider);
        panel._keyTyped = false;
    }
}
