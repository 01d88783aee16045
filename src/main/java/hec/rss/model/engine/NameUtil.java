/*
 * Turns an RssSystem into the engine's tree of compute graphs, creating each function and
 * connecting it to named time series. buildGraph walks the system's iteration blocks and builds a
 * subgraph per block. It first adds physical functions per element type (reservoir storage,
 * outlets, diversions, reaches, junctions). When runType is 0 and the block has operated elements,
 * it then adds physical-limit rules, zone storage functions, op-rule functions, guide curves and a
 * rule stack controller. State-variable functions are added last. All helpers share the engine
 * field, the id counters and a name-keyed map of series; two functions that ask for the same name
 * get the same RSEngineTS object, and that shared object is what links them in the graph.
 */
package hec.rss.model.engine;

import hec.clientapp.model.TSRecordProxy;
import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeWindow;
import hec.rss.model.AdjustableDiversion;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.ControlStructure;
import hec.rss.model.Dam;
import hec.rss.model.DiversionElement;
import hec.rss.model.DownstreamOpRule;
import hec.rss.model.Element;
import hec.rss.model.ElementCollection;
import hec.rss.model.Function;
import hec.rss.model.IndependentVariable;
import hec.rss.model.Junction;
import hec.rss.model.JunctionElement;
import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.OperationsElement;
import hec.rss.model.OutletGroupElement;
import hec.rss.model.PowerPlantFlow;
import hec.rss.model.ReachElement;
import hec.rss.model.ReleaseFuncOpRule;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.ReservoirOutletElement;
import hec.rss.model.Routing;
import hec.rss.model.RssAlt;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.model.ScriptOpRule;
import hec.rss.model.Spillway;
import hec.rss.model.StateVariable;
import hec.rss.model.Storage;
import hec.rss.model.StorageZone;
import hec.rss.model.ZBOpRule;
import hec.rss.model.dependencies.Dependency;
import hec.rss.model.dependencies.DependencyException;
import hec.rss.model.dependencies.DependencyFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
	Builds the engine's compute graphs for an RssSystem and contains canned methods for naming TimeSeries.
*/
public class NameUtil implements RssModelVariableConstants {
	/**
	 * Static, so the level set in the constructor applies to every NameUtil instance and to every
	 * graph build.
	 */
	private static final Logger logger = Logger.getLogger(NameUtil.class.getName());
	/**
	 * Every generated name joins its parts with this separator; joinName("ResA", "Flow") gives
	 * "ResA-Flow".
	 */
	public static final String SEPARATOR = "-";
	/**
	 * Parameter part of the per-element setting series that addReservoirDownstreamTS creates;
	 * addRuleDistFunctions looks up the same name with the literal "SETTING", so the two must stay
	 * equal.
	 */
	public static final String SETTING_PARAM = "SETTING";
	/**
	 * Names the derived storage-change series for a reservoir: the dSdt junction function writes
	 * it and the storage volume function reads it, both looking it up by this suffix.
	 */
	public static final String DSDT_SUFFIX = SEPARATOR + "dSdt";
	public static final String PRIORITY_SUFFIX = SEPARATOR + "Priority";
	public static final String GC_SUFFIX = SEPARATOR + "GC";
	public static final String DIST_FUNC_SUFFIX = SEPARATOR + "DistFunc";
	public static final String CONTROLLER_SUFFIX = SEPARATOR + "Controller";
	public static final String RULE_SUFFIX = SEPARATOR + "Rule";
	public static final String PHYS_RULE_SUFFIX = SEPARATOR + "PhysRule";
	public static final String SUBGRAPH_SUFFIX = SEPARATOR + "Subgraph";
	public static final String RULE_STACK_SUFFIX = SEPARATOR + "RuleStack";
	/**
	 * Name of a series fetched with engine.findTimeSeries and never created by this class; many
	 * functions take it as a REF input.
	 */
	public static final String TIME_STEP_NAME = "TimeStep";
	
	private RssSystem system;
	private ResSimEngine engine;
	/**
	 * Source of the id handed to every subgraph and function. buildGraph never resets it, so a
	 * second build on the same instance continues numbering where the first stopped.
	 */
	private int elementIdCounter = 0;
	/**
	 * Separate counter for rule functions; these ids become the rule index used in
	 * distribution-function names and in indexed listeners.
	 */
	private int ruleIdCounter = 0;
	/**
	 * Copied from buildGraph's argument. The code compares it only with 0, 1, 3 and 4, and only 0
	 * produces rule graphs and state-variable functions.
	 */
	private int runType;

	public NameUtil(RssSystem s) {
		system = s;
		logger.setLevel(Level.INFO);
	}
	
	/**
	 * Post-increment, so the first id is 0 and each call returns the next integer.
	 */
	private int nextElementId() {
		return elementIdCounter++;
	}
	
	private int nextRuleId() {
		return ruleIdCounter++;
	}
	
