/*
 * Stand-in for the maker's class hec.io.FilePath (not obtainable). Own code: wraps a path string.
 */
package hec.io;

public class FilePath {

	private final String _path;

	public FilePath(String path) {
		_path = path;
	}

	public String getPath() {
		return _path;
	}

	@Override
	public String toString() {
		return _path;
	}
}
