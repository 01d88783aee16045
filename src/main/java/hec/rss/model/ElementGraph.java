/*
 * Builds a dependency graph of elements from their upstream and downstream links, groups connected
 * elements into subgraphs, and produces an evaluation order. Each added element starts as a node
 * in its own subgraph, and addElement links it with nodes already present. linkElements adds
 * further dependencies and merges the subgraphs of every node found on the paths between its two
 * ends. The top graph and its subgraphs share the same ElementNode objects, and a node's _subGraph
 * field names the subgraph holding it. updateNodeLists then assigns distances counted up from root
 * nodes and fills each subgraph's boundary lists. sortGraph, which needs both, numbers subgraphs
 * as blocks and nodes in order for getElementIds and getOrderedBlocks to read.
 */
package hec.rss.model;

import hec.model.MessagePrinter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A class for graphing element connections
 */
public class ElementGraph
{
	/**
	 * Direction codes passed to Element.getLinkedElementList, and used by searchPath and
	 * collectPath to choose between a node's _upNodeList and _downNodeList.
	 */
	public static final int UPSTREAM = 0;
	public static final int DOWNSTREAM = 1;
	/**
	 * In the top graph, nodes with no up nodes. In a subgraph, updateNodeLists also adds nodes
	 * that have an up node outside the subgraph.
	 */
	private List<ElementNode> _topNodeList = new ArrayList<ElementNode>();
	/**
	 * Counterpart of _topNodeList for down nodes. Root nodes of the top graph are where distance
	 * propagation starts at 0.
	 */
	private List<ElementNode> _rootNodeList = new ArrayList<ElementNode>();
	/**
	 * Keyed through ElementComparator, so two elements with the same name and class, in any letter
	 * case, share one entry.
	 */
	private Map<Element,ElementNode> _elemNodeMap = new TreeMap<Element,ElementNode>(new ElementComparator());
	/**
	 * Filled only on the top graph, by addElement and linkElements. sortGraph sizes its block
	 * array from this list.
	 */
	private List<ElementGraph> _subGraphList = new ArrayList<ElementGraph>();
	/**
	 * Block number set by sortGraph; stays -1 for a graph that was never ordered.
	 */
	private int _blockId = -1;
	/**
	 * Largest node distance inside this subgraph, raised through raiseDistId. It is -1 until
	 * updateNodeLists runs, and findFarthestUpstream compares it.
	 */
	private int _distId = -1;
	/**
	 * For a subgraph, the nodes in other subgraphs that its nodes have as up nodes, collected by
	 * updateNodeLists.
	 */
	private List<ElementNode> _upNodeList = new ArrayList<ElementNode>();
	private List<ElementNode> _downNodeList = new ArrayList<ElementNode>();
	private ElementGraph[] _orderedSubGraphArray;
	private ElementNode[] _orderedGraphNodeArray;
	/**
	 * Holds the id given to addElement for each element; getElementIds translates the sorted nodes
	 * back through it.
	 */
	private Map<Element,Integer> _actElemIdMap = new TreeMap<Element,Integer>(new ElementComparator());
	private MessagePrinter _printer = null;
	private int _logLevel = 0;
	/**
	 * Counts how deeply this graph is nested in the current findFarthestUpstream recursion. Past
	 * _recursionLimit, diagnostics are printed and the recursion stops.
	 */
	private int _stackCount;
	private int _recursionLimit = 100;

	/**
	 * Default constructor. The applications Message printer is not set.
	 */
	public ElementGraph() {}

