/*
 * A reservoir. Child 0 is the pool, an element whose function is the reservoir's Storage; the
 * children after it are its dams (ReservoirDamElement) and diverted outlets, whose outlets draw
 * from the pool. The reservoir's incoming nodes are the pool's incoming nodes and its outgoing
 * node is the outgoing node of its first dam, so the dam's tailwater computes it. The reservoir's
 * function is its pool's Storage, which computes the whole reservoir for a step. outlets holds the
 * children (pool first) for the storage solvers. It owns its operations (ReservoirOp), the
 * reservoir-system operation it belongs to, its stream segments and vertical datum, and hands out
 * default names for new parts. Its operations and system operation are saved in the network's
 * operations file, not with the reservoir (see RssSystem).
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ReservoirElement extends OperationsElement {

	public static final int STORAGE_INDEX = 0;

	/** the children, pool first, for the storage solvers */
	public transient Element[] outlets = new Element[0];

	protected transient ReservoirOp _reservoirOp;
	protected transient ReservoirSysOp _reservoirSysOp;
	protected Vector _streamSegmentVector = new Vector();
	protected VerticalDatumSettings _verticalDatumSettings = new VerticalDatumSettings();

	public ReservoirElement() {
		super();
	}

	public ReservoirElement(RssSystem system, int index) {
		super(system, index);
	}

	@Override
	public String getElementType() {
		return "Reservoir";
	}

	@Override
	public int getElementTypeId() {
		return TYPE_RESERVOIR;
	}

	/**
	 * Makes the pool (with its Storage) and one dam with its tailwater and L&amp;O children, and
	 * replaces any children the reservoir had.
	 */
	public void buildDefaultElements() {
		removeAllChildElements();
		RssSystem sys = getSystem();
		Element pool = sys.newElement(false);
		pool.setName("Pool");
		pool.setFunction(FunctionFactory.newFunction(pool, "Storage"));
		addChildElement(pool);
		ReservoirDamElement dam = new ReservoirDamElement(sys, sys.nextElementIndex());
		dam.setName("Dam");
		dam.setParentElement(this);
		dam.buildDefaultElements();
		addChildElement(dam);
	}

	@Override
	public void addChildElement(Element child) {
		super.addChildElement(child);
		updateOutlets();
	}

	@Override
	public void removeChild(Element child) {
		super.removeChild(child);
		updateOutlets();
	}

	@Override
	public void setSystem(RssSystem system) {
		super.setSystem(system);
		updateOutlets();
	}

	/** rebuilds outlets from the children */
	public void updateOutlets() {
		outlets = _elemVector.toArray(new Element[0]);
	}

	/**
	 * Adds the node to the reservoir and to the part that computes it: an incoming node to the
	 * pool, an outgoing node to the first dam (and so to its tailwater).
	 */
	@Override
	public void addNode(RssNode node, int direction) {
		super.addNode(node, direction);
		if (direction == 1) {
			Element pool = getStorageElement();
			if (pool != null) {
				pool.addNode(node, 1);
			}
		} else {
			for (Element child : _elemVector) {
				if (child instanceof ReservoirDamElement) {
					child.addNode(node, 0);
					break;
				}
			}
		}
	}

	/** the pool element (child 0), or null */
	public Element getStorageElement() {
		return getChildElementAt(STORAGE_INDEX);
	}

	/** the Storage of the pool, or null */
	public Storage getStorageFunction() {
		Element pool = getStorageElement();
		if (pool != null && pool.getFunction() instanceof Storage) {
			return (Storage) pool.getFunction();
		}
		return null;
	}

	/** a reservoir is computed by its pool's Storage */
	@Override
	public Function getFunction() {
		Function f = super.getFunction();
		return f != null ? f : getStorageFunction();
	}

	@Override
	public int computeForecastStep(RunTimeStep step) {
		Storage s = getStorageFunction();
		return s == null ? 0 : s.computeForecastStep(step);
	}

	@Override
	public int computeHindcastStep(RunTimeStep step) {
		Storage s = getStorageFunction();
		return s == null ? 0 : s.computeHindcastStep(step);
	}

	/** the key string of an object (of its function, for example) in the reservoir's network */
	public String getKeyStringForObject(Storage storage) {
		return getKeyStringForObject((Object) storage);
	}

	// ---------------------------------------------------------------- operations

	@Override
	public ElementOp getElementOp(boolean create) {
		return getReservoirOp(create);
	}

	/** the reservoir's operations, made when there are none */
	public ReservoirOp getReservoirOp() {
		return getReservoirOp(true);
	}

	/** the reservoir's operations; with create, made when there are none */
	public ReservoirOp getReservoirOp(boolean create) {
		if (_reservoirOp == null && create) {
			_reservoirOp = new ReservoirOp(this);
		}
		if (_reservoirOp != null) {
			_reservoirOp.reservoirElement = this;
		}
		return _reservoirOp;
	}

	public void setReservoirOp(ReservoirOp op) {
		_reservoirOp = op;
	}

	/** Builds the controllers of the operations again after a part was added or removed; the parts keep their rules. */
	public void rebuildControllers() {
		if (_reservoirOp != null) {
			Map<Object, List<OpRule>> rules = new LinkedHashMap<Object, List<OpRule>>();
			rulesByPart(_reservoirOp.getController(), null, rules);
			setOperations(_reservoirOp, rules);
		}
	}

	public ReservoirSysOp getReservoirSysOp() {
		return _reservoirSysOp;
	}

	public void setReservoirSysOp(ReservoirSysOp sysOp) {
		_reservoirSysOp = sysOp;
	}

	/** the guide-curve storage of the active operation set at the step (0 without operations) */
	public double getGuideCurveStorage(RunTimeStep step) {
		ReservoirOp op = getReservoirOp(false);
		return op == null ? 0.0 : op.getGuideCurveStorage(step);
	}

	/** zone zoneIndex of operation set opSetIndex, or null */
	public StorageZone getStorageZone(int opSetIndex, int zoneIndex) {
		ReservoirOp op = getReservoirOp(false);
		if (op == null) {
			return null;
		}
		OpSet set = op.getOperationSet(opSetIndex);
		return set == null ? null : set.getZone(zoneIndex);
	}

	/** adds the zones of operation set opSetIndex to list */
	public void getStorageZones(int opSetIndex, List<StorageZone> list) {
		ReservoirOp op = getReservoirOp(false);
		if (op == null || list == null) {
			return;
		}
		OpSet set = op.getOperationSet(opSetIndex);
		if (set != null) {
			list.addAll(set.getZoneVector());
		}
	}

	/**
	 * The connections of the reservoir's operations to other parts of the network, for the
	 * import: each downstream control rule's control location (a node downstream), each release
	 * function rule and each zone whose independent variable is a model variable (a series), and
	 * the other reservoir of each tandem and pump rule that has one, in every operation set.
	 */
	@Override
	public List getRuleConnectivityRefs() {
		List<ConnectivityRule> refs = new ArrayList<ConnectivityRule>();
		ReservoirOp op = getReservoirOp(false);
		if (op == null) {
			return refs;
		}
		for (OpSet set : op.getOperationSets()) {
			for (StorageZone zone : set.getZoneVector()) {
				IndependentVariable iv = zone.getIndependentVariable();
				if (iv != null && iv.getType() == IndependentVariable.MODEL_VARIABLE_TYPE) {
					refs.add(new ConnectivityRule(ConnectivityRule.MODEL_VARIABLE, zone, iv));
				}
			}
			for (OpRule rule : set.getRules(null)) {
				if (rule instanceof DownstreamOpRule && getSystem() != null) {
					RssNode node = getSystem().getNode(((DownstreamOpRule) rule).getDownstreamControlLocationID());
					refs.add(new ConnectivityRule(ConnectivityRule.DOWNSTREAM_NODE, rule, node));
				} else if (rule instanceof ReleaseFuncOpRule) {
					IndependentVariable iv = ((ReleaseFuncOpRule) rule).getIndependentVariable();
					if (iv != null && iv.getType() == IndependentVariable.MODEL_VARIABLE_TYPE) {
						refs.add(new ConnectivityRule(ConnectivityRule.MODEL_VARIABLE, rule, iv));
					}
				} else if (rule instanceof TandemOpRule && ((TandemOpRule) rule).getTandemReservoir() != null) {
					refs.add(new ConnectivityRule(ConnectivityRule.RESERVOIR, rule, ((TandemOpRule) rule).getTandemReservoir()));
				} else if (rule instanceof PumpOpRule && ((PumpOpRule) rule).getSourceReservoir() != null) {
					refs.add(new ConnectivityRule(ConnectivityRule.RESERVOIR, rule, ((PumpOpRule) rule).getSourceReservoir()));
				}
			}
		}
		return refs;
	}

	// ---------------------------------------------------------------- outlets, plants, pumps

	/** the power plants of the reservoir: one per outlet flow that has a plant */
	public PowerPlant[] getPowerPlants() {
		List<PowerPlant> list = new ArrayList<PowerPlant>();
		for (Object o : getElementsByClass(AdjustableFlow.class, null)) {
			Function f = ((Element) o).getFunction();
			if (f instanceof AdjustableFlow && ((AdjustableFlow) f).hasPowerPlant()) {
				list.add(((AdjustableFlow) f).getPowerPlant());
			}
		}
		return list.toArray(new PowerPlant[0]);
	}

	private List<PumpFlow> pumps() {
		List<PumpFlow> list = new ArrayList<PumpFlow>();
		for (Object o : getElementsByClass(PumpFlow.class, null)) {
			Function f = ((Element) o).getFunction();
			if (f instanceof PumpFlow && ((PumpFlow) f).hasPump()) {
				list.add((PumpFlow) f);
			}
		}
		return list;
	}

	public boolean hasPump() {
		return !pumps().isEmpty();
	}

	/**
	 * The volume the reservoir's pumps can bring back over steps firstStep to lastStep (exclusive),
	 * at the head of the step.
	 */
	public double calcPumpbackVolCap(RunTimeStep step, int firstStep, int lastStep) {
		double flow = 0.0;
		for (PumpFlow p : pumps()) {
			flow += p.getPumpCapacity(step);
		}
		double volume = flow * Math.max(0, lastStep - firstStep) * step.getTimeStepSeconds() / Storage.DSDT_TO_Q;
		PumpOpRule rule = activePumpRule(step);
		return rule == null ? volume : rule.getPumpingLimit(step, volume, getStorageFunction().getStorage(step));
	}

	/**
	 * The volume the pumps bring back at least over the steps: their minimum pumping, or the
	 * active pump rule's minimum when it has one.
	 */
	public double calcPumpbackVolMin(RunTimeStep step, int firstStep, int lastStep) {
		double flow = 0.0;
		for (PumpFlow p : pumps()) {
			flow += p.getMinimumPumping();
		}
		PumpOpRule rule = activePumpRule(step);
		if (rule != null && !Double.isNaN(rule.getMinPumping())) {
			flow = rule.getMinPumping();
		}
		return flow * Math.max(0, lastStep - firstStep) * step.getTimeStepSeconds() / Storage.DSDT_TO_Q;
	}

	/** the first pump rule active at the step at the elevation of the step before, or null */
	private PumpOpRule activePumpRule(RunTimeStep step) {
		ReservoirOp op = getReservoirOp(false);
		if (op == null) {
			return null;
		}
		for (Object rule : op.getActiveRules(step, getStorageFunction().getPreviousElevation(step), null)) {
			if (rule instanceof PumpOpRule) {
				return (PumpOpRule) rule;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- names of new parts

	private String nextName(String base) {
		List<String> names = new ArrayList<String>();
		for (Element e : getAllElements(null)) {
			names.add(e.getDisplayName());
			if (e.getWaterControlDevice() != null) {
				names.add(e.getWaterControlDevice().getName());
			}
		}
		for (int i = 1;; i++) {
			String name = base + " " + i;
			if (!names.contains(name)) {
				return name;
			}
		}
	}

	public String getNextControlledOutletName() {
		return nextName("Controlled Outlet");
	}

	public String getNextUncontrolledOutletName() {
		return nextName("Uncontrolled Outlet");
	}

	public String getNextOutletGroupName() {
		return nextName("Outlet Group");
	}

	public String getNextPowerPlantName() {
		return nextName("Power Plant");
	}

	public String getNextPumpName() {
		return nextName("Pump");
	}

	public String getNextReversiblePumpName() {
		return nextName("Reversible Pump");
	}

	public String getNextWaterControlDeviceName() {
		return nextName("Water Control Device");
	}

	// ---------------------------------------------------------------- map, datum, import

	/** the stream segments the reservoir covers (hec.model.StreamSegment) */
	public Vector getStreamSegmentVector() {
		return _streamSegmentVector;
	}

	public VerticalDatumSettings getVerticalDatumSettings() {
		return _verticalDatumSettings;
	}

	public void setVerticalDatumSettings(VerticalDatumSettings settings) {
		_verticalDatumSettings = settings;
		if (_system != null) {
			_system.setModified(true);
		}
	}

	/**
	 * Takes the data of the reservoir imported from (the source of the connections' records): its
	 * physical data (its pool's storage and, part by part, the functions of the parts of the same
	 * names; parts the other reservoir lacks are reported in sb) and a copy of its operations
	 * (importOperations). False without a source.
	 */
	public boolean importFrom(ReservoirConnections connections, StringBuffer sb) {
		ReservoirElement source = null;
		for (StateRecord rec : connections.entries) {
			if (rec.source instanceof ReservoirElement) {
				source = (ReservoirElement) rec.source;
			} else if (rec.source != null && rec.source.getTopParent() instanceof ReservoirElement) {
				source = (ReservoirElement) rec.source.getTopParent();
			}
			if (source != null) {
				break;
			}
		}
		if (source == null) {
			return false;
		}
		_verticalDatumSettings = source._verticalDatumSettings == null ? null
			: source._verticalDatumSettings.copy();
		_description = source.getDescription();
		boolean ok = importParts(this, source, sb);
		importOperations(source, connections, sb);
		return ok;
	}

	/**
	 * Replaces the operations with a copy of the source reservoir's (the source is left as it
	 * was): operation sets, zones, rules, IF blocks, release allocations and decision schedules.
	 * Each rule goes to the controller of the part here that matches the part its controller
	 * releases through there (a part of a record, else the part of the same name; the reservoir
	 * otherwise). Each connection of the source's operations to the rest of its network
	 * (getRuleConnectivityRefs) is pointed at what the connections' record of it resolved it to in
	 * this network; a rule whose connection is not resolved is not imported, a zone whose
	 * connection is not resolved keeps its seasonal top (both reported in sb). State and global
	 * variables are found here by name; their names are added to the connections' names and
	 * labels, for the user to check this network provides them.
	 */
	private void importOperations(ReservoirElement source, ReservoirConnections connections, StringBuffer sb) {
		ReservoirOp from = source.getReservoirOp(false);
		if (from == null) {
			_reservoirOp = null;
			return;
		}
		if (sb == null) {
			sb = new StringBuffer();
		}
		Map<Object, Object> parts = new IdentityHashMap<Object, Object>();
		matchParts(source, this, parts);
		for (StateRecord rec : connections.entries) {
			if (rec.source != null && rec.element != null) {
				parts.put(rec.source, rec.element);
			}
		}
		GraphCopy copier = new GraphCopy(parts);
		ReservoirOp op = (ReservoirOp) copier.copy(from);
		Map<Object, List<OpRule>> rulesByPart = new LinkedHashMap<Object, List<OpRule>>();
		if (from.getController() != null) {
			rulesByPart(from.getController(), copier, rulesByPart);
		}
		List<OpRule> rules = setOperations(op, rulesByPart);

		for (Object o : source.getRuleConnectivityRefs()) {
			ConnectivityRule ref = (ConnectivityRule) o;
			if (ref.getType() == ConnectivityRule.NONE) {
				continue;
			}
			Object copy = copier.copyOf(ref.getRule());
			if (copy == null || repoint(copy, ref.getType(), resolution(connections, ref))) {
				continue;
			}
			sb.append("<font=+0 color=red>").append(getName());
			if (copy instanceof StorageZone) {
				((StorageZone) copy).setIndependentVariable(null, null);
				sb.append("'s Zone ").append(copy).append(" connectivity is not resolved: its top follows its seasonal record");
			} else if (copy instanceof OpRule) {
				dropRule(op, (OpRule) copy);
				rules.remove(copy);
				sb.append("'s Rule ").append(copy).append(" connectivity is not resolved: the rule was not imported");
			}
			sb.append("</font><br>");
		}

		List<IndependentVariable> variables = new ArrayList<IndependentVariable>();
		GraphCopy.collect(op, IndependentVariable.class, variables);
		GraphCopy.collect(rules, IndependentVariable.class, variables);
		RssSystem sys = getSystem();
		for (IndependentVariable iv : variables) {
			if (iv.getType() == IndependentVariable.STATE_VARIABLE_TYPE && iv.getStateVariableName() != null) {
				iv.setStateVariable(sys == null ? null : sys.getStateVariable(iv.getStateVariableName()));
				if (!connections.names.contains(iv.getStateVariableName())) {
					connections.names.add(iv.getStateVariableName());
				}
			} else if (iv.getType() == IndependentVariable.GLOBAL_VARIABLE_TYPE && iv.getGlobalVariableName() != null) {
				iv.setGlobalVariable(sys == null ? null : sys.getGlobalVariable(iv.getGlobalVariableName()));
				if (!connections.labels.contains(iv.getGlobalVariableName())) {
					connections.labels.add(iv.getGlobalVariableName());
				}
			}
		}
		sb.append(getName()).append(": ").append(op.getOperationSets().size()).append(" operation sets and ")
			.append(rules.size()).append(" rules imported from ").append(source.getName()).append("<br>");
	}

	/** maps each part of from to the part of into of the same name, from the top down */
	private static void matchParts(Element from, Element into, Map<Object, Object> parts) {
		parts.put(from, into);
		for (Element child : from.getElementVector()) {
			for (Element other : into.getElementVector()) {
				if (other.getDisplayName().equals(child.getDisplayName())) {
					matchParts(child, other, parts);
					break;
				}
			}
		}
	}

	/**
	 * Adds the rules of the controller and of its subtree to out under the part each controller
	 * releases through; with a copier, the copies of both (null for a part not copied).
	 */
	static void rulesByPart(OpController from, GraphCopy copier, Map<Object, List<OpRule>> out) {
		Object part = copier == null ? from.getReleaseElement() : copier.copyOf(from.getReleaseElement());
		List<OpRule> list = out.get(part);
		if (list == null) {
			list = new ArrayList<OpRule>();
			out.put(part, list);
		}
		for (OpRule rule : from.getRules()) {
			Object copy = copier == null ? rule : copier.copy(rule);
			if (copy instanceof OpRule) {
				list.add((OpRule) copy);
			}
		}
		for (OpController child : from.getChildControllers()) {
			rulesByPart(child, copier, out);
		}
	}

	/**
	 * Makes op the reservoir's operations (a copy imported, or the operations read from the
	 * network's operations file): links its sets and zones back, builds its controllers from the
	 * reservoir's parts and gives the controller of each part of rulesByPart the rules listed for
	 * it (the root controller those of a part it has none for), each keeping its index; a rule of
	 * a zone no controller got goes to the root. Returns the rules given.
	 */
	List<OpRule> setOperations(ReservoirOp op, Map<?, List<OpRule>> rulesByPart) {
		op.reservoirElement = this;
		op.buildControllers();
		_reservoirOp = op;
		List<OpRule> rules = new ArrayList<OpRule>();
		for (Map.Entry<?, List<OpRule>> e : rulesByPart.entrySet()) {
			OpController into = e.getKey() instanceof Element ? op.getController((Element) e.getKey()) : null;
			for (OpRule rule : e.getValue()) {
				addRule(into == null ? op.getController() : into, rule, rules);
			}
		}
		for (OpSet set : op.getOperationSets()) {
			set.setElementOp(op);
			for (StorageZone zone : set.getZoneVector()) {
				zone.setOpSet(set);
			}
			for (OpRule rule : set.getRules(null)) {
				if (rule.getController() == null) {
					addRule(op.getController(), rule, rules);
				}
			}
		}
		return rules;
	}

	/** the controller keeps the rule, which keeps the index it had */
	private static void addRule(OpController controller, OpRule rule, List<OpRule> rules) {
		int index = rule.getIndex();
		controller.addRule(rule);
		rule.setIndex(index);
		if (!rules.contains(rule)) {
			rules.add(rule);
		}
	}

	/** what the connections' record of the connection resolved it to, or null */
	private static Object resolution(ReservoirConnections connections, ConnectivityRule ref) {
		for (StateRecord rec : connections.entries) {
			if (rec.owner != null && rec.owner.getRule() == ref.getRule() && rec.owner.getType() == ref.getType()) {
				return rec.value;
			}
		}
		return null;
	}

	/**
	 * Points the copied rule or zone at the resolved value: a downstream control rule at the node,
	 * the independent variable at the series (a TSProxyBinding), a tandem or pump rule at the
	 * reservoir. False when the value does not fit the connection.
	 */
	private static boolean repoint(Object copy, int type, Object value) {
		switch (type) {
			case ConnectivityRule.DOWNSTREAM_NODE:
			case ConnectivityRule.NODE:
			case ConnectivityRule.JUNCTION_NODE:
				if (copy instanceof DownstreamOpRule && value instanceof RssNode) {
					((DownstreamOpRule) copy).setDownstreamControlLocationID(((RssNode) value).getIndex());
					return true;
				}
				return false;
			case ConnectivityRule.MODEL_VARIABLE:
				IndependentVariable iv = copy instanceof ReleaseFuncOpRule ? ((ReleaseFuncOpRule) copy).getIndependentVariable()
					: copy instanceof StorageZone ? ((StorageZone) copy).getIndependentVariable() : null;
				if (iv != null && iv.getType() == IndependentVariable.MODEL_VARIABLE_TYPE && value instanceof TSProxyBinding) {
					TSProxyBinding binding = (TSProxyBinding) value;
					iv.setModalVariableInfo(binding.proxy, binding.element, binding.variable);
					return true;
				}
				return false;
			case ConnectivityRule.RESERVOIR:
				if (copy instanceof TandemOpRule && value instanceof ReservoirElement) {
					((TandemOpRule) copy).setTandemReservoir((ReservoirElement) value);
					return true;
				}
				if (copy instanceof PumpOpRule && value instanceof ReservoirElement) {
					((PumpOpRule) copy).setSourceReservoir((ReservoirElement) value);
					return true;
				}
				return false;
			default:
				return true;
		}
	}

	/** removes the rule from the zones and IF blocks of every set and from its controller */
	private static void dropRule(ReservoirOp op, OpRule rule) {
		for (OpSet set : op.getOperationSets()) {
			set.removeRule(rule);
		}
		if (rule.getController() != null) {
			rule.getController().getRules().remove(rule);
		}
	}

	static boolean importParts(Element into, Element from, StringBuffer sb) {
		boolean ok = true;
		if (from.getFunction() != null && from.getFunction().getElement() == from) {
			Function copy = (Function) from.getFunction().clone();
			into.setFunction(copy);
		}
		into._lossConstant = from._lossConstant;
		into._lossFraction = from._lossFraction;
		into._lossValues = from._lossValues == null ? null : from._lossValues.clone();
		for (Element child : into.getElementVector()) {
			Element match = null;
			for (Element f : from.getElementVector()) {
				if (f.getDisplayName().equals(child.getDisplayName())) {
					match = f;
					break;
				}
			}
			if (match == null) {
				if (sb != null) {
					sb.append("No part ").append(child.getDisplayName()).append(" in ")
						.append(from.getName()).append("<br>");
				}
				continue;
			}
			ok &= importParts(child, match, sb);
		}
		return ok;
	}
}
