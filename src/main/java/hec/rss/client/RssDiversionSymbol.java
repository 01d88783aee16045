/*
 * Draws a diversion map symbol using the shared diversion display properties rather than the
 * caller's colors.
 */
package hec.rss.client;

import hec.map.LayerSymbol;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The symbol and code to draw the diversion symbol as it appear in the big
 * map.
 */
final class RssDiversionSymbol extends LayerSymbol.DiversionSymbol {

    /**
     * Draw the symbol.
     * @param g The graphics environment.
     * @param x The x coordinate to draw to.
     * @param y The y coordinate to draw to.
     * @param pixelsPerCm A scaling value.
     * @param fillColor The fill color to use for the symbol.
     * @param lineColor The outline color to use for the symbol.
     */
    public final void draw(Graphics g, int x, int y, float pixelsPerCm,
            Color fillColor, Color lineColor) {
        // Get the display properties that the user has made and use them.
        // Ignore the draw view properties supplied and let the symbol work
        // out these details.
        RssSystemDPDiversionData data = RssSystemDPDiversionData.getInstance();
        // The passed colors are replaced by the fill and outline colors of the singleton display
        // data. A change there therefore affects every diversion symbol drawn afterwards.
        super.draw(g, x, y, pixelsPerCm, data.fillColor, data.outlineColor);
    }
}
