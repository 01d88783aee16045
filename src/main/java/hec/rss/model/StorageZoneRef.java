/*
 * Reference to a zone of a reservoir's operation set, as water accounts use it: the reservoir's
 * network index, the operation set's index, the zone's index in the set, and whether the
 * reservoir takes part.
 */
package hec.rss.model;

import java.io.Serializable;

public class StorageZoneRef implements Serializable, Cloneable {

	private int _reservoirIndex;
	private int _opsetId;
	private int _zoneIndex;
	private boolean _active = true;

	public StorageZoneRef(int reservoirIndex, int opsetId, int zoneIndex) {
		_reservoirIndex = reservoirIndex;
		_opsetId = opsetId;
		_zoneIndex = zoneIndex;
	}

	public int getReservoirIndex() {
		return _reservoirIndex;
	}

	public int getOpsetId() {
		return _opsetId;
	}

	public void setOpID(int opsetId) {
		_opsetId = opsetId;
	}

	public int getZoneIndex() {
		return _zoneIndex;
	}

	public boolean isActive() {
		return _active;
	}

	public void setActive(boolean active) {
		_active = active;
	}

	/**
	 * The zone referred to in the network, or null.
	 */
	StorageZone resolve(RssSystem system) {
		if (system == null) {
			return null;
		}
		ReservoirElement res = system.findReservoir(_reservoirIndex);
		ReservoirOp op = res == null ? null : res.getReservoirOp(false);
		OpSet set = op == null ? null : op.getOperationSet(_opsetId);
		return set == null ? null : set.getZone(_zoneIndex);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
