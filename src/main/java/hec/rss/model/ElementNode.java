/*
 * Holds one element's place in an ElementGraph: its up and down neighbours, the subgraph holding
 * it, and the distance and order numbers ElementGraph assigns. Distances grow upward from root
 * nodes through propagateDistance. findFarthest walks up links to choose where ordering begins.
 */
package hec.rss.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class that stores the up node list, down node list and out node list of an element in an ElementGraph.
 *
 */
public class ElementNode
{
	Element _element;
	/**
	 * In addElement these are the nodes of elements listed in this element's DOWNSTREAM list;
	 * distances increase along up links.
	 */
	List<ElementNode> _upNodeList = new ArrayList<ElementNode>();
	List<ElementNode> _downNodeList = new ArrayList<ElementNode>();
	/**
	 * Targets passed to ElementGraph.linkElements, each recorded once.
	 */
	List<ElementNode> _outNodeList = new ArrayList<ElementNode>();
	/**
	 * Set by ElementGraph.putNode and changed when linkElements merges subgraphs.
	 */
	ElementGraph _subGraph = null;
	private ElementGraph _parentGraph = null;
	/**
	 * -1 until a distance is propagated; sortGraph never starts a block at a node still at -1.
	 */
	int _distance = -1;
	int  order = -1;
	int blockId = -1;

	/**
	 * Constructor for ElementNode.
	 *
	 * @param e
	 *            element to make node for.
	 */
	ElementNode(Element e)
	{
		_element = e;
		_parentGraph = null;
	}

	/**
	 * Gets the node's subgraph.
	 *
	 * @return Returns the _subGraph.
	 */
	public ElementGraph getSubGraph()
	{
		return _subGraph;
	}

	/**
	 * Gets the node's element.
	 *
	 * @return Returns the _element.
	 */
	public Element getElement()
	{
		return _element;
	}

	/**
	 * Gets an unmodifiable view of the node's up elements list.
	 *
	 * @return Returns the upNodeList.
	 */
	public List<ElementNode> getUpNodes()
	{
		return Collections.unmodifiableList(_upNodeList);
	}

	/**
	 * Gets an unmodifiable view of the node's down elements list.
	 *
	 * @return Returns the downNodeList.
	 */
	public List<ElementNode> getDownNodes()
	{
		return Collections.unmodifiableList(_downNodeList);
	}

	/**
	 * Returns String representation of object, the name of the element the object wraps.
	 *
	 * @return name of object
	 */
	@Override
	public String toString()
	{
		if (_element == null)
			// If _element is not set, call super-class toString method to make a value for this object
			return super.toString();
		return _element.getName();
	}
	/**
	 * Raises the distance of the node and recursively of its up nodes in the same subgraph.
	 * @param distance
	 *            the distance for the element
	 */
	final void propagateDistance(int distance)
	{
		// Only a larger distance is stored, which also ends the recursion once a node already
		// holds it. Example: root R at 0 gives its up node U 1. If U is later reached with 3, it
		// is raised to 3 and its own up nodes to 4.
		if (_distance >= distance) return;

		_distance = distance;
		if (_subGraph != null)
			_subGraph.raiseDistId( distance);
		int nextDist = distance + 1;
		for (ElementNode up: _upNodeList)
		{
			ElementNode node = up;
			// Up nodes in other subgraphs get their distances through ElementGraph.propagateDist
			// instead.
			if (node.getSubGraph() == _subGraph)
				node.propagateDistance( nextDist);
		}
	}
	/**
	 * Puts the specified ElementNode node in the node's up node list if it
	 * is not already there.
	 */
	final void addUpNode(ElementNode node)
	{
		if (!_upNodeList.contains(node))
			_upNodeList.add(node);
	}
	/**
	 * Puts the specified ElementNode node in the node's down node list if it
	 * is not already there.
	 *
	 */
	final void addDownNode(ElementNode node)
	{
		if (!_downNodeList.contains(node))
			_downNodeList.add(node);
	}
	/**
	 * Determines whether or not the node has up nodes.
	 *
	 * @return true if there are up nodes, otherwise false.
	 */
	final boolean hasUpNodes()
	{
		if (_upNodeList.isEmpty()) return false;
		return true;
	}
	/**
	 * Determines whether or not the node has down nodes.
	 *
	 * @return true if there are down nodes, otherwise false.
	 */
	final boolean hasDownNodes()
	{
		if (_downNodeList.isEmpty()) return false;
		return true;
	}
	/**
	 * Determine whether none of the node's up nodes is in its subGraph.
	 */
	private boolean isBoundary()
	{
		// Also true when there are no up nodes at all.
		for (ElementNode n: _upNodeList)
		{
			ElementNode node = n;
			if (node._subGraph == _subGraph)
				return false;
		}
		return true;
	}

	/**
	 * Searches up the up nodes, then finds the node farthest from root.
	 */
	final ElementNode findFarthest(List<ElementNode> foundList, boolean isDownGraph)
	{
		// The climb ends at a node with no up nodes, or, when isDownGraph is set, at a node with
		// no up node in its own subgraph. Such a node returns null if it is already ordered.
		if (_upNodeList.isEmpty()
		|| (isDownGraph && isBoundary()))
		{
			if (foundList.contains(this)) return null;
			return this;
		}

		ElementNode rDistEN;
		ElementNode farthestUpElem = this;
		int maxDistance = -1;
		// Ties keep the first candidate. Because maxDistance starts at -1 and the comparison is
		// strict, candidates still at distance -1 never replace this node.
		for (ElementNode up: _upNodeList)
			if (!foundList.contains(up)
			&& (rDistEN = up.findFarthest( foundList, isDownGraph)) != null
			&& (maxDistance < rDistEN._distance))
				{
					maxDistance = rDistEN._distance;
					farthestUpElem = rDistEN;
				}

		return farthestUpElem;
	}

	/**
	 * Gets the distance of the node from the root.
	 *
	 * @return Returns the _distance.
	 */
	public int getDistance()
	{
		return _distance;
	}
}
