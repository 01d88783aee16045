/*
 * An element of the network: a reservoir, reach, junction or diversion at the top level, or one of
 * their parts (a reservoir's pool, dams, outlets, tailwater, outlet groups). An element has a name,
 * an index unique in its network, a parent and children, and nodes, each with a direction: 0 for a
 * node the element's flow leaves by (the element is that node's upstream element), 1 for a node
 * flow enters by (the element is its downstream element). A node is shared by a parent and the
 * child that computes it; the last element given the node in a direction is the one the node
 * names. The element's Function computes it; the proxies of the function and of the element's
 * outgoing nodes are its computed series.
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordProxy;
import hec.lang.NamedType;
import hec.map.WorldPt;
import hec.model.ModelVariable;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.TSLocation;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class Element implements NamedType, TSLocation {

	public static final int TYPE_ELEMENT = 0;
	public static final int TYPE_RESERVOIR = 1;
	public static final int TYPE_REACH = 2;
	public static final int TYPE_JUNCTION = 3;
	public static final int TYPE_DIVERSION = 4;

	public String _name = "";
	protected String _description = "";
	protected int _index = -1;
	protected transient RssSystem _system;
	protected transient Element _parentElement;
	/** the child elements, in order */
	protected Vector<Element> _elemVector = new Vector<Element>();
	/** the nodes, parallel to _nodeDirVector */
	protected Vector<RssNode> _nodeVector = new Vector<RssNode>();
	protected Vector<Integer> _nodeDirVector = new Vector<Integer>();
	protected Function _function;
	protected boolean _active = true;
	protected WorldPt _referencePt = new WorldPt();
	/** names "proxyName:variableId" of the computed series that have observed data */
	protected Vector<String> _obsDataVector = new Vector<String>();
	protected boolean _hasForebayHeadLoss = false;
	protected ForebayHeadLoss _forebayHeadLoss;
	protected WaterControlDevice _waterControlDevice;
	/** losses of the flow passing the element: a constant flow plus a fraction of the flow */
	protected double _lossConstant = 0.0;
	protected double _lossFraction = 0.0;
	/** flow (x) to loss (y); when it has values it gives the losses instead of the constant and fraction */
	protected PairedValues _lossValues;
	protected int _networkId = -1;

	public Element() {
	}

	public Element(RssSystem system, int index) {
		_system = system;
		_index = index;
	}

	@Override
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	@Override
	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public int getIndex() {
		return _index;
	}

	public void setIndex(int index) {
		_index = index;
	}

	public int getNetworkId() {
		return _networkId;
	}

	public void setNetworkId(int id) {
		_networkId = id;
	}

	public RssSystem getSystem() {
		return _system;
	}

	/** sets the network of this element and of all its children */
	public void setSystem(RssSystem system) {
		_system = system;
		for (Element child : _elemVector) {
			child.setSystem(system);
		}
	}

	/** the kind of element shown to users ("Reservoir", "Reach", ...) */
	public String getElementType() {
		return "Element";
	}

	/** the kind of element as a number (TYPE_*) */
	public int getElementTypeId() {
		return TYPE_ELEMENT;
	}

	/** the key string of this element in its network */
	public String getKeyString() {
		return _system == null ? _name : _system.getKeyStringForObject(this);
	}

	/** the key string of an object of this element's network */
	public String getKeyStringForObject(Object obj) {
		return _system == null ? null : _system.getKeyStringForObject(obj);
	}

	/** the full name: the names from the top element down to this one, joined by "-" */
	public String getFullName() {
		if (_system == null) {
			return _name;
		}
		return _system.getNameForKeyString(getKeyString());
	}

	/** the name shown to users: the last part of a name made of key parts ("a~b" shows as "b") */
	public String getDisplayName() {
		String name = _name;
		if (name == null) {
			return "";
		}
		int i = name.lastIndexOf('~');
		return i >= 0 ? name.substring(i + 1) : name;
	}

	public boolean isActive() {
		return _active;
	}

	public void setActive(boolean active) {
		_active = active;
	}

	// ---------------------------------------------------------------- tree

	public Element getParent() {
		return _parentElement;
	}

	public void setParentElement(Element parent) {
		_parentElement = parent;
	}

	/** the top-level element this element belongs to (itself at the top) */
	public Element getTopParent() {
		Element e = this;
		while (e._parentElement != null) {
			e = e._parentElement;
		}
		return e;
	}

	public void addChildElement(Element child) {
		if (child == null || _elemVector.contains(child)) {
			return;
		}
		child._parentElement = this;
		if (child._system == null) {
			child.setSystem(_system);
		}
		_elemVector.add(child);
	}

	public void addChildElement(OutletGroupElement child) {
		addChildElement((Element) child);
	}

	/** removes the child and unhooks its nodes from the elements around them and from the network */
	public void removeChild(Element child) {
		if (child == null || !_elemVector.remove(child)) {
			return;
		}
		child.disconnectNodes();
		child._parentElement = null;
		if (_system != null) {
			for (Element part : child.getAllElements(null)) {
				for (RssNode node : part.getNodeVector()) {
					_system.getAllElements().forEach(e -> e.removeNode(node));
					_system.getNodeVector().remove(node);
				}
			}
			_system.setModified(true);
		}
	}

	public void removeAllChildElements() {
		for (Element child : new ArrayList<Element>(_elemVector)) {
			removeChild(child);
		}
	}

	private void disconnectNodes() {
		for (Element child : new ArrayList<Element>(_elemVector)) {
			child.disconnectNodes();
		}
		for (RssNode node : _nodeVector) {
			if (node.getUpstreamElement() == this) {
				node.setUpstreamElement(null);
			}
			if (node.getDownstreamElement() == this) {
				node.setDownstreamElement(null);
			}
		}
	}

	public int getChildElementCount() {
		return _elemVector.size();
	}

	public Element getChildElementAt(int i) {
		if (i < 0 || i >= _elemVector.size()) {
			return null;
		}
		return _elemVector.get(i);
	}

	public Enumeration children() {
		return _elemVector.elements();
	}

	/** the child elements */
	public Vector<Element> getElementVector() {
		return _elemVector;
	}

	/**
	 * Adds to v (a new vector when null) the elements below this one, at any depth, that are of
	 * class c or whose function is.
	 */
	public Vector getElementsByClass(Class c, Vector v) {
		if (v == null) {
			v = new Vector();
		}
		for (Element child : _elemVector) {
			if (c.isInstance(child) || c.isInstance(child.getFunction())) {
				if (!v.contains(child)) {
					v.add(child);
				}
			}
			child.getElementsByClass(c, v);
		}
		return v;
	}

	/** this element and all elements below it, parents before children */
	public List<Element> getAllElements(List<Element> list) {
		if (list == null) {
			list = new ArrayList<Element>();
		}
		list.add(this);
		for (Element child : _elemVector) {
			child.getAllElements(list);
		}
		return list;
	}

	// ---------------------------------------------------------------- nodes

	/**
	 * Gives the element a node in a direction (0 outgoing, 1 incoming) and records the element on
	 * the node. A node the element already has is not added twice.
	 */
	public void addNode(RssNode node, int direction) {
		if (node == null) {
			return;
		}
		int i = _nodeVector.indexOf(node);
		if (i < 0) {
			_nodeVector.add(node);
			_nodeDirVector.add(direction);
		} else {
			_nodeDirVector.set(i, direction);
		}
		if (direction == 0) {
			node.setUpstreamElement(this);
		} else {
			node.setDownstreamElement(this);
		}
	}

	public boolean removeNode(RssNode node) {
		int i = _nodeVector.indexOf(node);
		if (i < 0) {
			return false;
		}
		_nodeVector.remove(i);
		_nodeDirVector.remove(i);
		if (node.getUpstreamElement() == this) {
			node.setUpstreamElement(null);
		}
		if (node.getDownstreamElement() == this) {
			node.setDownstreamElement(null);
		}
		return true;
	}

	public int getNodeCount() {
		return _nodeVector.size();
	}

	public RssNode getNode(int i) {
		if (i < 0 || i >= _nodeVector.size()) {
			return null;
		}
		return _nodeVector.get(i);
	}

	/** the direction of node i: 0 outgoing, 1 incoming (-1 for a bad index) */
	public int getNodeDir(int i) {
		if (i < 0 || i >= _nodeDirVector.size()) {
			return -1;
		}
		return _nodeDirVector.get(i);
	}

	public Vector<RssNode> getNodeVector() {
		return _nodeVector;
	}

	/** the first incoming node, or null */
	public RssNode getUpstreamNode() {
		for (int i = 0; i < _nodeVector.size(); i++) {
			if (_nodeDirVector.get(i) == 1) {
				return _nodeVector.get(i);
			}
		}
		return null;
	}

	/** the first outgoing node, or null */
	public RssNode getDownstreamNode() {
		for (int i = 0; i < _nodeVector.size(); i++) {
			if (_nodeDirVector.get(i) == 0) {
				return _nodeVector.get(i);
			}
		}
		return null;
	}

	/** adds the incoming nodes to list (a new list when null) */
	public Vector<RssNode> getUpstreamNodes(Vector<RssNode> list) {
		return nodesOfDir(1, list);
	}

	/** adds the outgoing nodes to list (a new list when null) */
	public Vector<RssNode> getDownstreamNodes(Vector<RssNode> list) {
		return nodesOfDir(0, list);
	}

	private Vector<RssNode> nodesOfDir(int dir, Vector<RssNode> list) {
		if (list == null) {
			list = new Vector<RssNode>();
		}
		for (int i = 0; i < _nodeVector.size(); i++) {
			if (_nodeDirVector.get(i) == dir && !list.contains(_nodeVector.get(i))) {
				list.add(_nodeVector.get(i));
			}
		}
		return list;
	}

	/** whether the node's flow is computed by this element or one below it (it leaves it) */
	public boolean isNodeComputed(RssNode node) {
		Element up = node.getUpstreamElement();
		while (up != null) {
			if (up == this) {
				return true;
			}
			up = up.getParent();
		}
		return false;
	}

	/**
	 * The top-level elements this element's flow goes to directly: those downstream of the
	 * outgoing nodes of the element and its parts, added to list (a new list when null).
	 */
	public List<Element> getDownstreamElements(List<Element> list) {
		if (list == null) {
			list = new ArrayList<Element>();
		}
		Element top = getTopParent();
		for (Element part : getAllElements(null)) {
			for (RssNode node : part.getDownstreamNodes(null)) {
				Element down = node.getDownstreamElement();
				if (down != null) {
					down = down.getTopParent();
					if (down != top && !list.contains(down)) {
						list.add(down);
					}
				}
			}
		}
		return list;
	}

	/** the top-level elements whose flow comes into this element directly */
	public List<Element> getUpstreamElements(List<Element> list) {
		if (list == null) {
			list = new ArrayList<Element>();
		}
		Element top = getTopParent();
		for (Element part : getAllElements(null)) {
			for (RssNode node : part.getUpstreamNodes(null)) {
				Element up = node.getUpstreamElement();
				if (up != null) {
					up = up.getTopParent();
					if (up != top && !list.contains(up)) {
						list.add(up);
					}
				}
			}
		}
		return list;
	}

	/**
	 * The linked elements for ordering (ElementGraph): for DOWNSTREAM the elements this one lies
	 * downstream of (its upstream neighbours), for UPSTREAM the elements it lies upstream of.
	 */
	public Iterable<Element> getLinkedElementList(int direction) {
		if (direction == ElementGraph.DOWNSTREAM) {
			return getUpstreamElements(null);
		}
		return getDownstreamElements(null);
	}

	/** whether this element lies downstream of the reservoir (its flow reaches this element) */
	public boolean downStreamFrom(ReservoirElement res) {
		if (res == null || _system == null) {
			return false;
		}
		return _system.getDownstreamElements(res, true).contains(getTopParent());
	}

	// ---------------------------------------------------------------- function and series

	public Function getFunction() {
		return _function;
	}

	public void setFunction(Function function) {
		_function = function;
		if (function != null) {
			function.setElement(this);
		}
	}

	public double getLossConstant() {
		return _lossConstant;
	}

	public double getLossFraction() {
		return _lossFraction;
	}

	public PairedValues getLossValues() {
		return _lossValues;
	}

	/** the losses: a constant flow plus a fraction of the flow, or a function of the flow (when it has values) */
	public void setLosses(double constant, double fraction, PairedValues function) {
		_lossConstant = constant;
		_lossFraction = fraction;
		_lossValues = function;
	}

	/** the losses of a flow passing this element (never more than a positive flow) */
	public double calcSeepageFlow(double flow) {
		double loss = _lossValues != null && _lossValues.size() > 0 ? _lossValues.interpolate(flow)
			: _lossConstant + _lossFraction * flow;
		if (loss <= 0.0) {
			return 0.0;
		}
		if (flow > 0.0 && loss > flow) {
			return flow;
		}
		return flow > 0.0 ? loss : 0.0;
	}

	/**
	 * Computes the step for this element's children and then its own function: children whose
	 * flow others sum (junctions, such as a dam's tailwater) after the rest. A pool's Storage is
	 * left out; it is computed through its reservoir. The first non-zero code is returned.
	 */
	public int computeForecastStep(RunTimeStep step) {
		return computeStep(step, false);
	}

	/** the same as computeForecastStep for a lookback step */
	public int computeHindcastStep(RunTimeStep step) {
		return computeStep(step, true);
	}

	private int computeStep(RunTimeStep step, boolean hindcast) {
		for (int pass = 0; pass < 2; pass++) {
			for (Element child : _elemVector) {
				boolean sums = child.getFunction() instanceof Junction;
				if (child.isActive() && sums == (pass == 1)) {
					int rc = child.computeStep(step, hindcast);
					if (rc != 0) {
						return rc;
					}
				}
			}
		}
		if (_function != null && !(_function instanceof Storage)) {
			return hindcast ? _function.computeHindcastStep(step) : _function.computeForecastStep(step);
		}
		return 0;
	}

	/** the step computed again after sub-step integration (the sub-step values are not kept) */
	public int computeForecastStep(RunTimeStep step, double[] times, double[] elevations, int count) {
		return computeForecastStep(step);
	}

	/**
	 * The flow this element and its children release at a pool elevation within the step: the
	 * release of each control structure at that elevation.
	 */
	public double computeSubStepFlow(RunTimeStep step, double time, double elevation) {
		double flow = 0.0;
		if (_function instanceof ControlStructure) {
			flow += ((ControlStructure) _function).getSubStepRelease(step, elevation);
		}
		for (Element child : _elemVector) {
			if (child.isActive()) {
				flow += child.computeSubStepFlow(step, time, elevation);
			}
		}
		return flow;
	}

	/**
	 * The elevation of the water at this element at the step: that of its reservoir's pool (0 where
	 * there is none). The tailwater is taken off by the power plant's head.
	 */
	public double getEffectiveElev(RunTimeStep step) {
		Element top = getTopParent();
		if (!(top instanceof ReservoirElement)) {
			return 0.0;
		}
		Storage storage = ((ReservoirElement) top).getStorageFunction();
		return storage == null ? 0.0 : storage.getElevation(step);
	}

	/** the proxy of the variable on this element's function, or null */
	public TSRecordProxy getTSRecordProxy(int variableId) {
		return _function == null ? null : _function.getTSRecordProxy(variableId);
	}

	/**
	 * The series this element computes: its function's computed proxies and the flow of its
	 * outgoing nodes, then those of its children.
	 */
	public Vector getComputedTSRecordProxies() {
		Vector list;
		if (_function != null) {
			list = _function.getComputedTSRecordProxies();
		} else {
			list = new Vector();
			for (RssNode node : getDownstreamNodes(null)) {
				TSRecordProxy p = node.getTSRecordProxy(RssModelVariableConstants.FLOW);
				if (p != null && !list.contains(p)) {
					list.add(p);
				}
			}
		}
		for (Element child : _elemVector) {
			for (Object p : child.getComputedTSRecordProxies()) {
				if (!list.contains(p)) {
					list.add(p);
				}
			}
		}
		return list;
	}

	/**
	 * Adds the proxies of this element (and its children) of the model variable to proxies and
	 * their owners (the element) to owners.
	 */
	public void getTSRecords(ModelVariable mv, Vector proxies, Vector owners) {
		if (mv == null) {
			return;
		}
		for (Object o : getComputedTSRecordProxies()) {
			TSRecordProxy p = (TSRecordProxy) o;
			if (p.getVariableId() == mv.getType()) {
				proxies.add(p);
				if (owners != null) {
					owners.add(this);
				}
			}
		}
	}

	/**
	 * Makes the proxies the element computes: the flow of its outgoing nodes, the proxies of its
	 * function and of its children.
	 */
	public void updateTSProxyList() {
		for (int i = 0; i < _nodeVector.size(); i++) {
			RssNode node = _nodeVector.get(i);
			if (_nodeDirVector.get(i) == 0 && node.getTSRecordProxy(RssModelVariableConstants.FLOW) == null) {
				node.addTSRecordProxy(RssModelVariableConstants.FLOW);
			}
		}
		if (_function != null) {
			_function.updateTSProxyList();
		}
		if (_waterControlDevice != null) {
			_waterControlDevice.updateTSProxyList();
		}
		for (Element child : _elemVector) {
			child.updateTSProxyList();
		}
	}

	/** names "proxyName:variableId" of this element's computed series that have observed data */
	public Vector<String> getObsDataVector() {
		return _obsDataVector;
	}

	// ---------------------------------------------------------------- parts

	public boolean hasForebayHeadLoss() {
		return _hasForebayHeadLoss;
	}

	public void setHasForebayHeadLoss(boolean flag) {
		_hasForebayHeadLoss = flag;
		if (flag && _forebayHeadLoss == null) {
			_forebayHeadLoss = new ForebayHeadLoss();
		}
	}

	public ForebayHeadLoss getForebayHeadLoss() {
		return _forebayHeadLoss;
	}

	public boolean hasWaterControlDevice() {
		return _waterControlDevice != null;
	}

	public WaterControlDevice getWaterControlDevice() {
		return _waterControlDevice;
	}

	public void setWaterControlDevice(WaterControlDevice device) {
		_waterControlDevice = device;
		if (device != null) {
			device.setElement(this);
		}
	}

	public WorldPt getReferencePt() {
		return _referencePt;
	}

	/** the rule connections of this element that must be resolved when it is imported */
	public List getRuleConnectivityRefs() {
		return new ArrayList();
	}

	/** keeps the state of the current step in slot index for this element and its parts */
	public void saveElementState(int index) {
		if (_function != null) {
			_function.saveFunctionState(index);
		}
		for (Element child : _elemVector) {
			child.saveElementState(index);
		}
	}

	public void restoreElementState(int index) {
		if (_function != null) {
			_function.restoreFunctionState(index);
		}
		for (Element child : _elemVector) {
			child.restoreElementState(index);
		}
	}

	@Override
	public String toString() {
		return getName();
	}
}
