/*
 * The storage zones of one reservoir that bound a system storage zone: the system zone spans the
 * reservoir's storage from the top of the lower zone to the top of the upper zone.
 */
package hec.rss.model;

import java.io.Serializable;

public class ZoneBounds implements Serializable, Cloneable {

	private StorageZone _upperBound;
	private StorageZone _lowerBound;

	public ZoneBounds(StorageZone lowerBound, StorageZone upperBound) {
		_lowerBound = lowerBound;
		_upperBound = upperBound;
	}

	public StorageZone getUpperBound() {
		return _upperBound;
	}

	public StorageZone getLowerBound() {
		return _lowerBound;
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
