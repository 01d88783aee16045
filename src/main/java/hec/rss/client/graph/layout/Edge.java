package hec.rss.client.graph.layout;

/**
 *  A container for an edge in the internal graph model. An Edge is created for
 *  every edge in the original Graph to be laid out, and additionaly for every
 *  edge required to insert a dummy vertex in place of a long edge
 *
 */
public final class Edge {
  /**
   *  LayoutNode the Edge originates from
   */
  public LayoutNode source;

  /**
   *  LayoutNode the Edge targets
   */
  public LayoutNode target;

  /**
   *  Offset from the edge of the source node box
   */
  public int sourceOffset;

  /**
   *  Offset from the edge of the target node box
   */
  public int targetOffset;

  /**
   *  User data associated with this edge
   */
  public Object data;
}
