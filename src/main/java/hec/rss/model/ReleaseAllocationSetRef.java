/*
 * Points an operation set at one release allocation set.
 */
package hec.rss.model;

import java.io.Serializable;

public class ReleaseAllocationSetRef implements ReleaseAllocationObject, Serializable {

	private ReleaseAllocationSet _set;

	public ReleaseAllocationSetRef(ReleaseAllocationSet set) {
		_set = set;
	}

	public ReleaseAllocationSet getReleaseAllocationSet() {
		return _set;
	}

	@Override
	public String toString() {
		return _set == null ? "" : _set.getName();
	}
}
