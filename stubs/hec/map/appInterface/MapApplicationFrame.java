/*
 * Stand-in for the maker's interface hec.map.appInterface.MapApplicationFrame (not obtainable).
 * Own code, written from the callers: a window that has a map panel.
 */
package hec.map.appInterface;

import hec.map.MapPanel;

public interface MapApplicationFrame {

	MapPanel getMapPanel();
}
