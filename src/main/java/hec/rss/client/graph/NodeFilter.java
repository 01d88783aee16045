/*
 * Decides which nodes of the element graph take part in a layout (HierarchicalLayout.setFilter):
 * a node not accepted is left out and its children attach to its parent.
 */
package hec.rss.client.graph;

public interface NodeFilter
{
	/** Whether the node (the user object of a graph node, e.g. an element) is kept. */
	boolean accept(Object node);
}