	/**
	 * Rebuilds the whole engine graph for one run. The engine is reset first, so anything added by
	 * an earlier build is dropped before new functions are created.
	 */
	public void buildGraph(ResSimEngine sim, RunTimeWindow rtw, int runtype) {
		// With no system or no engine the method returns before reset, leaving any existing engine
		// graph untouched.
		if (system == null) {
			return;
		}
		if (sim == null) {
			return;
		}
		// The field must be set before any helper runs, because getOrCreateTS calls and function
		// constructors in the helpers use this.engine rather than the parameter.
		engine = sim;
		engine.reset();
		runType = runtype;
		sim.setMode(runType);

		sim.initialize(rtw);

		// Lives for one build only. Every series request goes through getOrCreateTS with this map,
		// so within a build each name resolves to exactly one RSEngineTS.
		HashMap<String, RSEngineTS> timeSeriesHashMap = new HashMap<String, RSEngineTS>();

		ComputeGraph allGraph = engine.getRootGraph();

		List iterBlock = system.getIterationBlockList();
		int iterBlockId = 0;

		for (Object object : iterBlock) {
			// Block subgraphs are numbered in list order: iterBlk0, iterBlk1, and so on.
			String iterBlockName = "iterBlk" + iterBlockId++;
			ComputeGraph iterGraph =
					allGraph.createSubgraph(iterBlockName, nextElementId());
			ElementCollection collection =
					(ElementCollection) object;

			List operatedElements = collection.getOperatedElements();
			// A block has operated elements only when it has things to regulate. In that case
			// physical functions go into a nested "-phys" subgraph, otherwise straight into the
			// block graph, and the later rule section runs only when this flag is true.
			boolean hasPhysLimit = (operatedElements != null && !operatedElements.isEmpty());
			ComputeGraph physLevelGraph = (hasPhysLimit ? iterGraph.createSubgraph(iterBlockName + "-phys", nextElementId()) : iterGraph);
			int elementCount = collection.getElementCount();
			for (int e = 0; e < elementCount; ++e) {
				Element element = collection.getElementAt(e);
				if (element == null) {
					continue;
				}
				if (element instanceof ReservoirElement) {
					// Run types 3 and 1 treat a reservoir as a plain junction of its own nodes;
					// type 4 builds no function at all; any other value builds the full reservoir
					// subgraph.
					if (this.runType == 3) {
						addElementTS(physLevelGraph, element, timeSeriesHashMap);
					} else if (this.runType == 1) {
						addElementTS(physLevelGraph, element, timeSeriesHashMap);
					} else if (this.runType == 4) {
						// Run type 4 only registers the series of nodes whose direction is 0,
						// after zeroing every value in the array the proxy returned.
						int nodeCount = element.getNodeCount();
						for (int node = 0; node < nodeCount; ++node) {
							RssNode currentNode = element.getNode(node);
							TSRecordProxy proxy =
									currentNode.getTSRecordProxy(FLOW);
							if (proxy != null) {
								double[] data =
										proxy.getTSArray();
								if (data == null) {
									continue;
								}
								if (element.getNodeDir(node) == 0) {
									Arrays.fill(
											data, 0.0);
									String nameOfTS =
											tsName(proxy);
									getOrCreateTS(this.engine, nameOfTS, data, timeSeriesHashMap);
								}
							}
						}
					} else {

						// Full reservoir build: child 0 is the storage element and children from
						// index 1 on are outlet groups. Several storage functions are chained
						// through shared series names inside one "resgraph-" subgraph.
						ReservoirElement res = (ReservoirElement) element;

						ComputeGraph subgraph = physLevelGraph.createSubgraph("resgraph-" + res.getName(), nextElementId());

						Element resElement = res.getChildElementAt(0);

						// Set up Reservoir Graphs
						Storage sFunc = (Storage) resElement.getFunction();
						// First junction: writes the parameter 12 series of the storage element
						// and sums into it the series of every node whose direction is 1.
						String name = resElement.getFullName() + SEPARATOR + RssModelVariableSet.getParamName(FLOW_IN);
						AbstractFunction failureFunction = new JunctionFunction(subgraph, name, nextElementId());
						subgraph.addFunction(failureFunction);
						double[] initData = sFunc.getTSContainer(FLOW_IN).array;
						String fullName = joinName(resElement.getFullName(), RssModelVariableSet.getParamName(FLOW_IN));
						RSEngineTS rdjTS = getOrCreateTS(engine, fullName, initData, timeSeriesHashMap);
						boolean status = true;
						if (rdjTS == null) {
							status = false;
						} else {
							failureFunction.addOutputTS(rdjTS, 1.0, 0, true, RSEngineTS.TSDIR.DESTIN);
							int resNodeCount = resElement.getNodeCount();
							for (int node = 0; node < resNodeCount; node++) {
								RssNode n = resElement.getNode(node);
								if (resElement.getNodeDir(node) == 1) {
									TSRecordProxy proxy = n.getTSRecordProxy(FLOW);
									if (proxy != null) {
										double[] data = proxy.getTSArray();
										if (data == null) {
											continue;
										}
										String nameOfTS = tsName(proxy);
										RSEngineTS aTS = getOrCreateTS(engine, nameOfTS, data, timeSeriesHashMap);
										if (aTS != null) {
											failureFunction.addInputTS(aTS, 1.0, 0, RSEngineTS.TSDIR.SOURCE);
										}
									}
								}
							}
						}

						// Second junction reads the same parameter 12 series; because the map
						// already holds that name, the initData passed here is ignored and the
						// existing object is returned. Its output is the parameter 13 series.
						sFunc = (Storage) resElement.getFunction();
						name = resElement.getFullName() + SEPARATOR + RssModelVariableSet.getParamName(FLOW_IN_NET);
						AbstractFunction storageAnalysisFunction = new JunctionFunction(subgraph, name, nextElementId());
						subgraph.addFunction(storageAnalysisFunction);

						initData = sFunc.getTSContainer(FLOW_IN).array;
						fullName = joinName(resElement.getFullName(), RssModelVariableSet.getParamName(FLOW_IN));
						rdjTS = getOrCreateTS(engine, fullName, initData, timeSeriesHashMap);
						initData = sFunc.getTSContainer(FLOW_IN_NET).array;
						fullName = joinName(resElement.getFullName(), RssModelVariableSet.getParamName(FLOW_IN_NET));
						RSEngineTS storAnalysisTS = getOrCreateTS(engine, fullName, initData, timeSeriesHashMap);
						if ((rdjTS == null) || (storAnalysisTS == null)) {
							status = false;
						} else {
							storageAnalysisFunction.addInputTS(rdjTS, 1.0, 0, RSEngineTS.TSDIR.SOURCE);
							storageAnalysisFunction.addOutputTS(storAnalysisTS, 1.0, 0, true, RSEngineTS.TSDIR.DESTIN);
						}

						// Outlet groups are built after the first two junctions and before the
						// inflow junction, so their outflow series already exist in the map when
						// the inflow junction asks for them by name.
						int resChildCount = res.getChildElementCount();
						for (int i = 1; i < resChildCount; ++i) {
							Element oge = res.getChildElementAt(i);
							if (oge != null) {
								// Combined with &=, so one failing outlet group clears status
								// while the remaining groups are still built.
								status &= addOutletGroupTS(subgraph, oge, timeSeriesHashMap);
							}
						}

						sFunc = (Storage) resElement.getFunction();
						name = resElement.getFullName() + SEPARATOR + RssModelVariableSet.getParamName(FLOW_OUT);
						AbstractFunction inflowFunction = new JunctionFunction(subgraph, name, nextElementId());
						subgraph.addFunction(inflowFunction);

						initData = sFunc.getTSContainer(FLOW_OUT).array;
						fullName = joinName(resElement.getFullName(), RssModelVariableSet.getParamName(FLOW_OUT));
						rdjTS = getOrCreateTS(engine, fullName, initData, timeSeriesHashMap);
						if (rdjTS == null) {
							status = false;
						} else {
							inflowFunction.addOutputTS(rdjTS, 1.0, 0, true, RSEngineTS.TSDIR.SOURCE);
							int resChildNodes = res.getChildElementCount();
							for (int child = 1; child < resChildNodes; child++) {
								Element relement = res.getChildElementAt(child);
								if (relement instanceof ReservoirOutletElement) {
									fullName = joinName(relement.getFullName(), RssModelVariableSet.getParamName(FLOW));
									// Null data means a series sized to the step count is created
									// if the outlet step has not already registered this name.
									RSEngineTS outflowTS = getOrCreateTS(engine, fullName, null, timeSeriesHashMap);
									inflowFunction.addInputTS(outflowTS, 1.0, 0, RSEngineTS.TSDIR.DESTIN);
								}
							}
						}

						sFunc = (Storage) resElement.getFunction();
						// dSdt junction: its output is "<storage full name>-dSdt", and its inputs
						// are the parameter 21 series with weight +1.0 and the parameter 13 series
						// with weight -1.0.
						storageAnalysisFunction = new JunctionFunction(subgraph, resElement.getFullName() + DSDT_SUFFIX, nextElementId());
						subgraph.addFunction(storageAnalysisFunction);

						storAnalysisTS = getOrCreateTS(engine, resElement.getFullName() + DSDT_SUFFIX, null, timeSeriesHashMap);
						if (storAnalysisTS == null) {
							status = false;
						} else {
							storageAnalysisFunction.addOutputTS(storAnalysisTS, 1.0, 0, true, RSEngineTS.TSDIR.SOURCE);
							initData = sFunc.getTSContainer(FLOW_OUT).array;
							RSEngineTS analTS = getOrCreateTS(engine, tsName(sFunc.getTSRecordProxy(FLOW_OUT)), initData, timeSeriesHashMap);
							if (analTS == null) {
								status = false;
							} else {
								storageAnalysisFunction.addInputTS(analTS, 1.0, 0, RSEngineTS.TSDIR.DESTIN);
								initData = sFunc.getTSContainer(FLOW_IN_NET).array;
								analTS = getOrCreateTS(engine, tsName(sFunc.getTSRecordProxy(FLOW_IN_NET)), initData, timeSeriesHashMap);
								if (analTS == null) {
									status = false;
								} else {
									storageAnalysisFunction.addInputTS(analTS, -1.0, 0, RSEngineTS.TSDIR.SOURCE);
								}
							}
						}

						//Storage Volume Function
						sFunc = (Storage) resElement.getFunction();
						// The active op set's guide-curve zone is handed to StorageFunction
						// together with the Storage object.
						StorageZone zone =
								res.getReservoirOp().getActiveOpSet().getGuideCurveZone();
						name = resElement.getFullName() + SEPARATOR + RssModelVariableSet.getParamName(STOR);
						AbstractFunction storageVolumeFunction = new StorageFunction(subgraph, name, nextElementId(), sFunc, zone);
						subgraph.addFunction(storageVolumeFunction);
						initData = sFunc.getTSContainer(STOR).array;
						fullName = tsName(sFunc.getTSRecordProxy(STOR));
						RSEngineTS storageVolTS = getOrCreateTS(engine, fullName, initData, timeSeriesHashMap);

						// The volume series is both this function's output at offset 0 and its own
						// REF input at offset 1.
						storageVolumeFunction.addOutputTS(storageVolTS, 1.0, 0, true, RSEngineTS.TSDIR.SOURCE);
						storageVolumeFunction.addInputTS(storageVolTS, 1.0, 1, RSEngineTS.TSDIR.REF);

						// Fetches the dSdt series created above; the storage volume function takes
						// it as a DESTIN input.
						storAnalysisTS = getOrCreateTS(engine, resElement.getFullName() + DSDT_SUFFIX, null, timeSeriesHashMap);
						if (storAnalysisTS == null) {
							status = false;
						} else {
							storageVolumeFunction.addInputTS(storAnalysisTS, 1.0, 0, RSEngineTS.TSDIR.DESTIN);
							// The initial storage comes from the Storage object for run-time
							// window 0, and is set only when the dSdt series was obtained.
							storageVolTS.setValue(sFunc.getHindcastStorage(engine.getWindow()), 0, null);
						}
						// Elevation function
						sFunc = (Storage) resElement.getFunction();
						fullName = resElement.getFullName() + SEPARATOR + RssModelVariableSet.getParamName(ELEV);
						// Elevation function: reads the parameter 11 volume series as REF and
						// writes the parameter 10 elevation series.
						AbstractFunction elevFunction = new StorageElevationFunction(subgraph, fullName, nextElementId(), sFunc);
						subgraph.addFunction(elevFunction);
						double[] storageVolume = sFunc.getTSContainer(STOR).array;

						String nameOfTS = tsName(sFunc.getTSRecordProxy(STOR));
						RSEngineTS storageVolumeTS = getOrCreateTS(engine, nameOfTS, storageVolume, timeSeriesHashMap);
						elevFunction.addInputTS(storageVolumeTS, 1.0, 0, RSEngineTS.TSDIR.REF);
						double[] storageElev = sFunc.getTSContainer(ELEV).array;
						nameOfTS = tsName(sFunc.getTSRecordProxy(ELEV));
						storageVolumeTS = getOrCreateTS(engine, nameOfTS, storageElev, timeSeriesHashMap);
						elevFunction.addOutputTS(storageVolumeTS, 1.0, 0, true, RSEngineTS.TSDIR.REF);

						// Seeds the first elevation value from the first storage value through the
						// Storage table, so step 0 is consistent before any compute. It writes
						// into the same array that was passed to getOrCreateTS.
						storageElev[0] = sFunc.storageToElevation(storageVolume[0]);
						storageVolumeTS.enableHistory(true);
					}
				} else if (element instanceof DiversionElement) {
					// Diversion: child 0 holds the AdjustableDiversion function; its node 1 is the
					// inflow and node 0 the return flow. A missing proxy or array on either node
					// skips the whole element, so no diversion function is built for it.
					Element diversionElement = element;

					Element targetElement =
							diversionElement.getChildElementAt(0);
					RssNode inflowNode =
							targetElement.getNode(1);
					RssNode returnFlowNode =
							targetElement.getNode(0);
					TSRecordProxy proxy = inflowNode.getTSRecordProxy(FLOW);
					if (proxy == null) {
						continue;
					}
					double[] data = proxy.getTSArray();
					if (data == null) {
						continue;
					}
					// The "UP" suffix gives the diverted upstream take its own name, for example
					// "Loc-Flow-UP", so it cannot collide with the plain series of the same node.
					String nameOfTS = tsNameWithSuffix(proxy, "UP");
					RSEngineTS upstreamTS = getOrCreateTS(engine, nameOfTS, data, timeSeriesHashMap);

					proxy =
							returnFlowNode.getTSRecordProxy(FLOW);
					if (proxy == null) {
						continue;
					}
					data = proxy.getTSArray();
					if (data == null) {
						continue;
					}
					nameOfTS = tsName(proxy);
					RSEngineTS downstreamTS = getOrCreateTS(engine, nameOfTS, data, timeSeriesHashMap);

					AdjustableDiversion adj = (AdjustableDiversion) targetElement.getFunction();
					AbstractFunction adjFunc = new AdjustableDiversionFunction(
							physLevelGraph, diversionElement.getFullName(), nextElementId(), adj);

					physLevelGraph.addFunction(adjFunc);
					adjFunc.addOutputTS(upstreamTS, 1.0,
							0,
							true, RSEngineTS.TSDIR.SOURCE);
					adjFunc.addOutputTS(downstreamTS, 1.0,
							0, true, RSEngineTS.TSDIR.DESTIN);
					adjFunc.addInputTS(
							engine.findTimeSeries(
									TIME_STEP_NAME), 1.0,
							0, RSEngineTS.TSDIR.REF);

					// The first downstream element is cast to JunctionElement. Its other upstream
					// nodes become REF inputs so the diversion can see the rest of the junction's
					// flow; the diversion's own inflow node is skipped.
					List<Element> diversionkids = diversionElement.getDownstreamElements(null);
					JunctionElement junctionElement =
							(JunctionElement) diversionkids.get(0);
					List<RssNode> junctionNodes = junctionElement.getUpstreamNodes(null);
					Iterator<RssNode> iter = junctionNodes.iterator();
					// a junction node without data ends the scan and skips the second child
					boolean allNodesHaveData = true;
					while (iter.hasNext()) {
						RssNode nextNode = iter.next();
						if (nextNode == inflowNode) {
							continue;
						}
						TSRecordProxy nodeProxy = nextNode.getTSRecordProxy(FLOW);
						if (nodeProxy == null) {
							continue;
						}
						double[] nodeData = nodeProxy.getTSArray();
						if (nodeData == null) {
							allNodesHaveData = false;
							break;
						}
						nameOfTS = tsName(nodeProxy);
						RSEngineTS ts = getOrCreateTS(engine, nameOfTS, nodeData, timeSeriesHashMap);
						if (ts != null) {
							adjFunc.addInputTS(ts, 1.0, 0, RSEngineTS.TSDIR.REF);
						}
					}
					// The second child, when present, gets an ordinary junction function, but only
					// after every junction node with a proxy also had data.
					if (allNodesHaveData && diversionElement.getChildElementCount() > 1) {
						addElementTS(physLevelGraph, diversionElement.getChildElementAt(1), timeSeriesHashMap);
					}
				} else if (element instanceof ReachElement) {
					// Reach: nodes with direction 1 become SOURCE inputs of the routing function
					// and all other nodes become DESTIN outputs.
					ReachElement re = (ReachElement) element;
					ReachRoutingTS routeTs = new ReachRoutingTS(physLevelGraph, re.getName(), nextElementId(), re);
					physLevelGraph.addFunction(routeTs);

					int reachNodeCount = re.getNodeCount();
					for (int i = 0; i < reachNodeCount; ++i) {
						RssNode reachNode = re.getNode(i);

						TSRecordProxy prox = reachNode.getTSRecordProxy(FLOW);
						if (prox != null) {
							double[] newValues = prox.getTSArray();
							if (newValues != null) {
								String nameOfTimeSeries = tsName(prox);
								RSEngineTS ts = getOrCreateTS(engine, nameOfTimeSeries, newValues, timeSeriesHashMap);
								if (re.getNodeDir(i) == 1) {
									routeTs.addInputTS(ts, 1.0,
											0,
											RSEngineTS.TSDIR.SOURCE);
								} else {
									routeTs.addOutputTS(ts, 1.0,
											0,
											true, RSEngineTS.TSDIR.DESTIN);
									// Seeds the outflow with 100.0 from step 0 through the peak
									// step inclusive; a peak step of 2 writes indices 0, 1 and 2.
									int peakStep = routeTs.getPeakStep();
									for (int day = 0; day <= peakStep; ++day) {
										ts.setValue(100.0,
												day, null);
									}
								}
							}
						}
					}
				} else {
					// Any other element type becomes a generic junction of its nodes.
					addElementTS(physLevelGraph, element, timeSeriesHashMap);
				}
			}

			// add physical limit rule functions. These are added before opRule functions so they are always evaluated first
			if ((runType == 0) && hasPhysLimit) {
				// Rule graph sits beside the "-phys" graph inside the same block graph.
				ComputeGraph rulegraph = iterGraph.createSubgraph(iterBlockName + "-rule", nextElementId());
				List elemLst = collection.getOperatedElements();
				// Every physical function in this block is scanned, and each one that reports a
				// physical limit gets its own "<name>-physlim" subgraph and PhysLimitRuleFunction.
				List<RSFunction> functionList = physLevelGraph.getFunctions((List) null);
				Iterator<RSFunction> iterator = functionList.iterator();
				while (iterator.hasNext()) {
					RSFunction nextFunction = iterator.next();
					if (nextFunction.hasPhysicalLimit()) {
						String ruleGraphName = nextFunction.getName() + "-physlim";

						ComputeGraph physLimitSubgraph =
								rulegraph.createSubgraph(ruleGraphName, nextElementId());

						String ruleName = nextFunction.getName() + PHYS_RULE_SUFFIX;
						PhysLimitRuleFunction rule =
								new PhysLimitRuleFunction(physLimitSubgraph, ruleName, nextElementId(),
										nextRuleId(), nextFunction);
						physLimitSubgraph.addFunction(rule);
						boolean success = true;
						List<RSEngineTS> nextList = nextFunction.getOutputTSList();
						// The first output of the physical function is treated as the limited
						// series; the rule reads it and also uses it as its target.
						RSEngineTS limitTS = nextList.get(0);
						if (limitTS == null) {
							success = false;
						} else {
							rule.addInputTS(limitTS, 1.0, 0, RSEngineTS.TSDIR.REF);
							rule.addTargetLimitTS(limitTS, 1.0, 0);

							// The upstream graph is restricted to the block's operated elements.
							// The rule is added to it so that the distribution walk below counts
							// the rule as part of that graph.
							ComputeGraph fg = engine.upstreamSubgraph(limitTS, null, elemLst);
							fg.addFunction(rule);
							success = addRuleDistFunctions(physLimitSubgraph, rule, limitTS, fg, timeSeriesHashMap, null);
							if (!success) {
								logger.warning("addRuleDistFunctions returned false");
							}
						}
						if (!success) {
							system.printErrorMessage("buildPhysLimitGraph - failed to create rule Function for rule " + ruleGraphName);
						}
					}
				}

				//OPERATIONS RULE GRAPH

				//Elements Operations Zones Sorted
				for (Object element : elemLst) {
					// Zone functions are built for every operated reservoir before any rule or
					// guide curve. The guide-curve step later fetches the parameter 78 zone series
					// by name from the engine, so it depends on them already existing.
					if (element instanceof ReservoirElement) {
						ReservoirElement opElem = (ReservoirElement) element;

						ReservoirOp resOp = opElem.getReservoirOp();
						OpSet activeOps = resOp.getActiveOpSet();

						ComputeGraph zoneGraph = rulegraph.createSubgraph(opElem.getName() + " Zones", nextElementId());

						Vector zones = activeOps.getSortedZoneVector();
						for (int z = 0; z < zones.size(); ++z) {
							StorageZone zone = (StorageZone) zones.get(z);
							String zoneName = activeOps.getFullZoneName(zone);
							AbstractFunction volFunc =
									new ZoneStorageFunction(zoneGraph, zoneName, nextElementId(), zone,
											opElem.getStorageFunction());

							zoneGraph.addFunction(volFunc);

							doubleArrayContainer container = activeOps.getTSContainer(zoneName, ELEV_ZONE);
							String tsName = NameUtil.joinName(zoneName, RssModelVariableSet.getParamName(ELEV_ZONE));
							RSEngineTS volConstTS = getOrCreateTS(engine, tsName, container.array, timeSeriesHashMap);

							volFunc.addOutputTS(volConstTS, 1.0, 0, true, RSEngineTS.TSDIR.REF);

							container = activeOps.getTSContainer(zoneName, STOR_ZONE);
							tsName = NameUtil.joinName(zoneName, RssModelVariableSet.getParamName(STOR_ZONE));
							RSEngineTS volDerivTS = getOrCreateTS(engine, tsName, container.array, timeSeriesHashMap);

							volFunc.addOutputTS(volDerivTS, 1.0, 0, true, RSEngineTS.TSDIR.REF);

							volFunc.addInputTS(engine.findTimeSeries(TIME_STEP_NAME), 1.0, 0, RSEngineTS.TSDIR.REF);
						}
					}
				}

				List rules =
						collection.getRules();

				//A map to hold the priorityTS for each rule, so I know
				//what priorities to use in my distribution functions.
				Map rulePriorityMap =
						new HashMap();

				//Create functions for opRules.
				for (Object o : rules) {
					if (o instanceof OpRule) {
						OpRule rule = (OpRule) o;
						RSRuleFunction ruleFunc = null;

						if (rule instanceof DownstreamOpRule) {
							// Each downstream rule gets its own queue sorted with
							// TIMESORT.BACKWARD, and holds both the rule function and its matrix
							// distribution function.
							ComputeGraph rQueue = rulegraph.createSubgraph(rule.getName(), nextElementId());
							rQueue.setTimeSort(RSComputeQueue.TIMESORT.BACKWARD);
							DownstreamOpRule downstreamOpRule = (DownstreamOpRule) rule;
							String ruleName = downstreamOpRule.getName() + RULE_SUFFIX;
							DownstreamReleaseFunction downstreamFunc = new DownstreamReleaseFunction(rQueue, ruleName, nextElementId(), nextRuleId(), downstreamOpRule);
							rQueue.addFunction(downstreamFunc);

							double[] data = null;
							RSEngineTS.TSTYPE tsType;
							int fieldId;
							// Limit type -1 picks field 82 and MINLIM, 1 picks field 81 and
							// MAXLIM, and any other value picks field 80 and SPECLIM.
							if (downstreamOpRule.getLimitType() == ReleaseFuncOpRule.LIMIT_MIN) {
								fieldId = FLOW_MIN_LIMIT;
								tsType = RSEngineTS.TSTYPE.MINLIM;
							} else if (downstreamOpRule.getLimitType() == ReleaseFuncOpRule.LIMIT_MAX) {
								fieldId = FLOW_MAX_LIMIT;
								tsType = RSEngineTS.TSTYPE.MAXLIM;
							} else {
								fieldId = FLOW_SPEC_LIMIT;
								tsType = RSEngineTS.TSTYPE.SPECLIM;
							}
							TSRecordProxy proxy = downstreamOpRule.getTSRecordProxy(fieldId);
							String tsName = tsName(proxy);
							if (proxy != null) {
								data = proxy.getTSArray();
							}
							RSEngineTS limitTS = getOrCreateTS(engine, tsName, data, timeSeriesHashMap);
							limitTS.setTsType(tsType);
							downstreamFunc.addOutputTS(limitTS, 1.0, 0, true, RSEngineTS.TSDIR.REF);
							// The priority series is named after the rule function, for example
							// rule "R1" gives "R1-Rule-Priority"; it has no data and is sized to
							// the step count.
							String pTSname = ruleName + PRIORITY_SUFFIX;
							downstreamFunc.setPriorityTS(getOrCreateTS(engine, pTSname, null, timeSeriesHashMap));

							// Independent variable type 2 adds no input; type 4 adds the named
							// state-variable series; types 3, 5 and 6 add nothing; every other
							// type adds TimeStep.
							IndependentVariable var = downstreamOpRule.getIndependentVariable();
							int varType = var.getType();
							if (varType != 2) {
								if (varType == 4) {
									int svid = var.getStateVariableId();
									StateVariable svnr = system.getStateVariable(svid);
									String stateVarName = stateVariableName(svnr);
									downstreamFunc.addInputTS(getOrCreateTS(engine, stateVarName, null, timeSeriesHashMap), 1.0, 0, true, RSEngineTS.TSDIR.REF);
								} else if (varType != 6 && varType != 3 && varType != 5) {
									downstreamFunc.addInputTS(engine.findTimeSeries(TIME_STEP_NAME), 1.0, 0, RSEngineTS.TSDIR.REF);
								}
							}

							// The control node is looked up through the engine's system. When it
							// is missing, ruleFunc stays null, so the rule is reported as failed
							// below and gets no priority entry.
							int controlLocationId = downstreamOpRule.getDownstreamControlLocationID();
							RssNode controlNode = engine.getSystem().getNode(controlLocationId);
							if (controlNode != null) {
								ruleFunc = downstreamFunc;
								TSRecordProxy controlProxy = controlNode.getTSRecordProxy(FLOW);
								double[] controlData = (controlProxy == null) ? null : controlProxy.getTSArray();
								if (controlData != null) {
									String controlName = tsName(controlProxy);
									RSEngineTS controlTS = getOrCreateTS(engine, controlName, controlData, timeSeriesHashMap);
									downstreamFunc.addTargetLimitTS(controlTS, 1.0, 0);
									// Each managed reservoir contributes its "<name>_storsplit"
									// series as a non-primary output; that series is fetched from
									// the engine, not created here.
									List managedElements = downstreamOpRule.getManagedElements();
									for (Object managed : managedElements) {
										Element managedElement = (Element) managed;
										if (managedElement instanceof ReservoirElement) {
											String splitName = managedElement.getName() + "_storsplit";
											downstreamFunc.addOutputTS(engine.findTimeSeries(splitName), 1.0, 0, false, RSEngineTS.TSDIR.REF);
										}
									}
									// The matrix distribution function spreads the rule's demand
									// over the downstream graph built from the control series and
									// the managed elements, and shares the rule function's rule
									// index.
									ComputeGraph downstreamGraph = engine.downstreamSubgraph(controlTS, null);
									String distName = downstreamFunc.getName() + "-MatrixDist";
									RSMatrixDistFunc matrixDistFunc = new RSMatrixDistFunc(rQueue, distName, nextElementId(), downstreamFunc.getRuleIndex());
									matrixDistFunc.setRuleFunction(downstreamFunc);
									matrixDistFunc.setDistributionGraph(downstreamGraph);
									matrixDistFunc.addInputTS(engine.findTimeSeries(TIME_STEP_NAME), 1.0, 0, RSEngineTS.TSDIR.REF);
									rQueue.addFunction(matrixDistFunc);
								}
							} else {
								system.printWarningMessage("RSNetwork Adaptor.buildRuleFunc: did not find time series node for "
										+ downstreamOpRule.getName());
							}
						} else if (rule instanceof ReleaseFuncOpRule) {
							OperationsElement operationsElement = rule.getOperationsElement();
							// The subgraph name joins the operations element and rule names with
							// no separator ("ResA" and "Min" give "ResAMin"), while the function
							// name below uses them as "ResA-Min-Rule".
							String ruleGraphName = operationsElement.getName() + rule.getName();
							ComputeGraph ruleSubgraph =
									rulegraph.createSubgraph(ruleGraphName, nextElementId());
							ReleaseFuncOpRule upstreamOpRule = (ReleaseFuncOpRule) rule;

							String ruleName = upstreamOpRule.getOperationsElement().getName() + SEPARATOR + upstreamOpRule.getName() + RULE_SUFFIX;
							ReleaseLimitEngine releaseFunc = new ReleaseLimitEngine(ruleSubgraph, ruleName, nextElementId(), nextRuleId(), upstreamOpRule);
							ruleSubgraph.addFunction(releaseFunc);

							double[] data = null;
							RSEngineTS.TSTYPE tsType;
							int fieldId;
							// Same limit-type mapping as for downstream rules: -1 to field 82, 1
							// to field 81, otherwise field 80.
							if (upstreamOpRule.getLimitType() == ReleaseFuncOpRule.LIMIT_MIN) {
								fieldId = FLOW_MIN_LIMIT;
								tsType = RSEngineTS.TSTYPE.MINLIM;
							} else if (upstreamOpRule.getLimitType() == ReleaseFuncOpRule.LIMIT_MAX) {
								fieldId = FLOW_MAX_LIMIT;
								tsType = RSEngineTS.TSTYPE.MAXLIM;
							} else {
								fieldId = FLOW_SPEC_LIMIT;
								tsType = RSEngineTS.TSTYPE.SPECLIM;
							}
							TSRecordProxy proxy = upstreamOpRule.getTSRecordProxy(fieldId);
							String tsName = tsName(proxy);
							if (proxy != null) {
								data = proxy.getTSArray();
							}
							RSEngineTS limitTS = getOrCreateTS(engine, tsName, data, timeSeriesHashMap);
							limitTS.setTsType(tsType);
							releaseFunc.addOutputTS(limitTS, 1.0, 0, true, RSEngineTS.TSDIR.REF);
							String pTSname = ruleName + PRIORITY_SUFFIX;
							releaseFunc.setPriorityTS(getOrCreateTS(engine, pTSname, null, timeSeriesHashMap));

							IndependentVariable var = upstreamOpRule.getIndependentVariable();
							int varType = var.getType();
							if (varType != 2) {
								if (varType == 4) {
									int svid = var.getStateVariableId();
									StateVariable svnr = system.getStateVariable(svid);
									String stateVarName = stateVariableName(svnr);
									releaseFunc.addInputTS(getOrCreateTS(engine, stateVarName, null, timeSeriesHashMap), 1.0, 0, true, RSEngineTS.TSDIR.REF);
								} else if (varType != 6 && varType != 3 && varType != 5) {
									releaseFunc.addInputTS(engine.findTimeSeries(TIME_STEP_NAME), 1.0, 0, RSEngineTS.TSDIR.REF);
								}
							}

							// The control series depends on the release element: for a reservoir
							// it is the storage child's parameter 21 series taken from the engine,
							// for an outlet group its outflow series, and otherwise the downstream
							// node or, failing that, the upstream node.
							Element controlElement = upstreamOpRule.getController().getReleaseElement();
							if (controlElement != null) {
								RSEngineTS controlTS = null;
								// stays false when the control node has no data; then no distribution graph is built
								boolean hasControlTS = true;
								if (controlElement instanceof ReservoirElement) {
									Storage controlStorage = (Storage) controlElement.getChildElementAt(0).getFunction();
									controlTS = engine.findTimeSeries(tsName(controlStorage.getTSRecordProxy(FLOW_OUT)));
								} else if (controlElement instanceof OutletGroupElement) {
									String outflowName = joinName(controlElement.getFullName(), RssModelVariableSet.getParamName(FLOW));
									controlTS = getOrCreateTS(engine, outflowName, null, timeSeriesHashMap);
								} else {
									RssNode controlNode = controlElement.getDownstreamNode();
									if (controlNode == null) {
										controlNode = controlElement.getUpstreamNode();
									}
									if (controlNode != null) {
										TSRecordProxy controlProxy = controlNode.getTSRecordProxy(FLOW);
										double[] controlData = (controlProxy == null) ? null : controlProxy.getTSArray();
										if (controlData == null) {
											hasControlTS = false;
										} else {
											controlTS = getOrCreateTS(engine, tsName(controlProxy), controlData, timeSeriesHashMap);
										}
									} else {
										system.printWarningMessage("RSNetwork Adaptor.buildRuleFunc: did not find time series node for "
												+ controlElement.getName());
										hasControlTS = false;
									}
								}
								if (hasControlTS) {
									releaseFunc.addTargetLimitTS(controlTS, 1.0, 0);
									ComputeGraph fg = engine.upstreamSubgraph(controlTS, null, elemLst);
									fg.addFunction(releaseFunc);
									boolean distSuccess = addRuleDistFunctions(ruleSubgraph, releaseFunc, controlTS, fg, timeSeriesHashMap, null);
									if (!distSuccess) {
										logger.warning("addRuleDistFunctions returned false");
									}
								}
							}
							// The release function counts as built even when it has no control
							// element, so it still gets a priority entry.
							ruleFunc = releaseFunc;
						} else if (rule instanceof ScriptOpRule && runType == 0) {
							ScriptOpRule scriptRule = (ScriptOpRule) rule;
							String ruleGraphName = scriptRule.getName();
							ComputeGraph ruleSubGraph = rulegraph.createSubgraph(ruleGraphName, nextElementId());

							String ruleName = scriptRule.getOperationsElement().getName() + SEPARATOR + scriptRule.getName() + RULE_SUFFIX;
							ScriptOpRuleFunction scriptFunc = new ScriptOpRuleFunction(ruleSubGraph, ruleName, nextElementId(), nextRuleId(), scriptRule);
							ruleSubGraph.addFunction(scriptFunc);

							// Add the dependencies
							Map<String, Object> vars = new HashMap<String, Object>();
							vars.put("network", system);
							vars.put("currentRule", scriptRule);
							addScriptTS(new DependencyFinder(vars), scriptRule.getScriptText(), timeSeriesHashMap, scriptFunc);

							// Add the TimeStep dependency.
							scriptFunc.addInputTS(engine.findTimeSeries(TIME_STEP_NAME), 1.0, 0, RSEngineTS.TSDIR.REF);

							// Add Output type
							RSEngineTS.TSTYPE tsType;
							int outputRef;
							// Script rules use a different code mapping from release rules: 0
							// gives field 82 and MINLIM, 1 gives field 80 and SPECLIM, 2 gives
							// field 81 and MAXLIM, and anything else is logged and treated as 80
							// and SPECLIM.
							switch (scriptRule.getRuleLimitType()) {
								case OpRule.LIMIT_TYPE_MIN:
									outputRef = FLOW_MIN_LIMIT;
									tsType = RSEngineTS.TSTYPE.MINLIM;
									break;
								case OpRule.LIMIT_TYPE_SPEC:
									outputRef = FLOW_SPEC_LIMIT;
									tsType = RSEngineTS.TSTYPE.SPECLIM;
									break;
								case OpRule.LIMIT_TYPE_MAX:
									outputRef = FLOW_MAX_LIMIT;
									tsType = RSEngineTS.TSTYPE.MAXLIM;
									break;
								default:
									logger.warning("Unrecognized rule limit type:" + scriptRule.getRuleLimitType() + " treating as OpRule.RULETYPE_SPEC");
									outputRef = FLOW_SPEC_LIMIT;
									tsType = RSEngineTS.TSTYPE.SPECLIM;
									break;
							}
							TSRecordProxy proxy = scriptRule.getTSRecordProxy(outputRef);
							String tsName = tsName(proxy);
							double[] data = null;
							if (proxy != null) {
								data = proxy.getTSArray();
							}
							RSEngineTS limitTS = getOrCreateTS(engine, tsName, data, timeSeriesHashMap);
							limitTS.setTsType(tsType);
							scriptFunc.addOutputTS(limitTS, 1.0, 0, true, RSEngineTS.TSDIR.REF);
							String pTSname = ruleName + PRIORITY_SUFFIX;
							scriptFunc.setPriorityTS(getOrCreateTS(engine, pTSname, null, timeSeriesHashMap));

							Element controlElement = scriptRule.getController().getReleaseElement();
							if (controlElement != null) {
								RSEngineTS scriptHolder = null;
								// stays false when the control node has no data; then no distribution graph is built
								boolean hasControlTS = true;
								if (controlElement instanceof ReservoirElement) {
									Storage controlStorage = (Storage) controlElement.getChildElementAt(0).getFunction();
									scriptHolder = engine.findTimeSeries(tsName(controlStorage.getTSRecordProxy(FLOW_OUT)));
								} else if (controlElement instanceof OutletGroupElement) {
									String outflowName = joinName(controlElement.getFullName(), RssModelVariableSet.getParamName(FLOW));
									scriptHolder = getOrCreateTS(engine, outflowName, null, timeSeriesHashMap);
								} else {
									RssNode rcInflowN = controlElement.getDownstreamNode();
									if (rcInflowN == null) {
										rcInflowN = controlElement.getUpstreamNode();
									}
									if (rcInflowN != null) {
										TSRecordProxy proxy2 = rcInflowN.getTSRecordProxy(FLOW);
										double[] data2 = (proxy2 == null) ? null : proxy2.getTSArray();
										if (data2 == null) {
											hasControlTS = false;
										} else {
											scriptHolder = getOrCreateTS(engine, tsName(proxy2), data2, timeSeriesHashMap);
										}
									} else {
										system.printWarningMessage("RSNetwork Adaptor.buildRuleFunc: did not find time series node for "
												+ controlElement.getName());
									}
								}
								if (hasControlTS) {
									scriptFunc.addTargetLimitTS(scriptHolder, 1.0, 0);
									ComputeGraph fg = engine.upstreamSubgraph(scriptHolder, null, elemLst);
									fg.addFunction(scriptFunc);
									boolean distSuccess = addRuleDistFunctions(ruleSubGraph, scriptFunc, scriptHolder, fg, timeSeriesHashMap, null);
									if (!distSuccess) {
										logger.warning("addRuleDistFunctions returned false");
									}
								}
							}
							ruleFunc = scriptFunc;
						} else if (rule instanceof ZBOpRule) {
							// no rule function is built for ZBOpRules
							continue;
						}
						if (ruleFunc == null) {
							//we had an error so we don't process this rule.
							system.printErrorMessage("RSNetworkAdaptor:buildOpRuleGraph - failed to create rule Function for rule " + rule.getName());
						} else {
							RSEngineTS priorityTS =
									ruleFunc.getPriorityTS();
							rulePriorityMap.put(rule, priorityTS);
						}
					}
				}

				// Guide-curve rules are built after all op rules and zone functions, one per
				// operated reservoir in its own "<name> GC Rule" subgraph.
				for (Object o : elemLst) {
					if (o instanceof ReservoirElement) {
						ReservoirElement opElement = (ReservoirElement) o;
						ComputeGraph gcSubGraph = rulegraph.createSubgraph(opElement.getName() + " GC Rule", nextElementId());

						ReservoirOp resOp = opElement.getReservoirOp();
						OpSet activeOps = resOp.getActiveOpSet();

						String gcName = opElement.getName() + GC_SUFFIX;

						StorageZone zone = activeOps.getGuideCurveZone();
						GuideCurveRuleFunction guideCurveFunc =
								new GuideCurveRuleFunction(gcSubGraph, gcName, nextElementId(), nextRuleId());
						guideCurveFunc.setElement(opElement);
						gcSubGraph.addFunction(guideCurveFunc);
						long timeStepInSeconds = engine.getWindow().getTimeStepSeconds();

						// Converts storage change per step into a flow rate: with a 3600-second
						// step the factor is DSDT_TO_Q / 3600.
						double dsdt = Storage.DSDT_TO_Q / timeStepInSeconds;
						guideCurveFunc.setDsdtFactor(dsdt);

						String storageFuncName = opElement.getStorageElement().getFullName() + SEPARATOR + RssModelVariableSet.getParamName(STOR);
						RSFunction storageFunction = engine.getRootGraph().findFunction(storageFuncName, true);

						if (storageFunction instanceof StorageFunction) {
							guideCurveFunc.setStorageFunction((StorageFunction) storageFunction);
						}

						String volName = NameUtil.joinName(gcName, RssModelVariableSet.getParamName(STOR));
						RSEngineTS volTS =
								getOrCreateTS(engine, volName, null, timeSeriesHashMap);
						volTS.setTsType(RSEngineTS.TSTYPE.SPECLIM);

						guideCurveFunc.addOutputTS(volTS, 1.0, 0, true, RSEngineTS.TSDIR.REF);
						TSRecordProxy storageProxy = opElement.getChildElementAt(0).getTSRecordProxy(STOR);
						String storageTSTitle = tsName(storageProxy);
						RSEngineTS storageTS = engine.findTimeSeries(storageTSTitle);

						guideCurveFunc.addTargetLimitTS(storageTS, 1.0, 0);

						// The storage series is read at offset 1 as well as being the target.
						guideCurveFunc.addInputTS(engine.findTimeSeries(storageTSTitle), 1.0, 1, RSEngineTS.TSDIR.REF);

						String zoneName = NameUtil.joinName(activeOps.getFullZoneName(zone), RssModelVariableSet.getParamName(STOR_ZONE));
						RSEngineTS zoneVolCompareTS = engine.findTimeSeries(zoneName);
						guideCurveFunc.addInputTS(zoneVolCompareTS, 1.0, 0, RSEngineTS.TSDIR.REF);

						ArrayList<Element> elemList =
								new ArrayList<Element>();
						elemList.add(opElement);
						// The upstream graph here is limited to this one reservoir, so
						// distribution stays within its own outlets.
						ComputeGraph gcQueue = engine.upstreamSubgraph(storageTS, null, elemList);
						gcQueue.addFunction(guideCurveFunc);
						boolean success = addRuleDistFunctions(gcSubGraph, guideCurveFunc, storageTS, gcQueue, timeSeriesHashMap, null);
						if (!success) {
							logger.warning("addRuleDistFunctions returned false");
						}

						if (!success) {
							system.printErrorMessage("RSNetworkAdaptor:buildDecisionGraph - failed to create GuideCurve Function for element " + opElement.getName());
						}
					}
				}

				Map priorityTSMap =
						rulePriorityMap;
				// build the rule stack controller for this set of elements
				String subgraphName =
						rulegraph.toString() + RULE_STACK_SUFFIX;
				AbstractFunction rsf =
						new RuleStackEngine(rulegraph, subgraphName,
								nextElementId(), collection, system, priorityTSMap);
				rulegraph.addFunction(rsf);
				List stackElements = collection.getOperatedElements();
				for (Object stackElement : stackElements) {
					Element element = (Element) stackElement;
					if (element instanceof ReservoirElement) {
						TSRecordProxy elevProxy = element.getChildElementAt(0).getTSRecordProxy(ELEV);
						String nameOfTimeSeries = tsName(elevProxy);
						RSEngineTS ts = engine.findTimeSeries(nameOfTimeSeries);
						// Each operated reservoir's elevation series (parameter 10 of the storage
						// child) is an input with weight 0.0 at offset 1.
						rsf.addInputTS(ts, 0.0, 1,
								true, RSEngineTS.TSDIR.REF);
					}
				}
				//add priority time series to the rule stack function as outputs
				Iterator pi =
						priorityTSMap.values().iterator();
				// Priority series become outputs of the rule stack with the primary flag false, so
				// the rule functions that set them keep being their main writers.
				while (pi.hasNext()) {
					RSEngineTS priorityTS =
							(RSEngineTS) pi.next();
					rsf.addOutputTS(priorityTS, 1.0, 0,
							false, RSEngineTS.TSDIR.REF);
				}
			}
		}

		// This adds the functions for the state variables.
		if (runType == 0) {
			ComputeGraph svGraph = allGraph.createSubgraph("svGraph", nextElementId());
			List stateVars = system.getStateVariableList();
			if (stateVars != null) {
				for (StateVariable variable : (List<StateVariable>) stateVars) {
					String svFunctionName = variable.getName() + "Func";
					AbstractFunction svFunc =
							new StateVariableEngine(svGraph, svFunctionName, nextElementId(), variable);
					svGraph.addFunction(svFunc);
					RSEngineTS ts =
							engine.findTimeSeries(TIME_STEP_NAME);
					svFunc.addInputTS(ts, 1.0, 0, RSEngineTS.TSDIR.REF);
					String name = stateVariableName(variable);
					ts = getOrCreateTS(engine, name, null, timeSeriesHashMap);
					svFunc.addOutputTS(ts, 1.0, 0, true, RSEngineTS.TSDIR.REF);
					StateVariableEngine svEngine = (StateVariableEngine) svFunc;
					Map<String, Object> vars = new HashMap<String, Object>();
					// The script sees the system under "network" and the variable under
					// "currentVariable".
					vars.put("network", system);
					vars.put("currentVariable", variable);
					DependencyFinder depFinder =
							new DependencyFinder(vars);
					addScriptTS(depFinder, variable.getScript(), timeSeriesHashMap, svEngine);
				}
			}
		}
	}

