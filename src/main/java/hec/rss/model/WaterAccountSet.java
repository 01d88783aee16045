/*
 * Named set of the water accounts of an alternative, with the reservoir zones the accounts lie in.
 */
package hec.rss.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WaterAccountSet implements Serializable {

	private String _name = "";
	private String _description = "";
	private List<WaterAccount> _accounts = new ArrayList<WaterAccount>();
	private List<StorageZoneRef> _zoneRefs = new ArrayList<StorageZoneRef>();

	public WaterAccountSet(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	@Override
	public String toString() {
		return _name;
	}

	public List<WaterAccount> getWaterAccounts() {
		return _accounts;
	}

	/**
	 * The accounts lying in a zone of the reservoir.
	 */
	public List<WaterAccount> getWaterAccounts(ReservoirElement reservoir) {
		List<WaterAccount> list = new ArrayList<WaterAccount>();
		for (WaterAccount a : _accounts) {
			StorageZoneRef ref = a.getStorageZoneRef();
			if (ref != null && reservoir != null && ref.getReservoirIndex() == reservoir.getIndex()) {
				list.add(a);
			}
		}
		return list;
	}

	/**
	 * The account of the index, or null.
	 */
	public WaterAccount getWaterAccountSet(int index) {
		for (WaterAccount a : _accounts) {
			if (a.getIndex() == index) {
				return a;
			}
		}
		return null;
	}

	public List<StorageZoneRef> getResZoneRefs() {
		return _zoneRefs;
	}
}
