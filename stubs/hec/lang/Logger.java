/* Stand-in for the maker's class hec.lang.Logger (not obtainable): debug logging by category,
 * handed on to java.util.logging (one JDK logger per category). Own code, written from the
 * callers. The debug level of a category is the integer system property "hec.debug.<category>"
 * (0, no debugging, when unset); debug messages of a category with a level above 0 are logged at
 * INFO, otherwise at FINE. */
package hec.lang;

public final class Logger
{
	/** Prefix of the system property that holds a category's debug level. */
	public static final String DEBUG_PROPERTY_PREFIX = "hec.debug.";

	private Logger()
	{
	}

	public static int getDebugLevel(String category)
	{
		return Integer.getInteger(DEBUG_PROPERTY_PREFIX + category, 0);
	}

	public static boolean canDebug(String category)
	{
		return getDebugLevel(category) > 0;
	}

	public static void debug(String category, String message)
	{
		java.util.logging.Level level = canDebug(category) ? java.util.logging.Level.INFO : java.util.logging.Level.FINE;
		java.util.logging.Logger.getLogger(category).log(level, message);
	}

	public static void warn(String category, String message)
	{
		java.util.logging.Logger.getLogger(category).warning(message);
	}
}
