/*
 * Operation set of a reservoir system: its system storage zones by id, and the ReservoirSysOp it
 * belongs to.
 */
package hec.rss.model;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class ResSystemOpSet implements Serializable, Cloneable, Comparable<ResSystemOpSet> {

	private int _index;
	private String _name;
	private String _description;
	private TreeMap<Integer, SystemStorageZone> _zones = new TreeMap<Integer, SystemStorageZone>();
	private transient ReservoirSysOp _parent;

	public ResSystemOpSet(int index, String name, String description) {
		_index = index;
		_name = name;
		_description = description;
	}

	public int getIndex() {
		return _index;
	}

	public String getName() {
		return _name;
	}

	public String getDescription() {
		return _description;
	}

	@Override
	public String toString() {
		return _name;
	}

	public void setParent(ReservoirSysOp parent) {
		_parent = parent;
	}

	public ReservoirSysOp getParent() {
		return _parent;
	}

	public void setName(String name) {
		_name = name;
	}

	/** Adds the zone under the next zone id, which it returns. */
	public int addStorageZone(SystemStorageZone zone) {
		int id = _zones.isEmpty() ? 1 : _zones.lastKey() + 1;
		_zones.put(id, zone);
		return id;
	}

	public void removeStorageZone(SystemStorageZone zone) {
		_zones.values().remove(zone);
	}

	public SystemStorageZone getStorageZone(int id) {
		return _zones.get(id);
	}

	/**
	 * The zone ids in ascending order.
	 */
	public int[] getStorageZoneIDs() {
		int[] ids = new int[_zones.size()];
		int i = 0;
		for (Integer id : _zones.keySet()) {
			ids[i++] = id;
		}
		return ids;
	}

	/**
	 * Removes the reservoir of the network index from every zone.
	 */
	public void deleteReservoirReferences(int reservoirIndex) {
		for (SystemStorageZone zone : _zones.values()) {
			zone.removeReservoir(reservoirIndex);
		}
	}

	/**
	 * Sets are ordered by name.
	 */
	@Override
	public int compareTo(ResSystemOpSet other) {
		String a = _name == null ? "" : _name;
		String b = other._name == null ? "" : other._name;
		return a.compareTo(b);
	}

	@Override
	public Object clone() {
		try {
			ResSystemOpSet copy = (ResSystemOpSet) super.clone();
			copy._zones = new TreeMap<Integer, SystemStorageZone>();
			for (Map.Entry<Integer, SystemStorageZone> e : _zones.entrySet()) {
				copy._zones.put(e.getKey(), (SystemStorageZone) e.getValue().clone());
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
