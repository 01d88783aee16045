/*
 * How a cell of the operation-support grid is drawn: its background and foreground colours, and a
 * font name, bold and italics, each of the last three used only when its flag says so.
 */
package hec.rss.plugins.opsupport.client;

import java.awt.Color;

public class OsiTableProperty {

	private Color _bgcolor;
	private Color _fgcolor;
	private String _fontName;
	private boolean _bold;
	private boolean _italics;
	private boolean _usingFont;
	private boolean _usingBold;
	private boolean _usingItalic;

	public OsiTableProperty() {
	}

	OsiTableProperty(Color bgcolor, Color fgcolor, boolean bold) {
		_bgcolor = bgcolor;
		_fgcolor = fgcolor;
		_bold = bold;
		_usingBold = bold;
	}

	/** takes the other's look */
	public void set(OsiTableProperty other) {
		_bgcolor = other._bgcolor;
		_fgcolor = other._fgcolor;
		_fontName = other._fontName;
		_bold = other._bold;
		_italics = other._italics;
		_usingFont = other._usingFont;
		_usingBold = other._usingBold;
		_usingItalic = other._usingItalic;
	}

	public Color getBgcolor() {
		return _bgcolor;
	}

	public Color getFgcolor() {
		return _fgcolor;
	}

	public String getFontName() {
		return _fontName;
	}

	public boolean isBold() {
		return _bold;
	}

	public boolean isItalics() {
		return _italics;
	}

	public boolean usingFont() {
		return _usingFont;
	}

	public boolean usingBold() {
		return _usingBold;
	}

	public boolean usingItalic() {
		return _usingItalic;
	}
}
