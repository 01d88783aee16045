/*
 * Stand-in for the maker's interface hec.wqenginecore.metstation.Station (not obtainable). Own
 * code, written from the callers: what met and observed stations have in common.
 */
package hec.wqenginecore.metstation;

import com.vividsolutions.jts.geom.Geometry;

public interface Station {

	int getId();

	String getName();

	String getDescription();

	boolean isActive();

	Geometry getGeometry();

	double getLatitude();

	double getLongitude();

	double getNearestMeridian();

	double getReferenceElevation();
}
