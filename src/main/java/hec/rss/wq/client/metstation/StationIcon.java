/*
 * Paints a 16 by 16 icon: a white square with the met station glyph filled on top of it. The glyph
 * colour comes from the current draw-property set when one is found, otherwise a fixed default
 * colour is used.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.client.WaterQualityDPData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

final class StationIcon implements Icon {
    private Color background = Color.white;

    @Override
    public final void paintIcon(Component c, Graphics g, int x, int y) {
        Color color;
        StationSetDrawPropData drawProps;

        color = new Color(162, 94, 200);

        // The colour is looked up on every paint, so changes to the current draw properties appear
        // at the next repaint.
        if ((drawProps = StationSetDrawPropData.findById(WaterQualityDPData.getCurrentId())) != null) {
            color = drawProps.getMetStationColor();
        }

        // The background is filled first so the glyph is drawn on top of it.
        g.setColor(this.background);
        g.fillRect(0, 0, getIconWidth(), getIconHeight());
        g.setColor(color);
        ((Graphics2D)g).fill(MetStationMapGlyphSelection.GLYPH_SHAPE);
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
