/*
 * A fixed 16 by 16 icon that draws the shared static glyphShape of
 * ObservedMetStationMapGlyphSelection. It uses the observerdColor of the selection it was given,
 * read at every paint, so a color change shows on the next repaint.
 */
package hec.rss.wq.client.metstation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Icon that fills the glyph shape with the observed color of the selection
 */
final class SelectionGlyphIcon implements Icon {
    private Color transparentColor;
    private ObservedMetStationMapGlyphSelection selection;

    SelectionGlyphIcon(ObservedMetStationMapGlyphSelection selection) {
        this.selection = selection;
        transparentColor = new Color(0, 0, 0, 0);
    }

    @Override
    public final void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(transparentColor);
        g.fillRect(0, 0, getIconWidth(), getIconHeight());
        g.setColor(selection.observerdColor);
        // The cast assumes a Graphics2D, which Swing supplies when painting components.
        Graphics2D g2d = (Graphics2D) g;

        g2d.fill(ObservedMetStationMapGlyphSelection.glyphShape);
    }

    @Override
    public final int getIconWidth() {
        return 16;
    }

    @Override
    public final int getIconHeight() {
        return 16;
    }
}
