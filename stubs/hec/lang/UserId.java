/* Stand-in for the maker's class hec.lang.UserId (not obtainable): the name of the user running
 * the program. Own code, written from the callers. */
package hec.lang;

public final class UserId
{
	private UserId()
	{
	}

	public static String getUserId()
	{
		return System.getProperty("user.name");
	}
}
