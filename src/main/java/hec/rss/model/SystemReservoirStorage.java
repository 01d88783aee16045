/*
 * Balance levels of one reservoir within a system storage zone: percentages (0 to 100) of the
 * reservoir's storage between the zone's lower and upper bounds, one per balance row.
 */
package hec.rss.model;

import java.io.Serializable;

public class SystemReservoirStorage implements Serializable, Cloneable {

	private double[] _storageValues;

	public SystemReservoirStorage(double[] storageValues) {
		_storageValues = storageValues == null ? new double[0] : storageValues;
	}

	public double[] getStorageValues() {
		return _storageValues;
	}

	@Override
	public Object clone() {
		try {
			SystemReservoirStorage copy = (SystemReservoirStorage) super.clone();
			copy._storageValues = _storageValues.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
