/*
 * The reservoir network, the workspace manager of type "rss". It holds the top-level elements
 * (reservoirs, reaches, junctions, diversions; their parts hang below them), the nodes between
 * them, the state variables, global variables and reservoir-system operations, and hands them to
 * the editors and the computes: lookup by index, name, class and key string; the iteration blocks
 * (ElementGraph order, upstream to downstream); the rule stack of a step; the record proxies of
 * all series. While a run computes it also holds the run's state (alternative, run, cancel flag,
 * hotstart switch) and prints the run's messages.
 *
 * Key strings name the network's objects in record proxies and overrides: an element's key is its
 * parent's key, "~" and its name (a name that already starts with the parent's key is the key), a
 * function's key is its element's key with "~$fn", a node's key is its name, a state variable's
 * "SV~" and its name. getNameForKeyString turns a key into the name users see ("~" shown as "-").
 *
 * The network is kept in a text file (see NetworkFile) and its operations (the reservoirs'
 * operations with their rules by controller, and the reservoir-system operations) in an
 * operations file beside it, of the same name with the extension ".ops", which refers to the
 * network file's objects; the two are written and read together. An older network kept its
 * operations in DBF files instead (getResOpDbfFile, getResSysOpDbfFile); writing runs the
 * migration steps (NetworkMigration) around the save, which move such a network and have its
 * operations saved in the new layout (resetAndSaveOperations).
 */
package hec.rss.model;

import hec.clientapp.model.Manager;
import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.StreamAlignment;
import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordProxy;
import hec.clientapp.rmi.csinterface.RmiWorkspace;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;
import hec.rss.model.globalvariable.GlobalVariable;
import hec.rss.model.globalvariable.GlobalVariableType;
import hec.rss.model.globalvariable.TimeSeriesGlobalVariable;
import hec.rss.server.RssComputeOptions;
import hec.rss.wq.model.WQRun;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import mil.army.usace.hec.rmi.csinterface.DSSManager;
import mil.army.usace.hec.rmi.csinterface.RmiFileManager;
import mil.army.usace.hec.rmi.io.dbf.DbfFile;
import mil.army.usace.hec.rmi.server.DSSFileManager;
import mil.army.usace.hec.rmi.server.LocalFileManager;
import mil.army.usace.hec.rmi.server.RemoteWrapper;
import mil.army.usace.hec.script.gui.ScriptNetwork;

public class RssSystem extends Manager implements ScriptNetwork {

	/** the version of the network files this class writes */
	public static final int CURRENT_VERSION = 1031;
	/** the key suffix of a function (after its element's key) */
	public static final String FUNCTION_KEY_SUFFIX = "~$fn";
	/** the key prefix of a state variable */
	public static final String STATE_VARIABLE_KEY_PREFIX = "SV~";

	/** the migration steps run around every save, in order */
	private static final NetworkMigration[] MIGRATIONS = {new OpPathMigration()};

	public static boolean debugConvergence = false;
	public static boolean debugEnabled = false;
	/** the version of the file the network was read from (CURRENT_VERSION after a save) */
	public int _version = CURRENT_VERSION;
	public String dssPairedDataFilePath;
	/** set when the network must be migrated on its next save whatever its version */
	public boolean migrationRequired = false;
	/** whether the routings save hotstarts while they compute (the run's hotstart save option) */
	public transient boolean hotstartSaveEnabled = false;

	private int _unitSystem = 1;
	private int _systemType = 0;
	private int _nextIndex = 0;
	String _resOpDbfPath;
	String _resSysOpDbfPath;

	private Vector<Element> _elements = new Vector<Element>();
	private Vector<RssNode> _nodes = new Vector<RssNode>();
	private Vector<StateVariable> _stateVariables = new Vector<StateVariable>();
	private List<GlobalVariable> _globalVariables = new ArrayList<GlobalVariable>();
	private Vector<ReservoirSysOp> _reservoirSysOps = new Vector<ReservoirSysOp>();
	private DownstreamOptions _defaultDownstreamOptions;

	private transient RssAlt _alternative;
	private transient RssRun _rssRun;
	private transient volatile boolean _computeCanceled = false;
	private transient RssComputeOptions _computeOptions;
	private transient StreamAlignment _alignment;
	private transient RmiFileManager _fileManager;
	private transient DSSManager _dssManager;
	private transient List<ElementCollection> _iterationBlocks;
	private transient int _hotstartInterval = 0;

	public RssSystem() {
		super();
	}

	// ------------------------------------------------------------------ manager data

	public int getVersion() {
		return _version;
	}

	public int getUnitSystem() {
		return _unitSystem;
	}

	public void setUnitSystem(int unitSystem) {
		_unitSystem = unitSystem;
	}

	public int getSystemType() {
		return _systemType;
	}

	// ------------------------------------------------------------------ elements and nodes

	/** a new index, unique among the network's elements and nodes */
	public synchronized int nextElementIndex() {
		return _nextIndex++;
	}

	/** a new plain element of this network; a top-level one also joins the network's list */
	public Element newElement(boolean topLevel) {
		Element e = new Element(this, nextElementIndex());
		if (topLevel) {
			addElement(e);
		}
		return e;
	}

	/** adds a top-level element (with its parts) to the network */
	public void addElement(Element e) {
		if (e == null || _elements.contains(e)) {
			return;
		}
		if (e.getIndex() < 0) {
			e.setIndex(nextElementIndex());
		} else if (e.getIndex() >= _nextIndex) {
			_nextIndex = e.getIndex() + 1;
		}
		e.setSystem(this);
		_elements.add(e);
		_iterationBlocks = null;
		setModified(true);
	}

	/** removes a top-level element and unhooks its nodes */
	public boolean removeElement(Element e) {
		if (!_elements.remove(e)) {
			return false;
		}
		for (Element part : e.getAllElements(null)) {
			for (RssNode node : new ArrayList<RssNode>(part.getNodeVector())) {
				part.removeNode(node);
			}
		}
		_iterationBlocks = null;
		setModified(true);
		return true;
	}

