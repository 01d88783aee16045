/*
 * Stand-in for the maker's class hec.wqenginecore.dataSource.latlong.LatLongData (not
 * obtainable). Own code, written from the callers: short-wave radiation computed from a place
 * (latitude, longitude, nearest meridian), a dust coefficient and a compute interval in minutes.
 */
package hec.wqenginecore.dataSource.latlong;

import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.metstation.MetStation;

public class LatLongData extends Data {

	private double latitude;
	private double longitude;
	private double nearestMeridian;
	private double dustCoefficient;
	private Double computeInterval = 60.0;

	public LatLongData() {
		super("Lat/Long");
	}

	/** The place of the station. */
	public static LatLongData createLatLongData(MetStation station) {
		LatLongData data = new LatLongData();
		data.latitude = station.getLatitude();
		data.longitude = station.getLongitude();
		data.nearestMeridian = station.getNearestMeridian();
		return data;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getNearestMeridian() {
		return nearestMeridian;
	}

	public double getDustCoefficient() {
		return dustCoefficient;
	}

	public void setDustCoefficient(double coefficient) {
		dustCoefficient = coefficient;
	}

	/** Minutes. */
	public Double getComputeInterval() {
		return computeInterval;
	}

	public void setComputeIntrval(double minutes) {
		computeInterval = minutes;
	}

	@Override
	public String getType() {
		return "LatLongData";
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}
