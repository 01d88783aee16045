/*
 * Stand-in for the maker's class hec.heclib.dss.HecDSSUtilities (not obtainable). Own code: a
 * handle on one record file of the stand-in record store (see RecordFile), for catalogues.
 */
package hec.heclib.dss;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HecDSSUtilities {

	private String _fileName;

	public HecDSSUtilities() {
	}

	/**
	 * Opens the file (an absent file is an empty store). Returns 0, or -3 when the file exists
	 * but cannot be read as a store. The flag (writeable) is accepted for form only.
	 */
	public int setDSSFileName(String fileName, boolean writeable) {
		_fileName = null;
		if (fileName == null || fileName.isEmpty() || !RecordFile.isReadable(fileName)) {
			return RecordFile.FILE_ERROR;
		}
		_fileName = fileName;
		return 0;
	}

	/**
	 * The pathnames in the file matching filter (parts may be "*" or hold "*" wildcards), sorted
	 * when sorted is true; empty when no file is open or it cannot be read.
	 */
	public String[] getCatalog(boolean sorted, String filter) {
		if (_fileName == null) {
			return new String[0];
		}
		try {
			List<String> paths = RecordFile.catalog(_fileName, filter);
			if (sorted) {
				Collections.sort(paths);
			}
			return paths.toArray(new String[0]);
		} catch (IOException e) {
			return new String[0];
		}
	}

	/** One reference per record, with its nominal pathname; empty when no file is open. */
	public List<CondensedReference> getCondensedCatalog() {
		List<CondensedReference> refs = new ArrayList<>();
		for (String path : getCatalog(true, null)) {
			refs.add(new CondensedReference(_fileName, path));
		}
		return refs;
	}

	public void close() {
		_fileName = null;
	}
}
