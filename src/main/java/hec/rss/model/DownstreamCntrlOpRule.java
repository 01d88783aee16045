/*
 * One reservoir's part of a downstream control rule. The settings (limit function, location,
 * options) are edited on this per-reservoir rule and copied to the other parts; all parts of the
 * same name and control location share one DownstreamOpRule (the parent) that coordinates the
 * reservoirs' releases for the control point. Once per run the first part initialized sets the
 * parent up with its settings, every part and the pulse data of the point. The parent hands each
 * active part its release for a step (setOpValue); that is the part's value. A pass-through
 * reservoir only passes its inflow on.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownstreamCntrlOpRule extends DownstreamOpRule {

	private boolean _passThru = false;

	private transient DownstreamOpRule _parentRule;
	/**
	 * The parts set up with the parent in the current run, shared by the parts; a part seen again
	 * starts a new run's set-up.
	 */
	private transient Set<DownstreamCntrlOpRule> _initialized;

	public DownstreamCntrlOpRule() {
		super();
	}

	public DownstreamCntrlOpRule(String name) {
		super(name);
	}

	public boolean isPassThru() {
		return _passThru;
	}

	public void setPassThru(boolean passThru) {
		_passThru = passThru;
	}

	/**
	 * The shared rule of the parts of this name and location: the one another part already holds,
	 * else a new one made from this part's settings.
	 */
	public DownstreamOpRule getParentRule() {
		if (_parentRule != null) {
			return _parentRule;
		}
		for (DownstreamCntrlOpRule part : findParts()) {
			if (part != this && part._parentRule != null) {
				_parentRule = part._parentRule;
				return _parentRule;
			}
		}
		DownstreamOpRule parent = new DownstreamOpRule(getName());
		parent.copyChildInto(this);
		_parentRule = parent;
		return _parentRule;
	}

	/**
	 * Gives the other parts of this name and location this part's settings; each keeps its own
	 * pass-through flag.
	 */
	public void copyToParts() {
		copyToParts(getName(), getDownstreamControlLocationID());
	}

	/**
	 * Gives the other parts of the name and location (this part's before it was renamed or moved)
	 * this part's settings, its name and location among them; each keeps its own pass-through flag.
	 */
	public void copyToParts(String name, int location) {
		for (DownstreamCntrlOpRule part : findParts(name, location)) {
			if (part != this) {
				part.copyInto(this);
			}
		}
	}

	private List<DownstreamCntrlOpRule> findParts() {
		return findParts(getName(), getDownstreamControlLocationID());
	}

	/**
	 * The parts of the name and location in the active operation sets of the network's
	 * reservoirs.
	 */
	private List<DownstreamCntrlOpRule> findParts(String name, int location) {
		List<DownstreamCntrlOpRule> parts = findNamedRules(DownstreamCntrlOpRule.class, name);
		parts.removeIf(part -> part.getDownstreamControlLocationID() != location);
		return parts;
	}

	/**
	 * Readies the part and, once per run, the parent: given this part's settings, cleared for the
	 * run with the control node and its pulse data, given every part, then initialized for the run
	 * window (which also readies its limit series).
	 */
	@Override
	public boolean initializeCompute() {
		if (!super.initializeCompute()) {
			return false;
		}
		DownstreamOpRule parent = getParentRule();
		Set<DownstreamCntrlOpRule> seen = sharedInitialized();
		if (seen.isEmpty() || seen.contains(this)) {
			seen.clear();
			RssSystem sys = getSystem();
			RssNode node = sys.getNode(getDownstreamControlLocationID());
			DownstreamOp dsOp = new DownstreamOp(sys, node);
			parent.copyChildInto(this);
			parent.clearForCompute(sys, node, dsOp);
			for (DownstreamCntrlOpRule part : findParts()) {
				part._parentRule = parent;
				parent.addChildRule(part);
			}
			parent.updateTSProxyList();
			parent.sizeSeries(values.array.length);
			if (parent.initialize(sys, node, dsOp, sys.getRssRun().getRunTimeWindow()) != 0) {
				return false;
			}
		}
		seen.add(this);
		return true;
	}

	private Set<DownstreamCntrlOpRule> sharedInitialized() {
		if (_initialized == null) {
			for (DownstreamCntrlOpRule part : findParts()) {
				if (part != this && part._parentRule == _parentRule && part._initialized != null) {
					_initialized = part._initialized;
					return _initialized;
				}
			}
			_initialized = new HashSet<DownstreamCntrlOpRule>();
		}
		return _initialized;
	}

	/**
	 * The parent decides the part's value, so evaluating keeps what it stored.
	 */
	@Override
	public void evaluateLimits(RunTimeStep rts, int iOffset) {
		ensureSeries(rts);
	}

	/**
	 * Stores the release the parent gave the part for the step.
	 */
	public void setOpValue(RunTimeStep step, OpValue op) {
		ensureSeries(step);
		if (op == null) {
			values.array[step.step] = Double.NEGATIVE_INFINITY;
			return;
		}
		setStepValue(step, op.value, op.type);
	}
}
