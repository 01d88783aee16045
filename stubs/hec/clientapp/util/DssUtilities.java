/* Stand-in for the maker's class hec.clientapp.util.DssUtilities (not obtainable): record-file
 * (DSS) helpers of the host. Own code, written from the callers. The stand-in's record store
 * has no per-application defaults, so setting them up only notes the application's name. */
package hec.clientapp.util;

import java.util.logging.Logger;

public final class DssUtilities
{
	private static final Logger LOGGER = Logger.getLogger(DssUtilities.class.getName());

	private DssUtilities()
	{
	}

	public static void setupDSSDefaultsForApp(String appName)
	{
		LOGGER.fine(() -> "record-file defaults for " + appName + ": those of the local store");
	}
}
