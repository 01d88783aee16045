/*
 * Reference to a zone of a reservoir's operation set, as water accounts use it: the reservoir's
 * network index, the operation set's index, the zone's index in the set, and whether the
 * reservoir takes part.
 */
package hec.rss.model;

import java.io.Serializable;

import rma.util.RMAIO;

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

	/**
	 * "reservoirIndex:opsetId:zoneIndex:active", as read by parse.
	 */
	String toLine() {
		return _reservoirIndex + ":" + _opsetId + ":" + _zoneIndex + ":" + _active;
	}

	/**
	 * The reference a toLine line describes, or null for a line that is not one.
	 */
	static StorageZoneRef parse(String line) {
		String[] parts = line.split(":");
		if (parts.length < 4) {
			return null;
		}
		StorageZoneRef ref = new StorageZoneRef(RMAIO.parseInt(parts[0], -1), RMAIO.parseInt(parts[1], 0), RMAIO.parseInt(parts[2], 0));
		ref._active = Boolean.parseBoolean(parts[3].trim());
		return ref;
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