	/** a new node of this network, named "Node" and its index */
	public RssNode newNode() {
		RssNode node = new RssNode(this, nextElementIndex());
		_nodes.add(node);
		return node;
	}

	/** the top-level elements */
	public Vector<Element> getElementVector() {
		return _elements;
	}

	/** every element of the network, parents before their parts */
	public List<Element> getAllElements() {
		List<Element> list = new ArrayList<Element>();
		for (Element e : _elements) {
			e.getAllElements(list);
		}
		return list;
	}

	/** the top-level elements (and global variables) of the class (or a subclass) */
	public Vector getElementVectorByClass(Class cls) {
		Vector v = new Vector();
		for (Element e : _elements) {
			if (cls.isInstance(e)) {
				v.add(e);
			}
		}
		for (GlobalVariable gv : _globalVariables) {
			if (cls.isInstance(gv)) {
				v.add(gv);
			}
		}
		return v;
	}

	/** the top-level elements of the class named; none for a name that is no class */
	public Vector getElementVectorByClass(String className) {
		try {
			return getElementVectorByClass(Class.forName(className));
		} catch (ClassNotFoundException e) {
			return new Vector();
		}
	}

	/** the element (at any level) of the index, or null */
	public Element findElement(int index) {
		for (Element e : getAllElements()) {
			if (e.getIndex() == index) {
				return e;
			}
		}
		return null;
	}

	public Element getElement(int index) {
		return findElement(index);
	}

	private Element findTop(Class<?> cls, String name) {
		if (name == null) {
			return null;
		}
		for (Element e : _elements) {
			if (cls.isInstance(e) && name.equalsIgnoreCase(e.getName())) {
				return e;
			}
		}
		return null;
	}

	/** the reservoir of the name (case ignored), or null */
	public ReservoirElement findReservoir(String name) {
		return (ReservoirElement) findTop(ReservoirElement.class, name);
	}

	/** the reservoir of the element index, or null */
	public ReservoirElement findReservoir(int index) {
		Element e = findElement(index);
		return e instanceof ReservoirElement ? (ReservoirElement) e : null;
	}

	public JunctionElement findJunction(String name) {
		return (JunctionElement) findTop(JunctionElement.class, name);
	}

	public ReachElement findReach(String name) {
		return (ReachElement) findTop(ReachElement.class, name);
	}

	public Element findDiversion(String name) {
		return findTop(DiversionElement.class, name);
	}

	public List<ReachElement> findReaches(ReachGeometryFilter filter) {
		List<ReachElement> list = new ArrayList<ReachElement>();
		for (Element e : _elements) {
			if (e instanceof ReachElement && filter.accept((ReachElement) e)) {
				list.add((ReachElement) e);
			}
		}
		return list;
	}

	public List<ReservoirElement> findReservoirs(ReservoirGeometryFilter filter) {
		List<ReservoirElement> list = new ArrayList<ReservoirElement>();
		for (Element e : _elements) {
			if (e instanceof ReservoirElement && filter.accept((ReservoirElement) e)) {
				list.add((ReservoirElement) e);
			}
		}
		return list;
	}

	public Vector<RssNode> getNodeVector() {
		return _nodes;
	}

	/** the node of the index, or null */
	public RssNode getNode(int index) {
		for (RssNode node : _nodes) {
			if (node.getIndex() == index) {
				return node;
			}
		}
		return null;
	}

	/**
	 * The top-level elements downstream of the element, in the order the flow reaches them: all of
	 * them, or only the first ones (those its own flow enters directly).
	 */
	public List<Element> getDownstreamElements(Element element, boolean all) {
		List<Element> list = new ArrayList<Element>();
		Element top = element.getTopParent();
		List<Element> queue = new ArrayList<Element>();
		queue.add(top);
		for (int i = 0; i < queue.size(); i++) {
			for (Element down : queue.get(i).getDownstreamElements(null)) {
				if (down != top && !list.contains(down)) {
					list.add(down);
					if (all) {
						queue.add(down);
					}
				}
			}
		}
		return list;
	}

	public List<Element> getDownstreamElements(ReservoirElement res, boolean all) {
		return getDownstreamElements((Element) res, all);
	}

	/** all top-level elements downstream of the reservoir */
	public Vector getDownstreamElements(ReservoirElement res) {
		return new Vector(getDownstreamElements((Element) res, true));
	}

	/** adds to list the outgoing nodes of the element and of every element downstream of it */
	public void getDownstreamNodeList(Element element, ArrayList list) {
		List<Element> elems = new ArrayList<Element>();
		elems.add(element.getTopParent());
		elems.addAll(getDownstreamElements(element, true));
		for (Element e : elems) {
			for (RssNode node : e.getDownstreamNodes(null)) {
				if (!list.contains(node)) {
					list.add(node);
				}
			}
		}
	}

	/** drops nodes no element uses any more */
	public void cleanVectors() {
		List<RssNode> used = new ArrayList<RssNode>();
		for (Element e : getAllElements()) {
			used.addAll(e.getNodeVector());
		}
		_nodes.retainAll(used);
		_iterationBlocks = null;
	}

	// ------------------------------------------------------------------ key strings