	/**
	 * Name with no suffix; returns null when the proxy is null.
	 */
	public String tsName(TSRecordProxy proxy) {
		return tsNameWithSuffix(proxy, null);
	}
	
	public String tsNameWithSuffix(TSRecordProxy proxy, String suffix) {	
		return buildTSName(proxy, suffix, system);
	}

	
	/**
	 * Uses the system object to build the name for the TimeSeries referenced by the proxy.
	 * 
	 * @param proxy proxy object
	 * @param suffix if not null appends a suffix.
	 * @param system system used to translate the proxy key to the element name.
	 * @return the name that can be used to get the TimeSeries.
	 */
	public static String buildTSName(TSRecordProxy proxy, String suffix, RssSystem system) {
		// Null system or proxy gives a null name. Otherwise the proxy key is turned into a
		// location name: a location "ResA", parameter "Flow" and suffix "UP" give "ResA-Flow-UP".
		if ((system == null) || (proxy == null)) {
			return null;
		}
		String key = proxy.getName();
		String location = system.getNameForKeyString(key);
		String param = proxy.getParamName();
		String tsName = location + SEPARATOR + param;
		if (suffix != null) {
			tsName += SEPARATOR + suffix;
		}
		return tsName;
	}
	
	/**
	 * Joins two names.
	 * 
	 * @param location
	 * 	First name in joined name.
	 * @param param
	 * 	Second name in joined name.
	 * @return
	 * 	The joined name or  null if the supplied names are null.
	 */
	public static String joinName(String location, String param) {
		return joinNameWithSuffix(location, param, null);
	}
	
