/*
 * Stand-in for the maker's class hec.map.MapIdentifier (not obtainable). Own code, written from
 * the callers: the identifier of a map layer's file, with whether the layer is a manager's and
 * whether it is shown on the map.
 */
package hec.map;

import hec.io.HecFile;
import hec.io.Identifier;

public class MapIdentifier extends Identifier {

	private boolean _isManager;
	private boolean _mapShown = true;

	public MapIdentifier() {
	}

	/** A copy of another identifier (and of its map flags when it is a MapIdentifier). */
	public MapIdentifier(Identifier other) {
		if (other == null) {
			return;
		}
		setPath(other.getPath());
		setName(other.getName());
		setDescription(other.getDescription());
		setClassName(other.getClassName());
		setIsDirectory(other.isDirectory());
		setFile(other.getFile());
		if (other instanceof MapIdentifier) {
			_isManager = ((MapIdentifier) other)._isManager;
			_mapShown = ((MapIdentifier) other)._mapShown;
		}
	}

	public MapIdentifier(String path, HecFile file) {
		super(path, file);
	}

	public void setIsManager(boolean isManager) {
		_isManager = isManager;
	}

	public void setMapShown(boolean mapShown) {
		_mapShown = mapShown;
	}
}