	/** the key string of a network object (null for objects that have none) */
	public String getKeyStringForObject(Object obj) {
		if (obj instanceof Element) {
			Element e = (Element) obj;
			Element parent = e.getParent();
			if (parent == null) {
				return e.getName();
			}
			String pk = getKeyStringForObject(parent);
			String name = e.getName();
			if (name != null && name.startsWith(pk + "~")) {
				return name;
			}
			return pk + "~" + name;
		}
		if (obj instanceof Function) {
			Function f = (Function) obj;
			if (f.getElement() == null) {
				return f.getName();
			}
			return getKeyStringForObject(f.getElement()) + FUNCTION_KEY_SUFFIX;
		}
		if (obj instanceof RssNode) {
			return ((RssNode) obj).getName();
		}
		if (obj instanceof StateVariable) {
			return STATE_VARIABLE_KEY_PREFIX + ((StateVariable) obj).getName();
		}
		if (obj instanceof WaterControlDevice) {
			WaterControlDevice d = (WaterControlDevice) obj;
			if (d.getElement() == null) {
				return d.getName();
			}
			return getKeyStringForObject(d.getElement()) + "~" + d.getName();
		}
		if (obj instanceof NamedType) {
			return ((NamedType) obj).getName();
		}
		return null;
	}

	public String getKeyStringForObject(RssNode node) {
		return getKeyStringForObject((Object) node);
	}

	public String getKeyStringForObject(StateVariable sv) {
		return getKeyStringForObject((Object) sv);
	}

	/** the object of the key string, or null */
	public NamedType getObjectForKeyString(String key) {
		if (key == null) {
			return null;
		}
		for (Element e : getAllElements()) {
			if (key.equals(getKeyStringForObject(e))) {
				return e;
			}
			Function f = e.getFunction();
			if (f != null && f.getElement() == e && key.equals(getKeyStringForObject(f))) {
				return f;
			}
			WaterControlDevice d = e.getWaterControlDevice();
			if (d != null && key.equals(getKeyStringForObject(d))) {
				return d;
			}
		}
		for (RssNode node : _nodes) {
			if (key.equals(node.getName())) {
				return node;
			}
		}
		for (StateVariable sv : _stateVariables) {
			if (key.equals(getKeyStringForObject(sv))) {
				return sv;
			}
		}
		return null;
	}

	/**
	 * The name users see for a key string: the state variable's name, a function's element's
	 * full name, and otherwise the key with its parts joined by "-".
	 */
	public String getNameForKeyString(String key) {
		if (key == null) {
			return null;
		}
		if (key.startsWith(STATE_VARIABLE_KEY_PREFIX)) {
			return key.substring(STATE_VARIABLE_KEY_PREFIX.length());
		}
		if (key.endsWith(FUNCTION_KEY_SUFFIX)) {
			key = key.substring(0, key.length() - FUNCTION_KEY_SUFFIX.length());
		}
		return key.replace('~', '-');
	}

	// ------------------------------------------------------------------ state and global variables

	public List getStateVariableList() {
		return _stateVariables;
	}

	public StateVariable getStateVariable(String name) {
		for (StateVariable sv : _stateVariables) {
			if (sv.getName() != null && sv.getName().equals(name)) {
				return sv;
			}
		}
		return null;
	}

	public StateVariable getStateVariable(int index) {
		for (StateVariable sv : _stateVariables) {
			if (sv.getIndex() == index) {
				return sv;
			}
		}
		return null;
	}

	/** a new state variable of the name (its scripts empty), or null when the name is taken */
	public StateVariable newStateVariable(String name) {
		if (getStateVariable(name) != null) {
			return null;
		}
		StateVariable sv = new StateVariable(this, nextElementIndex());
		sv.setName(name);
		sv.setScript("");
		sv.setInitScript("");
		sv.setCleanupScript("");
		_stateVariables.add(sv);
		setModified(true);
		return sv;
	}

	public boolean deleteStateVariable(StateVariable sv) {
		boolean removed = _stateVariables.remove(sv);
		if (removed) {
			setModified(true);
		}
		return removed;
	}

	public List<GlobalVariable> getGlobalVariables() {
		return _globalVariables;
	}

	/** adds the global variable with a new index */
	public void addGlobalVariable(GlobalVariable gv) {
		gv.setIndex(nextElementIndex());
		_globalVariables.add(gv);
		setModified(true);
	}

	public boolean deleteGlobalVariable(GlobalVariable gv) {
		boolean removed = _globalVariables.remove(gv);
		if (removed) {
			setModified(true);
		}
		return removed;
	}

	public GlobalVariable getGlobalVariable(String name) {
		for (GlobalVariable gv : _globalVariables) {
			if (gv.getName() != null && gv.getName().equals(name)) {
				return gv;
			}
		}
		return null;
	}

	public GlobalVariable getGlobalVariable(int index) {
		for (GlobalVariable gv : _globalVariables) {
			if (gv.getIndex() == index) {
				return gv;
			}
		}
		return null;
	}

	/** the global variables of the type, whose values an alternative gives */
	public List<GlobalVariable> getInputGlobalVariables(GlobalVariableType type) {
		List<GlobalVariable> list = new ArrayList<GlobalVariable>();
		for (GlobalVariable gv : _globalVariables) {
			if (gv.getType() == type) {
				list.add(gv);
			}
		}
		return list;
	}

	// ------------------------------------------------------------------ operations

	public Vector<ReservoirSysOp> getReservoirSysOps() {
		return _reservoirSysOps;
	}

	public DownstreamOptions getDefaultDownstreamOptions() {
		if (_defaultDownstreamOptions == null) {
			_defaultDownstreamOptions = new DownstreamOptions();
		}
		return _defaultDownstreamOptions;
	}

	public void setDefaultDownstreamOptions(DownstreamOptions options) {
		_defaultDownstreamOptions = options;
		setModified(true);
	}

