/*
 * Stand-in for the maker's class hec.watershed.model.Station (not obtainable). Own code, written
 * from the callers: a gauge or meteorological station of the watershed: name, description, place
 * (JTS geometry, latitude and longitude in degrees, elevation, nearest meridian, the point its
 * icon is drawn at), its stream and station along it, and whether it is a met, observed or
 * profile station. A plain bean.
 */
package hec.watershed.model;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

public class Station {

	private String _name;
	private String _description;
	private Geometry _geometry;
	private double _latitude;
	private double _longitude;
	private double _elevation;
	private double _nearestMeridian;
	private Point _stationIconLocation;
	private String _streamName;
	private double _streamStation;
	private boolean _metStation;
	private boolean _observedStation;
	private boolean _profileStation;

	public Station() {
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public Geometry getGeometry() {
		return _geometry;
	}

	public void setGeometry(Geometry geometry) {
		_geometry = geometry;
	}

	public double getLatitude() {
		return _latitude;
	}

	public void setLatitude(double latitude) {
		_latitude = latitude;
	}

	public double getLongitude() {
		return _longitude;
	}

	public void setLongitude(double longitude) {
		_longitude = longitude;
	}

	public double getElevation() {
		return _elevation;
	}

	public void setElevation(double elevation) {
		_elevation = elevation;
	}

	public double getNearestMeridian() {
		return _nearestMeridian;
	}

	public void setNearestMeridian(double nearestMeridian) {
		_nearestMeridian = nearestMeridian;
	}

	public Point getStationIconLocation() {
		return _stationIconLocation;
	}

	public void setStationIconLocation(Point stationIconLocation) {
		_stationIconLocation = stationIconLocation;
	}

	public String getStreamName() {
		return _streamName;
	}

	public void setStreamName(String streamName) {
		_streamName = streamName;
	}

	public double getStreamStation() {
		return _streamStation;
	}

	public void setStreamStation(double streamStation) {
		_streamStation = streamStation;
	}

	public boolean isMetStation() {
		return _metStation;
	}

	public boolean isObservedStation() {
		return _observedStation;
	}

	public void setObservedStation(boolean observedStation) {
		_observedStation = observedStation;
	}

	public boolean isProfileStation() {
		return _profileStation;
	}

	@Override
	public String toString() {
		return _name;
	}
}
