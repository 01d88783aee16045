/*
 * Stand-in for the maker's class hec.model.WatershedLocation (not obtainable). Own code, written
 * from the callers: a watershed the user can pick, by the directory it is kept in.
 */
package hec.model;

public class WatershedLocation {

	private final String _directory;

	public WatershedLocation(String directory) {
		_directory = directory;
	}

	public String getDirectory() {
		return _directory;
	}

	@Override
	public String toString() {
		return _directory;
	}
}
