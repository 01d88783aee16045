/*
 * Draws the reach legend entry as a 20 by 4 pixel bar colored from the default reach draw data.
 */
package hec.rss.client;

import hec.map.LayerSymbol;

import java.awt.Color;
import java.awt.Graphics;

/** draw a thin filled bar as a reachLegendSymbol */
final class ReachLegendSymbol extends LayerSymbol.LayerSymbolShape {
  public ReachLegendSymbol() {
  }


  /**
   * The size and color arguments are ignored; with n=10 and s=5 the corners are (10,5), (30,5),
   * (30,9) and (10,9), filled first and then outlined so the outline stays on top.
   */
  public void draw(Graphics g, int n, int s, float size, Color fillColor, Color color) {
    RssSystemDPReachData reachData = RssSystemDPReachData.getDefaultData();
    xcoord[0] = n;
    ycoord[0] = s;
    xcoord[1] = n + 20;
    ycoord[1] = s;
    xcoord[2] = n + 20;
    ycoord[2] = s + 4;
    xcoord[3] = n;
    ycoord[3] = s + 4;

    g.setColor(reachData.fillColor);
    g.fillPolygon(xcoord, ycoord, 4);
    g.setColor(reachData.outlineColor);
    g.drawPolygon(xcoord, ycoord, 4);

  }
}
