/*
 * A reservoir. Child 0 is the pool, an element whose function is the reservoir's Storage; the
 * children after it are its dams (ReservoirDamElement) and diverted outlets, whose outlets draw
 * from the pool. The reservoir's incoming nodes are the pool's incoming nodes and its outgoing
 * node is the outgoing node of its first dam, so the dam's tailwater computes it. The reservoir's
 * function is its pool's Storage, which computes the whole reservoir for a step. outlets holds the
 * children (pool first) for the storage solvers. It owns its operations (ReservoirOp), the
 * reservoir-system operation it belongs to, its stream segments and vertical datum, and hands out
 * default names for new parts.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ReservoirElement extends OperationsElement {

	public static final int STORAGE_INDEX = 0;

	/** the children, pool first, for the storage solvers */
	public transient Element[] outlets = new Element[0];

	protected ReservoirOp _reservoirOp;
	protected ReservoirSysOp _reservoirSysOp;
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
	 * The connections of the reservoir's rules to other parts of the network, for the import:
	 * each downstream control rule's control location (a node downstream) and each release
	 * function rule whose independent variable is a model variable (a series), in every
	 * operation set.
	 */
	@Override
	public List getRuleConnectivityRefs() {
		List<ConnectivityRule> refs = new ArrayList<ConnectivityRule>();
		ReservoirOp op = getReservoirOp(false);
		if (op == null) {
			return refs;
		}
		for (OpSet set : op.getOperationSets()) {
			for (OpRule rule : set.getRules(null)) {
				if (rule instanceof DownstreamOpRule && getSystem() != null) {
					RssNode node = getSystem().getNode(((DownstreamOpRule) rule).getDownstreamControlLocationID());
					refs.add(new ConnectivityRule(ConnectivityRule.DOWNSTREAM_NODE, rule, node));
				} else if (rule instanceof ReleaseFuncOpRule) {
					IndependentVariable iv = ((ReleaseFuncOpRule) rule).getIndependentVariable();
					if (iv != null && iv.getType() == IndependentVariable.MODEL_VARIABLE_TYPE) {
						refs.add(new ConnectivityRule(ConnectivityRule.MODEL_VARIABLE, rule, iv));
					}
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
		return flow * Math.max(0, lastStep - firstStep) * step.getTimeStepSeconds() / Storage.DSDT_TO_Q;
	}

	/** the volume the pumps bring back at least (their minimum pumping) over the steps */
	public double calcPumpbackVolMin(RunTimeStep step, int firstStep, int lastStep) {
		double flow = 0.0;
		for (PumpFlow p : pumps()) {
			flow += p.getMinimumPumping();
		}
		return flow * Math.max(0, lastStep - firstStep) * step.getTimeStepSeconds() / Storage.DSDT_TO_Q;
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
	}

	/**
	 * Takes the physical data of the reservoir imported from (the source of the connections'
	 * records): its pool's storage and, part by part, the functions of the parts of the same
	 * names. Parts the other reservoir lacks are reported in sb. False without a source.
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
		return importParts(this, source, sb);
	}

	static boolean importParts(Element into, Element from, StringBuffer sb) {
		boolean ok = true;
		if (from.getFunction() != null && from.getFunction().getElement() == from) {
			Function copy = (Function) from.getFunction().clone();
			into.setFunction(copy);
		}
		into._lossConstant = from._lossConstant;
		into._lossFraction = from._lossFraction;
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
