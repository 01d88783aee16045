/*
 * Draws the legend icon for reach cells as two adjacent 20 by 4 pixel bars, each with an outline.
 * The first bar uses the even-cell color and the second the odd-cell color. The colors come from
 * the ReachCellsDrawPropData of the currently selected water quality data id, and
 * ReachCellsDrawPropData's static defaults are used when there is none.
 */
package hec.rss.wq.client.geometry;

import hec.rss.wq.client.WaterQualityDPData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

final class ReachCellsIcon implements Icon {
    
    @Override
    public final void paintIcon(final Component component, final Graphics graphics, final int x, final int y) {
        // Clears the full 60 by 8 icon area, anchored at x and y.
        graphics.setColor(Color.WHITE);
        graphics.fillRect(x, y, getIconWidth(), getIconHeight());
        
        int[] xArray = new int[4];
        int[] yArray = new int[4];
        
        // Corners of the even cell in drawing order: (x,y), (x+20,y), (x+20,y+4) and (x,y+4).
        xArray[0] = x;
        yArray[0] = y;
        xArray[1] = x + 20;
        yArray[1] = y;
        xArray[2] = x + 20;
        yArray[2] = y + 4;
        xArray[3] = x;
        yArray[3] = y + 4;
        
        int id = WaterQualityDPData.getSelectedId();
        // forId may return null; each color below then falls back to the static default.
        ReachCellsDrawPropData drawPropData = ReachCellsDrawPropData.forId(id);
        
        //even cell
        graphics.setColor(ReachCellsDrawPropData.defaultColor1);
        if (drawPropData != null) {
            graphics.setColor(drawPropData.getColor1());
        }
        graphics.fillPolygon(xArray, yArray, 4);
        graphics.setColor(ReachCellsDrawPropData.defaultOutlineColor);
        if (drawPropData != null) {
            graphics.setColor(drawPropData.getOutlineColor());
        }
        graphics.drawPolygon(xArray, yArray, 4);
        
        //odd cell
        xArray[0] = x + 20;
        yArray[0] = y;
        xArray[1] = x + 40;
        yArray[1] = y;
        xArray[2] = x + 40;
        yArray[2] = y + 4;
        xArray[3] = x + 20;
        yArray[3] = y + 4;
        
        graphics.setColor(ReachCellsDrawPropData.defaultColor2);
        if (drawPropData != null) {
            graphics.setColor(drawPropData.getColor2());
        }
        graphics.fillPolygon(xArray, yArray, 4);
        graphics.setColor(ReachCellsDrawPropData.defaultOutlineColor);
        if (drawPropData != null) {
            graphics.setColor(drawPropData.getOutlineColor());
        }
        graphics.drawPolygon(xArray, yArray, 4);
    }
    
    @Override
    public final int getIconWidth() {
        // The reported width of 60 is wider than the 40 pixels the two cells cover, which leaves
        // white space on the right.
        return 60;
    }
    
    @Override
    public final int getIconHeight() {
        return 8;
    }
    
}
