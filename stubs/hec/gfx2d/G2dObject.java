/*
 * Stand-in for the maker's class hec.gfx2d.G2dObject (not obtainable). Own code, written from the
 * callers: something a plot shows, with a name (its legend text). When added to a viewport it
 * makes the glyph that draws it (createGlyph); subclasses with their own drawing override that.
 */
package hec.gfx2d;

public abstract class G2dObject {

	private String _name;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	/** The glyph that draws this object in a viewport with these line properties. */
	public G2dGlyph createGlyph(Viewport viewport, G2dLineProperties properties) {
		return new G2dGlyph(viewport, this, properties);
	}

	@Override
	public String toString() {
		return _name != null ? _name : getClass().getSimpleName();
	}
}
