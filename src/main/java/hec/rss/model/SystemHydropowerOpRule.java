/*
 * One reservoir's part of a system hydropower rule. The rule's settings are edited on this
 * per-reservoir rule; all parts of the same name share one SystemHydropowerRule (the parent),
 * built from the first part's settings, that balances the system's energy requirement among the
 * reservoirs. The parent hands each part its energy and flow requirement per step; the part's
 * value for a step is that flow, a minimum release. A pass-through part takes no share of the
 * requirement; a storage-only part contributes storage but not plant capacity.
 */
package hec.rss.model;

import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.SeasonalRecord;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SystemHydropowerOpRule extends OpRule implements PowerGenerationOptions {

	private boolean _usePlantFactor = true;
	private boolean _independantPowerReq = false;
	private int _dailyGenerationPattern = SystemHydropowerRule.PATTERN_FLAT;
	private PowerGenerationPatternContainer _powerPatternContainer = new PowerGenerationPatternContainer();
	private Hashtable<Object, PowerGenerationPatternContainer> _resPowerPatternTable;
	private double[] _monthlyPowerRequirement = new double[12];
	private SeasonalRecord _seasonalPowerRequirement = new SeasonalRecord();
	private int _requirementVariation = SystemHydropowerRule.VARIATION_MONTHLY;
	private int _powerReqSpecification = SystemHydropowerRule.PLANT_FACTOR_SPEC;
	private int _startingDay = 0;
	private int _dayBelongsToTerm = 0;
	private int _startDayOfPeriod = 0;
	private int _generationPeriod = SystemHydropowerRule.PERIOD_MODE_NONE;
	private int[] _reservoirIndexArray = new int[0];
	private boolean _passThruOnly = false;
	private boolean _contributeStorageOnly = false;
	private boolean _useEnergyRequiredTimeSeries = false;

	private transient SystemHydropowerRule _parentRule;
	private transient double[] _energyRequirement;
	/**
	 * The parts registered with the parent in the current run; a part seen again starts a new
	 * run's set-up.
	 */
	private transient Set<SystemHydropowerOpRule> _initialized;

	public SystemHydropowerOpRule() {
		super();
		Arrays.fill(_monthlyPowerRequirement, Double.NEGATIVE_INFINITY);
	}

	public SystemHydropowerOpRule(String name) {
		super(name);
		Arrays.fill(_monthlyPowerRequirement, Double.NEGATIVE_INFINITY);
	}

	public boolean usePlantFactor() {
		return _usePlantFactor;
	}

	public boolean useIndependantPowerRequirement() {
		return _independantPowerReq;
	}

	public int getDailyGenerationPattern() {
		return _dailyGenerationPattern;
	}

	public PowerGenerationPatternContainer getPowerPatternContainer() {
		return _powerPatternContainer;
	}

	public Hashtable<Object, PowerGenerationPatternContainer> getResPowerPatternTable() {
		return _resPowerPatternTable;
	}

	/**
	 * A copy of the twelve monthly requirements.
	 */
	public double[] getMonthlyPowerRequirement() {
		return _monthlyPowerRequirement.clone();
	}

	public SeasonalRecord getSeasonalPowerRequirement() {
		return _seasonalPowerRequirement;
	}

	public int getRequirementVariation() {
		return _requirementVariation;
	}

	public int getPowerReqSpecification() {
		return _powerReqSpecification;
	}

	public int getStartingDay() {
		return _startingDay;
	}

	public int getDayBelongsToTerm() {
		return _dayBelongsToTerm;
	}

	public int getStartDayOfPeriod() {
		return _startDayOfPeriod;
	}

	public int getGenerationPeriod() {
		return _generationPeriod;
	}

	/**
	 * A copy of the network indices of the reservoirs in the system rule.
	 */
	public int[] getReservoirIndexArray() {
		return _reservoirIndexArray.clone();
	}

	public boolean getPassThruOnly() {
		return _passThruOnly;
	}

	public boolean getContributeStorageOnly() {
		return _contributeStorageOnly;
	}

	public void setPassThruOnly(boolean passThru) {
		_passThruOnly = passThru;
	}

	public void setContributeStorageOnly(boolean storageOnly) {
		_contributeStorageOnly = storageOnly;
	}

	/** the requirement is read from the rule's energy (or plant factor) requirement series */
	public boolean useEnergyRequiredTimeSeries() {
		return _useEnergyRequiredTimeSeries;
	}

	public void setUseEnergyRequiredTimeSeries(boolean use) {
		_useEnergyRequiredTimeSeries = use;
	}

	public void setReservoirIndexArray(int[] indices) {
		_reservoirIndexArray = indices.clone();
	}

	public void setMonthlyPowerRequirement(double[] monthly) {
		_monthlyPowerRequirement = monthly.clone();
	}

	public void setSeasonalPowerRequirement(SeasonalRecord record) {
		_seasonalPowerRequirement = record;
	}

	public void setPowerPatternContainer(PowerGenerationPatternContainer container) {
		_powerPatternContainer = container;
	}

	public void setResPowerPatternTable(Hashtable<Object, PowerGenerationPatternContainer> table) {
		_resPowerPatternTable = table;
	}

	public void setDailyGenerationPattern(int pattern) {
		_dailyGenerationPattern = pattern;
	}

	@Override
	public void setRequirementVariation(int variation) {
		_requirementVariation = variation;
	}

	@Override
	public void setPowerReqSpecification(int spec) {
		_powerReqSpecification = spec;
	}

	@Override
	public void setStartingDay(int day) {
		_startingDay = day;
	}

	@Override
	public void setDayBelongsToTerm(int term) {
		_dayBelongsToTerm = term;
	}

	@Override
	public void setStartDayOfPeriod(int day) {
		_startDayOfPeriod = day;
	}

	@Override
	public void setGenerationPeriod(int period) {
		_generationPeriod = period;
	}

	/**
	 * The shared system rule of the parts of this name: the one another part of the network
	 * already holds, else a new one made from this part's settings.
	 */
	public SystemHydropowerRule getParentRule() {
		if (_parentRule != null) {
			return _parentRule;
		}
		for (SystemHydropowerOpRule part : findParts()) {
			if (part != this && part._parentRule != null) {
				_parentRule = part._parentRule;
				return _parentRule;
			}
		}
		_parentRule = new SystemHydropowerRule();
		_parentRule.copyChildInto(this);
		return _parentRule;
	}

	/**
	 * The parts of this name in the active operation sets of the network's reservoirs.
	 */
	private List<SystemHydropowerOpRule> findParts() {
		return findNamedRules(SystemHydropowerOpRule.class, getName());
	}

	/**
	 * Readies the part and, once per run, the shared system rule: every part of the name is
	 * registered with it under its reservoir's index before the rule prepares its forecast.
	 */
	@Override
	public boolean initializeCompute() {
		if (!super.initializeCompute()) {
			return false;
		}
		_energyRequirement = new double[values.array.length];
		SystemHydropowerRule parent = getParentRule();
		Set<SystemHydropowerOpRule> seen = parent == null ? null : sharedInitialized();
		if (seen == null) {
			return true;
		}
		if (seen.isEmpty() || seen.contains(this)) {
			seen.clear();
			RssSystem sys = getSystem();
			parent.initialize(sys);
			parent.updateTSProxyList();
			parent.sizeSeries(values.array.length);
			if (!parent.initializeCompute()) {
				return false;
			}
			for (SystemHydropowerOpRule part : findParts()) {
				part._parentRule = parent;
				OperationsElement res = part.getOperationsElement();
				if (res != null) {
					parent.addChildRule(part, res.getIndex());
				}
			}
			RunTimeWindow window = sys.getRssRun().getRunTimeWindow();
			if (parent.initForecast(window) != 0) {
				return false;
			}
		}
		seen.add(this);
		return true;
	}

	/**
	 * One set per parent, held by every part sharing it.
	 */
	private Set<SystemHydropowerOpRule> sharedInitialized() {
		if (_initialized == null) {
			for (SystemHydropowerOpRule part : findParts()) {
				if (part != this && part._parentRule == _parentRule && part._initialized != null) {
					_initialized = part._initialized;
					return _initialized;
				}
			}
			_initialized = new HashSet<SystemHydropowerOpRule>();
		}
		return _initialized;
	}

	@Override
	public int getRuleLimitType() {
		return LIMIT_TYPE_MIN;
	}

	/**
	 * Energy the system rule requires of this reservoir at the step.
	 */
	public void setEnergyRequirement(RunTimeStep step, double energy) {
		ensureSeries(step);
		if (_energyRequirement == null || _energyRequirement.length < values.array.length) {
			_energyRequirement = new double[values.array.length];
		}
		_energyRequirement[step.step] = energy;
	}

	/**
	 * Flow the system rule requires of this reservoir at the step; it is the part's value.
	 */
	public void setFlowRequirement(RunTimeStep step, double flow) {
		ensureSeries(step);
		values.array[step.step] = flow;
	}

	/**
	 * The step's value comes from the system rule, so evaluating keeps what it stored.
	 */
	@Override
	public void evaluateLimits(RunTimeStep step, int computeIteration) {
		ensureSeries(step);
	}

	@Override
	boolean isPowerRule() {
		return true;
	}
}
