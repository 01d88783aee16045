/*
 * Stand-in for the maker's class hec.heclib.dss.HecDataManager (not obtainable). Own code: the
 * record files here are all written by the stand-in store (RecordFile), whose interval convention
 * is that of file version 7 (E parts looked up from seconds).
 */
package hec.heclib.dss;

public class HecDataManager {

	private static final int FILE_VERSION = 7;

	protected HecDataManager() {
	}

	/** The file format version of a record file: always FILE_VERSION for the stand-in store. */
	public static int getDssFileVersion(String fileName) {
		return FILE_VERSION;
	}
}