	/**
	 * Main constructor. The message printer is used for logging.
	 *
	 * @param mp
	 *            the message printer to use for displaying debug messages
	 * @param level
	 *            the lowest level message to log
	 **/
	public ElementGraph(MessagePrinter mp, int level)
	{
		_printer = mp;
		_logLevel = level;
	}
	/**
	 * Configure the debug parameters
	 *
	 * @param mp
	 *            the message printer to use for displaying debug messages
	 * @param level
	 *            the lowest level message to log
	 **/
	public void configure(MessagePrinter mp, int level)
	{
		_printer = mp;
		_logLevel = level;
	}
	/**
	 * Adds a node for the specified element in its own subgraph and links it with the
	 * nodes of its linked elements that are already in the graph.
	 *
	 * @param e
	 *            the Element to add
	 * @param actElemId
	 *            the Id of the actual element associated with the element node
	 *            that represents the element.
	 * @return the node of the element, or null if the element is null
	 **/
	public  ElementNode addElement(Element e, int actElemId)
	{
		if (e == null) return null;

		// With the comparator-keyed map, a repeated element returns the node already stored, and
		// the new actElemId is not recorded.
		ElementNode divert_eNode;
		// If e already exists in graph return divert_eNode
		if ((divert_eNode = _elemNodeMap.get( e)) != null) return divert_eNode;

		// Create a new node for the element
		ElementNode node;
		// Every new node gets a subgraph holding only itself; linkElements later merges these
		// one-node subgraphs.
		divert_eNode = new ElementNode( e);
		divert_eNode._subGraph = new ElementGraph(_printer, _logLevel);
		_elemNodeMap.put( e, divert_eNode);
		// Add the new graph as a subgraph of the overall graph
		_subGraphList.add( divert_eNode._subGraph);
		// Put the divert node into the subGraph
		divert_eNode._subGraph.putNode( divert_eNode);
		// Map the actual element Id with the element
		_actElemIdMap.put(e, Integer.valueOf(actElemId));

		// Link with the elements in the DOWNSTREAM list
		for (Element elem : e.getLinkedElementList( DOWNSTREAM)) {
			// Only elements already in the graph are linked, so a link appears only if the element
			// added later lists the earlier one. An element in e's DOWNSTREAM list becomes an up
			// node of e's node, so node directions are the reverse of Element's lists.
			if ((node = _elemNodeMap.get( elem)) == null) continue;
			node.addDownNode( divert_eNode);
			divert_eNode.addUpNode( node);
			// The linked node now has a down node, so it is no longer a root node
			if ( _rootNodeList.contains( node))
				_rootNodeList.remove( node);
		}

		// Link with the elements in the UPSTREAM list
		for (Element elem : e.getLinkedElementList( UPSTREAM)) {
			// Mirror of the loop above: an element listed as UPSTREAM becomes a down node of e's
			// node.
			if ((node = _elemNodeMap.get( elem)) == null) continue;
			node.addUpNode( divert_eNode);
			divert_eNode.addDownNode( node);
			// The linked node now has an up node, so it is no longer a top node
			if ( _topNodeList.contains( node))
				_topNodeList.remove( node);
		}

		// If the added node has no upnodes, add to top node list
		if (!divert_eNode.hasUpNodes()) _topNodeList.add(divert_eNode);

		// If the added node has no downnodes, add to root node list
		if (!divert_eNode.hasDownNodes()) _rootNodeList.add( divert_eNode);

		// Example: add A with no links, so A is both top and root. Add B whose DOWNSTREAM list
		// holds A: A gains down node B and leaves the root list. B gains up node A, so it is not
		// top, but it has no down nodes, so it is root. The result is top [A] and root [B].
		return divert_eNode;
	}
	/**
	 * Determines whether or not element is one of the elements in the graph.
	 *
	 * @param e
	 *            the element in question.
	 *
	 * @return true if the element is in the graph, else returns false.
	 **/
	public boolean containsElement(Element e)
	{
		return _elemNodeMap.containsKey( e);
	}
	/**
	 * Links the node representations of two elements in the graph. Both elements must be
	 * in the graph. The subgraphs of the nodes on the paths between the two nodes are merged.
	 *
	 * @param from
	 *            represents the source element.
	 * @param to
	 *            represents the target element.
	 * @param debugString
	 *            explains the reason for the linkage
	 **/
	public void linkElements(Element from, Element to, String debugString)
	{
		if (from == null || to == null) return;
		ElementNode fromNode, toNode;
		List<ElementNode> path;

		// Elements not added through addElement are ignored without any message.
		if ((fromNode = _elemNodeMap.get( from)) == null) return;
		if ((toNode = _elemNodeMap.get( to)) == null) return;

		// Records the requested target once, even when the link is later undone or skipped.
		if (!fromNode._outNodeList.contains( toNode))
			fromNode._outNodeList.add(toNode);

		if (_printer != null)
			if (_logLevel >= 3)
				_printer.printLogMessage( "ElementGraph: linking "+from.getName()
					+" with "+to.getName()+" due to "+debugString);

		// Find the paths between from and to.
		// These paths are used to find the nodes whose subGraphs are merged
		List<ElementNode> foundList = new ArrayList<ElementNode>();
		// The path starts with fromNode, so the searches never expand it a second time.
		path = new ArrayList<ElementNode>();
		path.add(fromNode);
		try
		{

		// If toNode is reachable from fromNode through up links, the method returns here, before
		// any new link or subgraph merge.
		if (searchPath( fromNode, toNode, path, foundList, UPSTREAM)) return;  //Direct Path
		// On a path through down links, foundList holds the intermediate nodes and fromNode.
		// toNode is added explicitly because searchPath never saves the target itself.
		if (searchPath( fromNode, toNode, path, foundList, DOWNSTREAM)) //Indirect path.
		{
			if (!foundList.contains(fromNode))
				foundList.add(fromNode);
			if (!foundList.contains(toNode))
				foundList.add(toNode);
		}
		else
		{
			// With no path either way, the nodes that join the two downstream sets are gathered
			// instead. These are the paths from each end to any node downstream of the other end.
			List<ElementNode> fromGList, toGList;
			fromGList = collectDownstream( fromNode);
			toGList = collectDownstream( toNode);

			// From the source node to the downstream nodes of the target node
			foundList.clear();
			path.clear();
			path.add(fromNode);
			collectPath( fromNode, toGList, path, foundList, DOWNSTREAM);
			// From the target node to the downstream nodes of the source node
			path.clear();
			path.add(toNode);
			collectPath( toNode, fromGList, path, foundList, DOWNSTREAM);
			if (!foundList.contains(fromNode))
				foundList.add(fromNode);
			if (!foundList.contains(toNode))
				foundList.add(toNode);

			// Add upNode to fromNode and downNode to toNode
			fromNode.addUpNode( toNode);
			toNode.addDownNode( fromNode);
			// Undo the new link if it creates a cycle
			if (hasCycle())
			{
				fromNode._upNodeList.remove(toNode);
				toNode._downNodeList.remove(fromNode);
			}

		}
		}
		catch (StackOverflowError soe)
		{
			// Deep recursion in searchPath or collectPath ends up here. The method returns without
			// merging, although _outNodeList and any links added before the overflow stay as they
			// are.
			String msg = "ElementGraph.getConnectedList(): Stack Overflow " +
				" attempting to link "+from.getName() + " with "+to.getName()+" due to "+ debugString;
			if (_printer != null)
				_printer.printErrorMessage(msg);
			else
				System.out.println(msg);
				return;
		}

		// Merge the subgraphs of the found nodes
		ElementGraph destGraph_ = new ElementGraph(_printer, _logLevel);
		_subGraphList.add(destGraph_);
		for (ElementNode divert_eNode : foundList)
			if (divert_eNode._subGraph != destGraph_)
			{
				if (divert_eNode._subGraph != null)
				{
					// Move the nodes collected so far into the node's own graph
					ElementGraph nodeGraph   = divert_eNode._subGraph;
					ElementGraph mergedGraph = destGraph_;
					for (Element e : mergedGraph._elemNodeMap.keySet())
					{
						ElementNode node = mergedGraph._elemNodeMap.get(e);
						node._subGraph = nodeGraph;
						nodeGraph._elemNodeMap.put(node._element, node);
					}
					_subGraphList.remove(destGraph_);
					destGraph_ = divert_eNode._subGraph;
				}
				else
					destGraph_.putNode(divert_eNode);
			}


		return;
	}
	/**
	 * Collects all nodes downstream of node
	 */
	public List<ElementNode> collectDownstream(ElementNode node)
	{
		// do the method without recursion
		List<ElementNode> foundNodeList = new ArrayList<ElementNode>();
		// Depth-first walk with an explicit stack. The start node appears in the result only if it
		// can be reached from itself through down links, which is what hasCycle tests.
		Stack<ElementNode> processNodeStack = new Stack<ElementNode>();
		// push down nodes first
		for (ElementNode down: node._downNodeList)
		{
			processNodeStack.push(down);
		}
		while (!processNodeStack.isEmpty())
		{
			ElementNode processNode = processNodeStack.pop();
			if (foundNodeList.contains(processNode))
				continue;
			foundNodeList.add(processNode);
			// push the downs to the process Stack
			for (ElementNode processDown: processNode._downNodeList)
			{
				processNodeStack.push(processDown);
			}
		}
		return foundNodeList;
	}
	/**
	 * Determines whether or not the up and down lists make a cycle.
	 */
	public boolean hasCycle()
	{
		ElementNode elemNode;
		List<ElementNode> downNodeList;
		boolean cycleExists = false;

		// One full downstream walk per element; the loop stops at the first element found in its
		// own downstream set.
		for (Element e : _elemNodeMap.keySet())
		{
			elemNode = _elemNodeMap.get(e);
			// Look for cycles
			downNodeList = collectDownstream(elemNode);
			if ((cycleExists = downNodeList.contains(elemNode)) == true)
				break;
		}

		if (cycleExists)
		{
			 return cycleExists;
		}

		return false;
	}
	/**
	 * Puts the specified node in the subGraph's elemNodeMap.
	 * Updates the node's subGraph field.
	 *
	 * @param node
	 *            the node to place in the subgraph's _elemNodeMap.
	 **/
	private void putNode(ElementNode node)
	{
		// Only re-points the node and adds it here; the node is not removed from its previous
		// graph's map.
		_elemNodeMap.put(node._element, node);
		node._subGraph = this;
	}
	/**
	 * Recursive search for a path between a node and another node.
	 * Use of up nodes and down nodes depends only on the value of upOrDown
	 *
	 * @param fromNode
	 *            the node to start search.
	 * @param COP
	 *            the destination of the search
	 * @param pathList
	 *            list of path as recursion progresses.
	 * @param foundList
	 *            the list to append the nodes in path to the destination.
	 * @param upOrDown
	 *            determines whether the path is upstream or downstream.
	 *
	 * @return true if a path found else returns false.
	 **/
	private boolean searchPath(ElementNode fromNode, ElementNode COP, List<ElementNode> pathList, List<ElementNode> foundList, int upOrDown)
	{
		List<ElementNode> relevantList;
		boolean saveNode = false;
		ElementNode downNode;

		if ((foundList == null) || (pathList == null)) return false;

		// The variable names say "down", but upOrDown alone picks which list is followed.
		relevantList = fromNode._downNodeList;
		if (upOrDown == UPSTREAM) relevantList = fromNode._upNodeList;

		for ( int i=0; i < relevantList.size(); ++i)
		{
			downNode = relevantList.get( i);
			// A neighbour already in foundList is known to reach the target, so the current node
			// counts as reaching it without searching again.
			if (downNode == COP)
				saveNode = true;
			else if (foundList.contains( downNode))
				saveNode = true;
			else if (pathList.contains( downNode))
				continue;
			else if (searchPath( downNode, COP, pathList, foundList, upOrDown))
				saveNode = true;
			// Nodes are appended after their branch is searched and never removed, so a finished
			// node is skipped on later branches of the same search.
			pathList.add( downNode);
		}

		// Only nodes with a child that reaches the target are saved, so foundList collects the
		// path nodes but not the target.
		if (saveNode)
			if (!foundList.contains( fromNode))
				foundList.add(fromNode);

		return saveNode;
	}
	/**
	 * Recursive search for a path to any node of a list.
	 * Use of up nodes and down nodes depends only on the value of upOrDown
	 *
	 * @param srcNode
	 *            the node to start search.
	 * @param tryNodeList
	 *            the target nodes.
	 * @param actualNodeList
	 *            list of path as recursion progresses.
	 * @param foundList
	 *            the list to append the nodes in path to the targets.
	 * @param upOrDown
	 *            determines whether the path is upstream or downstream.
	 *
	 * @return true if a path found else returns false.
	 **/
	private boolean collectPath(ElementNode srcNode, List<ElementNode> tryNodeList, List<ElementNode> actualNodeList, List<ElementNode> foundList, int upOrDown)
	{
		List<ElementNode> foundUpList;
		boolean saveNode = false;
		ElementNode upNode;

		if ((foundList == null) || (actualNodeList == null)) return false;

		foundUpList = srcNode._downNodeList;
		if (upOrDown == UPSTREAM) foundUpList = srcNode._upNodeList;

		for ( int i=0; i < foundUpList.size(); ++i)
		{
			upNode = foundUpList.get( i);
			// Unlike searchPath, a matched target is itself added to foundList. Example: F has
			// down node X, and X has down node T from tryNodeList. This gives foundList [T, X, F]
			// and returns true.
			if (foundList.contains( upNode))
			// Another pathway already found
				saveNode = true;
			else if (tryNodeList.contains(upNode))
			{
				foundList.add(upNode);
				saveNode = true;
			}
			else if (actualNodeList.contains( upNode))
			// Already searched along this path
				continue;
			else if (collectPath( upNode, tryNodeList, actualNodeList, foundList, upOrDown))
				saveNode = true;
			actualNodeList.add( upNode);
		}

		if (saveNode)
			if (!foundList.contains( srcNode))
				foundList.add(srcNode);

		return saveNode;
	}
	/**
	 * Propagates the distances from the roots and updates the node lists of the subgraphs. Up and Down
	 * nodes represent connections of the sub-graph elements to nodes outside the sub-graph.
	 */
	public void updateNodeLists()
	{
		ElementGraph subGraph;
		// Store the distance at the root of the dag
		for (ElementNode root: _rootNodeList)
		{
			// Root nodes of the top graph seed distance 0 in their subgraphs; propagateDist
			// carries larger values into the upstream subgraphs. This must run after the last
			// linkElements, because subgraph membership decides the boundary lists, and before
			// sortGraph, which reads them.
			if ((subGraph = root.getSubGraph()) != null)
				subGraph.propagateDist(0); // get ready for topological sort
		}

		for (ElementGraph eg : _subGraphList)
		{
			subGraph = eg;
			for (Element elem: subGraph._elemNodeMap.keySet())
			{
				ElementNode node = subGraph._elemNodeMap.get(elem);

				// A node with no up or down links at all is a top or root node of its subgraph;
				// the loops below add boundary nodes as well.
				if (node._upNodeList.isEmpty())
					subGraph._topNodeList.add(node);
				if (node._downNodeList.isEmpty())
					subGraph._rootNodeList.add(node);

				for (ElementNode upNode: node._upNodeList)
				{
					// Links inside the same subgraph are not boundaries and are skipped.
					if (upNode._subGraph == subGraph) continue;
					if (!subGraph._upNodeList.contains( upNode))
						subGraph._upNodeList.add( upNode);
					// Add the node to the top node list because it has an up node outside the subgraph
					if (!subGraph._topNodeList.contains( node))
						subGraph._topNodeList.add( node);
				}

				for (ElementNode downNode: node._downNodeList)
				{
					if (downNode._subGraph == subGraph) continue;
					if (!subGraph._downNodeList.contains( downNode))
						subGraph._downNodeList.add( downNode);
					// Add the node to the root node list because it has a down node outside the subgraph
					if (!subGraph._rootNodeList.contains( node))
						subGraph._rootNodeList.add( node);
				}
			}
		}

		return;
	}
	/**
	 * Topologically sort the element graph (both up and down).
	 */
	public boolean sortGraph()
	{
		ElementNode orderBase;
		ElementGraph graph;
		ElementNode eNode;
		ElementNode savedENode;

		// A copy, so the removals below leave _topNodeList unchanged.
		List<ElementNode> foundTopNodeList = new ArrayList<ElementNode> (_topNodeList);
		int subGraphNum = 0;
		List<ElementGraph> orderedGraphList = new ArrayList<ElementGraph>();
		// One slot per subgraph of the top graph; a slot left empty makes the second phase return
		// false.
		_orderedSubGraphArray  = new ElementGraph[_subGraphList.size()];
		List<ElementNode> foundNodeList = new ArrayList<ElementNode>( );

		// Generate the list of subgraphs required to topologically order the subgraphs
		while (!foundTopNodeList.isEmpty())
		{
			// Find the top node with the highest distance from root.
			savedENode = null;
			// Picks the first remaining top node with the largest distance. For distances 2, 5 and
			// 5, the first node with 5 wins. The null check below fails only when every remaining
			// distance is Integer.MIN_VALUE.
			int maxDstnc = Integer.MIN_VALUE;
			for (ElementNode node: foundTopNodeList)
			{
				if (maxDstnc < node._distance)
				{
					maxDstnc = node._distance;
					savedENode = node;
				}
			}
			if (savedENode == null)
				return false;

			eNode = savedENode;
			orderBase = eNode;
			// Search the top nodes of its graph for the farthest node
			graph = eNode._subGraph;
			if (graph != null && graph._topNodeList.isEmpty() != true)
			{
				int maxDist = Integer.MIN_VALUE;
 				for (ElementNode node: graph._topNodeList)
				{
					// findFarthest with false follows up links across subgraph borders, starting
					// from each top node of the chosen node's subgraph, and keeps the result with
					// the largest distance.
					if ((savedENode = node.findFarthest( foundNodeList, false)) != null
						&& maxDist < savedENode._distance)
					{
						orderBase = savedENode;
						maxDist = savedENode._distance;
					}
				}
			}

			// add the found graph to the ordered graph list.
			LinkedList<ElementGraph> graphTrail = new LinkedList<ElementGraph>();
			// Breadth-first walk over subgraphs. Each subgraph, when dequeued, gets the next block
			// number, and removing its top nodes from foundTopNodeList is what lets the outer loop
			// end.
			graphTrail.add(orderBase._subGraph);
			while (!graphTrail.isEmpty())
			{
				graph = graphTrail.poll();
				if (orderedGraphList.contains( graph)) continue;
				graph._blockId = subGraphNum;
				_orderedSubGraphArray[subGraphNum] = graph;
				orderedGraphList.add(graph);
				foundTopNodeList.removeAll(graph._topNodeList);
				if (_printer != null)
					if (_logLevel >= 3)
						_printer.printLogMessage(String.format("ElementGraph: Block %3d,  Num Elem  %d",
							graph._blockId, graph._elemNodeMap.size()));
				++subGraphNum;
				// Examine the down graphs and queue the farthest upstream graph of each
				for (ElementNode down : graph._downNodeList)
				{
					ElementGraph downGraph = down._subGraph;
					if (orderedGraphList.contains( downGraph)) continue;
					try
					{
						graph._stackCount = 0;
						ElementGraph farthestGraph;
						// Instead of the down graph itself, the farthest unordered upstream graph
						// feeding it is queued, so graphs it depends on receive lower block
						// numbers. The down graph is queued only when no such graph is found.
						if ((farthestGraph = downGraph.findFarthestUpstream( graph, orderedGraphList)) != null)
							graphTrail.add(farthestGraph);
						else
							graphTrail.add(downGraph);
					}
					catch (StackOverflowError soe)
					{
						String msg = "ElementGraph.getFarthestUpstreamGraph(): Stack Overflow on subgraph associated with element "
							+ down._element.getName() + ", Stack Count=" + graph._stackCount;
						if (graph._printer != null)
							graph._printer.printErrorMessage(msg);
						else
							System.out.println(msg);
					}
				}
			}
		}

		// Order the elements within each subgraph in the orderedGraphArray
		int orderNum = 0;
		LinkedList<ElementNode> order = new LinkedList<ElementNode>();
		_orderedGraphNodeArray = new ElementNode[_elemNodeMap.size()];

		for ( ElementGraph og: _orderedSubGraphArray)
		{
			if (og == null)
			{
				String msg = "ElementGraph.sort(); found null subgraph in orderedSubGraphArray - aborting sort.";
				if (_printer != null)
					_printer.printErrorMessage(msg);
				else
					System.out.println(msg);
				return false;
			}
			graph = og;
			// Start with the top node with the highest distance
			int maxDist = -1;
			orderBase = null;
 			for (ElementNode node: graph._topNodeList)
				if (maxDist < node._distance)
				{
					orderBase = node;
					maxDist = node._distance;
				}
			if (orderBase == null) continue;

			order.clear();
			order.add(orderBase);
			while (!order.isEmpty())
			{
				eNode = order.poll();
				// A node can be queued from several down links, but it is numbered only once.
				if (foundNodeList.contains( eNode)) continue;
				eNode.order = orderNum;
				eNode.blockId = graph._blockId;
				_orderedGraphNodeArray[orderNum] = eNode;
				foundNodeList.add( eNode);
				++orderNum;
				if (_printer != null)
					if (_logLevel >= 3)
						_printer.printLogMessage(String.format("ElementGraph: Order %3d, Block %3d,  Elem  %s",
							eNode.order , eNode.blockId, eNode._element.getName()));

				// Examine the downnodes
				// Only unordered down nodes in the same subgraph are followed, so block numbers in
				// _orderedGraphNodeArray stay grouped by subgraph.
				for ( ElementNode down: eNode._downNodeList)
					// Only down nodes not yet ordered and in the same subgraph as the node
					if (!foundNodeList.contains( down) &&
						down._subGraph == eNode._subGraph)
					{
						// find the farthest upstream node of the branch that the down node belongs to
						if ((savedENode = down.findFarthest( foundNodeList, true)) != null)
							order.add(savedENode);
						else
							order.add( down);
					}
			}
		}

		return true;
	}
	/**
	 * Searches up the up nodes of this graph to find the upstream graph with the greatest distId.
	 * Graphs in currentChainList are not visited again.
	 */
	private ElementGraph findFarthestUpstream(ElementGraph startGraph, List<ElementGraph> currentChainList)
	{

		// A graph with no external up nodes ends the climb. It returns null if already ordered, so
		// the caller either skips it or falls back to the down graph.
		if (!hasUpNodes())
		{
			if (currentChainList.contains(this))
				return null;
			return this;
		}
		// watch out for infinite loops
		if (_stackCount > _recursionLimit)
		{
			String msg;
			msg = "ElementGraph: ERROR-Recursion Limit Exceeded in getFarthestUpstreamGraph";
			if (_printer != null)
				_printer.printErrorMessage(msg);
			else
				System.out.println(msg);
			msg = "callingGraph blockID: "+startGraph._blockId;
			if (_printer != null)
				_printer.printErrorMessage(msg);
			else
				System.out.println(msg);
			for (ElementNode node : startGraph._rootNodeList)
			{
				msg = "root node: "+ node._element.getName();
				if (_printer != null)
					_printer.printErrorMessage(msg);
				else
					System.out.println(msg);
			}
			for (ElementNode node : startGraph._topNodeList)
			{
				msg = "top node: "+ node._element.getName();
				if (_printer != null)
					_printer.printErrorMessage(msg);
				else
					System.out.println(msg);
			}
			for (ElementNode node : startGraph._downNodeList)
			{
				msg = "down node: "+ node._element.getName();
				if (_printer != null)
					_printer.printErrorMessage(msg);
				else
					System.out.println(msg);
			}
			for (ElementNode node : startGraph._upNodeList)
			{
				msg = "up node: "+ node._element.getName();
				if (_printer != null)
					_printer.printErrorMessage(msg);
				else
					System.out.println(msg);
			}
			for (Element e : startGraph._elemNodeMap.keySet())
			{
				msg = "graph elem: "+ e.getName();
				if (_printer != null)
					_printer.printErrorMessage(msg);
				else
					System.out.println(msg);
			}
			return this;
		}

		++_stackCount;
		ElementGraph farthestGraph = this;
		ElementGraph rDistGG;
		int maxDist = -1;

		for (ElementNode node : _upNodeList)
		{
			// At the outer call startGraph is the graph that queued this one, so links back to it
			// are ignored. In recursive calls startGraph is the graph being searched.
			if (node._subGraph == startGraph) continue;
			if (currentChainList.contains(node._subGraph)) continue;
			if ((rDistGG = node._subGraph.findFarthestUpstream( node._subGraph, currentChainList)) == null) continue;
			// Ties keep the first graph found. If no up graph yields a result, this graph itself
			// is returned.
			if (maxDist < rDistGG._distId)
			{
				maxDist = rDistGG._distId;
				farthestGraph = rDistGG;
			}
		}
		--_stackCount;

		return farthestGraph;
	}
	/**
	 * Gets an unmodifiable view of the up elements list.
	 *
	 * @return Returns the upNodeList.
	 */
	public List<ElementNode> getUpNodes()
	{
		return Collections.unmodifiableList(_upNodeList);
	}
	/**
	 * Gets an unmodifiable view of the root elements list.
	 *
	 * @return Returns the rootNodeList.
	 */
	public List<ElementNode> getRootNodes()
	{
		return Collections.unmodifiableList(_rootNodeList);
	}
	/**
	 * Determines whether or not the graph has up nodes.
	 *
	 * @return true if there are up nodes, otherwise false.
	 */
	private boolean hasUpNodes()
	{
		if (_upNodeList.size() > 0) return true;

		return false;
	}
	/**
	 * Raises the distId of the graph to the distance
	 * if the original distId is smaller than the distance.
	 *
	 * @param distance
	 *            the distance for the element
	 */
	final void raiseDistId(int distance)
	{
		if (_distId < distance) _distId = distance;
	}
	/**
	 * Propagates the distance to the nodes of this graph, then propagates this graph's
	 * distId + 1 to the upstream graphs.
	 *
	 * @param distance
	 *            the distance for the element
	 */
	private void propagateDist(int distance)
	{
		boolean topOfGraph;
		ElementGraph elemGraph;

		// Subgraph root lists are filled only by updateNodeLists. When this list is empty, nodes
		// with no down node inside this subgraph serve as starting points.
		if (_rootNodeList.isEmpty() == true)
		{
			for ( ElementNode node_ : _elemNodeMap.values())
			{
				topOfGraph = true;
				for ( ElementNode down: node_.getDownNodes())
				{
					elemGraph = down.getSubGraph();
					if (elemGraph == this)
					{
						topOfGraph = false;
						break;
					}
				}
				if (topOfGraph)
					node_.propagateDistance( distance);
			}
		}
		else
			for ( ElementNode node_: _rootNodeList)
				node_.propagateDistance( distance);

		// Upstream graphs start one step above the largest distance reached here. Example: nodes
		// at 0, 1 and 2 give distId 2, so the graphs above get 3.
		int nextDist = _distId + 1;

		// With no boundary list yet, the up nodes of every member are scanned directly and links
		// within this graph are skipped.
		if (_upNodeList.isEmpty())
		{
			for ( ElementNode node_: _elemNodeMap.values())
				for ( ElementNode up: node_.getUpNodes())
						if ((elemGraph = up.getSubGraph()) != this)
							elemGraph.propagateDist( nextDist);
		}
		else
			for ( ElementNode up: _upNodeList)
				if ((elemGraph = up.getSubGraph()) != null)
					elemGraph.propagateDist( nextDist);

		return;
	}
	/**
	 * Returns the sorted array of the actual element Ids.
	 *
	 * Calls to this method need to be preceded at some point by a call to
	 * sortGraph(), which stores the sorted order of the element nodes.
	 *
	 * @return the actual element IDs in sorted order, or null if not sorted
	 */
	public int[] getElementIds()
	{
		// sortGraph has not run.
		if (_orderedGraphNodeArray == null) return null;

		int[] actId = new int[_orderedGraphNodeArray.length];
		ElementNode eNode;
		for ( int i=0; i< _orderedGraphNodeArray.length; ++i)
		{
			eNode = _orderedGraphNodeArray[i];
			// An empty slot means sortGraph did not number every node, so no partial result is
			// returned.
			if ( eNode == null)
				return null;
			// Example: an ordered array [B, A] with A registered as 7 and B as 3 yields {3, 7}.
			actId[i] = _actElemIdMap.get(eNode._element).intValue();
		}
		return actId;
	}

