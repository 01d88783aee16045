/*
 * Builds a GraphRouting network from the RssSystem's iteration blocks by turning each element into
 * one or more node lists and attaching time series nodes to them as tips or tails. Series and
 * nodes are shared through a key made of display name and parameter name, so when one element's
 * outflow record and the next element's inflow record have the same key, both use one GraphNode
 * and that node links the two lists. When buildGraph runs without graph equations, it also adds
 * rule and guide curve terms to the objective list and keeps the storage elements and rule stacks.
 * updateStep later uses that state on every time step, so it must follow such a build.
 */
package hec.rss.model.rs4engine;

import hec.clientapp.model.TSRecordProxy;
import hec.data.Parameter;
import hec.model.RunTimeStep;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.CoefRouting;
import hec.rss.model.Dam;
import hec.rss.model.DownstreamOpRule;
import hec.rss.model.Element;
import hec.rss.model.ElementCollection;
import hec.rss.model.Function;
import hec.rss.model.Junction;
import hec.rss.model.JunctionElement;
import hec.rss.model.NullRouting;
import hec.rss.model.OpRule;
import hec.rss.model.OutletGroupElement;
import hec.rss.model.PulseRoutingFunction;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.Routing;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssNode;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.Spillway;
import hec.rss.model.Storage;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all lookup state for one build; each buildGraph call resets it, so nodes are never shared
 * between two graphs.
 */
final class RoutingGraphBuilder {
	private ComputeEngine host;
	private RssSystem system;
	/**
	 * Selects how reservoirs are expanded: 3 adds pulse inflow nodes, 4 adds connection nodes, 0
	 * builds the full reservoir equation chain, and any other value treats the reservoir as a
	 * junction.
	 */
	private int computeType;
	
	/**
	 * Parallel with series: seriesKeys.get(i) is the key of series.get(i), in the form
	 * "displayName-paramName".
	 */
	private VariableList seriesKeys;
	private List<NamedValues> series;
	/**
	 * Parallel with nodes; a node's key is its series name, so each series has at most one
	 * registered node.
	 */
	private VariableList nodeKeys;
	private List<GraphNode> nodes;
	/**
	 * Parallel with graphNodes; these names are used only to label the node printout at the end of
	 * buildGraph.
	 */
	private VariableList elementNames;
	private List<ElementBoundedList> graphNodes;
	
	/**
	 * Set only by buildGraph(false); elevations is index-aligned with storageElements and is
	 * refilled by updateStep.
	 */
	private List<Element> storageElements;
	private double[] elevations;
	/**
	 * One list per iteration block that had elements, holding only that block's OpRule entries, in
	 * block order.
	 */
	private List<OpRule>[] ruleStacks;
	/**
	 * Holds only rules with limit type 0 or 2, since only those get a limit equation.
	 */
	private Map<OpRule, RankedItem> ruleEquations;
	
	/**
	 * Public and mutable, so changing these values affects every later build; weightHigh ranks the
	 * flow split segments and weightLow ranks the guide curve terms.
	 */
	public static int weightHigh = 2000;
	public static int weightLow = 1000;
	
	/**
	 * Only stores its arguments; no graph is built until a build method is called.
	 */
	RoutingGraphBuilder(ComputeEngine ce, RssSystem rs, int type) {
		host = ce;
		system = rs;
		computeType = type;
	}

	/**
	 * With true, reservoirs get a OutflowNodeList and gate controls are flagged favorable; with
	 * false, a VolumeNodeList is used instead and the rule and guide curve objective terms and
	 * rule stacks are prepared.
	 */
	public final GraphRouting buildFullGraph() {return buildGraph(true);}
	public final GraphRouting buildSimpleGraph() {return buildGraph(false);}
	
