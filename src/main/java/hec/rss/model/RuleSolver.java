/*
 * Computes release bounds and releases for a reservoir system over a run of steps. It turns each
 * reservoir's controllers into a tree of ControllerNode objects and gives each rule one
 * RuleEvaluator. initialize must run before solveSteps. It builds every node tree, with physical
 * maximum and minimum rules on leaf nodes, one override rule (the run's overrides) and one
 * general control rule per reservoir, and then attaches the reservoirs' active operation rules
 * to the nodes of their controllers. solveSteps first lets each rule apply its limits step by
 * step. It then computes corrections in the order physical (with the overrides), system stack,
 * general control, and finally clamps each node's previous release into
 * its resolved bounds and commits it. _ruleLookup is the shared map from rule to evaluator, and
 * any rule missing from it is skipped everywhere.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.util.RMAConst;

/**
 * Solves release limits for the system. Physical limit rules, the active
 * operation rules of each reservoir and the general control rules are
 * evaluated for every step, the resulting bounds are resolved for each
 * controller node and the release is committed to the controlled elements.
 */

public class RuleSolver implements RssReturnStatusConstants {

	private transient RssSystem _system;
	private transient ElementCollection _network;
	/**
	 * Package-visible because ControllerNode reads it to size its per-step arrays. It must
	 * therefore be set before initialize creates any node.
	 */
	transient RunTimeWindow _window;
	private transient List<Element> _elements;
	/**
	 * Holds the physical maximum and minimum rules and the outlets' override rules created in
	 * buildControllerNode and, after those of each reservoir, its override rule, in creation
	 * order. That is also the order in which their corrections are numbered.
	 */
	private transient List<OpRule> _allRules;
	private transient List<OpRule> _activeRules;
	/**
	 * One general control rule per reservoir, created in initialize. These rules are evaluated
	 * after the stack rules on every step.
	 */
	private transient List<OpRule> _commonRules;
	private transient List<OpRule> [] _upstreamRules;
	/**
	 * Rows are the offset from the first solved step, and columns are element positions. Entries
	 * for non-reservoir elements stay 0.
	 */
	private transient double [] [] _elevations;
	private transient List<ControllerNode> _reservoirNodes;
	private transient List<ControllerNode> _pumpNodes;
	/**
	 * Every node of every tree, with parents before their children because buildControllerNode
	 * adds a node before recursing. solveSteps computes bounds in this order.
	 */
	private transient List<ControllerNode> _allNodes;
	private transient List<RuleEvaluator> _allStates;
	/**
	 * Maps each rule to at most one evaluator. The parent rule of downstream control and system
	 * hydropower rules maps to one evaluator that all of its child rules share.
	 */
	private transient Map<OpRule, RuleEvaluator> _ruleLookup;
	/**
	 * The step where the latest solveSteps call began. applyRuleLimits uses it to pin both limits
	 * to the last release on earlier steps.
	 */
	private transient int _firstSimulatedStep;
	
	public RuleSolver() {
		
	}
	
	/**
	 * Order matters: the window is set before initialize because each ControllerNode sizes its
	 * arrays from it.
	 */
	public RuleSolver(RssSystem system, ElementCollection network, RunTimeWindow window) {
		setSystem(system);
		setWindow(window);
		initialize(network);
		
		system.initZBruleArray(network, window);
	}
	
	
	/**
	 * Closes any open rule output and downstream rule forecasts.
	 */
	public void closeForecasts() {
		// Closes each evaluator's output writer and drops the reference so it is not closed twice.
		// Downstream rules also close their forecast.
		for (RuleEvaluator state : _allStates) {
			if (state.debugWriter != null) {
				state.debugWriter.close();
				state.debugWriter = null;
			}
			if (state.rule instanceof DownstreamOpRule) {
				DownstreamOpRule drof = (DownstreamOpRule)state.rule;
				drof.closeForecast();
			}
		}
	}
	
	/**
	 * Writes one tab-separated line per rule of each node, in _allNodes order. A null writer
	 * writes nothing.
	 */
	public void writeStates(PrintWriter peons) {
		if (peons == null)
			return;
		// control nodes
		for (ControllerNode controller : _allNodes) {
			controller.writeValues(peons);
		}
	}

	
	
