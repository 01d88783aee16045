/*
 * Makes every edge join adjacent layers by replacing each longer edge with a chain of element-less
 * dummy nodes, one per layer crossed, linked by new edges.
 */
package hec.rss.client.graph.layout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Splits edges that span more than one layer by inserting dummy nodes.
 */
final class DummyNodePhase extends LayoutPhase
{

  /**
   * Stores the original graph node count
   */
  private int originalNodeCount;

  /**
   * True when assertions are disabled.
   */
  private static boolean assertionsDisabled = !HierarchicalLayout.class.desiredAssertionStatus();

  private HierarchicalLayout layout;

  /**
   * Constructor
   */
  DummyNodePhase(HierarchicalLayout dg)
  {
    layout = dg;
  }

  @Override
  protected final void check()
  {
    // Asserts that each edge's endpoint matches the list holding it and that every out-edge points
    // to a higher layer.
    for (Iterator I = layout.nodes.iterator(); I.hasNext();)
    {
      LayoutNode jn = (LayoutNode) I.next();
      for (Iterator J = jn.outEdges.iterator(); J.hasNext();)
      {
        Edge edge = (Edge) J.next();
        if (!assertionsDisabled && edge.source == null)
        {
          throw new AssertionError();
        }
        if (!assertionsDisabled && edge.source != jn)
        {
          throw new AssertionError();
        }
        if (!assertionsDisabled && edge.source.layer >= edge.target.layer)
        {
          throw new AssertionError();
        }
      }

      for (Iterator K = jn.inEdges.iterator(); K.hasNext();)
      {
        Edge edg = (Edge) K.next();
        if (!assertionsDisabled && edg.target == null)
        {
          throw new AssertionError();
        }
        if (!assertionsDisabled && edg.target != jn)
        {
          throw new AssertionError();
        }
      }
    }
  }

  @Override
  protected final void execute()
  {
    originalNodeCount = layout.nodes.size();

    // Iterates a copy because dummy nodes are appended to layout.nodes inside the loop. Walking
    // the live ArrayList would throw ConcurrentModificationException, and the copy also keeps new
    // dummies from being processed.
    ArrayList nodeList = new ArrayList(layout.nodes);

    for (Iterator I = nodeList.iterator(); I.hasNext();)
    {
      LayoutNode node = (LayoutNode) I.next();
      for (Iterator J = node.outEdges.iterator(); J.hasNext();)
      {
        Edge edge = (Edge) J.next();

        LayoutNode source = edge.source;
        // Edges spanning at most one layer need no dummies.
        if (edge.target.layer <= source.layer + 1)
        {
          continue;
        }

        Edge dgEdge = edge;

        // The bound reads dgEdge.target, which stays the original target because each new edge
        // inherits it. For an edge from layer 0 to 3 the loop runs for layers 1 and 2, turning
        // A->C into A->D1->D2->C.
        for (int layer = source.layer + 1; layer < dgEdge.target.layer; layer++)
        {

          LayoutNode dummy = new LayoutNode();
          dummy.width = layout.dummyNodeWidth;
          dummy.height = 0;
          dummy.layer = layer;

          // The current edge stays in its source's outEdges and becomes the dummy's only incoming
          // edge.
          dummy.inEdges.add(dgEdge);
          layout.nodes.add(dummy);

          Edge newEdge = new Edge();
          dummy.outEdges.add(newEdge);
          newEdge.source = dummy;
          newEdge.sourceOffset = dummy.width / 2;
          newEdge.target = dgEdge.target;
          newEdge.targetOffset = dgEdge.targetOffset;

          // The original target offset moves to the new edge, and the retargeted edge meets the
          // dummy at width / 2, which is 0 for the default width of 1.
          dgEdge.targetOffset = dummy.width / 2;

          // The final target swaps the old edge for the new one, so it ends with exactly one
          // in-edge from the last dummy.
          dgEdge.target.inEdges.remove(dgEdge);
          dgEdge.target.inEdges.add(newEdge);

          dgEdge.target = dummy;

          dgEdge = newEdge;
        }
      }
    }
  }

  @Override
  public final void report()
  {
    // Counts only nodes added since execute recorded originalNodeCount.
    System.out.println("Dummy nodes created: " + (layout.nodes.size() - originalNodeCount));
  }

  /**
   * Double checks to make sure each edge is always from one layer to the next.
   */
  @Override
  public final void validate()
  {
    ArrayList nodeList = new ArrayList(layout.nodes);

    for (Iterator I = nodeList.iterator(); I.hasNext();)
    {
      LayoutNode node = (LayoutNode) I.next();
      for (Iterator J = node.outEdges.iterator(); J.hasNext();)
      {
        Edge edge = (Edge) J.next();
        // After splitting, every edge must step exactly one layer, and each layer list must be
        // non-empty and hold only nodes of that layer.
        if (!assertionsDisabled && edge.source.layer != edge.target.layer - 1)
        {
          throw new AssertionError();
        }
      }
    }

    for (int layer = 0; layer < layout.layers.length; layer++)
    {
      if (!assertionsDisabled && layout.layers[layer].size() <= 0)
      {
        throw new AssertionError();
      }
      for (Iterator I = layout.layers[layer].iterator(); I.hasNext();)
      {
        LayoutNode jNode = (LayoutNode) I.next();
        if (!assertionsDisabled && jNode.layer != layer)
        {
          throw new AssertionError();
        }
      }
    }

  }
}
