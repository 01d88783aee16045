/* Stand-in for the maker's class hec.clientapp.util.VersionUtilities (not obtainable): prints the
 * version of a program at start-up. Own code, written from the callers: one line with the name and
 * the implementation version in the manifest of the class's package (or "development"). */
package hec.clientapp.util;

public final class VersionUtilities
{
	private VersionUtilities()
	{
	}

	public static void printVersionInformationFor(String programName, Class<?> anchor)
	{
		Package pkg = anchor == null ? null : anchor.getPackage();
		String version = pkg == null ? null : pkg.getImplementationVersion();
		System.out.println(programName + " version " + (version == null ? "development" : version));
	}
}
