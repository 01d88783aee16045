/*
 * Stand-in for the maker's type hec.map.MapToolSet (not obtainable). Own code: the callers only
 * name the type, as what a map object's getMapTools() returns (the project's map objects offer
 * none), so it has no members here.
 */
package hec.map;

public interface MapToolSet {
}
