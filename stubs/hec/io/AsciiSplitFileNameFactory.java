/*
 * Stand-in for the maker's class hec.io.AsciiSplitFileNameFactory (not obtainable). Own code: the
 * file name under which the objects of a class (or data-list type) are listed.
 */
package hec.io;

public final class AsciiSplitFileNameFactory {

	private AsciiSplitFileNameFactory() {
	}

	/** The simple name of the class (text after the last dot) plus ".dat"; null for no name. */
	public static String getFileNameforClass(String className) {
		if (className == null || className.trim().isEmpty()) {
			return null;
		}
		String name = className.trim();
		name = name.substring(name.lastIndexOf('.') + 1);
		return name + ".dat";
	}
}