	/**
	 * Joins two names. The suffix is not used.
	 * 
	 * @param location
	 * 	First name in joined name.
	 * @param param
	 * 	Second name in joined name.
	 * @param suffix
	 * 	Not used.
	 * @return
	 * 	The joined name or null if the supplied names are null.
	 */
	public static String joinNameWithSuffix(String location, String param, String suffix) {
		// Either part being null gives null; the suffix argument never affects the result.
		if ((location == null) || (param == null)) {
			return null;
		}
		return location + SEPARATOR + param;
	}
	
	/**
	 * Fetches the TimeSeries in the map using the name. If the map does 
	 * not contain a TimeSeries: If the optional double array of data is not
	 * null a TimeSeries is created using the data otherwise a TimeSeries sized
	 * to the engine's step count is created. Then it is added to the engine and the map.
	 * 
	 * @param engine
	 * 	Engine to add the new TimeSeries to (if it is created).
	 * @param nameOfTS
	 * 	Name of the TimeSeries.
	 * @param data
	 * 	The optional data for the new TimeSeries.
	 * @param map
	 * 	Map to add the new TimeSeries to (if it is created).
	 * 
	 * @return
	 * 	The TimeSeries corresponding to the name
	 */
	private static RSEngineTS getOrCreateTS(
		ResSimEngine engine, 
		String nameOfTS, 
		double[] data, 
		Map<String, RSEngineTS> map) {
		 
		RSEngineTS newTS = null;
		// if the map already has this time series, just return it.
		if (map.containsKey(nameOfTS)) {
			newTS = map.get(nameOfTS);
		} else {
			if (data != null) {
				newTS = new RSEngineTS(engine, data, nameOfTS);
			} else	{
				// No data means a new series sized to the engine's current step count.
				int steps = engine.getStepCount();
				newTS = new RSEngineTS(engine, steps, nameOfTS);
			}
			// Add the TimeSeries to the engine and the map.
			engine.addTimeSeries(newTS);
			map.put(nameOfTS, newTS);
		}
		return newTS;
	}
	
