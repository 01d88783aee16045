/*
 * A diversion: water taken from a source element (a junction) to another place. Its child 0, the
 * control element, holds the AdjustableDiversion that sets the diverted flow: it writes the flow,
 * negated, into its node 1, an incoming node of the source (so the source loses it), and the flow
 * into its node 0, the diversion's outgoing node, which enters the destination when there is one.
 * The diversion is computed after the elements that bring water to its source.
 */
package hec.rss.model;

import hec.map.WorldLine;

import java.util.ArrayList;
import java.util.List;

public class DiversionElement extends OperationsElement {

	protected transient Element _sourceElement;
	/** the index of the source element (kept in the file) */
	protected int _sourceIndex = -1;
	protected WorldLine _line = new WorldLine();
	/** the diversion's operations (kept in the network's operations file) */
	private transient DiversionOp _diversionOp;

	public DiversionElement() {
		super();
	}

	public DiversionElement(RssSystem system, int index) {
		super(system, index);
	}

	@Override
	public String getElementType() {
		return "Diversion";
	}

	@Override
	public int getElementTypeId() {
		return TYPE_DIVERSION;
	}

	/** makes the control element with its AdjustableDiversion and its two nodes */
	public void buildDefaultElements() {
		removeAllChildElements();
		RssSystem sys = getSystem();
		Element control = sys.newElement(false);
		control.setName("Control");
		control.setFunction(FunctionFactory.newFunction(control, "AdjustableDiversion"));
		addChildElement(control);
		RssNode out = sys.newNode();
		addNode(out, 0);
		control.addNode(out, 0);
		RssNode take = sys.newNode();
		control.addNode(take, 0);
		take.setName(sys.getKeyStringForObject(control) + "~IN");
	}

	/** connects the diversion: from the source junction, to the destination (may be null) */
	public void connect(Element source, Element destination) {
		Element control = getChildElementAt(0);
		if (control == null) {
			return;
		}
		setSourceElement(source);
		source.addNode(control.getNode(1), 1);
		if (destination != null) {
			destination.addNode(control.getNode(0), 1);
		}
	}

	/** the element the water is taken from */
	public Element getSourceElement() {
		if (_sourceElement == null && _sourceIndex >= 0 && getSystem() != null) {
			_sourceElement = getSystem().findElement(_sourceIndex);
		}
		return _sourceElement;
	}

	public void setSourceElement(Element source) {
		_sourceElement = source;
		_sourceIndex = source == null ? -1 : source.getIndex();
	}

	/** the diversion's operations; with create, made when there are none */
	@Override
	public ElementOp getElementOp(boolean create) {
		if (_diversionOp == null && create) {
			_diversionOp = new DiversionOp(this);
		}
		return _diversionOp;
	}

	/** Makes op, read from the operations file with its controller's rules, the diversion's operations. */
	void setDiversionOp(DiversionOp op, List<OpRule> rules) {
		op.setDiversion(this, rules);
		_diversionOp = op;
	}

	/** the function of the control element (the AdjustableDiversion), or null */
	public Function getControlElement() {
		Element control = getChildElementAt(0);
		return control == null ? null : control.getFunction();
	}

	/** a diversion is computed by its control */
	@Override
	public Function getFunction() {
		Function f = super.getFunction();
		return f != null ? f : getControlElement();
	}

	/** the node at the source (the control's node 1) */
	@Override
	public RssNode getUpstreamNode() {
		Element control = getChildElementAt(0);
		return control == null ? super.getUpstreamNode() : control.getNode(1);
	}

	/** the elements bringing water to the source come before the diversion */
	@Override
	public List<Element> getUpstreamElements(List<Element> list) {
		list = super.getUpstreamElements(list);
		Element source = getSourceElement();
		if (source != null) {
			for (Element e : source.getUpstreamElements(null)) {
				if (e != this && !list.contains(e)) {
					list.add(e);
				}
			}
		}
		return list;
	}

	/** the source (which sums the diverted flow) first, then the destination */
	@Override
	public List<Element> getDownstreamElements(List<Element> list) {
		if (list == null) {
			list = new ArrayList<Element>();
		}
		Element control = getChildElementAt(0);
		if (control != null && control.getNode(1) != null) {
			Element down = control.getNode(1).getDownstreamElement();
			if (down != null && !list.contains(down.getTopParent())) {
				list.add(down.getTopParent());
			}
		}
		return super.getDownstreamElements(list);
	}

	public WorldLine getLine() {
		return _line;
	}

	public void setLine(WorldLine line) {
		_line = line;
	}

	/** takes the diversion control of the diversion imported from */
	public boolean importFrom(StateRecord rec) {
		if (rec == null || !(rec.source instanceof DiversionElement)) {
			return false;
		}
		_description = rec.source.getDescription();
		return ReservoirElement.importParts(this, rec.source, null);
	}
}
