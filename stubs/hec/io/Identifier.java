/*
 * Stand-in for the maker's class hec.io.Identifier (not obtainable). Own code: names a stored
 * object: name, description, path, class name, a directory flag and its file. Equal when the
 * paths are equal (the names when neither has a path).
 */
package hec.io;

import java.io.File;
import java.util.Objects;

public class Identifier implements hec.lang.NamedType {

	private String _name;
	private String _description;
	private String _path;
	private String _className;
	private boolean _isDirectory;
	private HecFile _file;

	public Identifier() {
	}

	/** An identifier for the file at path, named after the file without its extension. */
	public Identifier(String path) {
		setPath(path);
		if (path != null) {
			String fileName = new File(path).getName();
			int dot = fileName.lastIndexOf('.');
			_name = dot > 0 ? fileName.substring(0, dot) : fileName;
		}
	}

	public Identifier(String path, HecFile file) {
		this(path);
		_file = file;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public String getPath() {
		return _path;
	}

	public void setPath(String path) {
		_path = path;
		if (_file != null && path != null && !path.equals(_file.getPath())) {
			_file = null;
		}
	}

	public String getClassName() {
		return _className;
	}

	public void setClassName(String className) {
		_className = className;
	}

	public boolean isDirectory() {
		return _isDirectory;
	}

	public void setIsDirectory(boolean isDirectory) {
		_isDirectory = isDirectory;
	}

	/** The file set for this identifier, or else a HecFile for its path (null without a path). */
	public HecFile getFile() {
		if (_file == null && _path != null) {
			_file = new HecFile(_path);
		}
		return _file;
	}

	public void setFile(HecFile file) {
		_file = file;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Identifier)) {
			return false;
		}
		Identifier other = (Identifier) obj;
		if (_path == null && other._path == null) {
			return Objects.equals(_name, other._name);
		}
		return Objects.equals(_path, other._path);
	}

	@Override
	public int hashCode() {
		return _path != null ? _path.hashCode() : Objects.hashCode(_name);
	}

	@Override
	public String toString() {
		return _name != null ? _name : String.valueOf(_path);
	}
}
