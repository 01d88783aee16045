/*
 * Stand-in for the maker's class hec.map.LayerSymbol (not obtainable). Own code, written from the
 * callers: the symbols map layers draw their points with. A symbol draws itself centred on a
 * point, size pixels across, filled and outlined in the given colours; LayerSymbolShape gives
 * subclasses coordinate arrays to build polygons in.
 */
package hec.map;

import java.awt.Color;
import java.awt.Graphics;

public class LayerSymbol {

	/** A symbol shape. */
	public abstract static class LayerSymbolShape {

		protected int[] xcoord = new int[8];
		protected int[] ycoord = new int[8];

		public LayerSymbolShape() {
		}

		/** Draws the symbol centred on (x, y), size pixels across. */
		public abstract void draw(Graphics g, int x, int y, float size, Color fillColor, Color lineColor);

		/** Fills and outlines the first count points of xcoord, ycoord. */
		protected void drawPolygon(Graphics g, int count, Color fillColor, Color lineColor) {
			if (fillColor != null) {
				g.setColor(fillColor);
				g.fillPolygon(xcoord, ycoord, count);
			}
			if (lineColor != null) {
				g.setColor(lineColor);
				g.drawPolygon(xcoord, ycoord, count);
			}
		}
	}

	/** A triangle standing on its base. */
	public static class Triangle1Symbol extends LayerSymbolShape {

		public Triangle1Symbol() {
		}

		@Override
		public void draw(Graphics g, int x, int y, float size, Color fillColor, Color lineColor) {
			int half = Math.max(1, Math.round(size / 2));
			xcoord[0] = x - half;
			ycoord[0] = y + half;
			xcoord[1] = x + half;
			ycoord[1] = y + half;
			xcoord[2] = x;
			ycoord[2] = y - half;
			drawPolygon(g, 3, fillColor, lineColor);
		}
	}

	/** A diamond, the diversion symbol. */
	public static class DiversionSymbol extends LayerSymbolShape {

		public DiversionSymbol() {
		}

		@Override
		public void draw(Graphics g, int x, int y, float size, Color fillColor, Color lineColor) {
			int half = Math.max(1, Math.round(size / 2));
			xcoord[0] = x - half;
			ycoord[0] = y;
			xcoord[1] = x;
			ycoord[1] = y - half;
			xcoord[2] = x + half;
			ycoord[2] = y;
			xcoord[3] = x;
			ycoord[3] = y + half;
			drawPolygon(g, 4, fillColor, lineColor);
		}
	}
}
