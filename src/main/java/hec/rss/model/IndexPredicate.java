/*
 * Predicate accepting an Element whose getIndex() equals the fixed index; test casts its argument,
 * so a non-Element throws ClassCastException.
 */
package hec.rss.model;

import java.util.function.Predicate;

/**
  * This predicate tests for matching element index.
  *
*/
public final class IndexPredicate implements Predicate
{
	private final int _index;

	public IndexPredicate (int index)
	{
		_index = index;
	}
	public final boolean matchesIndex(Element elem)
	{
		if (elem.getIndex() == _index) return true;
		return false;
	}
	@Override
	public final boolean test(Object elem)
	{
		return matchesIndex((Element) elem);
	}
}
