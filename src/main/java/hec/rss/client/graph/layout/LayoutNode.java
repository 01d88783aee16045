/*
 * Mutable record for one node of the layout, written field by field by the phases. layer and
 * orderIndex start at -1, meaning not yet placed. element stays null for dummy nodes, which the
 * comparators and YCoordinatePhase use to tell them apart.
 */
package hec.rss.client.graph.layout;

import java.util.ArrayList;
import java.util.List;

/**
 *  A container for a node in the internal graph model.
 */
public final class LayoutNode<N> {
  /**
   *  The horizontal position of this node
   */
  public int position;

  /**
   *  The vertical position of the top of this node
   */
  public int y;

  /**
   *  The width of this node's core
   */
  public int width;

  /**
   *  The height of this node's core
   */
  public int height;

  /**
   *  The position of this node in the layer
   */
  public int orderIndex = -1;

  /**
   *  The layer this node is in
   */
  public int layer = -1;

  /**
   *  The spacing of this node
   */
  public int spacing;

  /**
   *  User - defined data
   */
  public int kind = 0;

  /**
   *  User - defined data
   */
  public int flags = 0;

  /**
   *  Size of the left painting extent
   */
  public int leftExtent;

  /**
   *  Size of the right painting extent
   */
  public int rightExtent;

  /**
   *  The reference object of in this node appears in the Graph being laid out
   */
  public N element;

  /**
   *  List of Edges that target this node
   */
  public List<Edge> inEdges = new ArrayList<Edge>();

  /**
   *  List of Edges that originate from this node
   */
  public List<Edge> outEdges = new ArrayList<Edge>();

  /**
   *  The barycenter of this node
   */
  public float barycenter;

  /**
   *  Return the standard toString() for this object.
   *
   *@return    The LayoutNode's String representation.
   */
  @Override
  public final String toString() {
    // All dummy nodes print as "Node null", so comparing two dummies by this string always ties
    // and falls through to identity hash codes.
    return "Node " + element;
  }
}
