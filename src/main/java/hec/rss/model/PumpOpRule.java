/*
 * Pump-back operation of a reservoir: water is pumped up from a source reservoir. The rule sets
 * no release of its own reservoir; the system hydropower balance reads its source reservoir to
 * share the pumped volume among the sources. The rule also says when and how much the reservoir's
 * pumps may pump (getPumpingLimit): within its daily pumping hours only (or all day), never above
 * its target fill (the top of a zone of an operation set, or an elevation), with the full pump
 * capacity or only the volume that fills the pool to the target, and at least its minimum
 * pumping (none when undefined).
 */
package hec.rss.model;

import hec.model.RunTimeStep;

public class PumpOpRule extends OpRule {

	/**
	 * Network index of the reservoir pumped from.
	 */
	private int _sourceReservoirIndex = -1;

	public static final int STRATEGY_FULL_CAPACITY = 0;
	public static final int STRATEGY_TO_TARGET = 1;
	public static final int DAILY_ALL_DAY = 0;
	public static final int DAILY_PUMPING_HOURS = 1;
	public static final int TARGET_ZONE = 0;
	public static final int TARGET_ELEVATION = 1;

	private int _pumpingStrategy = STRATEGY_FULL_CAPACITY;
	/** when the full capacity is used: 0 no preference, 1 early in the pumping hours, 2 late */
	private int _pumpingBias;
	private int _dailyPumpingOption = DAILY_ALL_DAY;
	private PumpingHourRangeModel _pumpingHours = new PumpingHourRangeModel();
	private int _targetFillOption = TARGET_ZONE;
	private String _targetOpSetName;
	private String _targetZoneName;
	private double _targetElevation = Double.NaN;
	/** the least pumping flow; NaN for none required */
	private double _minPumping = Double.NaN;

	public PumpOpRule(String name) {
		super(name);
	}

	public void setSourceReservoir(ReservoirElement reservoir) {
		_sourceReservoirIndex = reservoir == null ? -1 : reservoir.getIndex();
	}

	/**
	 * The reservoir pumped from, or null.
	 */
	public ReservoirElement getSourceReservoir() {
		RssSystem sys = getSystem();
		if (sys == null || _sourceReservoirIndex < 0) {
			return null;
		}
		return sys.findReservoir(_sourceReservoirIndex);
	}

	public int getPumpingStrategy() {
		return _pumpingStrategy;
	}

	public int getPumpingBias() {
		return _pumpingBias;
	}

	public void setPumpingStrategy(int strategy, int bias) {
		_pumpingStrategy = strategy;
		_pumpingBias = bias;
	}

	public int getDailyPumpingOption() {
		return _dailyPumpingOption;
	}

	public PumpingHourRangeModel getPumpingHours() {
		return _pumpingHours;
	}

	public void setDailyPumping(int option, PumpingHourRangeModel hours) {
		_dailyPumpingOption = option;
		_pumpingHours = hours;
	}

	public int getTargetFillOption() {
		return _targetFillOption;
	}

	public String getTargetOpSetName() {
		return _targetOpSetName;
	}

	public String getTargetZoneName() {
		return _targetZoneName;
	}

	public double getTargetElevation() {
		return _targetElevation;
	}

	/** the target: the top of the zone of the operation set (option TARGET_ZONE) or the elevation */
	public void setTargetFill(int option, String opSetName, String zoneName, double elevation) {
		_targetFillOption = option;
		_targetOpSetName = opSetName;
		_targetZoneName = zoneName;
		_targetElevation = elevation;
	}

	public double getMinPumping() {
		return _minPumping;
	}

	public void setMinPumping(double flow) {
		_minPumping = flow;
	}

	/** the target fill elevation at the step, NaN when none is set or found */
	public double getTargetElevation(RunTimeStep step) {
		if (_targetFillOption == TARGET_ELEVATION) {
			return _targetElevation;
		}
		ReservoirOp op = _controller == null ? null : _controller.getReservoirOp();
		for (OpSet set : op == null ? new java.util.ArrayList<OpSet>() : op.getOperationSets()) {
			if (set.getName().equals(_targetOpSetName)) {
				for (StorageZone zone : set.getZoneVector()) {
					if (zone.getName().equals(_targetZoneName)) {
						return zone.getElevation(step);
					}
				}
			}
		}
		return Double.NaN;
	}

	/**
	 * The largest volume the pumps may bring back at the step, out of the volume their capacity
	 * allows: none outside the pumping hours or with the pool at or above the target; with the
	 * to-target strategy no more than fills the pool (at storage storage) to the target.
	 */
	public double getPumpingLimit(RunTimeStep step, double capacityVolume, double storage) {
		if (_dailyPumpingOption == DAILY_PUMPING_HOURS && (_pumpingHours == null || !_pumpingHours.isInPumpingPeriod(step))) {
			return 0.0;
		}
		double target = getTargetElevation(step);
		OperationsElement element = getOperationsElement();
		if (Double.isNaN(target) || !(element instanceof ReservoirElement)) {
			return capacityVolume;
		}
		double room = ((ReservoirElement) element).getStorageFunction().elevationToStorage(target) - storage;
		if (room <= 0) {
			return 0.0;
		}
		return _pumpingStrategy == STRATEGY_TO_TARGET ? Math.min(capacityVolume, room) : capacityVolume;
	}
}
