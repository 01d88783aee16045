/*
 * One operation set of an operated element: its storage zones, the rules those zones refer to,
 * its release allocations and its decision schedule. The zone the pool is in at a step decides
 * which rules operate (getActiveZone). Three zones have a role: the top zone, the guide-curve zone
 * (whose top is the target pool) and the inactive zone (below which no water is released); when
 * no zone is marked for a role, the top zone is the highest, the inactive zone the lowest and the
 * guide curve the one just below the top.
 */
package hec.rss.model;

import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.SeasonalPairedValues;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import rma.util.RMAConst;

public class OpSet extends RssTSLocationObject {

	/** zone storage series: elevation (76) and storage (78) of each zone, named by its full name */
	static final int ZONE_ELEVATION_ID = 76;
	static final int ZONE_STORAGE_ID = 78;

	/**
	 * Index of the set in its element's operations; the alternative selects a set by it.
	 */
	public int _index = -1;

	private Vector<StorageZone> _zoneVector = new Vector<StorageZone>();
	private int _nextZoneIndex = 0;
	private int _topZoneIndex = -1;
	private int _guideCurveZoneIndex = -1;
	private int _inactiveZoneIndex = -1;
	private List<ReleaseAllocationSet> _releaseAllocations = new ArrayList<ReleaseAllocationSet>();
	private ReleaseAllocationObject _releaseAllocationObject;
	/** the allocation IF blocks: each branch holds the allocation set used while it is taken */
	private List<ConditionalBlock> _releaseAllocationConditionals = new ArrayList<ConditionalBlock>();
	private DecisionSch _decisionSch = new DecisionSch();
	/**
	 * The credit pool of the guide curve: per reservoir {network index (Integer), bottom and top of
	 * its credit pool in storage (Double, undefined for empty and full), inactive (Boolean)}.
	 */
	private Vector<Object[]> _creditResRefVec = new Vector<Object[]>();
	/**
	 * When set, the guide curve's storage as a function of the storage in the credit pool, by
	 * season.
	 */
	private SeasonalPairedValues _guideCurveFunction;
	private transient ElementOp _elementOp;

	public OpSet() {
		super();
	}

	public OpSet(String name) {
		super();
		setName(name);
	}

	@Override
	public int getIndex() {
		return _index;
	}

	@Override
	public void setIndex(int index) {
		_index = index;
	}

	public ElementOp getElementOp() {
		return _elementOp;
	}

	void setElementOp(ElementOp op) {
		_elementOp = op;
	}

	@Override
	public RssSystem getSystem() {
		if (_elementOp == null || _elementOp.getOperationsElement() == null) {
			return null;
		}
		return _elementOp.getOperationsElement().getSystem();
	}

	public Vector<Object[]> getCreditResRefVec() {
		return _creditResRefVec;
	}

	public void setCreditResRefVec(Vector<Object[]> refs) {
		_creditResRefVec = refs;
	}

	public SeasonalPairedValues getGuideCurveFunction() {
		return _guideCurveFunction;
	}

	public void setGuideCurveFunction(SeasonalPairedValues function) {
		_guideCurveFunction = function;
	}

	public int getUnitSystem() {
		RssSystem system = getSystem();
		return system == null ? 1 : system.getUnitSystem();
	}

	/**
	 * The guide curve elevation at the step from the credit pool: the storage of the active credit
	 * reservoirs at the step before, each counted between the bottom and the top of its pool,
	 * gives the guide curve storage through the function of the step's season. Example: pools of 0
	 * to 500 holding 300 and 100 to 200 holding 250 make 400 of credit. Negative infinity without
	 * a function, credit reservoirs or a value.
	 */
	double getCreditGuideCurveElevation(RunTimeStep step) {
		RssSystem system = getSystem();
		PairedValues function = _guideCurveFunction == null ? null : _guideCurveFunction.getPairedValues(step.getHecTime());
		if (function == null || system == null || _creditResRefVec.isEmpty()
				|| !(_elementOp.getOperationsElement() instanceof ReservoirElement)) {
			return Double.NEGATIVE_INFINITY;
		}
		double credit = 0;
		for (Object[] ref : _creditResRefVec) {
			ReservoirElement res = system.findReservoir((Integer) ref[0]);
			if (res == null || Boolean.TRUE.equals(ref[3]) || res.getStorageFunction() == null) {
				continue;
			}
			double bottom = RMAConst.isValidValue((Double) ref[1]) ? (Double) ref[1] : 0.0;
			double top = RMAConst.isValidValue((Double) ref[2]) ? (Double) ref[2] : res.getStorageFunction().getMaxStorage();
			double storage = res.getStorageFunction().getPreviousStorage(step);
			if (RMAConst.isValidValue(storage)) {
				credit += Math.max(0.0, Math.min(storage, top) - bottom);
			}
		}
		double guideStorage = function.interpolate(credit);
		Storage own = ((ReservoirElement) _elementOp.getOperationsElement()).getStorageFunction();
		return own == null || !RMAConst.isValidValue(guideStorage) ? Double.NEGATIVE_INFINITY
				: own.storageToElevation(guideStorage);
	}

