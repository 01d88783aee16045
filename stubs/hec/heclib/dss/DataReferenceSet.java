/*
 * Stand-in for the maker's class hec.heclib.dss.DataReferenceSet (not obtainable). Own code: the
 * records chosen in a record list selector, as (file, pathname) references.
 */
package hec.heclib.dss;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DataReferenceSet {

	private final List<CondensedReference> _references = new ArrayList<>();

	public DataReferenceSet() {
	}

	public void add(CondensedReference reference) {
		_references.add(reference);
	}

	public int size() {
		return _references.size();
	}

	public CondensedReference get(int i) {
		return _references.get(i);
	}

	/** The pathnames of the references, in order (the flag is accepted for form only). */
	public Vector<String> getPathnameSet(boolean nominal) {
		Vector<String> pathnames = new Vector<>();
		for (CondensedReference r : _references) {
			pathnames.add(r.getNominalPathname());
		}
		return pathnames;
	}
}
