/*
 * Stand-in for the maker's class hec.map.ModeDrawingAttributeSet (not obtainable). Own code,
 * written from the callers: the drawing attributes of the models shown in one mode of the main
 * window, by model key (e.g. "ResSim"). The sets of the modes are kept by mode name (the mode's
 * toString()); getModeAttributeSet answers null for a mode none was given for.
 */
package hec.map;

import hec.watershed.client.HecModelDrawingAttributeSet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModeDrawingAttributeSet {

	private static final Map<String, ModeDrawingAttributeSet> MODES = new ConcurrentHashMap<>();

	private final Map<String, HecModelDrawingAttributeSet> _models = new ConcurrentHashMap<>();

	public ModeDrawingAttributeSet() {
	}

	/** The set of a mode; null when none was given. */
	public static ModeDrawingAttributeSet getModeAttributeSet(String modeName) {
		return modeName == null ? null : MODES.get(modeName);
	}

	/** Gives a mode its set (null removes it). */
	public static void setModeAttributeSet(String modeName, ModeDrawingAttributeSet set) {
		if (set == null) {
			MODES.remove(modeName);
		} else {
			MODES.put(modeName, set);
		}
	}

	/** The attributes of a model; null when none were given. */
	public HecModelDrawingAttributeSet getModelAttributeSet(String modelKey) {
		return modelKey == null ? null : _models.get(modelKey);
	}

	public void setModelAttributeSet(String modelKey, HecModelDrawingAttributeSet set) {
		_models.put(modelKey, set);
	}
}