	public DecisionSch getDecisionSch() {
		return _decisionSch;
	}

	/**
	 * Adds the zone to the set, giving it the next zone index.
	 */
	public void addZone(StorageZone zone) {
		zone.setIndex(_nextZoneIndex++);
		zone.setOpSet(this);
		_zoneVector.add(zone);
	}

	public Vector<StorageZone> getZoneVector() {
		return _zoneVector;
	}

	/**
	 * The zone of the given zone index, or null.
	 */
	public StorageZone getZone(int zoneIndex) {
		for (StorageZone zone : _zoneVector) {
			if (zone.getIndex() == zoneIndex) {
				zone.setOpSet(this);
				return zone;
			}
		}
		return null;
	}

	/**
	 * A new vector of the zones from the top down, ranked by first elevation.
	 */
	public Vector getSortedZoneVector() {
		Vector<StorageZone> sorted = new Vector<StorageZone>(_zoneVector);
		Collections.sort(sorted, new Comparator<StorageZone>() {
			@Override
			public int compare(StorageZone a, StorageZone b) {
				return Double.compare(b.getFirstElevation(), a.getFirstElevation());
			}
		});
		return sorted;
	}

	public void setGuideCurveZone(StorageZone zone) {
		_guideCurveZoneIndex = zone == null ? -1 : zone.getIndex();
	}

	public StorageZone getTopZone() {
		StorageZone zone = getZone(_topZoneIndex);
		if (zone == null) {
			Vector sorted = getSortedZoneVector();
			zone = sorted.isEmpty() ? null : (StorageZone) sorted.get(0);
		}
		return zone;
	}

	public StorageZone getGuideCurveZone() {
		StorageZone zone = getZone(_guideCurveZoneIndex);
		if (zone == null) {
			Vector sorted = getSortedZoneVector();
			if (sorted.size() > 1) {
				zone = (StorageZone) sorted.get(1);
			} else if (!sorted.isEmpty()) {
				zone = (StorageZone) sorted.get(0);
			}
		}
		return zone;
	}

	public StorageZone getInactiveZone() {
		StorageZone zone = getZone(_inactiveZoneIndex);
		if (zone == null) {
			Vector sorted = getSortedZoneVector();
			zone = sorted.isEmpty() ? null : (StorageZone) sorted.get(sorted.size() - 1);
		}
		return zone;
	}

	/**
	 * The zone the elevation lies in at the step: the lowest zone whose top is at or above the
	 * elevation; above every top, the top zone. Example: tops 100 (top), 80 (guide curve) and 20
	 * (inactive) put 50 in the guide-curve zone and 10 in the inactive zone. An undefined elevation
	 * is in no zone.
	 */
	public StorageZone getActiveZone(double elevation, RunTimeStep step) {
		if (!RMAConst.isValidValue(elevation)) {
			return null;
		}
		StorageZone active = null;
		double activeTop = Double.POSITIVE_INFINITY;
		StorageZone highest = null;
		double highestTop = Double.NEGATIVE_INFINITY;
		for (StorageZone zone : _zoneVector) {
			zone.setOpSet(this);
			double top = zone.getElevation(step);
			if (!RMAConst.isValidValue(top)) {
				continue;
			}
			if (top > highestTop) {
				highestTop = top;
				highest = zone;
			}
			if (top >= elevation && top < activeTop) {
				activeTop = top;
				active = zone;
			}
		}
		return active != null ? active : highest;
	}

