/*
 * One iteration block of the network: the elements the compute solves together, upstream to
 * downstream, as ElementGraph orders them (with their place in the whole order, start and end
 * index). The block's operated elements are its reservoirs; its rules are their active operating
 * rules (RssSystem.getIterationBlockList) and the zone rules the network makes for it
 * (RssSystem.initZBruleArray). get, getElement and getElementAt are one accessor; size and
 * getElementCount one count.
 */
package hec.rss.model;

import java.util.ArrayList;
import java.util.List;

public class ElementCollection {

	private final List<Element> _elements = new ArrayList<Element>();
	private final List<Object> _rules = new ArrayList<Object>();
	private int _startIndex = -1;
	private int _endIndex = -1;
	private int _iteration = 1;
	private int _numSteps = 0;

	public ElementCollection() {
	}

	public void addElement(Element element) {
		if (element != null && !_elements.contains(element)) {
			_elements.add(element);
		}
	}

	public boolean contains(Element element) {
		return _elements.contains(element);
	}

	public Element get(int i) {
		return _elements.get(i);
	}

	public Element getElement(int i) {
		return get(i);
	}

	public Element getElementAt(int i) {
		return get(i);
	}

	public int size() {
		return _elements.size();
	}

	public int getElementCount() {
		return size();
	}

	/** the elements of the block, in compute order */
	public List<Element> getElements() {
		return _elements;
	}

	/** the operated elements of the block: its reservoirs */
	public List<Element> getOperatedElements() {
		List<Element> list = new ArrayList<Element>();
		for (Element e : _elements) {
			if (e instanceof OperationsElement) {
				list.add(e);
			}
		}
		return list;
	}

	/** the rules of the block (operating rules and zone rules) */
	public List<Object> getRules() {
		return _rules;
	}

	public int getStartIndex() {
		return _startIndex;
	}

	public void setStartIndex(int i) {
		_startIndex = i;
	}

	public int getEndIndex() {
		return _endIndex;
	}

	public void setEndIndex(int i) {
		_endIndex = i;
	}

	/** how many times the block is computed per step */
	public int getIteration() {
		return _iteration;
	}

	/** the number of compute steps of the run the block is set up for */
	public int getNumSteps() {
		return _numSteps;
	}

	public void setNumSteps(int numSteps) {
		_numSteps = numSteps;
	}

	@Override
	public String toString() {
		return "Block " + _startIndex + "-" + _endIndex + " " + _elements;
	}
}