	/**
	 * The rule stack of the step: for each reservoir of the elements, the rules its operations
	 * apply at the reservoir's elevation (elevations[i]) in priority order, kept per element in
	 * ruleStacks[i]; the system stack takes the first rule of every reservoir, then every second
	 * one, and so on. A reservoir's part of a downstream control or system hydropower rule stands
	 * in the system stack as the parent rule the parts share (once), which the solver evaluates.
	 */
	@SuppressWarnings("unchecked")
	public List<OpRule> buildSysRuleStack(RunTimeStep step, List<Element> elements, double[] elevations,
		List<OpRule>[] ruleStacks) {
		List<List<OpRule>> perElement = new ArrayList<List<OpRule>>();
		int deepest = 0;
		for (int i = 0; i < elements.size(); i++) {
			Element e = elements.get(i);
			List<OpRule> rules = new ArrayList<OpRule>();
			if (e instanceof ReservoirElement && e.isActive()) {
				ReservoirOp op = ((ReservoirElement) e).getReservoirOp(false);
				if (op != null && op.getActiveOpSet() != null) {
					double elev = elevations != null && i < elevations.length ? elevations[i] : 0.0;
					for (Object o : op.getActiveRules(step, elev, null)) {
						if (o instanceof OpRule && !rules.contains(o)) {
							rules.add((OpRule) o);
						}
					}
				}
			}
			if (ruleStacks != null && i < ruleStacks.length) {
				ruleStacks[i] = rules;
			}
			perElement.add(rules);
			deepest = Math.max(deepest, rules.size());
		}
		List<OpRule> stack = new ArrayList<OpRule>();
		for (int rank = 0; rank < deepest; rank++) {
			for (List<OpRule> rules : perElement) {
				if (rank < rules.size()) {
					OpRule rule = systemRule(rules.get(rank));
					if (!stack.contains(rule)) {
						stack.add(rule);
					}
				}
			}
		}
		return stack;
	}

	/** the rule that stands for a reservoir's part of a system rule (its parent), else the rule */
	private static OpRule systemRule(OpRule rule) {
		if (rule instanceof DownstreamCntrlOpRule && ((DownstreamCntrlOpRule) rule).getParentRule() != null) {
			return ((DownstreamCntrlOpRule) rule).getParentRule();
		} else if (rule instanceof SystemHydropowerOpRule && ((SystemHydropowerOpRule) rule).getParentRule() != null) {
			return ((SystemHydropowerOpRule) rule).getParentRule();
		}
		return rule;
	}

	/**
	 * Makes the block's zone rules: for every reservoir of the block, one rule per zone of its
	 * active operation set that keeps the pool from passing that zone's elevation. They replace the
	 * block's earlier zone rules; its operating rules stay.
	 */
	public void initZBruleArray(ElementCollection block, RunTimeWindow window) {
		block.getRules().removeIf(r -> r instanceof ZBOpRule);
		block.setNumSteps(window.getNumSteps());
		for (Element e : block.getElements()) {
			if (!(e instanceof ReservoirElement)) {
				continue;
			}
			ReservoirOp op = ((ReservoirElement) e).getReservoirOp(false);
			if (op == null || op.getActiveOpSet() == null) {
				continue;
			}
			Vector<StorageZone> zones = op.getActiveOpSet().getZoneVector();
			for (StorageZone zone : zones) {
				ZBOpRule rule = new ZBOpRule(e.getName() + "-" + zone.getName() + "-ZB Rule");
				rule.setZone(zone);
				rule.setController(op.getController());
				block.getRules().add(rule);
			}
		}
	}

	/**
	 * The iteration blocks of the compute: the active top-level elements ordered upstream to
	 * downstream by ElementGraph, elements tied by a rule of a reservoir (the elements its rules
	 * depend on) in one block with it. Each block holds the rules of its reservoirs' active
	 * operation sets (a part of a system rule as its parent, as in the system rule stack). A
	 * network with a loop has no blocks (with a message).
	 */
	public List<ElementCollection> getIterationBlockList() {
		if (_iterationBlocks != null) {
			return _iterationBlocks;
		}
		ElementGraph graph = new ElementGraph(new hec.model.MessagePrinter() {
			@Override
			public void printErrorMessage(String msg) {
				RssSystem.this.printErrorMessage(msg);
			}

			@Override
			public void printLogMessage(String msg) {
				RssSystem.this.printLogMessage(msg);
			}
		}, debugEnabled ? 3 : 0);
		for (Element e : _elements) {
			if (e.isActive()) {
				graph.addElement(e, e.getIndex());
			}
		}
		for (Element e : _elements) {
			if (!(e instanceof ReservoirElement) || !e.isActive()) {
				continue;
			}
			ReservoirOp op = ((ReservoirElement) e).getReservoirOp(false);
			if (op == null || op.getActiveOpSet() == null) {
				continue;
			}
			for (OpRule rule : op.getActiveOpSet().getRules(null)) {
				List<Element> deps = new ArrayList<Element>();
				rule.getElementDependencies(deps);
				for (Element dep : deps) {
					if (dep != null && dep.getTopParent() != e) {
						graph.linkElements(e, dep.getTopParent(), "rule " + rule.getName());
					}
				}
			}
		}
		List<ElementCollection> blocks = new ArrayList<ElementCollection>();
		if (graph.hasCycle()) {
			printErrorMessage("Network " + getName() + " has a loop: its elements cannot be ordered upstream to downstream");
		} else {
			graph.updateNodeLists();
			if (graph.sortGraph()) {
				Vector<ElementCollection> ordered = graph.getOrderedBlocks();
				if (ordered != null) {
					blocks.addAll(ordered);
				}
			}
		}
		for (ElementCollection block : blocks) {
			for (Element e : block.getOperatedElements()) {
				ReservoirOp op = e instanceof ReservoirElement ? ((ReservoirElement) e).getReservoirOp(false) : null;
				if (op == null || op.getActiveOpSet() == null) {
					continue;
				}
				for (OpRule rule : op.getActiveOpSet().getRules(null)) {
					rule = systemRule(rule);
					if (!block.getRules().contains(rule)) {
						block.getRules().add(rule);
					}
				}
			}
		}
		_iterationBlocks = blocks;
		return blocks;
	}

	/** forgets the iteration blocks, so the next request orders the network again */
	public void resetIterationBlocks() {
		_iterationBlocks = null;
	}

	// ------------------------------------------------------------------ series