	/**
	 * @param window the window to set
	 */
	public void setWindow(RunTimeWindow window) {
		_window = window;
	}

	/**
	 * @param system the system to set
	 */
	public void setSystem(RssSystem system) {
		_system = system;
	}


	/**
	 * Recreates the rule and evaluator collections from the network. _allNodes, _reservoirNodes
	 * and _pumpNodes are only created when null and never cleared, so a second call appends to
	 * them.
	 */
	public void initialize(ElementCollection network) {
		_network = network;
		_elements = network.getElements();
		int nElements = _elements.size();
		_allRules = new ArrayList<OpRule> ();
		_activeRules = new ArrayList<OpRule> ();
		_commonRules = new ArrayList<OpRule> ();
		_upstreamRules = new ArrayList[nElements];
		
		// One row per step of a full run. Rows are indexed by the offset from a solve's first
		// step.
		_elevations = new double [network.getNumSteps() + 1] [_elements.size()];
		
		_allStates = new ArrayList<RuleEvaluator> ();
		_ruleLookup = new HashMap<OpRule, RuleEvaluator> ();
		
		// The first pass builds every node tree before any active rule is attached, because the
		// second pass locates nodes through findControllerNode.
		for (Element rectus : _elements) {
			if (rectus instanceof ReservoirElement) {
				ReservoirElement resElem = (ReservoirElement) rectus;
				ReservoirOp resOp = resElem.getReservoirOp(false);
				// Builds the whole tree under the reservoir's top controller and adds its nodes to
				// _allNodes.
				ControllerNode controllerNode = buildControllerNode(resOp.getController());
				
				if (_reservoirNodes == null)
					_reservoirNodes = new ArrayList<ControllerNode> ();
				_reservoirNodes.add(controllerNode);
				
				// The run's overrides of the reservoir (by its storage's key) follow its physical
				// rules in _allRules, so only the physical limits bound them.
				String key = _system.getKeyStringForObject(resElem.getStorageFunction());
				addOverrideRule(controllerNode, resOp.getController(), new OverrideOpRule(rectus.getName() + "-Override",
					_system.getRssRun().getReleaseOverrides().getReleaseValues(key),
					_system.getRssRun().getElevationOverrides().getReleaseValues(key)));
				
				// create new general control rule here
				OpRule dnrule = new GCOpRule(rectus.getName() + "-GC Rule");
				// set controller
				dnrule.setController(resOp.getController());
				dnrule.initializeCompute();
				
				// The general control rule sits on the reservoir's top node, which is also its
				// fallback adjuster. It is kept out of _allRules, so it is not run with the
				// physical rules.
				RuleEvaluator re = new RuleEvaluator(this, dnrule, 5, 1, -1);
				controllerNode.addRule(re);
				re.fallbackAdjuster = controllerNode;
				
				_commonRules.add(dnrule);
				_allStates.add(re);
				_ruleLookup.put(dnrule, re);
				
				List<OpRule> crules = resOp.getActiveOpSet().getRules(null);
				
				_activeRules.addAll(crules);
			}
		}
		
		// Second pass: each distinct rule gets one evaluator, attached to the node of the rule's
		// controller.
		for (OpRule orule : _activeRules) {
			// Several downstream control rules can share one parent. The parent gets a single
			// evaluator, and each child rule's controller node is added as an adjuster and
			// receives that evaluator in its rule list.
			if (orule instanceof DownstreamCntrlOpRule) {
				DownstreamCntrlOpRule droof = (DownstreamCntrlOpRule) orule;
				DownstreamOpRule parent = droof.getParentRule();
				RuleEvaluator dndad = _ruleLookup.get(parent);
				if (dndad == null) {
					dndad = new RuleEvaluator(this, parent, 6, parent.getRuleLimitType(), parent.getIndex());
					_allStates.add(dndad);
					_ruleLookup.put(parent, dndad);
				}
				// findControllerNode returns null when the rule's controller has no node in the
				// trees built above.
				ControllerNode controller = findControllerNode(orule.getController());
				dndad.addAdjuster(controller);
				controller.addRule(dndad);
			} else 
				if (orule instanceof SystemHydropowerOpRule) {
				// Same pattern as the downstream control case: one shared evaluator for the parent
				// hydropower rule, registered on each child's controller node.
				SystemHydropowerRule shpr = ((SystemHydropowerOpRule) orule).getParentRule();
				RuleEvaluator dnshp = _ruleLookup.get(shpr);
				if (dnshp == null) {
					dnshp = new RuleEvaluator(this, shpr, 7, shpr.getRuleLimitType(), shpr.getIndex());
					_allStates.add(dnshp);
					_ruleLookup.put(shpr, dnshp);
				}
				ControllerNode controller = findControllerNode(orule.getController());
				dnshp.addAdjuster(controller);
				controller.addRule(dnshp);
			} else if (!_ruleLookup.containsKey(orule)) {
				RuleEvaluator rule = new RuleEvaluator(this, orule, 5, orule.getRuleLimitType(), orule.getIndex());
				ControllerNode controller = findControllerNode(orule.getController());
				rule.fallbackAdjuster = controller;
				controller.addRule(rule);
				_allStates.add(rule);
				_ruleLookup.put(orule, rule);
			}
		}
		
		
	}

	
	/**
	 * Matches by object identity in a linear search over all nodes, and returns null if none
	 * matches.
	 */
	private ControllerNode findControllerNode(OpController controller) {
		for (ControllerNode node : _allNodes) {
			if (node.controller == controller) {
				return node;
			}
				
		}
		return null;
	}