	/**
	 * The zone's name prefixed with the element's and the set's names, the name of the zone's
	 * series.
	 */
	public String getFullZoneName(StorageZone zone) {
		String elementName = "";
		if (_elementOp != null && _elementOp.getOperationsElement() != null) {
			elementName = _elementOp.getOperationsElement().getName() + "-";
		}
		return elementName + getName() + "-" + zone.getName();
	}

	/**
	 * Adds every rule of every zone, in zone order and without repeats; a null list is made.
	 */
	public List<OpRule> getRules(List<OpRule> list) {
		if (list == null) {
			list = new ArrayList<OpRule>();
		}
		for (StorageZone zone : _zoneVector) {
			zone.getRules(list);
		}
		return list;
	}

	/** Removes every reference to the rule from the set's zones and the branches of their IF blocks. */
	public void removeRule(OpRule rule) {
		for (StorageZone zone : _zoneVector) {
			zone.removeRule(rule);
			for (Object o : zone.getZoneObjects()) {
				if (o instanceof ConditionalBlockRef && ((ConditionalBlockRef) o).getConditionalBlock() != null) {
					for (Object branch : ((ConditionalBlockRef) o).getConditionalBlock().getConditionals()) {
						if (branch instanceof RssConditional) {
							((RssConditional) branch).removeRule(rule);
						}
					}
				}
			}
		}
	}

	public boolean removeZone(StorageZone zone) {
		return _zoneVector.remove(zone);
	}

	public void setInactiveZone(StorageZone zone) {
		_inactiveZoneIndex = zone == null ? -1 : zone.getIndex();
	}

	public void setTopZone(StorageZone zone) {
		_topZoneIndex = zone == null ? -1 : zone.getIndex();
	}

	public void addReleaseAllocation(ReleaseAllocationSet set) {
		if (set != null && !_releaseAllocations.contains(set)) {
			_releaseAllocations.add(set);
		}
	}

	/**
	 * The allocation set of the name, or null.
	 */
	public ReleaseAllocationSet getReleaseAllocationSet(String name) {
		for (ReleaseAllocationSet set : _releaseAllocations) {
			if (set.getName() != null && set.getName().equals(name)) {
				return set;
			}
		}
		return null;
	}

	public List<ReleaseAllocationSet> getReleaseAllocations() {
		return _releaseAllocations;
	}

	/**
	 * Deletes the allocation set from the operation set: from its sets, the branches of its
	 * allocation IF blocks and, when it is the one used, as the set's allocation.
	 */
	public void deleteReleaseAllocation(ReleaseAllocationSet set) {
		_releaseAllocations.remove(set);
		for (ConditionalBlock block : _releaseAllocationConditionals) {
			for (Conditional branch : block.getConditionals()) {
				branch.getConditionalChildren().remove(set);
			}
		}
		if (_releaseAllocationObject instanceof ReleaseAllocationSetRef
				&& set.equals(((ReleaseAllocationSetRef) _releaseAllocationObject).getReleaseAllocationSet())) {
			_releaseAllocationObject = null;
		}
	}

	/** Adds an allocation IF block; false when the set has a block of its name. */
	public boolean addReleaseAllocationConditional(ConditionalBlock block) {
		for (ConditionalBlock b : _releaseAllocationConditionals) {
			if (b.getName() != null && b.getName().equals(block.getName())) {
				return false;
			}
		}
		return _releaseAllocationConditionals.add(block);
	}

	/**
	 * The allocation set splitting the releases at the step: the set used, or for an allocation IF
	 * block the set of the first branch taken; null (balanced) when there is none.
	 */
	public ReleaseAllocationSet getReleaseAllocationSet(RunTimeStep step) {
		if (_releaseAllocationObject instanceof ReleaseAllocationSetRef) {
			return ((ReleaseAllocationSetRef) _releaseAllocationObject).getReleaseAllocationSet();
		}
		if (!(_releaseAllocationObject instanceof ReleaseAllocationConditionalBlockRef)) {
			return null;
		}
		ConditionalBlock block = ((ReleaseAllocationConditionalBlockRef) _releaseAllocationObject).getConditionalBlock();
		for (Conditional branch : block == null ? new ArrayList<Conditional>() : block.getConditionals()) {
			if (branch instanceof RssConditional && ((RssConditional) branch).holds(step)) {
				for (Object o : branch.getConditionalChildren()) {
					if (o instanceof ReleaseAllocationSet) {
						return (ReleaseAllocationSet) o;
					}
				}
				return null;
			}
		}
		return null;
	}

