/*
 * Stand-in for the maker's class hec.wqengineimpl.geometry.WQGeoSubDomain (not obtainable). Own
 * code, written from the callers: a reach (cells along its length) or reservoir (layers over its
 * depth, outlets and control devices, elevation-storage data) of the water-quality geometry.
 */
package hec.wqengineimpl.geometry;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqenginecore.geometry.SubDomainType;
import hec.wqenginecore.geometry.WQControlDevice;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQGeoSubDomain implements SubDomain {

	private int id;
	private String name;
	private int elementId;
	private SubDomainType type = SubDomainType.REACH_1D;
	/** the geometry it belongs to (not saved) */
	private transient Object geometry;
	/** reservoirs: layer boundary elevations, top down */
	private double[] resLayerBoundaryElevs = new double[0];
	/** reaches: cell boundary stations (fractions of the reach length from its upstream end) */
	private double[] cellBoundaryStations = new double[0];
	private List<Integer> outletElementIds = new ArrayList<>();
	private List<WQControlDevice> wqControlDevices = new ArrayList<>();
	private double[] storageElevations = new double[0];
	private double[] storageValues = new double[0];

	private WQGeoSubDomain() {
	}

	/** geometry: the project's water-quality geometry the sub-domain belongs to. */
	public WQGeoSubDomain(int id, String name, Object geometry, int elementId) {
		this.id = id;
		this.name = name;
		this.geometry = geometry;
		this.elementId = elementId;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getElementId() {
		return elementId;
	}

	@Override
	public SubDomainType getType() {
		return type;
	}

	public void setType(SubDomainType type) {
		this.type = type;
	}

	@Override
	public SubDomainRef getRef() {
		return new WQSubDomainRef(id);
	}

	/** Itself. */
	@Override
	public SubDomain getSubDomain(Object geometry) {
		return this;
	}

	public Object getGeometry() {
		return geometry;
	}

	public double[] getResLayerBoundaryElevs() {
		return resLayerBoundaryElevs;
	}

	public void setResLayerBoundaryElevs(double[] elevs) {
		resLayerBoundaryElevs = elevs == null ? new double[0] : elevs.clone();
	}

	/** Reaches: the cell boundaries (fractions of the reach length from its upstream end). */
	public double[] getCellBoundaryStations() {
		return cellBoundaryStations;
	}

	public void setCellBoundaryStations(double[] stations) {
		cellBoundaryStations = stations == null ? new double[0] : stations.clone();
	}

	/**
	 * The index of the cell holding the station (cell boundaries ascending or descending); -1 when
	 * the sub-domain has no cells or the station lies outside them.
	 */
	public int getCellIdxForStation(double station) {
		double[] s = cellBoundaryStations;
		for (int i = 0; i + 1 < s.length; i++) {
			double lo = Math.min(s[i], s[i + 1]);
			double hi = Math.max(s[i], s[i + 1]);
			if (station >= lo && station <= hi) {
				return i;
			}
		}
		return -1;
	}

	public void setOutletElementIds(List<Integer> ids) {
		outletElementIds = new ArrayList<>(ids);
	}

	public List<WQControlDevice> getWqControlDevices() {
		return wqControlDevices;
	}

	public void addWqControlDevice(WQControlDevice device) {
		wqControlDevices.add(device);
	}

	public void clearWqControlDevices() {
		wqControlDevices.clear();
	}

	public void setElevStorageData(double[] elevations, double[] storages) {
		storageElevations = elevations.clone();
		storageValues = storages.clone();
	}

	public double[] getStorageValues() {
		return storageValues;
	}

	@Override
	public String toString() {
		return name;
	}
}
