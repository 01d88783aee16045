/*
 * Stand-in for the maker's class hec.model.ClassNameMapper (not obtainable). Own code, written
 * from the callers: stored data may name classes by names they no longer have; the program
 * registers the names in use for them, and whatever instantiates a stored class by its name asks
 * getClassName for the name to load (ManagerProxy.loadManager does).
 */
package hec.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ClassNameMapper {

	private static final Map<String, String> MAPPINGS = new ConcurrentHashMap<>();

	private ClassNameMapper() {
	}

	/** Stored data naming oldName loads as newName from now on. */
	public static void addClassNameMapping(String oldName, String newName) {
		if (oldName != null && newName != null) {
			MAPPINGS.put(oldName, newName);
		}
	}

	/** The class name to load for a name found in stored data (the name itself when unmapped). */
	public static String getClassName(String storedName) {
		if (storedName == null) {
			return null;
		}
		String mapped = MAPPINGS.get(storedName);
		return mapped != null ? mapped : storedName;
	}
}
