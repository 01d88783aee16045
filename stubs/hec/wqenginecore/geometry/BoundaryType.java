/*
 * Stand-in for the maker's enum hec.wqenginecore.geometry.BoundaryType (not obtainable). Own code,
 * written from the callers: where water enters the water-quality model at a boundary.
 */
package hec.wqenginecore.geometry;

public enum BoundaryType {
	LOCAL_INFLOW, RESERVOIR_INFLOW_IN_NETWORK, RIVER_INFLOW_IN_NETWORK
}
