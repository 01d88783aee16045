/*
 * Stand-in for the maker's class hec.gfx2d.G2dLineProperties (not obtainable). Own code, written
 * from the callers: how a curve is drawn. The line's colour, width and dash pattern (a
 * java.awt.BasicStroke dash array; null for a solid line), whether its points are marked, and its
 * fill: type 0 none, 1 above the curve, 2 below it, in the fill colour (the line colour when
 * none); the fill pattern 0 is solid (the only one drawn here).
 */
package hec.gfx2d;

import java.awt.Color;

public class G2dLineProperties {

	public Color _lineColor = Color.BLACK;
	public float _lineWidth = 1;
	public float[] _lineStylePattern;
	public boolean _drawPoints;
	public Color _fillColor;
	public int _fillPattern;
	public int _fillType;

	public G2dLineProperties() {
	}

	public Color getLineColor() {
		return _lineColor;
	}

	public void setLineColor(Color color) {
		_lineColor = color;
	}
}
