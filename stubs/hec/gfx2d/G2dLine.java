/*
 * Stand-in for a line of the maker's plot library (hec.gfx2d; the callers name no type, only
 * G2dGlyph.getLine() and the properties on it). Own code: the line of a glyph, with the properties
 * it is drawn with.
 */
package hec.gfx2d;

public class G2dLine {

	private G2dLineProperties _properties;

	public G2dLine(G2dLineProperties properties) {
		_properties = properties != null ? properties : new G2dLineProperties();
	}

	public G2dLineProperties getProperties() {
		return _properties;
	}

	public void setProperties(G2dLineProperties properties) {
		if (properties != null) {
			_properties = properties;
		}
	}
}