	public void setReleaseAllocationObject(ReleaseAllocationObject allocation) {
		_releaseAllocationObject = allocation;
	}

	public ReleaseAllocationObject getReleaseAllocationObject() {
		return _releaseAllocationObject;
	}

	/**
	 * The longest time, in compute steps of the given length, that one release decision holds.
	 */
	public int getMaxNumDecisionSteps(int timeStepSeconds) {
		return _decisionSch.getNumDecisionSteps(timeStepSeconds);
	}

	/**
	 * Steps needed to ramp the release between zero and maxLimit under the slowest
	 * rate-of-change rule of the set: a minimum limit (limit type -1) rises, so the increase rules
	 * count, otherwise the decrease rules. 0 when no such rule limits the change. Example: a
	 * 100-per-step increase limit and a maximum of 1000 give 10.
	 */
	public int getMaxNumROCSteps(RunTimeWindow window, double maxLimit, int limitType) {
		if (!RMAConst.isValidValue(maxLimit) || maxLimit <= 0.0) {
			return 0;
		}
		int wanted = limitType == ReleaseFuncOpRule.LIMIT_MIN ? ReleaseFuncOpRule.PARAM_ROC_INCREASE
				: ReleaseFuncOpRule.PARAM_ROC_DECREASE;
		RunTimeStep step = new RunTimeStep(window);
		step.setStep(window.getNumLookbackSteps());
		int maxSteps = 0;
		for (OpRule rule : getRules(null)) {
			if (!(rule instanceof ReleaseFuncOpRule) || ((ReleaseFuncOpRule) rule).getParameterType() != wanted) {
				continue;
			}
			double rate = ((ReleaseFuncOpRule) rule).getLargestLimitValue();
			double perStep = rate * window.getTimeStepMinutes() / 60.0;
			if (RMAConst.isValidValue(perStep) && perStep > 0.0) {
				maxSteps = Math.max(maxSteps, (int) Math.ceil(maxLimit / perStep));
			}
		}
		return maxSteps;
	}

	/**
	 * Readies the zones and their IF conditions for a run.
	 */
	boolean initializeCompute(RssSystem system) {
		boolean ok = true;
		List<ConditionalBlock> blocks = new ArrayList<ConditionalBlock>(_releaseAllocationConditionals);
		for (StorageZone zone : _zoneVector) {
			zone.setOpSet(this);
			ok &= zone.initializeCompute(system);
			for (Object o : zone.getZoneObjects()) {
				if (o instanceof ConditionalBlockRef && ((ConditionalBlockRef) o).getConditionalBlock() != null) {
					blocks.add(((ConditionalBlockRef) o).getConditionalBlock());
				}
			}
		}
		for (ConditionalBlock block : blocks) {
			for (Conditional branch : block.getConditionals()) {
				ok &= !(branch instanceof RssConditional) || ((RssConditional) branch).initializeCompute(system, this);
			}
		}
		return ok;
	}

	/**
	 * Makes the elevation and storage series of every zone.
	 */
	@Override
	public void updateTSProxyList() {
		for (StorageZone zone : _zoneVector) {
			String name = getFullZoneName(zone);
			if (getTSRecordProxy(name, ZONE_ELEVATION_ID) == null) {
				addTSRecordProxy(name, ZONE_ELEVATION_ID);
			}
			if (getTSRecordProxy(name, ZONE_STORAGE_ID) == null) {
				addTSRecordProxy(name, ZONE_STORAGE_ID);
			}
		}
	}

	@Override
	public Object getFieldObject(Field field) {
		try {
			return field.get(this);
		} catch (IllegalAccessException e) {
			return super.getFieldObject(field);
		}
	}

	@Override
	public boolean setFieldObject(Field field, Object obj) {
		try {
			field.set(this, obj);
			return true;
		} catch (IllegalAccessException e) {
			return super.setFieldObject(field, obj);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(field, obj);
		}
	}
}