	/**
	 * Construct a GraphRouting from the configuration and run.
	 * @return the assembled routing graph
	 */
	public final GraphRouting buildGraph(boolean addGraphEquations) {
		// initialize storage
		seriesKeys = new VariableList();
		// Every lookup table is replaced here, so a second call discards the state a previous
		// build left for updateStep.
		series = new ArrayList<>();
		nodeKeys = new VariableList();
		nodes = new ArrayList<>();
		elementNames = new VariableList();
		graphNodes = new ArrayList<>();
		GraphRouting graphRouting = new GraphRouting();
		
		// Starts at 1 so the batch size passed to the host is at least 1, even when there are no
		// blocks or every block reports a lower iteration.
		int maxIteration = 1;
		// loop over iteration blocks
		for (ElementCollection elementBlocks : system.getIterationBlockList()) {
			// Blocks and their elements are visited in list order, and that order fixes the order
			// in which lists are added to graphRouting.
			int size = elementBlocks.size();
			int iteration = elementBlocks.getIteration();
			
			// construct the graph elements
			for (int i = 0; i < size; i++) {
				Element element = elementBlocks.get(i);
			
				if (element instanceof JunctionElement) {
					addJunction(graphRouting, element);
	
				} else if (element instanceof ReachElement) {
					ReachElement reach = (ReachElement) element;
					addReach(graphRouting, reach);
					
				} else if (element instanceof ReservoirElement) {
					ReservoirElement reservoir = (ReservoirElement) element;
					// Child 0 is skipped because the type 0 branch treats it as the outlet group;
					// only active children whose function is a PulseRoutingFunction add pulses
					// here.
					if (computeType == 3) {
						// create special graph nodes for pulse series
						int childCount = reservoir.getChildElementCount();
						for (int index = 1; index < childCount; index++) {
							Element rule = reservoir.getChildElementAt(index);
							if (rule.isActive() && rule.getFunction() instanceof PulseRoutingFunction) {
								// create the inflow node
								RssNode node = rule.getDownstreamNode();
								NamedValues timeSeries = getOrCreateSeries(node.getTSRecordProxy(RssModelVariableConstants.FLOW));
								String key = timeSeries.getName();
								// Pulse rules whose downstream records share a key add their
								// pulses to one InflowNode.
								int nodeIndex = nodeKeys.indexOf(key);
								GraphNode inNode = null;
								if (nodeIndex < 0) {
									// doesn't exist yet - create it
									inNode = new InflowNode(timeSeries);
									nodeKeys.add(timeSeries.getName());
									nodes.add(inNode);
								} else {
									inNode = nodes.get(nodeIndex);
								}
								PulseRoutingFunction prf = (PulseRoutingFunction) rule.getFunction();
								((InflowNode) inNode).getElement().addPulse(prf);
							}
						}
					} else if (computeType == 4) {
						// Every child from index 1 is included, active or not; nothing is attached
						// to these nodes, and a node already registered under the key is left
						// unchanged.
						int childCount = reservoir.getChildElementCount();
						for (int index = 1; index < childCount; index++) {
							Element rule = reservoir.getChildElementAt(index);
							// create the connection node
							RssNode node = rule.getDownstreamNode();
							NamedValues timeSeries = getOrCreateSeries(node.getTSRecordProxy(RssModelVariableConstants.FLOW));
							String key = timeSeries.getName();
							int nodeIndex = nodeKeys.indexOf(key);
							if (nodeIndex < 0) {
								// doesn't exist yet - create it
								ConnectionNode inNode = new ConnectionNode(timeSeries);
								nodeKeys.add(timeSeries.getName());
								nodes.add(inNode);
							}
						}
					} else if (computeType != 0) {
						addJunction(graphRouting, reservoir);
					} else {
						// A type 0 reservoir becomes a chain of lists named after it with the
						// suffixes -inflow, -netinflow, -poolflow, -poolstor and -outflow. Storage
						// records shared between neighbouring lists link them: for example, record
						// 12 is the tail of the inflow list and a tip of the netinflow list.
						UnboundedNodeList inflowEqn = new UnboundedNodeList();
						graphRouting.add(inflowEqn);
						elementNames.add(reservoir.getName() + "-inflow");
						graphNodes.add(inflowEqn);
						int connSize = reservoir.getNodeCount();
						for (int conn = 0; conn < connSize; conn++) {
							RssNode node = reservoir.getNode(conn);
							// Only active connections with direction 1 feed the inflow list as
							// tips; connections in other directions are not attached here.
							if (node.isActive() && reservoir.getNodeDir(conn) == 1) {
								TSRecordProxy proxy = node.getTSRecordProxy(RssModelVariableConstants.FLOW);
								if (proxy != null) {
									GraphNode inNode = getOrCreateNode(proxy, GraphNode.class);
									inNode.attachTo(inflowEqn);
								}
							}
						}
						Storage stor = reservoir.getStorageFunction();
						TSRecordProxy inflow = stor.getTSRecordProxy(RssModelVariableConstants.FLOW_IN);
						if (inflow != null) {
							GraphNode inNode = getOrCreateNode(inflow, GraphNode.class);
							inNode.attachTail(inflowEqn);
						}
						
						UnboundedNodeList netInflowEqn = new UnboundedNodeList();
						graphRouting.add(netInflowEqn);
						elementNames.add(reservoir.getName() + "-netinflow");
						graphNodes.add(netInflowEqn);
						inflow = stor.getTSRecordProxy(RssModelVariableConstants.FLOW_IN);
						if (inflow != null) {
							GraphNode inNode = getOrCreateNode(inflow, GraphNode.class);
							inNode.attachTo(netInflowEqn);
						}
						// The evapLoss record is added only when the storage function reports
						// evaporation, and it is created as a LagNode; the seepLoss record is
						// handled the same way, as a LagChannelNode.
						if (stor.hasEvap()) {
							TSRecordProxy evapLoss = stor.getTSRecordProxy(RssModelVariableConstants.FLOW_EVAP);
							if (evapLoss != null) {
								LagNode lossNode = (LagNode) getOrCreateNode(evapLoss, LagNode.class);
								lossNode.attachTail(netInflowEqn);
							}
						}
						if (stor.hasSeepage()) {
							TSRecordProxy seepLoss = stor.getTSRecordProxy(RssModelVariableConstants.FLOW_SEEPAGE);
							if (seepLoss != null) {
								LagChannelNode seepageNode = (LagChannelNode) getOrCreateNode(
										seepLoss, LagChannelNode.class);
								seepageNode.attachTail(netInflowEqn);
							}
						}
						// Record 13 is a tail of the netinflow list and, below, the tip of the
						// poolflow list, which joins these two lists.
						TSRecordProxy channelLoss = stor.getTSRecordProxy(RssModelVariableConstants.FLOW_IN_NET);
						if (channelLoss != null) {
							GraphNode lossNode = getOrCreateNode(channelLoss, GraphNode.class);
							lossNode.attachTail(netInflowEqn);
						}
						
						UnboundedNodeList poolFlowEqn = new UnboundedNodeList();
						graphRouting.add(poolFlowEqn);
						elementNames.add(reservoir.getName() + "-poolflow");
						graphNodes.add(poolFlowEqn);

						TSRecordProxy poolFlow;
						poolFlow = stor.getTSRecordProxy(RssModelVariableConstants.FLOW_IN_NET);
						if (poolFlow != null) {
							GraphNode poolOut = getOrCreateNode(poolFlow, GraphNode.class);
							poolOut.attachTo(poolFlowEqn);
						}
						poolFlow = stor.getTSRecordProxy(RssModelVariableConstants.FLOW_POOL);
						if (poolFlow != null) {
							GraphNode poolOut = getOrCreateNode(poolFlow, GraphNode.class);
							poolOut.attachTail(poolFlowEqn);
						}
						// Record 21 is a tail of the poolflow list and also the tip of the outflow
						// list, which joins poolflow to outflow.
						poolFlow = stor.getTSRecordProxy(RssModelVariableConstants.FLOW_OUT);
						if (poolFlow != null) {
							GraphNode poolIn = getOrCreateNode(poolFlow, GraphNode.class);
							poolIn.attachTail(poolFlowEqn);
						}
						
						OutflowNodeList storageEqn = null;
						// The full graph ties only record 11 to a OutflowNodeList as its tail. The
						// simple graph uses a VolumeNodeList with record 201 as its tip and
						// record 11 as its tail, so record 201 joins poolflow to poolstor.
						if (addGraphEquations) {
							storageEqn = new OutflowNodeList();
							graphRouting.add(storageEqn);
							elementNames.add(reservoir.getName() + "-poolstor");
							graphNodes.add(storageEqn);
							stor = reservoir.getStorageFunction();
							storageEqn.getElement().setStorage(stor);
							TSRecordProxy poolOut = stor.getTSRecordProxy(RssModelVariableConstants.STOR);
							if (poolOut != null) {
								GraphNode node = getOrCreateNode(poolOut, GraphNode.class);
								node.attachTail(storageEqn);
							}
						} else {
							VolumeNodeList storageEqn2 = new VolumeNodeList();
							graphRouting.add(storageEqn2);
							elementNames.add(reservoir.getName() + "-poolstor");
							graphNodes.add(storageEqn2);
							stor = reservoir.getStorageFunction();
							storageEqn2.getElement().setStorage(stor);
							poolFlow = stor.getTSRecordProxy(RssModelVariableConstants.FLOW_POOL);
							if (poolFlow != null) {
								GraphNode poolOut = getOrCreateNode(poolFlow, GraphNode.class);
								poolOut.attachTo(storageEqn2);
							}
							poolFlow = stor.getTSRecordProxy(RssModelVariableConstants.STOR);
							if (poolFlow != null) {
								GraphNode poolIn = getOrCreateNode(poolFlow, GraphNode.class);
								poolIn.attachTail(storageEqn2);
							}
						}
						
						UnboundedNodeList outflowEqn = new UnboundedNodeList();
						graphRouting.add(outflowEqn);
						elementNames.add(reservoir.getName() + "-outflow");
						graphNodes.add(outflowEqn);
						stor =  reservoir.getStorageFunction();
						TSRecordProxy rechargeLoss = stor.getTSRecordProxy(RssModelVariableConstants.FLOW_OUT);
						if (rechargeLoss != null) {
							GraphNode lossNode = getOrCreateNode(rechargeLoss, GraphNode.class);
							lossNode.attachTo(outflowEqn);
						}
						// construct hidden connections (outlets, spillways, dams)
						Element outlet = reservoir.getChildElementAt(0);
						int outletNodeCount = outlet.getNodeCount();
						for (int conn = 0; conn < outletNodeCount; conn++) {
							int dir = outlet.getNodeDir(conn);
							RssNode node = null;
							if (dir == 0 && (node = outlet.getNode(conn)).isActive()) {
								Element toNode = node.getDownstreamElement();
								Function func = null;
								TSRecordProxy proxy = null;
								Graph.EdgeAttachable gateNode = null;
								TSRecordProxy gateproxy = null;
								// An outlet whose downstream element has no record on its
								// downstream node gets no gate node.
								if ((proxy = toNode.getDownstreamNode().getTSRecordProxy(RssModelVariableConstants.FLOW)) != null) {
									// For an AdjustableFlow, the gate series is record 47 by
									// default. When gate settings are loaded, record 32 is used
									// for percent settings and record 31 otherwise.
									if ((func = toNode.getFunction()) instanceof AdjustableFlow) {
										// construct a diversion node
										AdjustableFlow flow = (AdjustableFlow)func;
										gateNode = getOrCreateNode(proxy, DiversionNode.class);
										boolean isFavorable;
										isFavorable = addGraphEquations;
										((DiversionNode)gateNode).getElement().addFlow(flow, isFavorable);
										gateproxy = flow.getTSRecordProxy(RssModelVariableConstants.FLOW_SETTING);
										// check to see if gate record has been loaded.
										// If not, assume fixed gate
										if (flow.getGateSettings() != null) {
											if (flow.getGateSettingsParamId() == Parameter.PARAMID_PERCENT) {
												gateproxy = flow.getTSRecordProxy(RssModelVariableConstants.GATE_SETTING);
											} else {
												gateproxy = flow.getTSRecordProxy(RssModelVariableConstants.GATE_OPENING);
											}
										}
										((DiversionNode)gateNode).getElement().setSeries(getOrCreateSeries(gateproxy));
										// Each diversion gets two constraints: lowerLimit with
										// constant 0.0, and a capacity term whose constant is the
										// flow's maximum capacity; both use limit 1e6.
										MinimumInEqn lowerLimit = new MinimumInEqn();
										lowerLimit.setConstant(0.0);
										lowerLimit.setLimit(1e6);
										((DiversionNode)gateNode).getElement().addConstraint(lowerLimit);
										
										CapacityInEqn maxCapacityNode = new CapacityInEqn();
										maxCapacityNode.setConstant(flow.getMaxCapacity());
										maxCapacityNode.setLimit(1e6);
										((DiversionNode)gateNode).getElement().addConstraint(maxCapacityNode);
									} else if (func instanceof Spillway) {
										gateNode = getOrCreateNode(proxy, KnotNode.class);
										boolean isFavorable;
										isFavorable = addGraphEquations;
										((KnotNode)gateNode).getElement().addSpillway((Spillway)func, isFavorable);								
									} else gateNode = null;
									// This check sits outside the if/else chain, so a Dam function
									// always ends with a ExpansionNode, replacing any node chosen above.
									if (func instanceof Dam) {
										gateNode = getOrCreateNode(proxy, ExpansionNode.class);
										boolean isFavorable;
										isFavorable = addGraphEquations;
										((ExpansionNode)gateNode).getElement().addDam((Dam)func, isFavorable);
									}
									// attach gate node to an intermediate node
									if (gateNode != null) {
										gateNode.attachTail(outflowEqn);
									}
								}
							}
						}
						int ruleCount = reservoir.getChildElementCount();
						// Active rule children, from index 1, are expanded recursively; this can
						// add further junction and reach lists plus weighted split segments.
						for (int ruleIndex = 1; ruleIndex < ruleCount; ruleIndex++) {
							Element rule = reservoir.getChildElementAt(ruleIndex);
							if (!rule.isActive()) continue;
							addElementTree(graphRouting, rule, iteration);
						}
					}
				}
			}
			
			// track the largest iteration
			maxIteration = Math.max(maxIteration, iteration);
		}

		// Objective terms, storage elements and rule stacks are prepared only for the simple
		// graph; the full graph leaves them as earlier state left them.
		if (!addGraphEquations) {
			ElementCollection ifBlock;
			// set up the graph equations
			// identify the elements to store
			storageElements = new ArrayList<Element>();
			List<List<OpRule>> allRules = new ArrayList<List<OpRule>>();
			ruleEquations = new HashMap<OpRule, RankedItem>();
			for (Object ifBlock2 : system.getIterationBlockList()) {
				ifBlock = (ElementCollection) ifBlock2;
				List<?>	elementList = ifBlock.getElements();
				// A block with no elements is skipped entirely, so its rules get neither equations
				// nor a rule stack, and ruleStacks stays aligned with the blocks that have
				// storage.
				boolean containStorage = elementList != null && !elementList.isEmpty();
				if (!containStorage) {
					continue;
				}
				storageElements.addAll((List<Element>) elementList);
				List<?> ruleList = ifBlock.getRules();
				allRules.add((List<OpRule>) ruleList);
				// add rule rank and limit equations to objective function
				for (Object ruleObj : ruleList) {
					if (ruleObj instanceof OpRule) {
						OpRule rule = (OpRule) ruleObj;
						// Limit type 0 gets a LowerRuleInEqn with limit 10e3 (that is 10000), and
						// type 2 gets an UpperRuleInEqn with limit 1.0e8. Other types get no
						// equation. Rank 10 is only a starting value that updateStep overwrites.
						int limitType = rule.getRuleLimitType();
						GraphNode node;
						switch (limitType) {
						case OpRule.LIMIT_TYPE_MIN:
							node = getOrCreateNode(limitedSeries(rule), GraphNode.class);
							LowerRuleInEqn minRule = new LowerRuleInEqn();
							minRule.setRule(rule);
							minRule.setItem(node.getItem());
							minRule.setRank(10);
							minRule.setLimit(10e3);
							graphRouting.getObjEqnList().add(minRule);
							ruleEquations.put(rule, minRule);
							break;
						case OpRule.LIMIT_TYPE_MAX:
							node = getOrCreateNode(limitedSeries(rule), GraphNode.class);
							UpperRuleInEqn maxRule = new UpperRuleInEqn();
							maxRule.setRule(rule);
							maxRule.setItem(node.getItem());
							maxRule.setRank(10);
							maxRule.setLimit(1.0e8);
							graphRouting.getObjEqnList().add(maxRule);
							ruleEquations.put(rule, maxRule);
							break;
						}
					}
				}
				// Each reservoir whose record 11 exists gets one GuideCurveEquation on that node,
				// with rank weightLow and limit 1.0.
				for (Element element : (List<Element>) elementList) {
					if (!(element instanceof ReservoirElement)) continue;
					ReservoirElement res = (ReservoirElement) element;
					Storage stor = res.getStorageFunction();
					TSRecordProxy pool = stor.getTSRecordProxy(RssModelVariableConstants.STOR);
					if (pool == null) continue;
					GraphNode storNode = getOrCreateNode(pool, GraphNode.class);
					GuideCurveEquation guide = new GuideCurveEquation();
					guide.setReservoir(res);
					guide.setItem(storNode.getItem());
					guide.setRank(weightLow);
					guide.setLimit(1.0);
					graphRouting.getObjEqnList().add(guide);
				}
			}
			// elevations is allocated only when there are storage elements; with none, updateStep
			// loops zero times and never reads it.
			if (!storageElements.isEmpty()) {
				elevations = new double[storageElements.size()];
			}
			if (!allRules.isEmpty()) {
				int nruleBlocks = allRules.size();
				// Each stack copies one block's rule list with non-OpRule entries dropped; for
				// example, a block listing [r1, x, r2], where x is not an OpRule, gives the stack
				// [r1, r2].
				ruleStacks = (List<OpRule>[]) new ArrayList<?>[nruleBlocks];
				for (int i = 0; i < nruleBlocks; i++) {
					List<?> ruleBlock = allRules.get(i);
					List<OpRule> ruleStack = new ArrayList<OpRule>();
					ruleStacks[i] = ruleStack;
					for (Object rule : ruleBlock) {
						if (rule instanceof OpRule) {
							ruleStack.add((OpRule) rule);
						}
					}
				}
			}
			// pass the largest iteration count to the engine
			host.setBatchSize(maxIteration);
		}

		// The header takes its name from RssRun.COMPUTE_TYPE_NAME, indexed by computeType.
		system.printMessage("RS4Engine Graph-" + RssRun.COMPUTE_TYPE_NAME[computeType]);
		// Each registered node is printed with the name and class of the list it is tail or tip
		// of, for example "A-Flow (GraphNode) - Tail: Res-inflow (UnboundedNodeList)"; nodes never
		// registered in nodes do not appear.
		for (GraphNode node : nodes) {
			String graphNode = node.toString() + " (" + simpleClassName(node) + ")";
			BoundedNodeList tail;
			tail = node.getTail();
			if (tail != null) {
				int eIndex = graphNodes.indexOf(tail);
				String attWith = elementNames.get(eIndex) + " (" + simpleClassName(tail) + ")";
				graphNode += " - Tail: " + attWith;
			}
			BoundedNodeList tip;
			tip = node.getTip();
			if (tip != null) {
				int eIndex = graphNodes.indexOf(tip);
				String attWith = elementNames.get(eIndex) + " (" + simpleClassName(tip) + ")";
				graphNode += " - Tip: " + attWith;
			}
			system.printMessage(graphNode);
		}
		return graphRouting;
	}
	