	/**
	 * Makes the record proxies of every element, node, state variable and reservoir and diversion
	 * operations and names each after its owner's current key string.
	 */
	public void updateTSProxyList() {
		for (Element e : _elements) {
			e.updateTSProxyList();
			if (e instanceof OperationsElement) {
				ElementOp op = ((OperationsElement) e).getElementOp(false);
				if (op != null) {
					op.updateTSProxyList();
				}
			}
		}
		for (StateVariable sv : _stateVariables) {
			sv.updateTSProxyList();
		}
		for (RssNode node : _nodes) {
			for (TSRecordProxy p : node.getTSRecordProxyList()) {
				p.setName(node.getName());
			}
		}
		for (Element e : getAllElements()) {
			Function f = e.getFunction();
			if (f != null && f.getElement() == e) {
				String key = getKeyStringForObject(f);
				for (TSRecordProxy p : f.getTSRecordProxyList()) {
					if (p.getName() == null || p.getName().endsWith(FUNCTION_KEY_SUFFIX)) {
						p.setName(key);
					}
				}
			}
		}
	}

	/**
	 * Adds the proxies a compute needs: mode 0 the series of the compute (those of every node,
	 * input flows included, and the computed series of the elements and state variables); mode 1
	 * the input series of the lookback (known releases, lookback values). A null list is made.
	 */
	public Vector getActiveTSProxies(Vector list, int mode) {
		if (list == null) {
			list = new Vector();
		}
		updateTSProxyList();
		for (Element e : getAllElements()) {
			if (mode == 0) {
				for (Object p : e.getComputedTSRecordProxies()) {
					if (!list.contains(p)) {
						list.add(p);
					}
				}
			}
			if (e.getFunction() != null && e.getFunction().getElement() == e) {
				list = e.getFunction().getActiveTSProxies(list, mode);
			}
		}
		if (mode == 0) {
			for (RssNode node : _nodes) {
				for (TSRecordProxy p : node.getTSRecordProxyList()) {
					if (!list.contains(p)) {
						list.add(p);
					}
				}
			}
		}
		for (Element e : _elements) {
			if (e instanceof OperationsElement) {
				ElementOp op = ((OperationsElement) e).getElementOp(false);
				if (op != null) {
					list = op.getActiveTSRecordProxies(list, mode);
				}
			}
		}
		for (StateVariable sv : _stateVariables) {
			list = sv.getActiveTSProxies(list, mode);
		}
		// the series of a time-series global variable is an input, which an alternative maps
		if (mode == 1) {
			for (GlobalVariable gv : getInputGlobalVariables(GlobalVariableType.TIME_SERIES)) {
				TSRecordProxy p = new TSRecordProxy();
				p.setName(gv.getName());
				p.setParamName(((TimeSeriesGlobalVariable) gv).getParameterType());
				p.setInput(true);
				list.add(p);
			}
		}
		if (getAlternative() != null) {
			list = getAlternative().getActiveTSProxies(list, mode);
		}
		for (Object p : list) {
			if (p instanceof TSRecordProxy) {
				bindProxy((TSRecordProxy) p);
			}
		}
		return list;
	}

	/** the proxy of the name and variable id among all the network's proxies, or null */
	public TSRecordProxy getTSRecordProxy(String name, int variableId) {
		for (TSRecordProxy p : allProxies()) {
			if (p.getVariableId() == variableId && name != null && name.equals(p.getName())) {
				return p;
			}
		}
		return null;
	}

	private List<TSRecordProxy> allProxies() {
		List<TSRecordProxy> list = new ArrayList<TSRecordProxy>();
		for (RssNode node : _nodes) {
			list.addAll(node.getTSRecordProxyList());
		}
		for (Element e : getAllElements()) {
			if (e.getFunction() != null) {
				list.addAll(e.getFunction().getTSRecordProxyList());
			}
			if (e.getWaterControlDevice() != null) {
				list.addAll(e.getWaterControlDevice().getTSRecordProxyList());
			}
		}
		for (StateVariable sv : _stateVariables) {
			list.addAll(sv.getTSRecordProxyList());
		}
		return list;
	}

	/**
	 * The owner of the series a script names by location and parameter: the location shown to
	 * users (case ignored) and the parameter name, or the two joined by "-" as one series name.
	 */
	public RssTSLocation getTimeSeriesLocation(String location, String param) {
		if (location == null || param == null) {
			return null;
		}
		String full = location + "-" + param;
		for (RssNode node : _nodes) {
			if (matches(node.getTSRecordProxyList(), location, param, full)) {
				return node;
			}
		}
		for (Element e : getAllElements()) {
			Function f = e.getFunction();
			if (f != null && matches(f.getTSRecordProxyList(), location, param, full)) {
				return f;
			}
		}
		for (StateVariable sv : _stateVariables) {
			if (matches(sv.getTSRecordProxyList(), location, param, full)) {
				return sv;
			}
		}
		return null;
	}

	private TSRecordProxy find(List<TSRecordProxy> proxies, String location, String param, String full) {
		for (TSRecordProxy p : proxies) {
			String loc = getNameForKeyString(p.getName());
			String pn = p.getParamName();
			if ((location.equalsIgnoreCase(loc) && param.equalsIgnoreCase(pn))
				|| full.equalsIgnoreCase(loc + "-" + pn)) {
				return p;
			}
		}
		return null;
	}

	private boolean matches(List<TSRecordProxy> proxies, String location, String param, String full) {
		return find(proxies, location, param, full) != null;
	}

	/** the record of the series a script names by location and parameter (see getTimeSeriesLocation) */
	public TSRecord getTimeSeries(String location, String param) {
		if (location == null || param == null) {
			return null;
		}
		TSRecordProxy p = find(allProxies(), location, param, location + "-" + param);
		if (p == null) {
			return null;
		}
		bindProxy(p);
		return p.getTSRecord();
	}

