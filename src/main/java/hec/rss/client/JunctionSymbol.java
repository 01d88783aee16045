/*
 * Draws the junction map symbol as a filled, outlined circle centred on the given point. The size,
 * colors and font come from the shared junction display properties, and the label "Junction" can
 * be drawn beside the circle.
 */
package hec.rss.client;

import hec.map.LayerSymbol;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * The symbol and code to draw the junction bend symbol as it appear in the big
 * map.
 */
final class JunctionSymbol extends LayerSymbol.LayerSymbolShape {

    /**
     * Construct the symbol object.
     */
    public JunctionSymbol() {
    }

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
        // The six-argument form always asks for the label, so the display setting alone decides
        // whether it appears.
        this.draw(g, x, y, pixelsPerCm, fillColor, lineColor, true);
    }

    /**
     * Draw the symbol with the colors and font from the junction display
     * properties.
     * @param g The graphics environment.
     * @param x The x coordinate to draw to.
     * @param y The y coordinate to draw to.
     * @param pixelsPerCm A scaling value.
     * @param fillColor The fill color to use for the symbol.
     * @param lineColor The outline color to use for the symbol.
     * @param drawName If true, draw the name of the junction beside the symbol.
     * Otherwise, do not draw the name.
     */
    public final void draw(Graphics g, int x, int y, float pixelsPerCm,
            Color fillColor, Color lineColor, boolean drawName) {

        // Get data
        RssSystemDPJunctionData data = RssSystemDPJunctionData.getInstance();
        int width = data.junctionWidth;
        // Subtracting half the width centres the circle on (x, y). For example, a width of 9 gives
        // a half width of 4, so the circle spans x-4 to x+5.
        int halfWidth = (int) (data.junctionWidth / 2.);
        int left = x - halfWidth;
        int top = y - halfWidth;

        // The fillColor and lineColor arguments are not used. Both colors come from the display
        // data.
        g.setColor(data.fillColor);
        g.fillOval(left, top, width, width);
        g.setColor(data.outlineColor);
        g.drawOval(left, top, width, width);
        // The label is drawn only when both the display setting and the argument allow it.
        if (data.drawName && drawName) {
            // The label is always the literal "Junction", not the junction element's name.
            String name = "Junction";
            // Set the font and draw the name
            Font saveFont = g.getFont();
            g.setFont(data.nameFont);
            FontMetrics fm = g.getFontMetrics();
            int fHeight = fm.getHeight();
            int fAscent = fm.getAscent();
            g.setColor(Color.white);
            // The baseline is at y+4, so the white backing box starts one ascent above it and is
            // one font height tall. The text starts 15 pixels right of the centre, clear of the
            // circle.
            g.fillRect(x + 15, y + 4 - fAscent, fm.stringWidth(name), fHeight);
            g.setColor(data.fillColor);
            // The label is drawn in the junction's fill color.
            g.drawString(name, x + 15, y + 4);
            // Restore the previous font
            g.setFont(saveFont);
        }
    }
}
