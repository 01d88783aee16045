/*
 * Operations data of one operated element: its operation sets and its controller tree. The
 * active set is the one the network's alternative selects for the element (by the element's
 * index), or the first set when there is no alternative or its selection is unknown.
 */
package hec.rss.model;

import java.io.Serializable;
import java.util.Vector;

public abstract class ElementOp implements Serializable {

	protected Vector<OpSet> _opSets = new Vector<OpSet>();
	private int _nextOpSetIndex = 0;
	protected transient OpController _controller;

	/**
	 * The element operated.
	 */
	public abstract OperationsElement getOperationsElement();

	/**
	 * The root of the controller tree.
	 */
	public OpController getController() {
		return _controller;
	}

	/**
	 * Adds the set, giving it the next set index.
	 */
	public void addOperationSet(OpSet opSet) {
		opSet.setIndex(_nextOpSetIndex++);
		opSet.setElementOp(this);
		_opSets.add(opSet);
	}

	public boolean removeOperationSet(OpSet opSet) {
		return _opSets.remove(opSet);
	}

	public Vector<OpSet> getOperationSets() {
		return _opSets;
	}

	/**
	 * The set of the index, or null.
	 */
	public OpSet getOperationSet(int index) {
		for (OpSet set : _opSets) {
			if (set.getIndex() == index) {
				set.setElementOp(this);
				return set;
			}
		}
		return null;
	}

	/**
	 * The set the alternative selects for the element, else the first set; null without sets.
	 */
	public OpSet getActiveOpSet() {
		OperationsElement element = getOperationsElement();
		if (element != null && element.getSystem() != null && element.getSystem().getAlternative() != null) {
			int selection = element.getSystem().getAlternative().getResOpSetSelection(element.getIndex());
			OpSet set = getOperationSet(selection);
			if (set != null) {
				return set;
			}
		}
		if (_opSets.isEmpty()) {
			return null;
		}
		OpSet first = _opSets.get(0);
		first.setElementOp(this);
		return first;
	}

	/**
	 * Makes the series of the active operation set and of its rules.
	 */
	public void updateTSProxyList() {
		OpSet set = getActiveOpSet();
		if (set == null) {
			return;
		}
		set.updateTSProxyList();
		for (OpRule rule : set.getRules(null)) {
			rule.updateTSProxyList();
		}
	}

	/**
	 * Adds the series a compute of the mode (0 compute, 1 lookback and input) needs from the
	 * active operation set's rules, and for mode 0 the set's zone series, to the list (made when
	 * null); the network gathers them with its own.
	 */
	public Vector getActiveTSRecordProxies(Vector list, int mode) {
		if (list == null) {
			list = new Vector();
		}
		OpSet set = getActiveOpSet();
		if (set == null) {
			return list;
		}
		updateTSProxyList();
		if (mode == 0) {
			for (Object p : set.getTSRecordProxyList()) {
				if (!list.contains(p)) {
					list.add(p);
				}
			}
		}
		for (OpRule rule : set.getRules(null)) {
			list = rule.getActiveTSRecordProxies(list, mode);
		}
		return list;
	}

	/**
	 * Reports an error through the element's network.
	 */
	public void printErrorMessage(String message) {
		OperationsElement element = getOperationsElement();
		if (element != null && element.getSystem() != null) {
			element.getSystem().printErrorMessage(message);
		} else {
			System.out.println(message);
		}
	}
}
