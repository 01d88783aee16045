/*
 * Stand-in for the maker's class hec.io.DataContainer (not obtainable). Own code: the common
 * superclass of TimeSeriesContainer and PairedDataContainer, a public-field bean naming the record
 * (fullName, its pathname) and the record file (fileName). Serializable, so the file-backed record
 * store of hec.heclib.dss keeps containers as they are.
 */
package hec.io;

import java.io.Serializable;

public class DataContainer implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/** The record pathname. */
	public String fullName;
	/** The record file. */
	public String fileName;

	public DataContainer() {
	}

	public String getFullName() {
		return fullName;
	}

	public String getFileName() {
		return fileName;
	}

	/** A copy whose arrays are copies too (see the subclasses). */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
