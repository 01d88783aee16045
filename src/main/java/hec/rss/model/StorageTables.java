/*
 * Holds the storage, release and elevation tables plus zone data handed in by callers, keeping the
 * given array references as they are. Zone counts depend on whether the mode is storage or
 * release.
 */
package hec.rss.model;

import hec.model.PairedValues;

public class StorageTables {
	public static final int MODE_STORAGE = 0;
	public static final int MODE_RELEASE = 1;
	private double[][] storageTable;
	private SystemStorageZone[] storageZones;
	private int[] zoneCounts;
	/**
	 * Defaults to 0, which is MODE_STORAGE.
	 */
	private int mode;
	private double[][] releaseTable;
	private PairedValues[] pairedValues;
	private int index = 0;

	public void setPairedValues(PairedValues[] elevArray) {
		pairedValues = elevArray;
	}

	public PairedValues[] getPairedValues() {
		return this.pairedValues;
	}

	public void setStorageTable(double[][] storArray) {
		storageTable = storArray;
	}

	public double[][] getStorageTable() {
		return this.storageTable;
	}

	public void setReleaseTable(double[][] release) {
		this.releaseTable = release;
	}

	public double[][] getReleaseTable() {
		return this.releaseTable;
	}

	public void setStorageZones(SystemStorageZone[] zones) {
		storageZones = zones;
	}

	public SystemStorageZone[] getStorageZones() {
		return this.storageZones;
	}

	public void setZoneCounts(int[] counts) {
		zoneCounts = counts;
	}

	public int[] getZoneCounts() {
		return this.zoneCounts;
	}

	/**
	 * Storage mode, or having no zones, always gives 3; in release mode the length of the zone
	 * array is used.
	 */
	public int getZoneCount() {
		int zoneCount = 0;
		if (storageZones != null) {
			zoneCount = storageZones.length;
		}
		if (mode == MODE_STORAGE || zoneCount == 0) {
			zoneCount = 3;
		}
		return zoneCount;
	}

	/**
	 * Sums zoneCounts over the first storageZones.length entries, so zoneCounts must be at least
	 * that long. For example, two zones with counts 4 and 5 give 9 in release mode and 3 in
	 * storage mode.
	 */
	public int getTotalZoneCount() {
		int totalZoneCount = 0;
		if (storageZones != null) {
			int zoneCount = storageZones.length;
			for (int i = 0; i < zoneCount; i++) {
				totalZoneCount += zoneCounts[i];
			}
		}
		if (mode == MODE_STORAGE || totalZoneCount == 0) {
			totalZoneCount = 3;
		}
		return totalZoneCount;
	}

	public void setMode(int mod) {
		mode = mod;
	}

	public int getMode() {
		return mode;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
