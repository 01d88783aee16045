/*
 * Operations of a reservoir. Its controller tree mirrors the reservoir's outlets: the root
 * releases through the reservoir, a child controller through each outlet element (dam, outlet
 * group, outlet), and a leaf controls an outlet whose release can be set. The rules operating at a
 * step are those of the active operation set's zone holding the pool elevation of the step
 * before. testOperationStep evaluates those rules, with one rule left out, into the current
 * bounds of the controllers; the tandem, downstream and system hydropower coordinators use it to
 * learn what the rest of the operation allows.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.util.RMAConst;

public class ReservoirOp extends ElementOp {

	/** parts of the operation test, as bit flags of its third argument */
	public static final int TEST_PHYSICAL = 8;
	public static final int TEST_HIGHER_RULES = 16;
	public static final int TEST_LOWER_RULES = 32;

	public transient ReservoirElement reservoirElement;

	/**
	 * Flow ratios of each water-quality control device's ports, by the device's release element.
	 */
	private transient Map<Element, double[]> _wqFlowRatios = new HashMap<Element, double[]>();

	public ReservoirOp() {
	}

	public ReservoirOp(ReservoirElement reservoir) {
		reservoirElement = reservoir;
		buildControllers();
	}

	@Override
	public OperationsElement getOperationsElement() {
		return reservoirElement;
	}

	public ReservoirElement getReservoirElement() {
		return reservoirElement;
	}

	/**
	 * Builds the controller tree from the reservoir's outlet elements. An element whose release
	 * can be set becomes a leaf; an element with such elements below it a parent. A reservoir
	 * without a settable outlet gets a root that controls the reservoir's release alone.
	 */
	public void buildControllers() {
		_controller = new OpController(this, reservoirElement);
		if (reservoirElement == null) {
			return;
		}
		Element storageElement = reservoirElement.getStorageElement();
		for (int i = 0; i < reservoirElement.getChildElementCount(); i++) {
			Element child = reservoirElement.getChildElementAt(i);
			if (child == null || child == storageElement) {
				continue;
			}
			OpController c = buildController(child);
			if (c != null) {
				_controller.addController(c);
			}
		}
		if (_controller._controllableVec.isEmpty()) {
			_controller.addControllable(new ReleaseCommit(reservoirElement));
		}
	}

	private OpController buildController(Element element) {
		OpController c = new OpController(this, element);
		OpControllableElement leaf = controllable(element);
		if (leaf != null) {
			c.addControllable(leaf);
			return c;
		}
		for (int i = 0; i < element.getChildElementCount(); i++) {
			OpController sub = buildController(element.getChildElementAt(i));
			if (sub != null) {
				c.addController(sub);
			}
		}
		return c._controllableVec.isEmpty() ? null : c;
	}

	/**
	 * The release element of an outlet: the element or its function (an adjustable outlet) when it
	 * is one, null for an element whose release cannot be set.
	 */
	private static OpControllableElement controllable(Element element) {
		if (element instanceof OpControllableElement) {
			return (OpControllableElement) element;
		}
		Function f = element.getFunction();
		if (f instanceof OpControllableElement) {
			return (OpControllableElement) f;
		}
		return null;
	}

	/**
	 * Leaf of a controller without a settable outlet (a reservoir without one, a diversion whose
	 * flow is not set directly): keeps the committed release of each step.
	 */
	static final class ReleaseCommit implements OpControllableElement {
		final Element element;
		double[] releases = new double[0];

		ReleaseCommit(Element element) {
			this.element = element;
		}

		@Override
		public void commitOperation(double release, RunTimeStep step, int flag) {
			if (step.step >= releases.length) {
				double[] grown = new double[Math.max(step.getTotalNumSteps() + 1, step.step + 1)];
				System.arraycopy(releases, 0, grown, 0, releases.length);
				releases = grown;
			}
			releases[step.step] = release;
		}
	}

	/**
	 * The controller releasing through the element, or null.
	 */
	public OpController getController(Element element) {
		if (_controller == null) {
			return null;
		}
		return _controller.findController(element);
	}

	/**
	 * Adds the rules operating at the step, at the pool elevation of the step before.
	 */
	public List getActiveRules(RunTimeStep step, List list) {
		double elevation = reservoirElement.getStorageFunction().getPreviousElevation(step);
		return getActiveRules(step, elevation, list);
	}

	/**
	 * Adds the rules of the active set's zone holding the elevation, in priority order; a null
	 * list is made.
	 */
	public List getActiveRules(RunTimeStep step, double elevation, List list) {
		if (list == null) {
			list = new ArrayList();
		}
		OpSet opSet = getActiveOpSet();
		if (opSet == null) {
			return list;
		}
		StorageZone zone = opSet.getActiveZone(elevation, step);
		if (zone != null) {
			zone.getActiveRules(step, list);
		}
		return list;
	}

	/**
	 * Adds the downstream control rules of the operation set of the index.
	 */
	public List getDownstreamRules(int opSetIndex, List list) {
		if (list == null) {
			list = new ArrayList();
		}
		OpSet opSet = getOperationSet(opSetIndex);
		if (opSet == null) {
			return list;
		}
		for (OpRule rule : opSet.getRules(null)) {
			if (rule instanceof DownstreamCntrlOpRule && !list.contains(rule)) {
				list.add(rule);
			}
		}
		return list;
	}

	/**
	 * Storage at the guide-curve elevation of the step; the largest storage without a guide
	 * curve.
	 */
	public double getGuideCurveStorage(RunTimeStep step) {
		Storage storage = reservoirElement.getStorageFunction();
		OpSet opSet = getActiveOpSet();
		StorageZone zone = opSet == null ? null : opSet.getGuideCurveZone();
		if (zone != null) {
			double elevation = zone.getElevation(step);
			if (RMAConst.isValidValue(elevation)) {
				return storage.elevationToStorage(elevation);
			}
		}
		return storage.getMaxStorage();
	}

	/**
	 * Storage at the top of the inactive zone at the step; the smallest storage without one.
	 */
	public double getInactiveStorage(RunTimeStep step) {
		Storage storage = reservoirElement.getStorageFunction();
		OpSet opSet = getActiveOpSet();
		StorageZone zone = opSet == null ? null : opSet.getInactiveZone();
		if (zone != null) {
			double elevation = zone.getElevation(step);
			if (RMAConst.isValidValue(elevation)) {
				return storage.elevationToStorage(elevation);
			}
		}
		return storage.getMinStorage();
	}

	/**
	 * The root controller's rate-of-decrease limit per second under the rules active at the step,
	 * with the fall allowed over the step in limToL and the step length in stepSeconds.
	 */
	public double getDecrROCLimit(RunTimeStep step, double[] limToL, double[] stepSeconds) {
		double prevElev = reservoirElement.getStorageFunction().getPreviousElevation(step);
		List rules = getActiveRules(step, prevElev, null);
		return _controller.getDecrROCLimit(step, limToL, stepSeconds, prevElev, rules);
	}

	/**
	 * As getDecrROCLimit, for rises.
	 */
	public double getIncrROCLimit(RunTimeStep step, double[] limToL, double[] stepSeconds) {
		double prevElev = reservoirElement.getStorageFunction().getPreviousElevation(step);
		List rules = getActiveRules(step, prevElev, null);
		return _controller.getIncrROCLimit(step, limToL, stepSeconds, prevElev, rules);
	}

	/**
	 * Stores the share of the total release each port of the rule's control device passes:
	 * flows[i] / total, or equal shares when the total is not positive.
	 */
	public void setWQControlDeviceFlowRatios(double[] flows, OpRule rule, double total) {
		double[] ratios = new double[flows.length];
		for (int i = 0; i < flows.length; i++) {
			ratios[i] = total > 0.0 ? flows[i] / total : 1.0 / flows.length;
		}
		Element device = rule.getController() == null ? null : rule.getController().getReleaseElement();
		_wqFlowRatios.put(device, ratios);
	}

	/**
	 * The port flow ratios last stored for the control device on the element, or null.
	 */
	public double[] getWQControlDeviceFlowRatios(Element element) {
		return _wqFlowRatios.get(element);
	}

	/**
	 * Evaluates the operation of the step into the controllers' current bounds, leaving out the
	 * tested rule. The parts taken are the bits of useOp: TEST_PHYSICAL starts from the physical
	 * limits (otherwise from 0 and no maximum), TEST_HIGHER_RULES applies the active rules of
	 * higher priority than the tested one, TEST_LOWER_RULES those of lower priority; when the
	 * tested rule is not active, every active rule counts as higher. Rules are applied in priority
	 * order, each within the bounds the earlier ones left, to the controller they belong to; a
	 * parent's bounds are then narrowed to the sums of its children's. The system rules (tandem,
	 * downstream control, system hydropower) take their values from their coordinators and are not
	 * applied. iteration is passed on to the rules evaluated.
	 */
	public void testOperationStep(RunTimeStep step, int iteration, int useOp, OpRule tested) {
		List rules = getActiveRules(step, null);
		int testedAt = tested == null ? -1 : rules.indexOf(tested);
		Map<OpController, double[]> bounds = new HashMap<OpController, double[]>();
		initBounds(_controller, step, (useOp & TEST_PHYSICAL) != 0, bounds);
		for (int i = 0; i < rules.size(); i++) {
			OpRule rule = (OpRule) rules.get(i);
			if (rule == tested || rule instanceof TandemOpRule || rule instanceof DownstreamCntrlOpRule
					|| rule instanceof SystemHydropowerOpRule) {
				continue;
			}
			boolean higher = testedAt < 0 || i < testedAt;
			if ((higher && (useOp & TEST_HIGHER_RULES) == 0) || (!higher && (useOp & TEST_LOWER_RULES) == 0)) {
				continue;
			}
			double[] b = bounds.get(rule.getController());
			if (b == null) {
				continue;
			}
			rule.evaluateLimits(step, iteration);
			OpValue op = rule.getOpValue(step);
			if (op != null) {
				applyLimit(b, op, rule.getIndex());
			}
		}
		finishBounds(_controller, step, bounds);
	}

	private static void initBounds(OpController c, RunTimeStep step, boolean physical, Map<OpController, double[]> bounds) {
		double min = physical ? c.getPhysMin(step) : 0.0;
		double max = physical ? c.getPhysMax(step) : Double.MAX_VALUE;
		bounds.put(c, new double[] {min, max, -11, -11});
		for (OpController child : c.getChildControllers()) {
			initBounds(child, step, physical, bounds);
		}
	}

	/**
	 * Applies one rule value to bounds {min, max, minRule, maxRule}: a minimum raises the lower
	 * bound (never above the upper), a maximum lowers the upper (never below the lower), a
	 * specified value sets both. Example: minimum 10 then maximum 5 leave both at 10.
	 */
	static void applyLimit(double[] b, OpValue op, int ruleId) {
		double v = op.value;
		if (op.type == OpValue.TYPE_MIN) {
			v = Math.min(v, b[1]);
			if (v > b[0]) {
				b[0] = v;
				b[2] = ruleId;
			}
		} else if (op.type == OpValue.TYPE_MAX) {
			v = Math.max(v, b[0]);
			if (v < b[1]) {
				b[1] = v;
				b[3] = ruleId;
			}
		} else {
			v = Math.max(b[0], Math.min(v, b[1]));
			b[0] = v;
			b[1] = v;
			b[2] = ruleId;
			b[3] = ruleId;
		}
	}

	private static double[] finishBounds(OpController c, RunTimeStep step, Map<OpController, double[]> bounds) {
		double[] b = bounds.get(c);
		List<OpController> children = c.getChildControllers();
		if (!children.isEmpty()) {
			double sumMin = 0.0;
			double sumMax = 0.0;
			for (OpController child : children) {
				double[] cb = finishBounds(child, step, bounds);
				sumMin += cb[0];
				sumMax += cb[1];
			}
			if (b[1] > sumMax) {
				b[1] = Math.max(sumMax, b[0]);
			}
			if (b[0] < sumMin) {
				b[0] = Math.min(sumMin, b[1]);
			}
		}
		c.setCurrentBounds(step, b[0], (int) b[2], b[1], (int) b[3]);
		return b;
	}
}
