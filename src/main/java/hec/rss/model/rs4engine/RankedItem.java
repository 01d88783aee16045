/*
 * Adds an integer rank and an active flag to a RegulatedEquation. Items are ordered by ascending
 * rank, through compareTo and through the RankComparator used by sortByRank.
 */
package hec.rss.model.rs4engine;

import java.util.Comparator;
import java.util.List;

public abstract class RankedItem extends RegulatedEquation implements Comparable
{
	private int rank;
	private boolean active;
	
	public RankedItem(int rank, double coefficient) {
		super(rank, coefficient);
	}
	
	public RankedItem(int rank) {
		this(rank, 0.0);
	}
	
	public RankedItem() {
		this(0);
	}
	
	public int getRank() {
		return rank;
	}
	
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * Returns the rank difference, so ranks 3 and 5 give -2; a null argument gives
	 * Integer.MIN_VALUE, placing this item before null.
	 */
	public int compareRankTo(RankedItem comp) {
		return comp == null ? Integer.MIN_VALUE : getRank() - comp.getRank();
	}
	
	public static Comparator<RankedItem> rankComparator() {
		return new RankComparator();
	}
	
	public static void sortByRank(List<RankedItem> list) {
		list.sort(rankComparator());
	}
	
	@Override
	public int compareTo(Object arg) {
		return compareRankTo((RankedItem)arg);
	}
	
}
