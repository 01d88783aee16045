/*
 * Stand-in for the maker's class hec.map.aishape.AiShapeArc (not obtainable). Own code, written
 * from the callers: a line (or polygon) shape of a shapefile, one WorldLine per part.
 */
package hec.map.aishape;

import hec.map.WorldLine;

import java.util.Vector;

public class AiShapeArc extends AiShapeObject {

	private final Vector<WorldLine> _lines;

	public AiShapeArc(Attribute attribute, Vector<WorldLine> lines) {
		super(attribute);
		_lines = lines;
	}

	/** The parts (the vector itself). */
	public Vector<WorldLine> getArcLines() {
		return _lines;
	}
}
