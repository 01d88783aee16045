/*
 * Stand-in for the maker's class hec.wqenginecore.dataSource.ambient.AmbientData (not obtainable).
 * Own code, written from the callers: "use the ambient (receiving water) value", no data of its own.
 */
package hec.wqenginecore.dataSource.ambient;

import hec.wqenginecore.dataSource.Data;

public class AmbientData extends Data {

	public AmbientData() {
		super("Ambient");
	}

	@Override
	public String getType() {
		return "AmbientData";
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}
