/*
 * Stand-in for the maker's class hec.gfx2d.G2dLabelDrawProp (not obtainable). Own code, written
 * from the callers: how a plot label is drawn: its text (the label's own text when none), font
 * size held between a minimum and a maximum, and whether it is drawn.
 */
package hec.gfx2d;

public class G2dLabelDrawProp {

	private String _label;
	private int _fontSize = 12;
	private int _minFontSize = 8;
	private int _maxFontSize = 16;
	private boolean _drawn = true;

	public G2dLabelDrawProp() {
	}

	public String getLabel() {
		return _label;
	}

	public void setLabel(String label) {
		_label = label;
	}

	public void setFontSize(int size) {
		_fontSize = size;
	}

	public void setMinFontSize(int size) {
		_minFontSize = size;
	}

	public void setMaxFontSize(int size) {
		_maxFontSize = size;
	}

	/** The font size held between the minimum and the maximum. */
	public int getDrawnFontSize() {
		return Math.max(_minFontSize, Math.min(_maxFontSize, _fontSize));
	}

	public boolean isDrawn() {
		return _drawn;
	}

	public void setDrawn(boolean drawn) {
		_drawn = drawn;
	}
}
