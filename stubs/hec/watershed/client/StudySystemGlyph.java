/*
 * Stand-in for the maker's class hec.watershed.client.StudySystemGlyph (not obtainable). Own
 * code, written from the callers: the map glyph of the watershed's study system, with the
 * drawing attributes of the mode it is shown in. It draws nothing of its own here.
 */
package hec.watershed.client;

import hec.lang.NamedType;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;

import java.awt.Graphics;

public class StudySystemGlyph extends MapGlyph {

	private final ModeDrawingAttributeSet _attributeSet = new ModeDrawingAttributeSet();

	public StudySystemGlyph(MapPanel mapPanel, NamedType system) {
		super(mapPanel, system);
	}

	public ModeDrawingAttributeSet getAttributeSet() {
		return _attributeSet;
	}

	@Override
	public void draw(Graphics g, MapScale scale) {
	}
}