	/**
	 * Builds the controller node for the given controller and, recursively,
	 * for its child controllers.
	 * 
	 * @param controller the controller to build the node for
	 * @return the new node
	 */
	private ControllerNode buildControllerNode(OpController controller) {
		// The node is added to _allNodes before its children, which gives a preorder list.
		ControllerNode node = new ControllerNode(this, controller);
		if (_allNodes == null) {
			_allNodes = new ArrayList<ControllerNode> ();
		}
		_allNodes.add(node);
		int nChildren = controller._controllableVec.size() ;
		
		if (nChildren > 0) {
			Object firstChild = controller._controllableVec.get(0);
			// if the first child is an element, then we assume the we're at a
			// level of minimum grouping
			if (firstChild instanceof OpControllableElement) {
				
				// Leaf nodes collect in _pumpNodes. Each gets physical maximum and minimum rules
				// named after its release element, and both rules go into _allRules so solveSteps
				// handles them first.
				if (_pumpNodes == null)
					_pumpNodes = new ArrayList<ControllerNode> ();
				
				_pumpNodes.add(node);
				
				OpRule dnrule = new PhysMaxOpRule(controller.getReleaseElement().getName() + "-PhysMax Rule");
				// set controller
				dnrule.setController(controller);
				dnrule.initializeCompute();
				
				// physical maximum limit
				RuleEvaluator re = new RuleEvaluator(this, dnrule, 5, 2, -11);
				node.addRule(re);
				re.fallbackAdjuster = node;
				
				_allRules.add(dnrule);
				_allStates.add(re);
				_ruleLookup.put(dnrule, re);
				
				dnrule = new PhysMinOpRule(controller.getReleaseElement().getName() + "-PhysMin Rule");
				// set controller
				dnrule.setController(controller);
				dnrule.initializeCompute();
				
				// physical minimum limit
				re = new RuleEvaluator(this, dnrule, 5, 0, -11);
				node.addRule(re);
				re.fallbackAdjuster = node;
				
				_allRules.add(dnrule);
				_allStates.add(re);
				_ruleLookup.put(dnrule, re);
			}
		}

		// Only controller children become nodes. Element children get none, so a leaf node has no
		// downstream links.
		for (int i = 0; i < nChildren; ++i) {
			OpControllable child = controller._controllableVec.get(i);
			if (child instanceof OpController) {
				ControllerNode childNode = buildControllerNode((OpController) child);
				
				// Every link built here has type 0.
				NodeLink link = new NodeLink(node, childNode, 0);
				
				node.addDownstreamLink(link);
				childNode.addUpstreamLink(link);
			}
		}
		
		// The run's release overrides of the controller's outlet (by its downstream node's key, as
		// the operation support keys them) follow the physical limits of its outlets.
		addOverrideRule(node, controller, new OverrideOpRule(controller.getReleaseElement().getName() + "-Override",
			_system.getRssRun().getReleaseOverrides().getReleaseValues(_system.getKeyStringForObject(controller.getReleaseElement().getDownstreamNode())), null));
		
		return node;
	}

