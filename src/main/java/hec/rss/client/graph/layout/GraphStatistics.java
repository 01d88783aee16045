/*
 * A layout phase that does nothing in execute and only prints counts to standard output: nodes,
 * edges and the pointCount field.
 */
package hec.rss.client.graph.layout;

import java.util.Iterator;

final class GraphStatistics extends LayoutPhase {
   GraphStatistics(final HierarchicalLayout graph) {
      super();
      this.graph = graph;
   }

   @Override
   protected final void execute() {
   }

   @Override
   protected final void report() {
      System.out.println("Number of nodes: "+graph.nodes.size());

      int edgeCount = 0;
      for (final Iterator itr = graph.nodes.iterator(); itr.hasNext();) {
         final LayoutNode node = (LayoutNode)itr.next();
         // Edges are summed from outgoing lists only, so each edge is counted at its source.
         edgeCount += node.outEdges.size();
      }
      System.out.println("Number of edges: "+edgeCount);

      System.out.println("Number of points: "+pointCount);
   }

   private int pointCount;
   private HierarchicalLayout graph;
}
