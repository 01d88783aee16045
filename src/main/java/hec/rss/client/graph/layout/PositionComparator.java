/*
 * Orders LayoutNodes by their index within a layer, with tie-breaks so that two distinct nodes
 * almost never compare as equal.
 */
package hec.rss.client.graph.layout;

import java.util.Comparator;

/**
 *  A java.util.Comparator that sorts nodes by their position index in the layer.
 */
final class PositionComparator implements Comparator {

  /**
   *  Creates a new instance of PositionComparator
   */
	PositionComparator() {
  }

  
  /**
   *  Compares the 'orderIndex' members of two LayoutNodes.
   *
   *@param  a  First LayoutNode to compare.
   *@param  b  Second LayoutNode to compare.
   *@return    0 if equal, -1 for a < b, 1 for a > b
   */
  public final int comparePosition(final LayoutNode a, final LayoutNode b) {
  	// Returns the raw difference rather than only -1, 0 or 1, so indexes 3 and 5 give -2. Equal
  	// indexes fall back to comparing the "Node " + element strings and then identity hash codes,
  	// so two different nodes give 0 only when their identity hashes match.
  	int res = a.orderIndex - b.orderIndex;
    
    if (res == 0) {
      if ((res = a.toString().compareTo(b.toString())) == 0) {
        res = System.identityHashCode(a) - System.identityHashCode(b);
      }
    }
    
    return res;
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
    return comparePosition((LayoutNode)a, (LayoutNode)b);
  }
}