	/**
		Adds a junction function for the element and connects the TimeSeries of its nodes.
	*/
	private boolean addElementTS(
		ComputeGraph graph,
		Element element, 
		Map<String, RSEngineTS> timeSeriesHashMap) {
		double[] newValues;
		double[] tempValues;
		AbstractFunction elementFunc;
		
		// The alternative supplies per-location inflow percentages; without one the percentage
		// stays 1.0.
		RssAlt alt = system.getAlternative();
		elementFunc = new JunctionFunction(graph, element.getName(), nextElementId());
		graph.addFunction(elementFunc); 

		String tsName = null;
		int nodeCount = element.getNodeCount();
		for (int n = 0; n < nodeCount; n++) {
			RssNode node = element.getNode(n);
			TSRecordProxy proxy = node.getTSRecordProxy(FLOW);
			if (proxy != null) {
				newValues = proxy.getTSArray();
				if (newValues != null) {
					tsName = tsName(proxy);
					RSEngineTS ts = getOrCreateTS(engine, tsName, newValues, timeSeriesHashMap);
					// Nodes with direction 1 are inputs; all others become primary DESTIN outputs
					// of the junction.
					if (element.getNodeDir(n) == 1) {
						Element upstreamElement = node.getUpstreamElement();
						// Inflow arriving from a diversion is added with weight -1.0 as a DESTIN
						// input, so it counts the opposite way to ordinary upstream flow.
						if ((upstreamElement != null) && ((upstreamElement instanceof DiversionElement) || (upstreamElement.getFunction() instanceof AdjustableDiversion))) {	
							elementFunc.addInputTS(ts, -1.0, 0, RSEngineTS.TSDIR.DESTIN);
						} else {
							elementFunc.addInputTS(ts, 1.0, 0, RSEngineTS.TSDIR.SOURCE);
						}

						// When the node has a local inflow series (proxy index 4), it overwrites
						// the node's own array and the series is marked terminal.
						TSRecordProxy localInflowProxy = node.getTSRecordProxy(FLOW_LOCAL);
						if ((localInflowProxy != null) && (localInflowProxy.getTSArray() != null)) {
							double factor = node.getTSFactor(4);
							double percentage = 1.0;
							if (alt != null) {
								if (element instanceof JunctionElement) {
									String nodeName = node.getName();
									// Only the part after the last "~" is used as the location
									// name: "Basin~Loc1" becomes "Loc1"; a name with no "~" is
									// used whole.
									int index = nodeName.lastIndexOf("~");
									if (index >= 0) {
										nodeName = nodeName.substring(index + 1);
									}
									percentage = alt.getLocationInflowFactor((JunctionElement) element, nodeName);
								}							
							}
							tempValues = localInflowProxy.getTSArray();
							for (int i = 0; i < newValues.length; ++i) {
								// Each value is scaled by the node factor and the location
								// percentage: 10.0 with factor 2.0 and percentage 0.5 gives 10.0.
								// The loop runs over the node array's length, so the local inflow
								// array must be at least that long.
								newValues[i] = tempValues[i] == RSEngineTS.MISSING_VALUE ? tempValues[i] : tempValues[i] * factor * percentage;
							}
							ts.setTerminal(true);
						}
					} else {
						elementFunc.addOutputTS(ts, 1.0, 0, true, RSEngineTS.TSDIR.DESTIN);
					}
				}
			}
		}
		// Always reports success.
		return true;
	}

