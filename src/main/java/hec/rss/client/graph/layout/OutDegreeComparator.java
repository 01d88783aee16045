/*
 * Orders LayoutNodes by how many edges leave them, for MedianPlacement's upward sweep. Nodes
 * without an element come first, and ties fall back to toString and then identity hash, as in the
 * in-degree comparator.
 */
package hec.rss.client.graph.layout;

import java.util.Comparator;

/**
 *  A java.util.Comparator that sorts nodes by their out-degrees.
 *
 */
final class OutDegreeComparator implements Comparator {

	/**
	 * Creates a new instance of OutDegreeComparator
	 */
	OutDegreeComparator() {
	}

	/**
	 *  Compares the size of the 'outEdge-collection' members of two LayoutNodes.
	 *
	 *@param  a  First LayoutNode to compare.
	 *@param  b  Second LayoutNode to compare.
	 *@return    0 if equal, -1 for a < b, 1 for a > b
	 */
	public final int compareOutDegree(final LayoutNode a, final LayoutNode b) {
		int res = 0;

		//Check for null values... nulls always give the lower value.
		if (a.element == null && b.element == null) {
			if ((res = a.toString().compareTo(b.toString())) == 0) {
				res = System.identityHashCode(a) - System.identityHashCode(b);
			}
		} else if (a.element == null) {
			// Element-less nodes, such as dummy nodes, always sort ahead of real ones.
			return -1;
		} else if (b.element == null) {
			return 1;
		} else {
			//Sort by size of outEdges collection
			if ((res = a.outEdges.size() - b.outEdges.size()) == 0) {
				// Reached only when both out-edge counts match; otherwise the raw difference
				// stands, so 4 against 2 out-edges gives 2.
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
		return compareOutDegree((LayoutNode)a, (LayoutNode)b);
	}
}