	/** Puts an override rule of the controller on its node, after the rules already in _allRules. */
	private void addOverrideRule(ControllerNode node, OpController controller, OpRule override) {
		override.setController(controller);
		override.initializeCompute();
		RuleEvaluator ore = new RuleEvaluator(this, override, 5, 1, -1);
		node.addRule(ore);
		ore.fallbackAdjuster = node;
		_allRules.add(override);
		_allStates.add(ore);
		_ruleLookup.put(override, ore);
	}

	/**
	 * Solves for the given number of steps starting at the given step.  The
	 * result is committed to the controlled elements.
	 *
	 * @param step the first step to solve
	 * @param nSteps the number of steps to solve
	 * @param startOffset offset passed on to the rule corrections
	 * @return 0
	 */
	public int solveSteps(RunTimeStep step, int nSteps, int startOffset) {
		
		// Remembered so applyRuleLimits can tell steps before this solve from solved ones.
		_firstSimulatedStep = step.step;
		
		RunTimeStep currentStep = new RunTimeStep(step);
		
		// The loops below only move currentStep.step; step itself supplies the start index.
		int firstIndex = step.step;
		int lastIndex = firstIndex + nSteps;
		
		// Caps the last solved step at getTotalNumSteps(). For example, start 10, nSteps 5 and
		// total 12 give lastIndex 15, which is capped to 13, so steps 10 to 12 are solved.
		if (lastIndex > step.getTotalNumSteps() + 1) {
			lastIndex =	step.getTotalNumSteps() + 1; 
		}
		
		// simulate the whole thing once before running each step
		for (int i = step.step; i < lastIndex; ++i) {
			// initialize current step
			currentStep.step = i;
			
			// ibin is the offset from the first solved step and indexes _elevations. Its rows
			// therefore restart at 0 on every call.
			int ibin = i - step.step;
			
			// get elevations for the current time step
			for (int in = 0, ns = _elements.size(); in < ns;  ++in) {
				Element elem = _elements.get(in);
				if (elem instanceof ReservoirElement) {
					ReservoirElement resElem = (ReservoirElement) elem;
					_elevations [ibin] [in] = resElem.getStorageFunction().getElevationEst33(currentStep);
				}
			}
			
			// apply limits for the physical limit rules first
			for (OpRule grule : _allRules) {
				RuleEvaluator ev = _ruleLookup.get(grule);
				if (ev != null) {
					ev.applyLimits(currentStep);
				}
			}
			
			// build the system rule stack for the current step
			List<OpRule> stack = _system.buildSysRuleStack(currentStep, _elements, _elevations[ibin], _upstreamRules);
			
			// now loop over stack an apply limits for all rules
			for (OpRule crule : stack) {
				// Stack rules that have no evaluator are skipped.
				RuleEvaluator ev = _ruleLookup.get(crule);
				if (ev != null) {
					ev.applyLimits(currentStep);
				}
			}
			
			// apply limits for the general control rules
			for (OpRule grule : _commonRules) {
				RuleEvaluator ev = _ruleLookup.get(grule);
				if (ev != null) {
					ev.applyLimits(currentStep);
				}
			}
			
		}
		
		////////////////////////////////////////////////////////////////////////
		// All rules now have their limits applied.  Next, all rules are
		// evaluated, starting with the physical limit rules...
		////////////////////////////////////////////////////////////////////////
		
		// first reset all states to -1
		for (int i = step.step; i < lastIndex; ++i) {
			// initialize current step
			currentStep.step = i;
			// Every evaluator made in initialize uses mode 5, 6 or 7, so here only the per-step
			// values for the solved steps are reset.
			for (RuleEvaluator re : _allStates) {
				if (re.mode >= 5) {
					 re.stepValues[currentStep.step] = -1;
				} else {
					re.currentValue = -1;
				}
			}
		}
		
		// now process all physical limit rules in order...
		int counter = 0;
		// Each physical rule gets one correction number shared by all its steps, in _allRules
		// order. When the loop ends, counter equals the number of physical rules that have
		// evaluators.
		for (OpRule orule : _allRules) {
			RuleEvaluator state = _ruleLookup.get(orule);
			if (state != null) {
				// step by step
				for (int i = step.step; i < lastIndex; ++i) {
					currentStep.step = i;
					// A step without a limit (an override rule's step without an override) is not
					// resolved: split among several outlets, no value would hold each at its minimum.
					if (RMAConst.isValidValue(orule.limitSeries.array[i])) {
						state.computeCorrection(currentStep, counter, step, startOffset);
					}
				}
				++counter;
			}
		}
		
		////////////////////////////////////////////////////////////////////////
		// now do same as above, but for each step
		int [] stepIndices = new int [lastIndex];
		for (int i = step.step; i < lastIndex; ++i) {
			currentStep.step = i;
			int ibin = i - step.step;
			List<OpRule> stack = _system.buildSysRuleStack(currentStep, _elements, _elevations[ibin], _upstreamRules);
			// Every step's stack rules are numbered from the same base. With 2 physical rules and
			// 3 evaluated stack rules per step, each step uses 2, 3 and 4, and counter is rewound
			// after each step except the last.
			int nRules = 0;
			for (OpRule srule : stack) {
				RuleEvaluator ev = _ruleLookup.get(srule);
				if (ev != null) {
					ev.computeCorrection(currentStep, counter, step, startOffset);
					++counter;
					++nRules;
				}
			}
			// stepIndices has lastIndex slots but is indexed by ibin, which is always smaller. In
			// the example above each slot holds 5.
			stepIndices [ibin] = counter;
			if (i != lastIndex -1)
				counter -= nRules;
		}
		
		////////////////////////////////////////////////////////////////////////
		// now process all general control rules in order...
		for (OpRule orule : _commonRules) {
			RuleEvaluator state = _ruleLookup.get(orule);
			if (state != null) {
				// step by step
				for (int i = step.step; i < lastIndex; ++i) {
					currentStep.step = i;
					int ibin = i - step.step;
					// General control rules continue each step's own numbering. In the example
					// above the first takes 5 on every step, the next 6, and so on.
					state.computeCorrection(currentStep, stepIndices[ibin], step, startOffset);
					++stepIndices[ibin];
				}
			}
		}
		
		////////////////////////////////////////////////////////////////////////
		// last we establish bounds for each step
		for (int i = step.step; i < lastIndex; ++i) {
			// initialize current step
			currentStep.step = i;
			
			for (ControllerNode controller : _allNodes) {
				// Passing no threshold and no excluded source lets every rule with a non-negative
				// value at this step take part.
				BoundsResult bounds = controller.computeBounds(currentStep, Integer.MAX_VALUE, null);
				controller.upperBounds[currentStep.step] = bounds.upperBound;
				controller.upperRuleIndex[currentStep.step] = bounds.upperSource;
				controller.lowerBounds[currentStep.step] = bounds.lowerBound;
				controller.lowerRuleIndex[currentStep.step] = bounds.lowerSource;
				
				// get the previous release value
				int workingIndex = currentStep.step > 1 ? currentStep.step-1 : 0;
				double relVal = controller.controller.releaseValues[workingIndex];
				// check in bounds and commit to controller
				if (relVal <= controller.lowerBounds[currentStep.step]) {
					relVal = controller.lowerBounds[currentStep.step];
					controller.chosenRuleIndex[currentStep.step] = controller.lowerRuleIndex[currentStep.step];
				} else if (relVal >= controller.upperBounds[currentStep.step]) {
					relVal = controller.upperBounds[currentStep.step];
					controller.chosenRuleIndex[currentStep.step] = controller.upperRuleIndex[currentStep.step];
							
				}
				controller.controller.releaseValues[currentStep.step] = relVal;
				controller.controller.controllingRules[currentStep.step] = controller.chosenRuleIndex[currentStep.step];
				controller.controller.lowerLimitSeries.array[currentStep.step] = controller.lowerBounds[currentStep.step];
				controller.controller.upperLimitSeries.array[currentStep.step] = controller.upperBounds[currentStep.step];
				
				// Only leaf nodes, whose first child is an element, pass the release to that
				// element. Higher nodes keep it in their controller arrays only.
				if (controller.controller._controllableVec.elementAt(0) instanceof OpControllableElement) {
					OpControllableElement ocelem = (OpControllableElement) controller.controller._controllableVec.elementAt(0);
					ocelem.commitOperation(relVal, currentStep, 1);
				}
			}
		}
		
		return 0;
	}

	

