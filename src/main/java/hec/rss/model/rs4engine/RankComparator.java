/*
 * Orders RankedItem objects by ascending rank for RankedItem.sortByRank, casting raw arguments and
 * treating two nulls as equal.
 */
package hec.rss.model.rs4engine;

import java.util.Comparator;

final class RankComparator implements Comparator
{
	public final int compareRanks(RankedItem o1, RankedItem o2) 
	{
		return o1 == null ?
				o2 == null 
					? 0 
					: -Integer.signum(o2.compareRankTo(o1)) 
				: o1.compareRankTo(o2);
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		return compareRanks((RankedItem)o1, (RankedItem)o2);
	}
}