	/**
	 * Returns an ordered vector of subGraph blocks.
	 */
	public Vector<ElementCollection> getOrderedBlocks()
	{
		Vector<ElementCollection> orderedBlocks = new Vector<ElementCollection>();
		// Returns null, not an empty vector, when sortGraph has not run.
		if (_orderedGraphNodeArray == null) return null;

		ElementCollection eColl = null;
		ElementNode node;
		Element elem;
		int currentBlockId = -1;
		// create an element collection for ordered elements for each graph
		for ( int i=0; i< _orderedGraphNodeArray.length; ++i)
		{
			node = _orderedGraphNodeArray[i];
			// An empty slot: sortGraph did not number every node (a loop), so no blocks.
			if (node == null) return null;
			elem = node._element;

			// Consecutive nodes with the same block id share a collection. Block ids [0, 0, 1]
			// give two collections, spanning indices 0–1 and 2–2.
			if (node._subGraph._blockId != currentBlockId)
			{
				if (eColl != null)
					orderedBlocks.add(eColl);
				eColl = new ElementCollection();
				eColl.setStartIndex(i);
				currentBlockId = node._subGraph._blockId;
			}
			eColl.addElement(elem);
			eColl.setEndIndex(i);
		}
		if (eColl != null)
			orderedBlocks.add(eColl);

		return orderedBlocks;
	}
	/**
	 * Return the blockId of the subgraph
	 *
	 */
	public int getBlockId()
	{
		return _blockId;
	}
	/**
	 * Return the distId of the subgraph
	 *
	 */
	public int getDistId()
	{
		return _distId;
	}
	/**
	 * Retain the element nodes - if subgraph, check subgraph also
	 *
	 */
	public void retainElements(Element[] elemArray)
	{
		ElementNode eNode, e;
		ElementGraph graph;
		int i;

		// A null or empty array leaves the graph unchanged.
		if (elemArray == null || elemArray.length <= 0) return;

		List<ElementNode> operatingElemList = new ArrayList<ElementNode>();
		List<ElementGraph> operatingGraphList = new ArrayList<ElementGraph>();

		// A listed element keeps every other node of its subgraph as well, so whole subgraphs are
		// retained; unknown and repeated elements are skipped.
		for ( i=0; i<elemArray.length; ++i)
		{
			eNode = _elemNodeMap.get(elemArray[i]);
			if (eNode == null || operatingElemList.contains(eNode)) continue;
			operatingElemList.add(eNode);
			graph = eNode._subGraph;
			if (graph != null && !operatingGraphList.contains(graph))
			{
				operatingGraphList.add(graph);
				for (ElementNode graphEnode: graph._elemNodeMap.values())
					if (!operatingElemList.contains(graphEnode))
						operatingElemList.add(graphEnode);
			}
		}
		// Remove the subgraphs that dont need to exist
		graph = this;
		// Runs backwards so removals do not shift the indices still to be visited.
		for (i = graph._subGraphList.size()-1; i >= 0; --i)
			if (!operatingGraphList.contains(graph._subGraphList.get(i)))
				graph._subGraphList.remove(i);
		// Remove the stale elements
		for ( Iterator<ElementNode> eNodeIter = operatingElemList.iterator(); eNodeIter.hasNext();)
		{
			eNode = eNodeIter.next();
			// Links to nodes outside the kept set are dropped on both sides. Lists are walked
			// backwards so removal by value does not disturb the loop.
			for (i = eNode._upNodeList.size()-1; i >= 0; --i)
			{
				e = eNode._upNodeList.get(i);
				if (!operatingElemList.contains(e))
					eNode._upNodeList.remove(e);
			}
			for (i = eNode._downNodeList.size()-1; i >= 0; --i)
			{
				e = eNode._downNodeList.get(i);
				if (!operatingElemList.contains(e))
					eNode._downNodeList.remove(e);
			}
		}
		for (i = graph._rootNodeList.size()-1; i >= 0; --i)
		{
			e = graph._rootNodeList.get(i);
			if (!operatingElemList.contains(e))
				graph._rootNodeList.remove(i);
		}

		// build top and root node lists again
		graph._topNodeList.clear();
		// The new top and root lists come from the kept subgraphs' own lists, which
		// updateNodeLists fills, keeping only nodes that still have no up or down links.
		graph._rootNodeList.clear();
		for (ElementGraph elemGraph : graph._subGraphList)
		{
			for (ElementNode elemNode: elemGraph._topNodeList)
				if (!elemNode.hasUpNodes())
					graph._topNodeList.add( elemNode);
			for (ElementNode elemNode: elemGraph._rootNodeList)
				if (!elemNode.hasDownNodes())
					graph._rootNodeList.add( elemNode);
		}

		// Clear out the element node map and reacquire the element nodes.
		graph._upNodeList.clear();
		graph._downNodeList.clear();
		// The map is rebuilt from the kept nodes alone.
		graph._elemNodeMap.clear();
		for (ElementNode node: operatingElemList)
			graph._elemNodeMap.put( node._element, node);

		return;
	}
	/**
	 * Print useful debugging
	 */
	public void printState(String title)
	{
		if (_printer == null) return;
		if (title != null)
			_printer.printLogMessage(title);
		_printer.printLogMessage( "_topNodeList\n"+_topNodeList.toString());
		_printer.printLogMessage( "_rootNodeList\n"+_rootNodeList.toString());
		_printer.printLogMessage( "_elemNodeMap\n"+_elemNodeMap.toString());
		_printer.printLogMessage( "_subGraphList\n"+_subGraphList.toString());
		_printer.printLogMessage( "_blockId "+ _blockId);
		_printer.printLogMessage( "_distId "+ _distId);
		_printer.printLogMessage( "_upNodeList\n"+_upNodeList.toString());
		_printer.printLogMessage( "_downNodeList\n"+_downNodeList.toString());
		if (_orderedSubGraphArray != null)
		{
			int i = 0;
			// Each ordered subgraph prints its own state under a numbered title.
			for ( ElementGraph og: _orderedSubGraphArray)
				if (og == null)
					++i;
				else
					og.printState("SubGraph "+i++);
		}
		if (_orderedGraphNodeArray != null)
			_printer.printLogMessage( "_orderedGraphNodeArray\n"+Arrays.toString(_orderedGraphNodeArray));
		_printer.printLogMessage( "_actElemIdMap\n"+_actElemIdMap.toString());
		_printer.printLogMessage( "_logLevel "+_logLevel+"\n");
		_printer.printLogMessage( title+" END\n");
	}
}
