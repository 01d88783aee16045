/*
 * Places the nodes of one row from left to right without overlap. Each placed node is kept in a
 * set ordered by the layout's position comparator. A new node is clamped between its nearest
 * already-placed neighbours, which are kept apart by spacings taken from the ranks list. Each call
 * sees only the nodes placed before it, so the order of calls shapes the result.
 */
package hec.rss.client.graph.layout;

import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

final class RowPlacer {
   public RowPlacer(final HierarchicalLayout graph, final ArrayList ranks) {
      nodes = new TreeSet<LayoutNode>(graph.positionComparator);
      this.ranks = ranks;
   }

   /**
    * The spacing is the ranks entry of m2 minus the end of m1 (its ranks entry plus its width);
    * for example, entries 10 and 18 with a width of 5 give 3.
    */
   public final int gap(final LayoutNode m1, final LayoutNode m2) {
      final int x1 = ranks.get(m1.orderIndex).intValue() + m1.width;
      final int x2 = ranks.get(m2.orderIndex).intValue();
      return x2 - x1;
   }

   // Places the node as close to px as its already placed neighbours allow.
   public final void place(final LayoutNode node, final int px) {
      final SortedSet before = nodes.headSet(node);
      final SortedSet after = nodes.tailSet(node);

      int minX = Integer.MIN_VALUE;
      if(!before.isEmpty()) {
         final LayoutNode e1 = (LayoutNode)before.last();
         minX = e1.position + e1.width + gap(e1,node);
      }

      int maxX = Integer.MAX_VALUE;
      if(!after.isEmpty()) {
         final LayoutNode e2 = (LayoutNode)after.first();
         maxX = e2.position - gap(node,e2) - node.width;
      }

      assert(minX <= maxX);

      if(px < minX || px > maxX) {
         // The cast to long keeps the distance from overflowing when a bound is still
         // Integer.MIN_VALUE or Integer.MAX_VALUE; the nearer bound wins, and a tie goes to maxX.
         if (Math.abs((long)px - minX) < Math.abs((long)px - maxX)) {
            assert minX != Integer.MIN_VALUE;
            node.position = minX; // overlap before
         } else {
            assert maxX != Integer.MAX_VALUE;
            node.position = maxX;      // overlap after
         }
      } else {
         node.position = px; // no overlap
      }

      nodes.add(node);
   }

   private TreeSet<LayoutNode> nodes;
   private ArrayList<Integer> ranks;
}
