/*
 * Operations of an operated diversion: its operation sets, the IF blocks its rules may sit in, and
 * one controller releasing through the diversion.
 */
package hec.rss.model;

import hec.model.ConditionalBlock;
import hec.model.RunTimeStep;

import java.util.ArrayList;
import java.util.List;

public class DiversionOp extends ElementOp {

	private transient OperationsElement _diversion;
	private List<ConditionalBlock> _conditionalBlocks = new ArrayList<ConditionalBlock>();

	public DiversionOp() {
	}

	public DiversionOp(OperationsElement diversion) {
		buildController(diversion);
	}

	private void buildController(OperationsElement diversion) {
		_diversion = diversion;
		_controller = new OpController(this, diversion);
		OpControllableElement leaf = diversion instanceof OpControllableElement ? (OpControllableElement) diversion
				: diversion.getFunction() instanceof OpControllableElement
						? (OpControllableElement) diversion.getFunction() : new ReservoirOp.ReleaseCommit(diversion);
		_controller.addControllable(leaf);
	}

	/**
	 * Binds operations read from the operations file to the diversion: builds its controller,
	 * which takes the rules (keeping their indexes), and links the sets and zones back.
	 */
	void setDiversion(OperationsElement diversion, List<OpRule> rules) {
		buildController(diversion);
		for (OpRule rule : rules) {
			int index = rule.getIndex();
			_controller.addRule(rule);
			rule.setIndex(index);
		}
		for (OpSet set : _opSets) {
			set.setElementOp(this);
			for (StorageZone zone : set.getZoneVector()) {
				zone.setOpSet(set);
			}
		}
	}

	@Override
	public OperationsElement getOperationsElement() {
		return _diversion;
	}

	/**
	 * Adds the rules operating at the step to the list, in priority order. A diversion has no pool
	 * to pick a zone by: every zone of the active set, in the order shown (top first), adds its
	 * rules and those of its IF blocks' branches that hold at the step.
	 */
	public List getActiveRules(RunTimeStep step, List list) {
		OpSet set = getActiveOpSet();
		for (Object zone : set == null ? new ArrayList<Object>() : set.getSortedZoneVector()) {
			((StorageZone) zone).getActiveRules(step, list);
		}
		return list;
	}

	/**
	 * The IF blocks of the diversion's operations; the list is the diversion's own.
	 */
	public List getConditionalBlocks() {
		return _conditionalBlocks;
	}
}
