/*
 * Stand-in for the maker's class hec.map.ModeDrawingAttributeSet (not obtainable). Own code,
 * written from the callers: the drawing attributes of the models shown in one mode of the main
 * window, by model key. The host gives the modes their sets; nothing gives them
 * here, so a mode has no set and a set no model attributes (null answers).
 */
package hec.map;

import hec.watershed.client.HecModelDrawingAttributeSet;

public class ModeDrawingAttributeSet {

	public ModeDrawingAttributeSet() {
	}

	/** The set of a mode; null, none was given. */
	public static ModeDrawingAttributeSet getModeAttributeSet(String modeName) {
		return null;
	}

	/** The attributes of a model; null, none were given. */
	public HecModelDrawingAttributeSet getModelAttributeSet(String modelKey) {
		return null;
	}
}
