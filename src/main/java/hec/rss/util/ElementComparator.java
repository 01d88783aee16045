/*
 * Orders elements by a fixed rank of their concrete type: diversion 0, diverted outlet 1,
 * reservoir 2, reach 3, junction 4, and anything else 5. Elements of the same rank compare as
 * equal, so a stable sort keeps their existing order. For example, a reservoir against a reach
 * gives ranks 2 and 3, so compare returns -1 and the reservoir sorts first.
 */
package hec.rss.util;

import hec.rss.model.DiversionElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;

import java.util.Comparator;

public final class ElementComparator
  implements Comparator
{
  public final int compareElements(Element element1, Element element2)
  {
    int rank1 = rankOf(element1);
    int rank2 = rankOf(element2);

    if (rank1 == rank2) {
      return 0;
    }

    if (rank1 < rank2) {
      return -1;
    }

    if (rank1 > rank2) {
      return 1;
    }

    return -2;
  }

  /**
   * Checks run in order and the first match decides; a null element matches none and ranks 5.
   */
  private static int rankOf(Element element)
  {
    if ((element instanceof DiversionElement)) {
      return 0;
    }

    if ((element instanceof DivertedOutletElement)) {
      return 1;
    }

    if ((element instanceof ReservoirElement)) {
      return 2;
    }

    if ((element instanceof ReachElement)) {
      return 3;
    }

    if ((element instanceof JunctionElement)) {
      return 4;
    }

    return 5;
  }

  public final int compare(Object o1, Object o2)
  {
    // Arguments that are not Element instances throw ClassCastException here.
    return compareElements((Element)o1, (Element)o2);
  }
}
