/*
 * Entry of a zone's rule list that points at an IF block (a ConditionalBlock of RssConditional
 * branches). While enabled, the block contributes the rules of its first branch that holds at the
 * step; a disabled reference keeps its place but contributes nothing.
 */
package hec.rss.model;

import hec.model.ConditionalBlock;
import hec.model.RunTimeStep;

import java.io.Serializable;
import java.util.List;

public class ConditionalBlockRef implements Serializable {

	private ConditionalBlock _block;
	private boolean _disabled = false;

	public ConditionalBlockRef(ConditionalBlock block) {
		_block = block;
	}

	public ConditionalBlock getConditionalBlock() {
		return _block;
	}

	public boolean isDisabled() {
		return _disabled;
	}

	public void setDisabled(boolean disabled) {
		_disabled = disabled;
	}

	@Override
	public String toString() {
		return _block == null ? "" : _block.getName();
	}

	/**
	 * Adds the enabled rules of the first branch that holds at the step.
	 */
	void getActiveRules(RunTimeStep step, List list) {
		if (_block == null) {
			return;
		}
		for (Object o : _block.getConditionals()) {
			if (o instanceof RssConditional) {
				RssConditional branch = (RssConditional) o;
				if (branch.holds(step)) {
					branch.getRules(list, true);
					return;
				}
			}
		}
	}

	/**
	 * Adds the rules of every branch.
	 */
	void getRules(List list) {
		if (_block == null) {
			return;
		}
		for (Object o : _block.getConditionals()) {
			if (o instanceof RssConditional) {
				((RssConditional) o).getRules(list, false);
			}
		}
	}
}