	/**
	 * The series a rule limits: a downstream rule's control point, any other rule's release (the
	 * flow out of its controller's release element).
	 */
	private static TSRecordProxy limitedSeries(OpRule rule) {
		if (rule instanceof DownstreamOpRule) {
			return rule.getTargetTSRecordProxy();
		}
		return rule.getController().getReleaseElement().getDownstreamNode().getTSRecordProxy(RssModelVariableConstants.FLOW);
	}

	/**
	 * Class.toString gives a form like "class a.b.Outer$Inner", so cutting after the last '.'
	 * leaves "Outer$Inner"; with no '.', lastIndexOf returns -1 and the whole string is returned.
	 */
	private static String simpleClassName(Object obj) {
		String name = obj.getClass().toString();
		return name.substring(name.lastIndexOf('.')+1);
	}
	
	/**
	 * Adds one UnboundedNodeList per junction. Active connections with direction 0 become its
	 * tails, and the other directions become tips. Connections without a record at index 0 are
	 * skipped.
	 */
	private void addJunction(GraphRouting graphRouting, Element element) {
		UnboundedNodeList tip;
		tip = new UnboundedNodeList();
		graphRouting.add(tip);
		elementNames.add(element.getName());
		graphNodes.add(tip);
		
		int size = element.getNodeCount();
		for (int conn = 0; conn < size; conn++) {
			RssNode node = element.getNode(conn);
			if (!node.isActive()) {
				continue;
			}
			int dir = element.getNodeDir(conn);
			TSRecordProxy proxy = node.getTSRecordProxy(RssModelVariableConstants.FLOW);
			TSRecordProxy visno = node.getTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL);
			if (proxy != null) {
				if (dir == 0) {
					GraphNode tail = getOrCreateNode(proxy,
							GraphNode.class);
					tail.attachTail(tip);
				} else {
					Graph.EdgeAttachable distributeNode;
					// When the connection has a record at index 4 (visno), the tip is an
					// StructureNode whose control is scaled by the junction's getBCAdjFac for that
					// connection and takes its values from visno; this requires the element's
					// function to be a Junction.
					if (visno == null) {
						distributeNode = getOrCreateNode(proxy,
								GraphNode.class);
					} else {
						distributeNode = getOrCreateNode(proxy,
								StructureNode.class);
						ScaledSeriesVariable vis = ((StructureNode) distributeNode)
								.getElement();
						Junction junc = (Junction) element
								.getFunction();
						vis.setScale(junc.getBCAdjFac(conn));
						vis.setValues(visno.getTSArray());
					}
					distributeNode.attachTo(tip);
				}
			}
		}
	}
	
	/**
	 * Adds one StorageNodeList per reach. Connection 0 is its tip and every later connection with a
	 * record is a tail. The coefficients come from a CoefRouting's own array, stay {1.0} for a
	 * NullRouting, and otherwise come from the routing's default array.
	 */
	private void addReach(GraphRouting graphRouting, ReachElement reach) {
		StorageNodeList routing = new StorageNodeList();
		graphRouting.add(routing);
		elementNames.add(reach.getName());
		graphNodes.add(routing);
		RoutingEquation routingEqu = routing.getElement();
		routingEqu.setRouting((Routing)reach.getFunction());
		double[] coefs = new double[]{1.0};
		Function reachFunction = reach.getFunction();
		if (reachFunction instanceof CoefRouting) {
			coefs = ((CoefRouting) reachFunction).getCoefArray();
		} else if (!(reachFunction instanceof NullRouting)) {
			coefs = ((Routing) reachFunction).getDefaultCoefArray();
		}
		routingEqu.setCoefficients(coefs);
		int size = reach.getNodeCount();
		for (int conn = 0; conn < size; conn++) {
			RssNode node = reach.getNode(conn);
			TSRecordProxy inflow;
			inflow = node.getTSRecordProxy(RssModelVariableConstants.FLOW);
			if (inflow == null) {
				continue;
			}
			GraphNode inNode;
			inNode = getOrCreateNode(inflow, GraphNode.class);
			if (conn == 0) {
				inNode.attachTo(routing);
			} else {
				inNode.attachTail(routing);
			}
		}
	}
	
	/**
	 * Recurses depth-first: the element's own junction or reach list is added first, then each
	 * child subtree, so nested rules and outlets are all represented. Children that are adjustable
	 * flows or outlet groups collect their downstream series. When there are two or more, linear
	 * segments with step 0.01 and weights 1.0, 2.0, ... are added at rank weightHigh; for three
	 * children the weights are 1.0, 2.0 and 3.0. With one child or none, no segments are added.
	 */
	private void addElementTree(GraphRouting graphRouting, Element element, int iteration) {
		if (element.getFunction() instanceof Junction) {
			addJunction(graphRouting, element);
		} else if (element instanceof ReachElement) {
			addReach(graphRouting, (ReachElement) element);
		}
		int size = element.getChildElementCount();
		List<NamedValues> childFlows = new ArrayList<NamedValues>();
		for (int index = 0; index < size; index++) {
			Element child = element.getChildElementAt(index);
			addElementTree(graphRouting, child, iteration);
			
			if (child.getFunction() instanceof AdjustableFlow || child instanceof OutletGroupElement) {			
				RssNode childConn = child.getDownstreamNode();
				TSRecordProxy proxy = childConn.getTSRecordProxy(RssModelVariableConstants.FLOW);
				NamedValues childFlow = getOrCreateSeries(proxy);
				childFlows.add(childFlow);
			}
		}
		size = childFlows.size();
		if (size > 1) {
			double[] segWeights = new double[size];
			NamedValues[] segSeries = new NamedValues[size];
			for (int i = 0; i < size; i++) {
				segWeights[i] = i + 1.0;
				segSeries[i] = childFlows.get(i);
			}
			List<RankedItem> segments = SegmentFactory.buildLinearSegments(0.01, segSeries, segWeights);
			for (RankedItem segment : segments) {
				segment.setRank(weightHigh);
			}
			graphRouting.getObjEqnList().addAll(segments);
		}
	}
	
	/**
	 * Find, or create and add a series to the list, if it doesn't exist.
	 * @param proxy source of time series data
	 * @return series in the collection which matches the record's display and parameter name
	 */
	private NamedValues getOrCreateSeries(TSRecordProxy proxy) {
		// The proxy must be non-null. For display name "A" and parameter "Flow" the key is
		// "A-Flow". Values are read from the proxy only when the key is first seen; later proxies
		// with the same key get the existing series.
		NamedValues namedValues;
		String key = proxy.getDisplayName() + "-" + proxy.getParamName();
		int seriesIndex = seriesKeys.indexOf(key);
		if (seriesIndex < 0) {
			namedValues = new NamedValues(key, proxy.getTSArray());
			seriesKeys.add(key);
			series.add(namedValues);
		} else {
			namedValues = series.get(seriesIndex);
		}
		return namedValues;
	}

	/**
	 * The type is used only when the key is first seen; after that the registered node is returned
	 * whatever its class. A new node is built through the type's public constructor that takes a
	 * NamedValues. If reflection fails, the stack trace is printed and a plain GraphNode is
	 * returned that is not registered, so it is neither reused nor printed.
	 */
	private GraphNode getOrCreateNode(TSRecordProxy proxy, Class<?> type) {
		NamedValues series = getOrCreateSeries(proxy);
		String key = series.getName();
		int index = nodeKeys.indexOf(key);
		GraphNode node = null;
		if (index < 0) {
			// doesn't exist yet - create it
			try {
				Constructor<?> con = type.getConstructor(NamedValues.class);
				node = (GraphNode) con.newInstance(series);
				nodeKeys.add(series.getName());
				nodes.add(node);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} else {
			node = nodes.get(index);
		}
		if (node == null) {
			node = new GraphNode(series);
		}
		return node;
	}
	
	/**
	 * Must run after buildGraph(false), for the computes that route a reservoir without its pool
	 * (as a junction, or by its pulses or connections: every type but 0). The pools keep their
	 * state: each holds its storage (record 11) of the step over the later steps, and its
	 * elevations follow the storage from the step on.
	 */
	public final void holdPools(RunTimeStep timeStep) {
		int step = timeStep.getStep();
		for (Element element : storageElements) {
			if (element instanceof ReservoirElement) {
				Storage stor = ((ReservoirElement) element).getStorageFunction();
				double[] storage = stor.getTSArray(11);
				Arrays.fill(storage, step + 1, storage.length, storage[step]);
				stor.updateSystemState(timeStep, storage.length - step);
			}
		}
	}

	/**
	 * Must run after buildGraph(false). Elevations come from the previous step by copying timeStep
	 * and setting its step to the previous one; non-reservoir elements get 0.0. The system then
	 * returns this step's ordered rule stack. Every rule equation is first reset to rank -1, and
	 * the listed rules then get priorities 1, 2, 3 and so on, on both the rule and its equation.
	 * For example, with the stack [R2, R5], R2 gets 1, R5 gets 2, and every other rule equation
	 * keeps -1.
	 */
	public final void updateStep(RunTimeStep timeStep) {
		int count = storageElements.size();
		RunTimeStep lastTimeStep = new RunTimeStep(timeStep);
		lastTimeStep.setStep(timeStep.getPrevStep());
		for (int i = 0; i < count; i++) {
			Element element = storageElements.get(i);
			if (element instanceof ReservoirElement) {
				ReservoirElement reservoir = (ReservoirElement) element;
				elevations[i] = reservoir.getStorageFunction().getElevationBounded(lastTimeStep);
			} else {
				elevations[i] = 0.0;
			}
		}
		List<OpRule> allRules = system.buildSysRuleStack(timeStep,
				storageElements, elevations, ruleStacks);
		int priority = 1;
		for (RankedItem ruleEqn : ruleEquations.values()) {
			ruleEqn.setRank(-1);
		}
		for (OpRule rule : allRules) {
			rule.setPriority(timeStep, priority);
			RankedItem equ = ruleEquations.get(rule);
			if (equ != null) {
				equ.setRank(priority);
			}
			priority++;
		}
	}
}
