/*
 * Builds layout.layers from the ranked nodes and orders the nodes within each layer to reduce edge
 * crossings. Layers are filled breadth-first from the top. Then three rounds of barycenter sweeps,
 * first down and then up, sort each layer by the average index of its neighbours on the adjacent
 * layer and renumber orderIndex.
 */
package hec.rss.client.graph.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final class LayerOrdering extends LayoutPhase {
  
  private static boolean assertionsDisabled = !HierarchicalLayout.class.desiredAssertionStatus();

  private HierarchicalLayout layout;

  LayerOrdering(HierarchicalLayout dg) {
    layout = dg;
  }

  @Override
  public final void check() {
    for (Iterator I = layout.nodes.iterator(); I.hasNext();) {
      LayoutNode jn = (LayoutNode)I.next();
      // Every node's layer must be below layerCount, or indexing layout.layers in execute would
      // fail.
      if (!assertionsDisabled && jn.layer >= layout.layerCount) {
        throw new AssertionError();
      }
    }
  }

  @Override
  protected final void execute() {
    layout.layers = new List[layout.layerCount];

    for (int i = 0; i < layout.layerCount; i++) {
      layout.layers[i] = new ArrayList();
    }

    HashSet R = new HashSet();

    for (Iterator I = layout.nodes.iterator(); I.hasNext();) {
      LayoutNode jn = (LayoutNode)I.next();

      // Layer 0 nodes and source nodes on deeper layers are put on their own layer and marked as
      // placed in R.
      if (jn.layer == 0) {
        layout.layers[0].add(jn);
        R.add(jn);

        continue;
      }

      if (jn.inEdges.size() == 0) {
        layout.layers[jn.layer].add(jn);
        R.add(jn);
      }
    }

    for (int i = 0; i < layout.layers.length - 1; i++) {
      for (Iterator I = layout.layers[i].iterator(); I.hasNext();) {
        LayoutNode node = (LayoutNode)I.next();
        for (Iterator J = node.outEdges.iterator(); J.hasNext();) {
          Edge edge = (Edge)J.next();
          // A target goes into layer i + 1 the first time it is reached, without reading its layer
          // field; validate asserts the two agree.
          if (!R.contains(edge.target)) {
            R.add(edge.target);
            layout.layers[i + 1].add(edge.target);
          }
        }
      }
    }

    int index;

    // The starting orderIndex is the insertion order within each layer.
    for (int i = 0; i < layout.layers.length; i++) {
      index = 0;

      for (Iterator I = layout.layers[i].iterator(); I.hasNext(); index++) {
        LayoutNode jn = (LayoutNode)I.next();
        jn.orderIndex = index;
      }
    }

    for (int i = 0; i < 3; i++) {
      // downward pass: order each layer by the barycenter of its predecessors
      for (int layer = 1; layer < layout.layerCount; layer++) {
        index = 0;
        float barycenter;
        for (Iterator I = layout.layers[layer].iterator(); I.hasNext(); index++) {
          barycenter = 0;

          LayoutNode jn = (LayoutNode)I.next();
          float numerator;

          for (Iterator J = jn.inEdges.iterator(); J.hasNext();) {
            Edge edge = (Edge)J.next();

            // Each predecessor adds its index plus its offset fraction. Predecessors at 0 and 2
            // with offset 5 on width 10 give (0.5 + 2.5) / 2 = 1.5, and a dummy source with offset
            // 0 adds only its index.
            numerator = edge.source.orderIndex;

            if ((edge.source.width != 0) && (edge.sourceOffset != 0)) {
              numerator += (float)edge.sourceOffset / edge.source.width;
            }

            barycenter += numerator;
          }

          // Nodes without predecessors keep their barycenter from the previous pass, 0 at first,
          // and so move only relative to the nodes that were re-scored.
          if (jn.inEdges.size() > 0) {
            jn.barycenter = barycenter / jn.inEdges.size();
          }
        }

        // Renumbering right after sorting lets the next layer's barycenters use this layer's new
        // order.
        Collections.sort(layout.layers[layer], layout.barycenterComparator);

        index = 0;
        for (Iterator I = layout.layers[layer].iterator(); I.hasNext(); index++) {
          LayoutNode jn = (LayoutNode)I.next();
          jn.orderIndex = index;
        }
      }

      // upward pass: order each layer by the barycenter of its successors
      for (int layer = layout.layerCount - 1; layer >= 0; layer--) {
        // The upward pass visits every layer, layer 0 included, and uses successors' indexes and
        // target offsets.
        index = 0;

        for (Iterator I = layout.layers[layer].iterator(); I.hasNext(); index++) {
          float sum = 0;

          LayoutNode jn = (LayoutNode)I.next();
          float numerator;

          for (Iterator J = jn.outEdges.iterator(); J.hasNext();) {
            Edge edge = (Edge)J.next();
            numerator = edge.target.orderIndex;

            if ((edge.target.width != 0) && (edge.targetOffset != 0)) {
              numerator += (float)edge.targetOffset / edge.target.width;
            }

            sum += numerator;
          }

          if (jn.outEdges.size() > 0) {
            jn.barycenter = sum / jn.outEdges.size();
          }
        }

        // Collections.sort is stable, so nodes with equal barycenters keep their current relative
        // order.
        Collections.sort(layout.layers[layer], layout.barycenterComparator);

        index = 0;
        for (Iterator I = layout.layers[layer].iterator(); I.hasNext(); index++) {
          LayoutNode jn = (LayoutNode)I.next();
          jn.orderIndex = index;
        }
      }
    }
  }

  @Override
  public final void validate() {
    HashSet R = new HashSet();

    for (int i = 0; i < layout.layers.length; i++)
      for (Iterator I = layout.layers[i].iterator(); I.hasNext();) {
        LayoutNode jn = (LayoutNode)I.next();
        // No node may appear twice, and each must sit in the list matching its layer.
        if (!assertionsDisabled && R.contains(jn)) {
          throw new AssertionError();
        }

        if (!assertionsDisabled && jn.layer != i) {
          throw new AssertionError();
        }

        R.add(jn);
      }
  }
}
