/*
 * Stand-in for the maker's type hec.map.crs.CoordinateReferenceSystem (not obtainable). Own code:
 * the callers only name the type, as what getCoordinateReferenceSystem() returns (the project's
 * map objects pass it on or answer null), so it has no members here.
 */
package hec.map.crs;

public interface CoordinateReferenceSystem {
}
