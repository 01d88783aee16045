/*
 * Orders LayoutNodes by ascending barycenter, which LayerOrdering computes for every node of a
 * layer just before sorting it.
 */
package hec.rss.client.graph.layout;

import java.util.Comparator;

/**
 *  A java.util.Comparator that sorts nodes by their barycenter values.
 */
final class BarycenterComparator implements Comparator {

  /**
   *  Creates a new instance of BarycenterComparator
   */
  BarycenterComparator() {
  }

  
  /**
   *  Uses the 'barycenter' attributed to compare two LayoutNodes.
   *
   *@param  a  LayoutNode to compare.
   *@param  b  LayoutNode to compare.
   *@return    0 if equal, -1 for a < b, 1 for a > b.
   */
  public final int compareBarycenter(final LayoutNode a, final LayoutNode b) {
	  // The sign of the float difference decides, so barycenters 1.5 and 2.0 give -1. Equal values
	  // give 0, and Collections.sort then keeps those nodes in their current order.
	  final float res = a.barycenter - b.barycenter;
	  
    if (res < 0.0f) {
      return -1;
    }
    else if (res > 0.0f) {
      return 1;
    }
    else {
      return 0;
    }
  }

  
  /**
   *  Compares the given LayoutNodes.
   *
   *@param  a  LayoutNode to compare.
   *@param  b  LayoutNode to compare.
   *@return    0 if equal, -1 for a < b, 1 for a > b.
   */
  @Override
  public final int compare(final Object a, final Object b) {
    return compareBarycenter((LayoutNode)a, (LayoutNode)b);
  }
}
