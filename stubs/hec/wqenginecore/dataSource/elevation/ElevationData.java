/*
 * Stand-in for the maker's class hec.wqenginecore.dataSource.elevation.ElevationData (not
 * obtainable). Own code, written from the callers: one elevation (NaN until given; empty while
 * undefined).
 */
package hec.wqenginecore.dataSource.elevation;

import hec.wqenginecore.dataSource.Data;

import rma.util.RMAConst;

public class ElevationData extends Data {

	private double elevation = Double.NaN;

	public ElevationData() {
		super("Elevation");
	}

	public double getElevation() {
		return elevation;
	}

	public void setElevation(double elevation) {
		this.elevation = elevation;
	}

	@Override
	public String getType() {
		return "ElevationData";
	}

	@Override
	public boolean isEmpty() {
		return RMAConst.isUndefinedValue(elevation);
	}
}
