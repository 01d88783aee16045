/*
 * Computes horizontal positions for nodes already split into layers and ordered. Each layer starts
 * with its nodes packed left to right in orderIndex order. Repeated downward and upward sweeps
 * then move each node toward the median of its neighbours on the adjacent layer. Each node and
 * that target value go to a RowPlacer built over the layer's slot list. Nodes are visited in
 * ascending in-degree order going down and ascending out-degree order going up, element-less nodes
 * first.
 */
package hec.rss.client.graph.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class MedianPlacement extends LayoutPhase
{

  /**
   * The relative x positions forall nodes in a layer
   */
  private ArrayList<Integer>[] positions;

  /**
   * LayoutNodes in each sorted by their in-degrees.
   */
  private ArrayList<LayoutNode>[] byInDegree;

  /**
   * LayoutNodes in each sorted by their out-degrees.
   */
  private ArrayList<LayoutNode>[] byOutDegree;

  private HierarchicalLayout layout;

  MedianPlacement(HierarchicalLayout dg)
  {
    layout = dg;
  }

  /**
   * Computes the median relative position of the predecessors of a node.
   * 
   * @param n
   *          The node forwhich the median predecessor position is determined.
   * @return Returns the computed median.
   */
  private int medianOfPredecessors(LayoutNode n)
  {
    List offsets = new ArrayList();

    // A node with no predecessors keeps its current position, which also keeps median() from ever
    // receiving an empty list.
    if (n.inEdges.size() == 0)
    {
      return n.position;
    }

    for (Iterator I = n.inEdges.iterator(); I.hasNext();)
    {
      Edge edge = (Edge) I.next();
      // Aligns attachment points: a source at 40 with sourceOffset 5, feeding a dummy whose
      // targetOffset is 0, suggests 45.
      int offset = edge.source.position + edge.sourceOffset - edge.targetOffset;
      offsets.add(Integer.valueOf(offset));
    }

    return median(offsets);
  }

  /**
   * Computes the median relative position of the successors of a node.
   * 
   * @param n
   *          The node for which the median successor position is determined.
   * @return Returns the computed median.
   */
  private int medianOfSuccessors(LayoutNode n)
  {
    List offsets = new ArrayList();

    if (n.outEdges.size() == 0)
    {
      return n.position;
    }

    for (Iterator I = n.outEdges.iterator(); I.hasNext();)
    {
      Edge edge = (Edge) I.next();
      // Mirror of the predecessor case: target position plus target offset minus this node's own
      // source offset.
      int offset = edge.target.position + edge.targetOffset - edge.sourceOffset;

      offsets.add(Integer.valueOf(offset));
    }

    return median(offsets);
  }

  /**
   * Determines the median of the values in a list.
   * 
   * @param numbers
   *          The list to compute the median.
   * @return Returns the median value.
   */
  private static int median(List numbers)
  {
    // Sorts the caller's list in place. An even count averages the two middle values with integer
    // division, so 2, 7, 10, 20 give (7 + 10) / 2 = 8.
    Collections.sort(numbers);
    if (numbers.size() % 2 == 0)
    {
      return (((Integer) numbers.get(numbers.size() / 2 - 1)).intValue() + ((Integer) numbers
          .get(numbers.size() / 2)).intValue()) / 2;
    }
    else
    {
      return ((Integer) numbers.get(numbers.size() / 2)).intValue();
    }
  }

  /**
   * Repositions nodes to minimize edge length.
   */
  private void sweepUp()
  {
    RowPlacer tracker;

    // Starts one above the last layer, whose nodes have no successors, and works upward so each
    // layer sees its successors' updated positions.
    for (int i = layout.layers.length - 2; i >= 0; i--)
    {
      tracker = new RowPlacer(layout, (ArrayList) positions[i]);

      for (Iterator I = byOutDegree[i].iterator(); I.hasNext();)
      {
        LayoutNode n = (LayoutNode) I.next();
        tracker.place(n, medianOfSuccessors(n));
      }
    }
  }

  /**
   * Repositions nodes to minimize edge length.
   */
  private void sweepDown()
  {
    RowPlacer tracker;

    // Starts at layer 1, since layer 0 nodes have no predecessors, and works down so each layer
    // uses positions just set on the layer above.
    for (int i = 1; i < layout.layers.length; i++)
    {
      tracker = new RowPlacer(layout, (ArrayList) positions[i]);
      for (Iterator I = byInDegree[i].iterator(); I.hasNext();)
      {
        LayoutNode n = (LayoutNode) I.next();
        tracker.place(n, medianOfPredecessors(n));
      }
    }
  }

  @Override
  protected final void execute()
  {

    // Initialize the positions and degree-sorted lists.
    this.positions = (ArrayList<Integer>[]) new ArrayList[layout.layers.length];
    this.byInDegree = (ArrayList<LayoutNode>[]) new ArrayList[layout.layers.length];
    this.byOutDegree = (ArrayList<LayoutNode>[]) new ArrayList[layout.layers.length];

    int xOffset;
    for (int layer = 0; layer < layout.layers.length; layer++)
    {
      positions[layer] = new ArrayList<Integer>();
      byInDegree[layer] = new ArrayList<LayoutNode>();
      byOutDegree[layer] = new ArrayList<LayoutNode>();

      xOffset = 0;
      for (Iterator I = layout.layers[layer].iterator(); I.hasNext();)
      {
        LayoutNode node = (LayoutNode) I.next();
        positions[layer].add(Integer.valueOf(xOffset));
        // Slots pack nodes with nodeSpacing between them: widths 10, 1 and 10 with spacing 20 give
        // slots 0, 30 and 51.
        xOffset += node.width + layout.nodeSpacing;

        byInDegree[layer].add(node);
        byOutDegree[layer].add(node);
      }

      Collections.sort(byInDegree[layer], layout.inDegreeComparator);
      Collections.sort(byOutDegree[layer], layout.outDegreeComparator);
    }

    for (Iterator I = layout.nodes.iterator(); I.hasNext();)
    {
      LayoutNode n = (LayoutNode) I.next();
      // Needs every node's layer and orderIndex set by LayerOrdering; each node starts at the slot
      // of its index.
      n.position = positions[n.layer].get(n.orderIndex).intValue();
    }

    // SWEEP_COUNT down-and-up pairs plus the pair after the loop, so four of each with the value
    // 3.
    for (int i = 0; i < HierarchicalLayout.SWEEP_COUNT; i++)
    {
      sweepDown();
      sweepUp();
    }

    sweepDown();
    sweepUp();
  }
}