	/**
		Adds an outlet function for the element and connects the TimeSeries of its nodes.
	*/
	private boolean addJunctionTS(
		ComputeGraph graph,
		Element element, 
		Map<String, RSEngineTS> timeSeriesHashMap)
	{
		double[] newValues;
		double[] tempValues;
		AbstractFunction elementFunc;
		
		// Same wiring as addElementTS but creates an OutletFunction. Local inflow is copied
		// without a factor or percentage, and every input is added with weight +1.0.
		elementFunc = new OutletFunction(graph, element.getName(), nextElementId());
		graph.addFunction(elementFunc); 

		int nodeCount = element.getNodeCount();
		for (int n = 0; n < nodeCount; ++n)
		{
			RssNode node = element.getNode(n);
			TSRecordProxy proxy = node.getTSRecordProxy(FLOW);
			if (proxy != null)
			{
				newValues = proxy.getTSArray();
				if (newValues != null)
				{
					String nameOfTimeSeries = tsName(proxy);
					RSEngineTS ts = getOrCreateTS(engine, nameOfTimeSeries, newValues, timeSeriesHashMap);
					if (element.getNodeDir(n) == 1) {
						elementFunc.addInputTS(ts, 1.0, 0, RSEngineTS.TSDIR.SOURCE);
						TSRecordProxy localInflowProxy = node.getTSRecordProxy(FLOW_LOCAL);
						if ((localInflowProxy != null) && (localInflowProxy.getTSArray() != null)) {
							tempValues = localInflowProxy.getTSArray();
							for (int i = 0; i < newValues.length; ++i) {
								newValues[i] = tempValues[i];
							}						
							ts.setTerminal(true);
						}										
					} else {
						elementFunc.addOutputTS(ts, 1.0, 0, true, RSEngineTS.TSDIR.DESTIN);
					}
				}
			}
		}
		
		// Always reports success.
		return true;
	}

