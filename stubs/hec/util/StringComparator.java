/* Stand-in for the maker's class hec.util.StringComparator (not obtainable): orders strings
 * ignoring case, then by case; null first. Own code, written from the callers. */
package hec.util;

import java.util.Comparator;

public class StringComparator implements Comparator<String>
{
	@Override
	public int compare(String a, String b)
	{
		if (a == null || b == null)
		{
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		int c = a.compareToIgnoreCase(b);
		return c != 0 ? c : a.compareTo(b);
	}
}
