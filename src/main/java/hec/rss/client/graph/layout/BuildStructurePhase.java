/*
 * Builds the layout's nodes and edges from the element graph. Each root gets a LayoutNode, and
 * addChildren walks each node's up-node list depth-first, creating one LayoutNode per element and
 * an edge from parent to child. nodesByElement makes an element reached along several paths share
 * one node.
 */
package hec.rss.client.graph.layout;

import hec.rss.model.Element;
import hec.rss.model.ElementNode;

import java.util.Iterator;
import java.util.List;

final class BuildStructurePhase extends LayoutPhase
{
  private HierarchicalLayout layout;

  BuildStructurePhase(HierarchicalLayout dg)
  {
    this.layout = dg;
  }

  public final void addChildren(ElementNode node, LayoutNode newNode)
  {
    List rootNodeList = node.getUpNodes();

    for (Iterator iter = rootNodeList.iterator(); iter.hasNext();)
    {
      ElementNode childNode = (ElementNode) iter.next();
      Element child = childNode.getElement();

      // filtered nodes are skipped, their children attach to the current node
      if (!layout.filter.accept(child))
      {
        addChildren(childNode, newNode);
        continue;
      }

      // The first visit to an element creates its node and recurses into it. Later visits only add
      // an edge, so each element's subtree is walked once.
      if (layout.nodesByElement.get(child) == null)
      {
        LayoutNode nextNode = new LayoutNode();
        nextNode.element = child;

        Edge edge = new Edge();
        // Offsets of 5 on nodes 10 wide add 5 / 10 = 0.5 to a neighbour's orderIndex when
        // LayerOrdering computes barycenters.
        edge.sourceOffset = 5;
        edge.targetOffset = 5;
        edge.source = newNode;
        edge.target = nextNode;

        edge.source.outEdges.add(edge);
        edge.target.inEdges.add(edge);

        nextNode.width = 10;
        nextNode.height = 10;

        nextNode.element = childNode.getElement();
        nextNode.kind = childNode.getSubGraph().getBlockId();
        // kind and flags take the sub-graph's block id and the node's distance; root nodes get
        // flags 0.
        nextNode.flags = childNode.getDistance();

        layout.nodes.add(nextNode);

        layout.nodesByElement.put((Element) nextNode.element, nextNode);

        addChildren(childNode, nextNode);
      }
      else
      {
        LayoutNode nextNode = (LayoutNode) layout.nodesByElement.get(child);

        Edge edge = new Edge();
        edge.sourceOffset = 5;
        edge.targetOffset = 5;
        edge.source = newNode;
        edge.target = nextNode;

        edge.source.outEdges.add(edge);
        edge.target.inEdges.add(edge);
      }

    }
  }

  @Override
  protected final void execute()
  {
    if (layout.graph == null)
    {
      // Returns with no nodes, so every later phase works on an empty graph.
      System.out.println("HierarchicalLayout.BuildDataStructure.run - ERROR: ElementGraph is null.");
      return;
    }

    List rootNodeList = layout.graph.getRootNodes();
    for (Iterator iter = rootNodeList.iterator(); iter.hasNext();)
    {
      ElementNode rootNode = (ElementNode) iter.next();
      
      // Root elements are added without consulting the filter.
      LayoutNode top = new LayoutNode();
      top.element = rootNode.getElement();
      top.width = 10;
      top.height = 10;
      top.kind = rootNode.getSubGraph().getBlockId();
      top.flags = 0;
      layout.nodes.add(top);
      layout.nodesByElement.put((Element) top.element, top);

      addChildren(rootNode, top);
    }
  }

  @Override
  public final void validate()
  {
  }
}
