/*
 * Stand-in for the maker's class hec.wqenginecore.geometry.WQControlDevice (not obtainable). Own
 * code, written from the callers: a reservoir outlet whose ports the engine can release from, with
 * the centerline elevations of its port groups.
 */
package hec.wqenginecore.geometry;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQControlDevice {

	private String name;
	private int elementId;
	private double[] portGroupCenterlines = new double[0];

	private WQControlDevice() {
	}

	public WQControlDevice(String name, int elementId) {
		this.name = name;
		this.elementId = elementId;
	}

	public String getName() {
		return name;
	}

	/** The index of the outlet element. */
	public int getElementId() {
		return elementId;
	}

	public void setPortGroupCenterlines(double[] elevations) {
		portGroupCenterlines = elevations.clone();
	}
}
