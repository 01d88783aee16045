/*
 * Adapts window events so that closing the window calls windowClosing on the
 * WaterQualityDrawingPropertiesEditor it was built with; all other window events are ignored.
 */
package hec.rss.wq.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards window closing events to the drawing properties editor.
 */
final class DrawingPropertiesWindowListener extends WindowAdapter {
    private WaterQualityDrawingPropertiesEditor _wqdpe;

    DrawingPropertiesWindowListener(WaterQualityDrawingPropertiesEditor wqdpe) {
        _wqdpe = wqdpe;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        _wqdpe.windowClosing();
    }
}