	/**
	 * Recursively add time series to this outlet and any outlets below it.
	 * Children that are outlet groups contribute their outflow time series,
	 * other children contribute the time series of their downstream node.
	 * 
	 * @param graph
	 * 	Graph to add the time series functions to.
	 * @param element
	 * 	Element to add the function to (and this elements childs functions).
	 * @param timeSeriesHashMap
	 * 	Map to add the time series to.
	 * @return
	 * 	true if successful, false if not
	 */
	private boolean addOutletGroupTS(
			ComputeGraph graph,
			Element element,
			HashMap<String, RSEngineTS> timeSeriesHashMap) {
		boolean ret = true;
		double[] newValues;
		AbstractFunction elementFunc;
		int childCount = element.getChildElementCount();
		if ((element instanceof OutletGroupElement) || (element instanceof ReservoirOutletElement)) {
			// Call this function on all the children from the bottom up so the children's TimeSeries exist.
			for (int i = childCount - 1; i >= 0; --i) {
				Element childElement = element.getChildElementAt(i);
				if (childElement != null) {
					boolean childRet = addOutletGroupTS(graph, childElement, timeSeriesHashMap);
					// The child call runs before the &&, so a failed child does not stop its
					// siblings from being built.
					ret = ret && childRet;
				}
			}
			String name = element.getFullName() + SEPARATOR + RssModelVariableSet.getParamName(FLOW);
			elementFunc = new OutletFunction(graph, name, nextElementId());
			graph.addFunction(elementFunc); 
			// Add the output TimeSeries that represents the outflow of this element.
			String tsName = joinName(element.getFullName(), RssModelVariableSet.getParamName(FLOW));
			RSEngineTS oeOutflowTS = getOrCreateTS(
					engine, tsName, null, timeSeriesHashMap);	
			elementFunc.addOutputTS(oeOutflowTS, 1.0, 0, true, RSEngineTS.TSDIR.SOURCE); 
			// Now add each of the children as inputs to this function.
			for (int child = 0; child < childCount; ++child) {
				Element childElement = element.getChildElementAt(child);
				if (childElement == null) {
					continue;
				}
				
				// Children whose function is a Junction or Routing get functions above but are not
				// fed into this outflow.
				if (childElement.getFunction() instanceof Junction) {
					continue;
				}

				if (childElement.getFunction() instanceof Routing) {
					continue;
				}
		
				TSRecordProxy sourceProxy = null;
				if (childElement instanceof OutletGroupElement) {
					String otherName = joinName(childElement.getFullName(), RssModelVariableSet.getParamName(FLOW));
					RSEngineTS ts = getOrCreateTS(
							engine, otherName, null, timeSeriesHashMap);
					elementFunc.addInputTS(ts, 1.0, 0, RSEngineTS.TSDIR.DESTIN);							
					// With more than two children each input also gets a "<series name>_split"
					// output that is not primary; with three children that gives three split
					// series.
					if (childCount > 2) {
						String splitTsName = ts.getName() + "_split";
						RSEngineTS splitTS = getOrCreateTS(engine, splitTsName, null, timeSeriesHashMap);	
						elementFunc.addOutputTS(splitTS, 1.0, 0, false, RSEngineTS.TSDIR.REF);
					}
				} else {
					RssNode node = childElement.getDownstreamNode();
					// This dereferences the node directly, so every non-group child here must have
					// a downstream node.
					sourceProxy = node.getTSRecordProxy(FLOW);
					if (sourceProxy == null) {
						continue;
					}
					newValues = sourceProxy.getTSArray();
					if (newValues == null) {
						continue;
					}
					String rawOutflowName = tsName(sourceProxy);
					
					RSEngineTS rawTS = getOrCreateTS(
							engine, rawOutflowName, newValues, timeSeriesHashMap);
					if (rawTS == null) {
						continue;
					}
					elementFunc.addInputTS(rawTS, 1.0, 0, RSEngineTS.TSDIR.DESTIN);
					if (childCount > 2) {
						String splitTsName = rawTS.getName() + "_split";
						RSEngineTS splitTS = getOrCreateTS(engine, splitTsName, null, timeSeriesHashMap);
						elementFunc.addOutputTS(splitTS, 1.0, 0, false, RSEngineTS.TSDIR.REF);
					}
				}
			}
			
		} else {
			Function childFunction = element.getFunction();
			// Leaf outlets with a ControlStructure function get a controlled release function; any
			// other leaf becomes an outlet junction that counts as success.
			if (childFunction instanceof ControlStructure) {
				ret = addReservoirDownstreamTS(
						graph, element, timeSeriesHashMap);
			} else  {
				addJunctionTS(graph, element, timeSeriesHashMap);
				ret = true;
			}
		} 
		return ret;
	}

	/**
	 * Adds the control structure function of the element, fed by the
	 * reservoir's pool elevation time series.
	 * 
	 * @param graph
	 * @param element
	 * @param timeSeriesHashMap
	 * @return false if a needed time series is missing
	 */
	private boolean addReservoirDownstreamTS(
			ComputeGraph graph,
			Element element,
			HashMap<String, RSEngineTS> timeSeriesHashMap) {
		double[] newValues;
		AbstractFunction diversionFunc;
		// The downstream node of the element must exist; its missing proxy or data returns false
		// without adding a function.
		RssNode node = element.getDownstreamNode();
		TSRecordProxy sourceProxy = node.getTSRecordProxy(FLOW);
		if (sourceProxy == null) {
			return false;
		}
		newValues = sourceProxy.getTSArray();
		if (newValues == null) {
			return false;
		}
		String nameOfOutflow = tsName(sourceProxy);
		RSEngineTS ts = getOrCreateTS(
				engine, nameOfOutflow, newValues, timeSeriesHashMap);
		if (ts == null) {
			return false;
		}
		// Step 0 of the release series is zeroed before the function that writes it is attached.
		ts.setValue(0.0, 0, null);
		
		// The top parent is cast to ReservoirElement, so this path assumes the outlet sits under a
		// reservoir; its parameter 10 series feeds every control structure at offsets 0 and 1.
		Storage sf = ((ReservoirElement) element.getTopParent()).getStorageFunction();
		double[] elevTS = sf.getTSContainer(ELEV).array;
		String otherName = joinName(((ReservoirElement) element.getTopParent()).getStorageElement().getFullName(), RssModelVariableSet.getParamName(ELEV));
		RSEngineTS ts2 = getOrCreateTS(
				engine, otherName, elevTS, timeSeriesHashMap);
		// The element's function type picks the engine class; a ControlStructure of none of these
		// four types gets no function yet still returns true.
		if (element.getFunction() instanceof Dam) {
			Dam dam = (Dam) element.getFunction();
			diversionFunc = new DamFunction(graph, element.getFullName(), nextElementId(), dam);
			graph.addFunction(diversionFunc);
			diversionFunc.addOutputTS(ts, 1.0, 0, true, RSEngineTS.TSDIR.DESTIN);
			diversionFunc.addInputTS(ts2, 1.0, 0, RSEngineTS.TSDIR.REF);
			diversionFunc.addInputTS(ts2, 1.0, 1, RSEngineTS.TSDIR.REF);
		} else if (element.getFunction() instanceof Spillway) {
			Spillway spillway = (Spillway) element.getFunction();
			diversionFunc = new SpillwayFunction(graph, element.getFullName(), nextElementId(), spillway);
			graph.addFunction(diversionFunc);
			diversionFunc.addOutputTS(ts, 1.0, 0, true, RSEngineTS.TSDIR.DESTIN);
			diversionFunc.addInputTS(ts2, 1.0, 0, RSEngineTS.TSDIR.REF);
			diversionFunc.addInputTS(ts2, 1.0, 1, RSEngineTS.TSDIR.REF);
			// Only the spillway release keeps history.
			ts.enableHistory(true);
		} else if (element.getFunction() instanceof PowerPlantFlow) {
			PowerPlantFlow powerPlant = (PowerPlantFlow) element.getFunction();
			diversionFunc = new PowerPlantControl(graph, element.getFullName(), nextElementId(), powerPlant);
			graph.addFunction(diversionFunc);
			diversionFunc.addOutputTS(ts, 1.0, 0, true, RSEngineTS.TSDIR.DESTIN);
			diversionFunc.addInputTS(ts2, 1.0, 0, RSEngineTS.TSDIR.REF);
			diversionFunc.addInputTS(ts2, 1.0, 1, RSEngineTS.TSDIR.REF);
			// Power plants and adjustable flows also read a "<full name>-SETTING" series starting
			// at 0.0. addRuleDistFunctions later fetches this name from the engine for these
			// elements' controllers.
			otherName = joinName(element.getFullName(), SETTING_PARAM);
			ts2 = getOrCreateTS(engine, otherName, null, timeSeriesHashMap);
			if (ts2 == null) {
				return false;
			}
			diversionFunc.addInputTS(ts2, 1.0, 0, RSEngineTS.TSDIR.REF);
			ts2.setValue(0.0, 0, null);
		} else if (element.getFunction() instanceof AdjustableFlow) {
			AdjustableFlow adjustable = (AdjustableFlow) element.getFunction();
			diversionFunc = new AdjustableFlowFunction(graph, element.getFullName(), nextElementId(), adjustable);
			graph.addFunction(diversionFunc);
			diversionFunc.addOutputTS(ts, 1.0, 0, true, RSEngineTS.TSDIR.DESTIN);
			diversionFunc.addInputTS(ts2, 1.0, 0, RSEngineTS.TSDIR.REF);
			diversionFunc.addInputTS(ts2, 1.0, 1, RSEngineTS.TSDIR.REF);
			otherName = joinName(element.getFullName(), SETTING_PARAM);
			ts2 = getOrCreateTS(engine, otherName, null, timeSeriesHashMap);
			if (ts2 == null) {
				return false;
			}
			diversionFunc.addInputTS(ts2, 1.0, 0, RSEngineTS.TSDIR.REF);
			ts2.setValue(0.0, 0, null);
		}
		return true;
	}

