/* Stand-in for the maker's class rma.util.RMASort (not obtainable): in-place sorts, of a list
 * alone or of keys together with companion arrays or lists that follow the keys' order. Own code,
 * written from the callers. The sorts are stable. Elements that are not Comparable are ordered by
 * their toString(). */
package rma.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class RMASort
{
	private RMASort()
	{
	}

	/** Sorts list in place by the natural order of its elements. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void quickSort(List list)
	{
		list.sort(NATURAL);
	}

	/**
	 * Sorts keys in place (ascending or descending) and reorders companion the same way; companion
	 * needs at least as many elements as keys.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void quickSort(List keys, List companion, boolean ascending)
	{
		Integer[] order = order(keys.size(), (i, j) -> NATURAL.compare(keys.get(i), keys.get(j)), ascending);
		List sortedKeys = new ArrayList(keys.size());
		List sortedCompanion = new ArrayList(keys.size());
		for (int i : order)
		{
			sortedKeys.add(keys.get(i));
			sortedCompanion.add(companion.get(i));
		}
		for (int i = 0; i < order.length; i++)
		{
			keys.set(i, sortedKeys.get(i));
			companion.set(i, sortedCompanion.get(i));
		}
	}

	/** Sorts keys in place and reorders companion the same way. */
	public static void quickSort(double[] keys, Object[] companion, boolean ascending)
	{
		quickSort(keys, companion, null, ascending);
	}

	/** Sorts keys in place and reorders companion and indexes (when not null) the same way. */
	public static void quickSort(double[] keys, Object[] companion, int[] indexes, boolean ascending)
	{
		Integer[] order = order(keys.length, (i, j) -> Double.compare(keys[i], keys[j]), ascending);
		double[] k = keys.clone();
		Object[] c = companion.clone();
		int[] x = indexes != null ? indexes.clone() : null;
		for (int i = 0; i < order.length; i++)
		{
			keys[i] = k[order[i]];
			companion[i] = c[order[i]];
			if (x != null)
			{
				indexes[i] = x[order[i]];
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static final Comparator<Object> NATURAL = (a, b) -> {
		if (a == b)
		{
			return 0;
		}
		if (a == null)
		{
			return -1;
		}
		if (b == null)
		{
			return 1;
		}
		if (a instanceof Comparable && b instanceof Comparable)
		{
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	};

	/** The positions 0..n-1 in the order the comparison of positions gives. */
	private static Integer[] order(int n, Comparator<Integer> byPosition, boolean ascending)
	{
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++)
		{
			order[i] = i;
		}
		Arrays.sort(order, ascending ? byPosition : byPosition.reversed());
		return order;
	}
}