	/**
	 * Holds each controller's release of the step before the given one over the given number of
	 * steps from it, committed to the controlled elements: the releases a first pass starts from.
	 */
	void holdRelease(RunTimeStep step, int nSteps) {
		RunTimeStep currentStep = new RunTimeStep(step);
		int lastIndex = Math.min(step.step + nSteps, step.getTotalNumSteps() + 1);
		for (int i = step.step; i < lastIndex; ++i) {
			currentStep.step = i;
			for (ControllerNode controller : _allNodes) {
				double relVal = controller.controller.releaseValues[Math.max(0, step.step - 1)];
				controller.controller.releaseValues[i] = relVal;
				if (controller.controller._controllableVec.elementAt(0) instanceof OpControllableElement) {
					((OpControllableElement) controller.controller._controllableVec.elementAt(0)).commitOperation(relVal, currentStep, 1);
				}
			}
		}
	}

	/**
	 * Fills the slot at limitsIndex in the three caller arrays for one rule and reservoir. If the
	 * rule has no evaluator or the reservoir's controller has no node, nothing is written.
	 */
	public void applyRuleLimits(OpRule dropRule, ReservoirElement resElm, RunTimeStep runTimeStep, 
		double[] lowerRegControlLimits, double[] upperRegControlLimits, double[] targetLimits, int limitsIndex) {

		RuleEvaluator state = _ruleLookup.get(dropRule);
		ReservoirOp resOp = resElm.getReservoirOp(false);
		ControllerNode node = findControllerNode(resOp.getController());
		
		if (state != null && node != null) {
			int val = runTimeStep.step;
			// The target is the node's last valid release at or before this step.
			targetLimits[limitsIndex] = lastValidValue(val, node.getReleaseSeries());
			// Before the first simulated step, both limits equal the target. From that step on,
			// the bounds come from the node's rules whose value does not exceed this rule's value,
			// with the rule itself excluded.
			if (runTimeStep.step >= _firstSimulatedStep) {
				// apply proper bounds
				BoundsResult bounds = node.computeBounds(runTimeStep, state.getValue(runTimeStep), state);
				lowerRegControlLimits[limitsIndex] = bounds.lowerBound;
				upperRegControlLimits[limitsIndex] = bounds.upperBound;
			} else {
				lowerRegControlLimits[limitsIndex] = targetLimits[limitsIndex];
				upperRegControlLimits[limitsIndex] = targetLimits[limitsIndex];
			}
		}
	}
	
	/**
	 * Clamps the index into the array and then walks backward to the nearest valid entry. For
	 * index 7 on a length-5 array, the search starts at 4, and if entries 4 and 3 are invalid it
	 * returns entry 2. Returns negative infinity for a null or empty container or when nothing at
	 * or before the index is valid.
	 */
	static double lastValidValue(int index, doubleArrayContainer container) {
		if (container == null || container.array.length == 0) {
			return Double.NEGATIVE_INFINITY;
		}
		
		int actualIndex = index;
		
		if (index < 0) {
			actualIndex = 0;
		} else if (actualIndex >= container.array.length) {
			actualIndex = container.array.length - 1;
		}
		
		while  (actualIndex >= 0) {
			if (RMAConst.isValidValue(container.array[actualIndex])) {
				return container.array[actualIndex];
			}
			--actualIndex; 
		}
		
		return Double.NEGATIVE_INFINITY;
		
	}
}