	/** binds the proxy to the input or output data set of the alternative */
	void bindProxy(TSRecordProxy proxy) {
		TSDataSet ds = getTSDataSet(proxy.isInput());
		if (ds != null) {
			proxy.setTSDataSet(ds);
		}
	}

	/** the input (true) or output (false) data set of the alternative */
	TSDataSet getTSDataSet(boolean input) {
		return input ? getInputTSDataSet() : getOutputTSDataSet();
	}

	public TSDataSet getInputTSDataSet() {
		RssAlt alt = getAlternative();
		return alt == null ? null : alt.getInputTSDataSet();
	}

	public TSDataSet getOutputTSDataSet() {
		RssAlt alt = getAlternative();
		return alt == null ? null : alt.getOutputTSDataSet();
	}

	/** the observed data of the alternative, or null */
	public TSDataSet getObservedTSDataSet() {
		RssAlt alt = getAlternative();
		if (alt == null) {
			return null;
		}
		Object obs = alt.getObservedTSDataSet();
		return obs instanceof TSDataSet ? (TSDataSet) obs : null;
	}

	/** adds the model variables of the water-quality constituents (their ids from 2000) */
	public void addWQModelVariables(Collection constituents) {
		if (constituents == null) {
			return;
		}
		updateTSProxyList();
	}

	// ------------------------------------------------------------------ compute state

	public RssAlt getAlternative() {
		if (_alternative == null && _rssRun != null) {
			return _rssRun.getAlternative();
		}
		return _alternative;
	}

	/** the alternative computing the network; the network's proxies bind to its data sets */
	public void setAlternative(RssAlt alt) {
		_alternative = alt;
		for (TSRecordProxy p : allProxies()) {
			bindProxy(p);
		}
	}

	public RssRun getRssRun() {
		return _rssRun;
	}

	/** the run now computing; it also sets the hotstart save switch from the run's alternative */
	public void setRssRun(RssRun run) {
		_rssRun = run;
		hotstartSaveEnabled = false;
		_hotstartInterval = 0;
		if (run != null) {
			if (run.getAlternative() != null) {
				setAlternative(run.getAlternative());
				HotstartOptions ho = _alternative.getHotstartOptions();
				if (ho != null && ho.isSaveEnabled()) {
					hotstartSaveEnabled = true;
					_hotstartInterval = ho.getSaveInterval();
				}
			}
		}
		_iterationBlocks = null;
	}

	public WQRun getWQRun() {
		return _rssRun == null ? null : _rssRun.getWQRun();
	}

	/** the compute type of the run (0 when none computes) */
	public int getComputeType() {
		return _rssRun == null ? 0 : _rssRun.getComputeType();
	}

	public RssComputeOptions getComputeOptions() {
		if (_computeOptions == null) {
			_computeOptions = new RssComputeOptions();
		}
		return _computeOptions;
	}

	public void setComputeOptions(RssComputeOptions options) {
		_computeOptions = options;
	}

	public boolean isComputeCanceled() {
		return _computeCanceled;
	}

	public void setComputeCanceled(boolean canceled) {
		_computeCanceled = canceled;
	}

	/**
	 * Whether a hotstart is saved at the step index: hotstart saving is on, the step is a
	 * regular one (flag 0) and the index is a positive multiple of the save interval.
	 */
	public boolean shouldSaveHotstartAtTimeStep(int stepIndex, int flag) {
		return hotstartSaveEnabled && flag == 0 && _hotstartInterval > 0 && stepIndex > 0
			&& stepIndex % _hotstartInterval == 0;
	}

	/** saves a hotstart of the elements at the step index through the run */
	public void checkSaveHotstart(int stepIndex, int flag, List<Element> elements) {
		if (_rssRun != null && shouldSaveHotstartAtTimeStep(stepIndex, flag)) {
			_rssRun.saveHotstart(elements, stepIndex);
		}
	}

	public void printMessage(String msg) {
		if (_rssRun != null) {
			_rssRun.printMessage(msg);
		} else {
			System.out.println(msg);
		}
	}

	public void printWarningMessage(String msg) {
		if (_rssRun != null) {
			_rssRun.printWarningMessage(msg);
		} else {
			System.out.println("Warning: " + msg);
		}
	}

	@Override
	public void printErrorMessage(String msg) {
		if (_rssRun != null) {
			_rssRun.printErrorMessage(msg);
		} else {
			System.err.println("Error: " + msg);
		}
	}

	/** a message for the compute log only (shown while debugging) */
	public void printLogMessage(String msg) {
		if (_rssRun != null && _rssRun.getLogLevel() > 0) {
			_rssRun.printMessage(msg);
		} else if (debugEnabled) {
			System.out.println(msg);
		}
	}

	// ------------------------------------------------------------------ files

	/**
	 * the watershed's stream alignment (the first of its workspace); the network's nodes and
	 * reservoir stream segments are put on its streams when it is first asked for
	 */
	public StreamAlignment getAlignment() {
		if (_alignment == null && getProxyList() != null) {
			Vector<ManagerProxy> list = getProxyList().getContainer().getManagerProxyList("", StreamAlignment.class.getName());
			if (!list.isEmpty()) {
				_alignment = (StreamAlignment) list.get(0).loadManager(null, null);
				StreamMapper.resolveStreams(this, _alignment);
			}
		}
		return _alignment;
	}

	/** the file manager of the workspace (of local files without a workspace) */
	public RmiFileManager getFileManager() {
		if (_fileManager != null) {
			return _fileManager;
		}
		RmiWorkspace ws = remoteWorkspace();
		if (ws != null) {
			try {
				RmiFileManager fm = ws.getFileManager();
				if (fm != null) {
					return fm;
				}
			} catch (RemoteException e) {
				printWarningMessage("Cannot get the workspace's file manager: " + e.getMessage());
			}
		}
		_fileManager = new LocalFileManager();
		return _fileManager;
	}

