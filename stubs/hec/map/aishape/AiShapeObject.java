/*
 * Stand-in for the maker's class hec.map.aishape.AiShapeObject (not obtainable). Own code, written
 * from the callers: one shape of a shapefile with its attribute row. Line and polygon shapes are
 * AiShapeArcs; this stand-in keeps no geometry of other shapes.
 */
package hec.map.aishape;

public class AiShapeObject {

	private final Attribute _attribute;

	public AiShapeObject(Attribute attribute) {
		_attribute = attribute;
	}

	public Attribute getAttribute() {
		return _attribute;
	}
}
