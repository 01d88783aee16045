/*
 * Draws the reservoir legend triangle through the inherited shape, but replaces the colors passed
 * in with the default reservoir fill and outline colors.
 */
package hec.rss.client;

import hec.map.LayerSymbol;

import java.awt.Color;
import java.awt.Graphics;

final class ReservoirTriangleSymbol extends LayerSymbol.Triangle1Symbol {
  public ReservoirTriangleSymbol() {

  }
  @Override
  public void draw(Graphics g, int n, int s, float size, Color fillColor, Color color) {
    RssSystemDPReservoirData dpReservoirData = RssSystemDPReservoirData.getDefaultData();
    super.draw(g, n, s, size, dpReservoirData.fillColor, dpReservoirData.outlineColor);

  }
}
