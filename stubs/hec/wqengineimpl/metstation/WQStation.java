/*
 * Stand-in for the common part of the maker's station classes (not obtainable): the fields that
 * hec.wqengineimpl.metstation.WQMetStation and hec.wqengineimpl.observed.WQObsStation share. Own
 * code, written from the callers. The JTS location is saved as WKT text; setActive tells the
 * property change listeners ("active").
 */
package hec.wqengineimpl.metstation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.io.WKTWriter;

import hec.wqenginecore.metstation.Station;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public abstract class WQStation implements Station {

	private int id;
	private String name;
	private String description;
	private boolean active = true;
	private boolean isMetStation;
	private boolean isObserved;
	private double latitude;
	private double longitude;
	private double nearestMeridian;
	private double referenceElevation;
	/** the location as WKT */
	private String location;
	private transient Geometry geometry;
	private transient PropertyChangeSupport changeSupport;

	protected WQStation() {
	}

	/** Copies the fields of another station (not its listeners). */
	protected WQStation(WQStation other) {
		id = other.id;
		name = other.name;
		description = other.description;
		active = other.active;
		isMetStation = other.isMetStation;
		isObserved = other.isObserved;
		latitude = other.latitude;
		longitude = other.longitude;
		nearestMeridian = other.nearestMeridian;
		referenceElevation = other.referenceElevation;
		location = other.location;
	}

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		boolean old = this.active;
		this.active = active;
		if (changeSupport != null) {
			changeSupport.firePropertyChange("active", old, active);
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (changeSupport == null) {
			changeSupport = new PropertyChangeSupport(this);
		}
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		if (changeSupport != null) {
			changeSupport.removePropertyChangeListener(listener);
		}
	}

	public boolean isMetStation() {
		return isMetStation;
	}

	public void setIsMetStation(boolean metStation) {
		isMetStation = metStation;
	}

	public boolean isObserved() {
		return isObserved;
	}

	public void setIsObserved(boolean observed) {
		isObserved = observed;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public double getNearestMeridian() {
		return nearestMeridian;
	}

	public void setNearestMeridian(double meridian) {
		nearestMeridian = meridian;
	}

	@Override
	public double getReferenceElevation() {
		return referenceElevation;
	}

	public void setReferenceElevation(double elevation) {
		referenceElevation = elevation;
	}

	@Override
	public Geometry getGeometry() {
		if (geometry == null && location != null) {
			try {
				geometry = new WKTReader().read(location);
			} catch (ParseException e) {
				throw new IllegalStateException("bad station location: " + location, e);
			}
		}
		return geometry;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
		location = geometry == null ? null : new WKTWriter().write(geometry);
	}

	@Override
	public String toString() {
		return name;
	}
}
