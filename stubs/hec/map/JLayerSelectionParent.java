/*
 * Stand-in for the maker's interface hec.map.JLayerSelectionParent (not obtainable). Own code: the
 * callers only name the type, as the owner passed to a layer entry (the map panel's layer list);
 * the entry tells it when its layer was shown or hidden.
 */
package hec.map;

public interface JLayerSelectionParent {

	/** The entry's layer was shown or hidden. */
	void layerSelectionChanged(ManagerGlyphSelection selection);
}
