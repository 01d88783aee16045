/*
 * Operations of an operated diversion: its operation sets, the IF blocks its rules may sit in, and
 * one controller releasing through the diversion.
 */
package hec.rss.model;

import hec.model.ConditionalBlock;

import java.util.ArrayList;
import java.util.List;

public class DiversionOp extends ElementOp {

	private transient OperationsElement _diversion;
	private List<ConditionalBlock> _conditionalBlocks = new ArrayList<ConditionalBlock>();

	public DiversionOp() {
	}

	public DiversionOp(OperationsElement diversion) {
		_diversion = diversion;
		_controller = new OpController(this, diversion);
		OpControllableElement leaf = diversion instanceof OpControllableElement ? (OpControllableElement) diversion
				: diversion.getFunction() instanceof OpControllableElement
						? (OpControllableElement) diversion.getFunction() : new ReservoirOp.ReleaseCommit(diversion);
		_controller.addControllable(leaf);
	}

	@Override
	public OperationsElement getOperationsElement() {
		return _diversion;
	}

	/**
	 * The IF blocks of the diversion's operations; the list is the diversion's own.
	 */
	public List getConditionalBlocks() {
		return _conditionalBlocks;
	}
}
