/*
 * Stand-in for the maker's interface hec.model.Node (not obtainable). Own code, written from the
 * callers: a network node with a place on the map.
 */
package hec.model;

import hec.map.WorldPt;

public interface Node {

	WorldPt getLocation();
}
