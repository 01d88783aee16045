/*
 * Makes the layout graph acyclic in place. Self-loops are dropped first. An iterative depth-first
 * search then reverses every edge that points back to a node still on the current search path.
 * Each reversed edge's data is recorded in graph.seen. validate then walks outward from every node
 * to check that no path returns to it. execute must run before validate, because validate adds to
 * the visited set that execute creates.
 */
package hec.rss.client.graph.layout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

final class CycleRemover extends LayoutPhase {
   CycleRemover(final HierarchicalLayout graph) {
      super();
      this.graph = graph;
   }

   @Override
   protected final void execute() {
      // remove self-loops first
      for(final Iterator itr = graph.nodes.iterator(); itr.hasNext();) {
         final LayoutNode node = (LayoutNode)itr.next();
         // Removing from outEdges while iterating over it directly would fail, so the loop runs
         // over a copy.
         final ArrayList copy = new ArrayList(node.outEdges); // copy to be safe
         for(final Iterator itr2 = copy.iterator(); itr2.hasNext();) {
            final Edge edge = (Edge)itr2.next();
            assert edge.source == node;
            if(edge.target==node) {
               // A self-loop sits in both the out and in lists of the same node, so it is removed
               // from both.
               node.outEdges.remove(edge);
               node.inEdges.remove(edge);
            }
         }
      }

      visited = new HashSet<LayoutNode>();
      onStack = new HashSet<LayoutNode>();

      // depth-first search; edges back to a node on the stack are reversed
      for(final Iterator itr = graph.nodes.iterator(); itr.hasNext();) {
         final LayoutNode start = (LayoutNode)itr.next();
         if (!visited.contains(start)) {
            final Stack stack = new Stack();
            stack.push(start);
            while(!stack.empty()) {
               final LayoutNode top = (LayoutNode)stack.pop();
               // A second pop of a visited node means everything pushed above it has been handled,
               // so it leaves the current path.
               if (visited.contains(top)) {
                  onStack.remove(top);
               } else {
                  // The node is pushed back before its targets so that it is popped again after
                  // them, which marks the end of its visit.
                  stack.push(top);
                  visited.add(top);
                  onStack.add(top);

                  final ArrayList copy = new ArrayList(top.outEdges); // copy to be safe
                  for(Iterator itr2 = copy.iterator(); itr2.hasNext();) {
                     final Edge e = (Edge)itr2.next();
                     // A target still on the path closes a cycle, so this edge is the one
                     // reversed.
                     if (onStack.contains(e.target)) {
                        assert visited.contains(e.target);
                        assert !graph.seen.contains(e.data);
                        graph.seen.add(e.data);

                        // Ends and offsets are swapped together; for example, A→B with B on the
                        // path becomes B→A, moving from A's out list to its in list and from B's
                        // in list to its out list.
                        final LayoutNode s = e.source;
                        final LayoutNode t = e.target;
                        final int ss = e.sourceOffset;
                        final int ts = e.targetOffset;
                        e.source = t;
                        e.target = s;
                        e.sourceOffset = ts;
                        e.targetOffset = ss;

                        s.outEdges.remove(e);
                        s.inEdges.add(e);
                        t.inEdges.remove(e);
                        t.outEdges.add(e);
                     } else if (!visited.contains(e.target)) {
                        stack.push(e.target);
                     }
                  }
               }
            }
         }
      }
   }

   @Override
   public final void validate() {
      for(final Iterator itr = graph.nodes.iterator(); itr.hasNext();) {
         final LayoutNode n = (LayoutNode)itr.next();
         final Queue toVisit = new LinkedList();
         // Only the direct targets of n seed the search; n itself is never queued, so reaching n
         // again means a cycle.
         for(final Iterator outItr = n.outEdges.iterator();outItr.hasNext();) {
            final Edge outEdge = (Edge)outItr.next();
            final LayoutNode t = outEdge.target;
            toVisit.add(t);
            visited.add(t);
         }
         final HashSet queued = new HashSet();
         while(!toVisit.isEmpty()) {
            final LayoutNode tested = (LayoutNode)toVisit.remove();
            for(final Iterator outItr = tested.outEdges.iterator();outItr.hasNext();) {
               final Edge outEdge = (Edge)outItr.next();
               assert outEdge.target != n; // if this fails there is still a cycle through n
               // queued keeps each node from entering toVisit more than once, so the walk ends even
               // in a graph with shared paths.
               if (!queued.contains(outEdge.target)) {
                  toVisit.add(outEdge.target);
                  queued.add(outEdge.target);
               }
            }
         }
      }
   }

   private HashSet<LayoutNode> visited,onStack;
   private HierarchicalLayout graph;
}
