/*
 * Orders LayoutNodes by how many edges enter them; MedianPlacement uses it to fix the order in
 * which its downward sweep visits each layer.
 */
package hec.rss.client.graph.layout;

import java.util.Comparator;

/**
 *  A java.util.Comparator that sorts nodes by their in-degrees.
 */
final class InDegreeComparator implements Comparator {

  /**
   *  Creates a new instance of InDegreeComparator
   */
	InDegreeComparator() {
  }

  
  /**
   *  Compares the size of the 'inEdge-collection' members of two LayoutNodes.
   *
   *@param  a  First LayoutNode to compare.
   *@param  b  Second LayoutNode to compare.
   *@return    0 if equal, -1 for a < b, 1 for a > b
   */
  public final int compareInDegree(final LayoutNode a, final LayoutNode b) {
  	int res = 0;

  	//Check for null values... nulls always give the lower value.
    if (a.element == null && b.element == null) {
      // Two nodes without an element, such as dummy nodes, both print as "Node null", so the
      // string test ties and the identity hash difference decides.
      if ((res = a.toString().compareTo(b.toString())) == 0) {
        res = System.identityHashCode(a) - System.identityHashCode(b);
      }
    }
    else if (a.element == null) {
      // A node without an element sorts before any node with one, whatever their degrees.
      return -1;
    }
    else if (b.element == null) {
      return 1;
    }
    else {
    	//Sort by size of inEdges collection
      if ((res = a.inEdges.size() - b.inEdges.size()) == 0) {
        // Reached only for equal in-degrees. Otherwise the raw count difference is returned, so 1
        // against 3 in-edges gives -2, not -1.
        if ((res = a.toString().compareTo(b.toString())) == 0) {
          res = System.identityHashCode(a) - System.identityHashCode(b);
        }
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
    return compareInDegree((LayoutNode)a, (LayoutNode)b);
  }
}
