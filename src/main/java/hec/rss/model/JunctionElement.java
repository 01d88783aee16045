/*
 * A junction: where flows meet. Its Function, a Junction, adds the flows of its incoming nodes
 * (and its local inflows) into its outgoing node. Each local inflow is an incoming node of its own,
 * named after the junction's key and the inflow's name, whose flow (variable 0) is the input series
 * of variable 4 (local inflow) taken with its factors. A junction may be a downstream control
 * location for the operations, and may have a rating (stage from flow) in its Junction.
 */
package hec.rss.model;

import hec.model.TSRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class JunctionElement extends Element {

	/** rows of the local inflows: name, description */
	protected List<String[]> _localFlowVector = new ArrayList<String[]>();
	protected boolean _downstreamControlLocation = false;

	public JunctionElement() {
		super();
	}

	public JunctionElement(RssSystem system, int index) {
		super(system, index);
	}

	@Override
	public String getElementType() {
		return "Junction";
	}

	@Override
	public int getElementTypeId() {
		return TYPE_JUNCTION;
	}

	/** a junction of more than one inflowing element */
	public boolean isConfluence() {
		return getUpstreamElements(null).size() > 1;
	}

	public boolean isDownstreamControlLocation() {
		return _downstreamControlLocation;
	}

	/** the junction's Junction has a rating */
	public boolean hasRatingCurve() {
		Function f = getFunction();
		return f instanceof Junction && ((Junction) f).hasRatingCurve();
	}

	/** the top-level elements flowing into or out of the junction */
	public Vector<Element> getConnectedElements() {
		Vector<Element> v = new Vector<Element>();
		for (Element e : getUpstreamElements(null)) {
			v.add(e);
		}
		for (Element e : getDownstreamElements(null)) {
			if (!v.contains(e)) {
				v.add(e);
			}
		}
		return v;
	}

	/** rows of the local inflows (name first) */
	public List<String[]> getLocalFlowVector() {
		return _localFlowVector;
	}

	private String localNodeName(String name) {
		return getKeyString() + "~" + name;
	}

	/**
	 * Adds a local inflow of the name: a new incoming node with its input series (variable 4) and
	 * its flow (variable 0, the local inflow as the junction takes it). Returns the node, or null
	 * when the name is taken.
	 */
	public RssNode addLocalFlow(String name) {
		for (String[] row : _localFlowVector) {
			if (row[0].equals(name)) {
				return null;
			}
		}
		_localFlowVector.add(new String[] {name, ""});
		RssNode node = getSystem().newNode();
		node.setName(localNodeName(name));
		addNode(node, 1);
		node.addTSRecordProxy(RssModelVariableConstants.FLOW);
		node.addTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL);
		return node;
	}

	/** removes the local inflow of the name with its node; false when there is none */
	public boolean removeLocalFlow(String name) {
		RssNode node = getLocalFlowNode(name);
		if (!_localFlowVector.removeIf(row -> row[0].equals(name))) {
			return false;
		}
		if (node != null) {
			removeNode(node);
			getSystem().getNodeVector().remove(node);
		}
		return true;
	}

	/** the node of the local inflow of the name, or null */
	public RssNode getLocalFlowNode(String name) {
		String nodeName = localNodeName(name);
		for (RssNode node : getNodeVector()) {
			if (nodeName.equals(node.getName())) {
				return node;
			}
		}
		return null;
	}

	/** the record of the local inflow of the name (its input series), or null */
	public TSRecord getLocalFlowTimeSeries(String name) {
		RssNode node = getLocalFlowNode(name);
		if (node == null || node.getTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL) == null) {
			return null;
		}
		if (getSystem() != null) {
			getSystem().bindProxy(node.getTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL));
		}
		return node.getTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL).getTSRecord();
	}

	@Override
	public void updateTSProxyList() {
		super.updateTSProxyList();
		for (String[] row : _localFlowVector) {
			RssNode node = getLocalFlowNode(row[0]);
			if (node != null) {
				node.addTSRecordProxy(RssModelVariableConstants.FLOW);
				node.addTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL);
			}
		}
	}

	/** takes the junction function (rating, tailwater) and losses of the junction imported from */
	public boolean importFrom(StateRecord rec) {
		if (rec == null || !(rec.source instanceof JunctionElement)) {
			return false;
		}
		_description = rec.source.getDescription();
		_downstreamControlLocation = ((JunctionElement) rec.source)._downstreamControlLocation;
		return ReservoirElement.importParts(this, rec.source, null);
	}
}