	/** the record (DSS) file manager of the workspace */
	public DSSManager getDSSFileManager() {
		if (_dssManager == null) {
			Remote r = getDSSFileManagerWrapper() == null ? null : getDSSFileManagerWrapper().getRemote();
			_dssManager = r instanceof DSSManager ? (DSSManager) r : new DSSFileManager();
		}
		return _dssManager;
	}

	private RmiWorkspace remoteWorkspace() {
		RemoteWrapper ws = getWorkspace();
		Remote r = ws == null ? null : ws.getRemote();
		return r instanceof RmiWorkspace ? (RmiWorkspace) r : null;
	}

	/**
	 * The directory of the workspace: the workspace's own path, else the directory above the
	 * "rss" directory the network file lies in.
	 */
	public String getWorkspacePath() {
		RmiWorkspace ws = remoteWorkspace();
		if (ws != null) {
			try {
				return ws.getWorkspacePath();
			} catch (RemoteException e) {
				printWarningMessage("Cannot get the workspace path: " + e.getMessage());
			}
		}
		if (getIdentifier() == null || getIdentifier().getPath() == null) {
			return null;
		}
		File f = new File(getIdentifier().getPath()).getAbsoluteFile().getParentFile();
		for (File d = f; d != null; d = d.getParentFile()) {
			if (d.getName().equals("rss")) {
				return d.getParent();
			}
		}
		return f == null ? null : f.getParent();
	}

	/** the directory of the network file (relative script and data paths start here) */
	public String getBaseDirectory() {
		if (getIdentifier() == null || getIdentifier().getPath() == null) {
			return null;
		}
		return new File(getIdentifier().getPath()).getAbsoluteFile().getParent();
	}

	public String getDssPairedDataFilePath() {
		if (dssPairedDataFilePath == null && getIdentifier() != null && getIdentifier().getPath() != null) {
			String p = getIdentifier().getPath();
			int dot = p.lastIndexOf('.');
			dssPairedDataFilePath = (dot > p.lastIndexOf(File.separatorChar) ? p.substring(0, dot) : p) + ".dss";
		}
		return dssPairedDataFilePath;
	}

	/** opens the DBF file at the path (null for a missing path) */
	public DbfFile getDbfFile(String path) {
		if (path == null) {
			return null;
		}
		return new DbfFile(path);
	}

	/** the DBF file of the reservoir operations of an older network, or null */
	public DbfFile getResOpDbfFile() {
		return _resOpDbfPath == null ? null : getDbfFile(_resOpDbfPath);
	}

	/** the DBF file of the reservoir-system operations of an older network, or null */
	public DbfFile getResSysOpDbfFile() {
		return _resSysOpDbfPath == null ? null : getDbfFile(_resSysOpDbfPath);
	}

	/**
	 * Forgets the DBF files of an older network: the save in progress (or the next one) writes
	 * its operations to the operations file beside the network.
	 */
	public void resetAndSaveOperations() {
		_resOpDbfPath = null;
		_resSysOpDbfPath = null;
		setModified(true);
	}

