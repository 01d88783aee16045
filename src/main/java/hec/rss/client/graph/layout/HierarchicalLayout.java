/*
 * Holds the state shared by a chain of layout phases that turn an element graph into positioned
 * LayoutNodes. Each phase receives this object and reads or writes its package-visible fields.
 * nodes and nodesByElement are filled first, then each node's layer and layerCount, then layers
 * and orderIndex, and finally x positions and y coordinates. layout() resets the collections and
 * runs the phases in a fixed order, because each one depends on fields set by those before it.
 */
package hec.rss.client.graph.layout;

import hec.rss.client.graph.NodeFilter;
import hec.rss.client.graph.filter.AcceptAllFilter;
import hec.rss.model.Element;
import hec.rss.model.ElementGraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * HierarchicalLayout computes a layout for directed graphs by arranging nodes
 * in layers and using edges to guide the placement of nodes.
 * </p>
 */
public class HierarchicalLayout<N> extends Enablable<N>
{
	/**
	 * Flag for validating ranks.
	 */
	public static final boolean VALIDATE_RANKS = false;

	/**
	 * Flag for validating the layer ordering.
	 */
	public static final boolean VALIDATE_LAYERS = false;

	/**
	 * Determines the number of transposition passes.
	 */
	public static final int TRANSPOSE_PASSES = 3;

	/**
	 * Determines the number of sweep passes.
	 */
	public static final int SWEEP_COUNT = 3;

	/**
	 * The minimum distance between node layers.
	 */
	public static final int MIN_LAYER_GAP = 1;

	/**
	 * The default spacing between nodes on the same layer.
	 */
	public static final int DEFAULT_NODE_SPACING = 20;

	/**
	 * The default spacing between layers.
	 */
	public static final int DEFAULT_LAYER_SPACING = 30;

	/**
	 * The width of dummy nodes.
	 */
	int dummyNodeWidth = 1;

	/**
	 * The spacing between nodes on the same layer.
	 */
	int nodeSpacing;

	/**
	 * The spacing between layers.
	 */
	int layerSpacing;

	/**
	 * The number of layer occupied by the layout.
	 */
	int layerCount;

	/**
	 * The Graph being laid out.
	 */
	ElementGraph graph;

	/**
	 * All {@link LayoutNode}s in the layout.
	 */
	List<LayoutNode> nodes;

	/**
	 * Collection of elements; not used by the layout.
	 */
	private Collection<Element> elements = null;

	/**
	 * Mapping from {@link Element}s to {@link LayoutNode}s.
	 */
	HashMap<Element, LayoutNode> nodesByElement;

	/**
	 * Set to track the nodes that have been seen in the algorithms.
	 */
	Set seen;

	/**
	 * The {@link LayoutNode}s, grouped into layers.
	 */
	List<LayoutNode>[] layers;

	/**
	 * The compact flag.
	 */
	private boolean compact = false;

	/**
	 * When this is true the edges in the Layout are directed.
	 */
  private boolean directed = true;
  
  /**
	 * The NodeFilter currently assigned.
	 */
	NodeFilter filter = new AcceptAllFilter();
 
	/**
	 * The {@link Comparator} used to compare {@link LayoutNode} barycenters.
	 */
	BarycenterComparator barycenterComparator = new BarycenterComparator();

	/**
	 * The {@link Comparator} used to compare {@link LayoutNode} positions.
	 */
	final PositionComparator positionComparator = new PositionComparator();

	/**
	 * The {@link Comparator} used to compare {@link LayoutNode} node in-degrees.
	 */
	final InDegreeComparator inDegreeComparator = new InDegreeComparator();

	/**
	 * The {@link Comparator} used to compare {@link LayoutNode} node out-degrees.
	 */
	final OutDegreeComparator outDegreeComparator = new OutDegreeComparator();

	/**
	 * Constructs a new HierarchicalLayout. 
	 */
	public HierarchicalLayout(ElementGraph graph, boolean compact, boolean directed, int nodeSpacing, int layerSpacing)
	{
		super();
		this.graph = graph;
		this.compact = compact;
	
		// Non-positive spacings fall back to the defaults, so 0 for nodeSpacing gives 20 and -5
		// for layerSpacing gives 30.
		if (nodeSpacing > 0) {
		  this.nodeSpacing = nodeSpacing;
		}
		else {
		  this.nodeSpacing = DEFAULT_NODE_SPACING;
		}
		if (layerSpacing > 0) {
		  this.layerSpacing = layerSpacing;
		}
		else {
		  this.layerSpacing = DEFAULT_LAYER_SPACING;
		}
		
		this.directed = directed;
	}
 
	/**
	 * Constructs a new HierarchicalLayout with the default spacings.
	 * 
	 * @param compact
	 *          The compact flag.
	 */
	public HierarchicalLayout(ElementGraph graph, boolean compact, boolean directed)
	{
		this(graph, compact, directed, DEFAULT_NODE_SPACING, DEFAULT_LAYER_SPACING);
	}

	/**
	 * Constructs a new HierarchicalLayout with directed set to false.
	 * 
	 * @param compact
	 *          The compact flag.
	 */
	public HierarchicalLayout(ElementGraph graph, boolean compact)
	{
		this(graph, compact, false);
	}

	/**
	 * Constructs a new HierarchicalLayout without a graph and with directed set
	 * to false.
	 */
	public HierarchicalLayout()
	{
		// With a null graph, layout() builds no nodes, because BuildStructurePhase prints an error
		// and returns.
		this(null, false);
	}
 
	/**
	 * Sets the {@link NodeFilter} to apply to the nodes in the layout.
	 * 
	 * @param filter
	 *          The {@link NodeFilter} to apply to the nodes in the layout.
	 */
	public void setFilter(NodeFilter filter)
	{
		// The filter is read only while layout() builds the node structure, so a change takes
		// effect at the next layout() call; it is consulted for each child element, never for root
		// elements.
		this.filter = filter;
	}
	
	/**
	 * Returns the {@link LayoutNode}s in the graph.
	 */
	public List<LayoutNode> getNodes()
	{
		// Returns null until layout() has run; afterwards the list also holds the dummy nodes
		// added for edges spanning several layers.
		return nodes;
	}

	/**
	 * Lays out the graph.
	 */
	public void layout()
	{
		// Fresh collections on every call, so a repeated layout starts from an empty structure
		// instead of adding to the previous one.
		nodesByElement = new HashMap<Element, LayoutNode>();
		seen = new HashSet();
		nodes = new ArrayList<LayoutNode>();

		// Order matters: ranking needs the built nodes and edges, and dummy insertion needs each
		// node's layer. Layer ordering needs layerCount and one-layer edges, median placement
		// needs layers and orderIndex, and y placement needs the final layers.
		new BuildStructurePhase(this).run();
		new CycleRemover(this).run();
		new LongestPathRanking(this).run();
		new DummyNodePhase(this).run();
		new LayerOrdering(this).run();
		new MedianPlacement(this).run();
		new YCoordinatePhase(this).run();
		new GraphStatistics(this).run();
	}
}
