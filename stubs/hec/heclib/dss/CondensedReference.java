/*
 * Stand-in for the maker's class hec.heclib.dss.CondensedReference (not obtainable). Own code: one
 * entry of a condensed catalogue: a record file and the record's nominal pathname (for a time
 * series, its pathname with the D part, the block date, blank).
 */
package hec.heclib.dss;

public class CondensedReference {

	private final String _fileName;
	private final String _nominalPathname;

	public CondensedReference(String fileName, String nominalPathname) {
		_fileName = fileName;
		_nominalPathname = nominalPathname;
	}

	public String getNominalPathname() {
		return _nominalPathname;
	}

	public String getFilename() {
		return _fileName;
	}

	@Override
	public String toString() {
		return _nominalPathname;
	}
}
