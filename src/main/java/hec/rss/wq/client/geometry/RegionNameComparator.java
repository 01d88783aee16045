/*
 * Orders WQRegion objects by name with String.compareTo, through a raw Comparator that casts both
 * arguments.
 */
package hec.rss.wq.client.geometry;

import hec.wqengineimpl.region.WQRegion;

import java.util.Comparator;

/**
 * This class is responsible for comparing the names of the regions and determining which one should be before the other via the
 * traditional compare function.
 */
final class RegionNameComparator implements Comparator
{
	/**
	 * This constructor is responsible for not doing anything; it exists to allow other classes to instantiate method objects of
	 * this type.
	 */
	RegionNameComparator()
	{
		// Holds no state, so one instance can be shared by any number of sorts.
		super();
	}

	/**
	 * This function is responsible for comparing the names of the two regions and determining which one is greater by name: a
	 * &lt; b, a == b, or a &gt; b.
	 */
	public final int compareRegionNames(WQRegion a, WQRegion b)
	{
		// Compare the names via the string comparison method.
		return a.getName().compareTo(b.getName());
	}

	/**
	 * This method is the one that is actually called by this class's caller and calls into {@link #compareRegionNames(WQRegion,
	 * WQRegion)} to do the actual work. This method casts the arguments for the caller.
	 */
	@Override
	public final int compare(Object a, Object b)
	{
		// Comparison is case-sensitive by character code, so "Zeta" sorts before "alpha";
		// non-region arguments throw ClassCastException and a null name throws
		// NullPointerException.
		return compareRegionNames((WQRegion) a, (WQRegion) b);
	}
}
