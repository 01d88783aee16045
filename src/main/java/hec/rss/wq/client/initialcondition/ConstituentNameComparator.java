/*
 * Orders constituents by display name with String.compareTo, which is case-sensitive, so "Zinc"
 * sorts before "ammonia"; non-Constituent elements throw ClassCastException.
 */
package hec.rss.wq.client.initialcondition;

import hec.wqenginecore.Constituent;

import java.util.Comparator;

public final class ConstituentNameComparator implements Comparator
{

	public final int compareConstituents(Constituent constiuent1, Constituent constiuent2)
	{
		return constiuent1.getDisplayName().compareTo(constiuent2.getDisplayName());
	}
	
	@Override
	public final int compare(Object o1, Object o2)
	{
		return compareConstituents((Constituent) o1, (Constituent) o2);
	}

}
