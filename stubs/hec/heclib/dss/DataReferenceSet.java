/*
 * Stand-in for the maker's class hec.heclib.dss.DataReferenceSet (not obtainable). Own code: the
 * records chosen in a record list selector, as (file, pathname) references; callers read it both
 * as this type and as a Vector.
 */
package hec.heclib.dss;

import java.util.Vector;

public class DataReferenceSet extends Vector<CondensedReference> {

	public DataReferenceSet() {
	}

	/** The pathnames of the references, in order (the flag is accepted for form only). */
	public Vector<String> getPathnameSet(boolean nominal) {
		Vector<String> pathnames = new Vector<>();
		for (CondensedReference r : this) {
			pathnames.add(r.getNominalPathname());
		}
		return pathnames;
	}
}
