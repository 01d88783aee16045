/*
 * A zone of a reservoir-system operation set: for each member reservoir (by network index) the
 * reservoir zones bounding it and the balance levels within it, and the zone's system rules.
 */
package hec.rss.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemStorageZone implements Serializable, Cloneable {

	private String _name;
	private Map<Integer, ZoneBounds> _bounds = new HashMap<Integer, ZoneBounds>();
	private Map<Integer, SystemReservoirStorage> _storages = new HashMap<Integer, SystemReservoirStorage>();
	/** references to the zone's system rules (SystemOpRule, made by OpRuleFactory) */
	private List<OpRuleRef> _rules = new ArrayList<OpRuleRef>();

	public SystemStorageZone(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	@Override
	public String toString() {
		return _name;
	}

	/**
	 * Sets the reservoir's bounding zones and balance levels in this zone.
	 */
	public void setReservoir(int reservoirIndex, ZoneBounds bounds, SystemReservoirStorage storage) {
		_bounds.put(reservoirIndex, bounds);
		_storages.put(reservoirIndex, storage);
	}

	public ZoneBounds getStorageZoneBounds(int reservoirIndex) {
		return _bounds.get(reservoirIndex);
	}

	public SystemReservoirStorage getSystemStorage(int reservoirIndex) {
		return _storages.get(reservoirIndex);
	}

	/** The zone's rule references, to add to and remove from. */
	public List<OpRuleRef> getRuleRefs() {
		return _rules;
	}

	/**
	 * Forgets the reservoir.
	 */
	void removeReservoir(int reservoirIndex) {
		_bounds.remove(reservoirIndex);
		_storages.remove(reservoirIndex);
	}

	@Override
	public Object clone() {
		try {
			SystemStorageZone copy = (SystemStorageZone) super.clone();
			copy._bounds = new HashMap<Integer, ZoneBounds>();
			for (Map.Entry<Integer, ZoneBounds> e : _bounds.entrySet()) {
				copy._bounds.put(e.getKey(), (ZoneBounds) e.getValue().clone());
			}
			copy._storages = new HashMap<Integer, SystemReservoirStorage>();
			for (Map.Entry<Integer, SystemReservoirStorage> e : _storages.entrySet()) {
				copy._storages.put(e.getKey(), (SystemReservoirStorage) e.getValue().clone());
			}
			copy._rules = new ArrayList<OpRuleRef>();
			for (OpRuleRef ref : _rules) {
				copy._rules.add(new OpRuleRef((OpRule) ref.getRule().clone()));
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