	/** reads the network from the file of the identifier; false (with a message) when it cannot */
	public boolean readFile(Identifier id) {
		if (id == null || id.getPath() == null) {
			return false;
		}
		super.readFile(id);
		File file = new File(id.getPath());
		List<Object> objects;
		try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			objects = NetworkFile.read(in, this, null);
		} catch (IOException | RuntimeException e) {
			printErrorMessage("Failed to read network " + file + ": " + e.getMessage());
			return false;
		}
		if (!(objects.get(0) instanceof Map)) {
			printErrorMessage("Failed to read network " + file + ": no network data");
			return false;
		}
		setIdentifier(id);
		fromMap((Map<?, ?>) objects.get(0));
		File opsFile = operationsFile(file);
		if (opsFile.exists()) {
			try (BufferedReader in = Files.newBufferedReader(opsFile.toPath(), StandardCharsets.UTF_8)) {
				operationsFromMap((Map<?, ?>) NetworkFile.read(in, this, objects).get(0));
			} catch (IOException | RuntimeException e) {
				printErrorMessage("Failed to read the operations of network " + file + " from " + opsFile + ": "
					+ e.getMessage());
				return false;
			}
		}
		setModified(false);
		return true;
	}

	/** the operations file of the network file: its name with the extension ".ops", beside it */
	static File operationsFile(File networkFile) {
		String name = networkFile.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		return new File(networkFile.getAbsoluteFile().getParentFile(), base + ".ops");
	}

	/**
	 * Writes the network to the file of the identifier, with the migration steps before and
	 * after (an older network may move to a new place); false (with a message) when it cannot.
	 */
	public boolean writeFile(Identifier id) {
		if (id == null || id.getPath() == null) {
			return false;
		}
		super.writeFile(id);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("_version", Integer.toString(_version));
		properties.put("getPath", id.getPath());
		for (NetworkMigration m : MIGRATIONS) {
			try {
				m.preWrite(this, properties);
			} catch (RuntimeException e) {
				printErrorMessage("Network migration " + m.getClass().getSimpleName() + " failed: " + e);
			}
		}
		if (id.getPath().equals(properties.get("getPath"))) {
			properties.remove("getPath");
		}
		File file = new File(getIdentifier().getPath());
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			Map<Object, Integer> objects;
			try (BufferedWriter out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
				objects = NetworkFile.write(toMap(), this, null, out);
			}
			try (BufferedWriter out = Files.newBufferedWriter(operationsFile(file).toPath(), StandardCharsets.UTF_8)) {
				NetworkFile.write(operationsMap(), this, objects, out);
			}
		} catch (IOException | RuntimeException e) {
			printErrorMessage("Failed to write network " + file + ": " + e.getMessage());
			return false;
		}
		for (NetworkMigration m : MIGRATIONS) {
			try {
				m.postWrite(this, properties);
			} catch (RuntimeException e) {
				printErrorMessage("Network migration " + m.getClass().getSimpleName() + " failed: " + e);
			}
		}
		_version = CURRENT_VERSION;
		migrationRequired = false;
		setModified(false);
		return true;
	}

	private Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("version", CURRENT_VERSION);
		map.put("name", getName());
		map.put("description", getDescription());
		map.put("index", getIndex());
		map.put("unitSystem", _unitSystem);
		map.put("systemType", _systemType);
		map.put("nextIndex", _nextIndex);
		map.put("dssPairedDataFilePath", dssPairedDataFilePath);
		map.put("resOpDbfPath", _resOpDbfPath);
		map.put("resSysOpDbfPath", _resSysOpDbfPath);
		map.put("nodes", _nodes);
		map.put("elements", _elements);
		map.put("stateVariables", _stateVariables);
		map.put("globalVariables", _globalVariables);
		map.put("defaultDownstreamOptions", _defaultDownstreamOptions);
		return map;
	}

	/**
	 * The contents of the operations file: for each reservoir with operations the reservoir, its
	 * operations and its rules by the part their controller releases through (the controllers
	 * themselves are built again from the reservoir's parts), and the reservoir-system operations.
	 */
	private Map<String, Object> operationsMap() {
		List<Object[]> reservoirOps = new ArrayList<Object[]>();
		for (Element e : getAllElements()) {
			ReservoirOp op = e instanceof ReservoirElement ? ((ReservoirElement) e).getReservoirOp(false) : null;
			if (op != null) {
				Map<Object, List<OpRule>> rules = new LinkedHashMap<Object, List<OpRule>>();
				if (op.getController() != null) {
					ReservoirElement.rulesByPart(op.getController(), null, rules);
				}
				reservoirOps.add(new Object[] {e, op, rules});
			}
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("version", CURRENT_VERSION);
		map.put("reservoirOps", reservoirOps);
		map.put("reservoirSysOps", _reservoirSysOps);
		List<Object[]> diversionOps = new ArrayList<Object[]>();
		for (Element e : getAllElements()) {
			ElementOp op = e instanceof DiversionElement ? ((DiversionElement) e).getElementOp(false) : null;
			if (op != null) {
				diversionOps.add(new Object[] {e, op, new ArrayList<OpRule>(op.getController().getRules())});
			}
		}
		map.put("diversionOps", diversionOps);
		return map;
	}

	@SuppressWarnings("unchecked")
	private void operationsFromMap(Map<?, ?> map) {
		for (Object o : (List<?>) map.get("reservoirOps")) {
			Object[] entry = (Object[]) o;
			((ReservoirElement) entry[0]).setOperations((ReservoirOp) entry[1], (Map<?, List<OpRule>>) entry[2]);
		}
		Object diversionOps = map.get("diversionOps");
		for (Object o : diversionOps instanceof List ? (List<?>) diversionOps : new ArrayList<Object>()) {
			Object[] entry = (Object[]) o;
			((DiversionElement) entry[0]).setDiversionOp((DiversionOp) entry[1], (List<OpRule>) entry[2]);
		}
		_reservoirSysOps = vectorOf(map.get("reservoirSysOps"));
		for (ReservoirSysOp sysOp : _reservoirSysOps) {
			sysOp.setRssSystem(this);
			sysOp.setModified(false);
			for (int index : sysOp.getReservoirIDs()) {
				ReservoirElement res = findReservoir(index);
				if (res != null) {
					res.setReservoirSysOp(sysOp);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void fromMap(Map<?, ?> map) {
		Object v = map.get("version");
		_version = v instanceof Integer ? (Integer) v : 0;
		setName((String) map.get("name"));
		setDescription((String) map.get("description"));
		setIndex(intOf(map.get("index"), -1));
		_unitSystem = intOf(map.get("unitSystem"), 1);
		_systemType = intOf(map.get("systemType"), 0);
		_nextIndex = intOf(map.get("nextIndex"), 0);
		dssPairedDataFilePath = (String) map.get("dssPairedDataFilePath");
		_resOpDbfPath = (String) map.get("resOpDbfPath");
		_resSysOpDbfPath = (String) map.get("resSysOpDbfPath");
		_nodes = vectorOf(map.get("nodes"));
		_elements = vectorOf(map.get("elements"));
		_stateVariables = vectorOf(map.get("stateVariables"));
		Object gv = map.get("globalVariables");
		_globalVariables = gv instanceof List ? (List<GlobalVariable>) gv : new ArrayList<GlobalVariable>();
		_reservoirSysOps = new Vector<ReservoirSysOp>();
		_defaultDownstreamOptions = (DownstreamOptions) map.get("defaultDownstreamOptions");
		_iterationBlocks = null;
		// the links back to the network and between nodes and elements are not kept in the file
		for (RssNode node : _nodes) {
			node.setSystem(this);
		}
		for (Element e : _elements) {
			e.setSystem(this);
			relink(e, null);
		}
		for (StateVariable sv : _stateVariables) {
			sv.setSystem(this);
		}
	}

	private void relink(Element e, Element parent) {
		e.setParentElement(parent);
		for (int i = 0; i < e.getNodeCount(); i++) {
			e.addNode(e.getNode(i), e.getNodeDir(i));
		}
		if (e._function != null) {
			e._function.setElement(e);
		}
		if (e.getWaterControlDevice() != null) {
			e.getWaterControlDevice().setElement(e);
		}
		for (Element child : e.getElementVector()) {
			relink(child, e);
		}
	}

	private static int intOf(Object o, int dflt) {
		return o instanceof Integer ? (Integer) o : dflt;
	}

	@SuppressWarnings("unchecked")
	private static <T> Vector<T> vectorOf(Object o) {
		if (o instanceof Vector) {
			return (Vector<T>) o;
		}
		Vector<T> v = new Vector<T>();
		if (o instanceof Collection) {
			v.addAll((Collection<T>) o);
		}
		return v;
	}

	@Override
	public String toString() {
		return getName();
	}
}
