/*
 * Stand-in for the maker's class hec.map.aishape.AiShapeLayerSelection (not obtainable). Own code,
 * written from the callers: the layer list entry of a shapefile glyph.
 */
package hec.map.aishape;

import hec.map.JLayerSelectionParent;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public abstract class AiShapeLayerSelection extends ManagerGlyphSelection {

	public AiShapeLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph) {
		super(parent, parentFrame, mapPanel, glyph, null);
	}
}