	/**
	 * Walks the physical graph outward from limitTS and adds, for each function found, a
	 * distribution function that passes the rule's demand through it. Sources of the series are
	 * walked in the UP direction through their inflows and destinations in the DOWN direction
	 * through their outflows, recursing only into series that are in upstreamGraph.
	 */
	private boolean addRuleDistFunctions(ComputeGraph physLimitSubgraph, RSRuleFunction physLimitRule, RSEngineTS limitTS, ComputeGraph upstreamGraph, HashMap<String, RSEngineTS> timeSeriesHashMap, ComputeGraph traveled) {
		boolean success = true;
		if (traveled == null) {
			// A scratch graph built with id 0 instead of an id from the counter. It serves only as
			// a visited set shared across the recursion, so each function and series is handled
			// once even when the network has loops.
			traveled = new ComputeGraph(engine, "traveled", 0);
		}
		RSDistributionFunction.DIRECTION dir =
				RSDistributionFunction.DIRECTION.UP;
		// A function is processed only when it is also in upstreamGraph, which bounds the walk to
		// the elements the caller chose.
		List<RSFunction> sources = limitTS.getSourceFunctions();
		for (Iterator<RSFunction> sIter = sources.iterator(); sIter.hasNext(); ) {
			RSFunction func = sIter.next();

			if (upstreamGraph.containsFunction(func))
			{
				if (traveled.containsFunction(func)) {
					continue;
				} else {
					traveled.addFunction(func);
				}
				// Physical controls get one ControllerFunction, created on first need and reused
				// through get/setControllerFunction by every rule that reaches them; it writes the
				// element's SETTING series and reads TimeStep.
				if (func.isPhysicalControl()) {
					ControllerFunction contfunc = func.getControllerFunction();
					if (contfunc == null) {
						String controllerName = func.getName() + CONTROLLER_SUFFIX;
						contfunc = new ControllerFunction(physLimitSubgraph, controllerName, nextElementId());
						physLimitSubgraph.addFunction(contfunc);
						func.setControllerFunction(contfunc);
						RSEngineTS setTS = engine.findTimeSeries(NameUtil.joinName(func.getElement().getFullName(), "SETTING"));
						contfunc.addOutputTS(setTS, 1, 0, true, RSEngineTS.TSDIR.REF);
						RSEngineTS timeStepTS = engine.findTimeSeries("TimeStep");
						contfunc.addInputTS(timeStepTS, 1, 0, RSEngineTS.TSDIR.REF);
					}
					// Distribution names join the function, the rule, the suffix and the rule
					// index: "Dam" with rule "R-Rule" and index 3 gives "Dam-R-Rule-DistFunc_R3".
					RSDistributionFunction distFunc =
							func.newRSDistributionFunction(physLimitSubgraph,
									func.getName() + "-" +
											physLimitRule.getName() + DIST_FUNC_SUFFIX + "_R" + physLimitRule.getRuleIndex(), nextElementId(),
									physLimitRule, dir, upstreamGraph);
					if (distFunc != null) {
						physLimitSubgraph.addFunction(distFunc);
						String setting = joinName(func.getElement().getFullName(), "SETTING");
						RSEngineTS ts = engine.findTimeSeries(setting);
						// The SETTING series becomes a non-primary input of the controller, and
						// the controller is registered as its listener at offset 0 under this
						// rule's index.
						contfunc.addInputTS(ts, 1.0, 0, false, RSEngineTS.TSDIR.REF);
						ts.addIndexedListener(contfunc, 0, physLimitRule.getRuleIndex());
					}
				} else {
					RSDistributionFunction distFunc =
							func.newRSDistributionFunction(physLimitSubgraph,
									func.getName() + "-" +
											physLimitRule.getName() + DIST_FUNC_SUFFIX + "_R" + physLimitRule.getRuleIndex(), nextElementId(),
									physLimitRule, dir, upstreamGraph);
					if (distFunc != null) {
						physLimitSubgraph.addFunction(distFunc);

						List<RSEngineTS> inflows;
						if (dir == RSDistributionFunction.DIRECTION.UP) {
							inflows = func.getInflowTSList();
						} else {
							inflows = func.getOutflowTSList();
						}
						for (Iterator<RSEngineTS> ii = inflows.iterator(); ii.hasNext(); ) {
							RSEngineTS ts = ii.next();

							if (traveled.containsTimeSeries(ts)) {
								continue;
							} else {
								traveled.addTimeSeries(ts);
							}

							if (!upstreamGraph.containsTimeSeries(ts)) {
								continue;
							}
							// Recursion starts from each inflow series not yet visited, so the
							// whole upstream chain gets distribution functions before this one is
							// initialized.
							boolean ret = addRuleDistFunctions(physLimitSubgraph, physLimitRule, ts, upstreamGraph, timeSeriesHashMap, traveled);
							if (!ret) {
								success = false;
							}
						}
						// this function is attached for the priorities and inflows, now initialize its distribution
						distFunc.initDistributionMethod();
					}
				}
			}
		}
		// Second pass over destination functions, walking downward with the same visited set.
		dir = RSDistributionFunction.DIRECTION.DOWN;
		List<RSFunction> sinks = limitTS.getDestinationFunctions();
		for (Iterator<RSFunction> sIter = sinks.iterator(); sIter.hasNext(); ) {
			RSFunction func = sIter.next();
			if (upstreamGraph.containsFunction(func)) {
				if (traveled.containsFunction(func)) {
					continue;
				} else {
					traveled.addFunction(func);
				}
				// Downstream physical controls get a controller if none exists yet, but no
				// distribution function in this pass.
				if (func.isPhysicalControl()) {
					ControllerFunction contfunc = func.getControllerFunction();
					if (contfunc == null) {
						String controllerName = func.getName() + CONTROLLER_SUFFIX;
						contfunc = new ControllerFunction(physLimitSubgraph, controllerName, nextElementId());
						physLimitSubgraph.addFunction(contfunc);
						func.setControllerFunction(contfunc);
						RSEngineTS setTS = engine.findTimeSeries(NameUtil.joinName(func.getElement().getFullName(), "SETTING"));
						contfunc.addOutputTS(setTS, 1, 0, true, RSEngineTS.TSDIR.REF);
						RSEngineTS timeStepTS = engine.findTimeSeries("TimeStep");
						contfunc.addInputTS(timeStepTS, 1, 0, RSEngineTS.TSDIR.REF);
					}
				} else {
					RSDistributionFunction distFunc =
							func.newRSDistributionFunction(physLimitSubgraph, func.getName() + "-" +
									physLimitRule.getName() + DIST_FUNC_SUFFIX + "_R" + physLimitRule.getRuleIndex(), nextElementId(), physLimitRule,
									dir, upstreamGraph);
					if (distFunc != null) {
						physLimitSubgraph.addFunction(distFunc);

						List<RSEngineTS> inflows;
						if (dir == RSDistributionFunction.DIRECTION.UP) {
							inflows = func.getInflowTSList();
						} else {
							inflows = func.getOutflowTSList();
						}
						for (Iterator<RSEngineTS> ii = inflows.iterator(); ii.hasNext(); ) {
							RSEngineTS ts = ii.next();
							if (traveled.containsTimeSeries(ts)) {
								continue;
							} else {
								traveled.addTimeSeries(ts);
							}
							if (!upstreamGraph.containsTimeSeries(ts)) {
								continue;
							}
							boolean ret = addRuleDistFunctions(physLimitSubgraph, physLimitRule, ts, upstreamGraph, timeSeriesHashMap, traveled);
							if (!ret) {
								success = false;
							}
						}
						// this function is attached for the priorities and inflows, now initialize its distribution
						distFunc.initDistributionMethod();
					}
				}
			}
		}
		return success;
	}
	
	/**
	 * A DependencyException is logged as a warning and not rethrown, so the function stays in the
	 * graph without any script inputs or outputs.
	 */
	public void addScriptTS(DependencyFinder depFinder, String script, Map<String, RSEngineTS> timeSeriesHashMap, RSFunction function) {
		try {
			Collection<Dependency> dependencies = depFinder.findDependencies(script);
			addDependencyTS(dependencies, timeSeriesHashMap, function);
		} catch (DependencyException e) {
			// Log an error and move on.
			logger.log(Level.WARNING, "Cannot add input and output TimeSeries to RSFunction " +
					function + " because an exception was encountered while finding script dependencies.", e);
		}
	}
	
	/**
	 * A null collection adds nothing. Each dependency is resolved to a proxy against the system,
	 * and dependencies with no proxy are skipped.
	 */
	protected void addDependencyTS(Collection<Dependency> dependencies, Map<String, RSEngineTS> timeSeriesHashMap, RSFunction function) {
		if (dependencies != null) {
			RSEngineTS ts;
			Dependency.DependencyType dType;
			Dependency dep;
			TSRecordProxy proxy;
			String tsName;
			double[] data;
			int index;
			Iterator<Dependency> depIter = dependencies.iterator();
			while (depIter.hasNext()) {
				dep = depIter.next();
				dType = dep.getType();
				proxy = dep.getTSRecordProxy(system);
				if (proxy != null) {
					data = proxy.getTSArray();
					tsName = tsName(proxy);
					// Dependency data may be null, in which case a step-count-sized series is
					// created under the name.
					ts = getOrCreateTS(engine, tsName, data, timeSeriesHashMap);
					index = dep.getIndex();
					// IO dependencies pass both checks, so the series becomes an input and a
					// primary output at the dependency's index.
					if (Dependency.DependencyType.INPUT.equals(dType) || Dependency.DependencyType.IO.equals(dType)) {
						function.addInputTS(ts, 1.0, index, RSEngineTS.TSDIR.REF);
					}
					if (Dependency.DependencyType.OUTPUT.equals(dType) || Dependency.DependencyType.IO.equals(dType)) {
						function.addOutputTS(ts, 1.0, index, true, RSEngineTS.TSDIR.REF);
					}
				}
			}
		}
	}
	
	/**
	 * Names a state-variable series "<name>-<param>", the same name used for a state-variable rule
	 * input and for the state-variable function's output, so the two share one series; either part
	 * being null gives null.
	 */
	private static String stateVariableName(StateVariable var) {
		String name = var.getName();
		String param = var.getParamName();
		return joinName(name, param);
	}
}
