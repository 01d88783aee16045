/*
 * Distributes a system-wide hydropower energy requirement over a set of reservoirs, each paired
 * with a SystemHydropowerOpRule child. initForecast must run first. It looks up the reservoirs and
 * their plants, builds the SystemBalancer and the HydropowerRule requirement calculator, fills the
 * required-energy and generation-pattern series for the whole window, and sizes per-reservoir work
 * arrays indexed like _reservoirIndexArray. Each step, initOperationStep clears that state.
 * getDistributedValue then takes each reservoir's energy share from the balancer, and
 * calcStepGenReq spreads it over the pattern and passes energy and flow requirements to the
 * children. After the run, evaulatePerformance writes generated energy, deficits and balanced
 * storages, and finalizeCompute closes the debug writers.
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordProxy;
import hec.data.Parameter;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.SeasonalRecord;
import hec.model.TSRecord;
import hec.rss.server.RssComputeOptions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class SystemHydropowerRule extends OpRule {

   // power requirement specification
   public static final int PLANT_FACTOR_SPEC = 10;
   /**
    * Values for m_powerReqSpecifiedAs; initForecast and the proxy methods pick the "-Plant Factor
    * Requirement" record only for PLANT_FACTOR_SPEC, and the "-Energy Requirement" record for
    * every other value.
    */
   public static final int ENERGY_SPEC = 11;
   public static final int PLANT_PROPORTIONAL_SPEC = 12;
   public static final int DAILY_POWER_REQ_SPEC = 13;
   public static final int OTHER_SPEC = 14;

   // daily generation pattern;
   public static final int PATTERN_FLAT = 0;
   /**
    * Values for m_dailyGenerationPattern; the code tests for 0 (PATTERN_FLAT) to switch to
    * per-reservoir pattern series.
    */
   public static final int PATTERN_DAILY = 1;

   // requirement variation
   public static final int VARIATION_MONTHLY = 0;
   /**
    * Values for m_powerReqVariation, which is passed unchanged to the HydropowerRule requirement
    * calculator.
    */
   public static final int VARIATION_SEASONAL = 1;

   // generation period
   public static final int PERIOD_MODE_NONE = 0;
   /**
    * Values for m_generationPeriod; evaulatePerformance uses them to set how many steps make one
    * accumulation period.
    */
   public static final int PERIOD_MODE_DAILY = 1;
   public static final int PERIOD_MODE_WEEKLY = 2;

   public static final double PLANT_UNIT_CONVERSION = 0.0010241218789674143;
   public static final double SECONDS_TO_MWH_FACTOR = 2.723311546840959e-06;
   /**
    * Overwritten in initForecast from the RSSYSPOWDEBUG system property, so a value set before
    * initialization does not survive it.
    */
   public boolean DEBUG = false;
   private boolean m_usePlantFactor = true;
   boolean m_independantPowerReq = false;
   int m_dailyGenerationPattern = 0;
   /**
    * System-level pattern used to fill generationPatternTS; copyChildInto replaces this default
    * instance with the child's container.
    */
   PowerGenerationPatternContainer m_powerPatternContainer = new PowerGenerationPatternContainer();
   /**
    * Per-reservoir pattern containers; when null, generateSysEnergyReqTS gives every reservoir a
    * flat pattern of 1.0.
    */
   Hashtable<Object, PowerGenerationPatternContainer> _resGenPatternTable = null;
   /**
    * One entry per month, set to NEGATIVE_INFINITY by createDefaultData until real values are
    * copied in.
    */
   double[] m_monthlyPowerRequirement = new double[12];
   SeasonalRecord m_seasonalPowerRequirement = new SeasonalRecord();
   int m_powerReqVariation = 0;
   int m_powerReqSpecifiedAs = PLANT_FACTOR_SPEC;
   int m_startingDay = 0;
   int m_dayBelongsToTerm = 0;
   int m_startDayOfPeriod = 0;
   int m_generationPeriod = 0;
   /**
    * System element indices of the reservoirs in this rule; every per-reservoir array below uses
    * the same position for the same reservoir.
    */
   int _reservoirIndexArray[] = new int[0];
   /**
    * Transient fields are rebuilt by initForecast for each compute and are not part of the saved
    * rule settings.
    */
   private transient SystemBalancer solver;
   private transient boolean[] activeFlags;
   private transient boolean[] tmpActiveFlags;
   private transient ReservoirElement[] reservoirs;
   private transient double[] resEnergyGen;
   private transient double[] periodStorage;
   private transient double[] flowRequirement;
   private transient double[] energyRequirement;
   private transient double[] balancedStorage;
   private transient double[] storages;
   private transient doubleArrayContainer[] inflowTS = null;
   /**
    * For each entry of inflowTS, the position in _reservoirIndexArray of the reservoir that owns
    * that plant, because a reservoir may contribute several plants or none.
    */
   private transient Integer reservoirPlantIndex[];
   private transient doubleArrayContainer generationPatternTS = null;
   private transient doubleArrayContainer[] resPatternTS = null;
   private transient doubleArrayContainer requiredEnergyTS;
   private transient doubleArrayContainer generatedEnergyTS;
   private transient doubleArrayContainer energyDeficitTS;
   private transient doubleArrayContainer resEnergyTS[];
   private transient doubleArrayContainer projectedTS;
   private transient doubleArrayContainer systemFinalTS;
   private transient doubleArrayContainer resFinalTS[];
   private transient HydropowerRule requirementCalc;
   private transient doubleArrayContainer[] storageTS = null;
   private transient double[] stepRequirement;
   private transient double[] stepBufferA;
   private transient double[] stepBufferB;
   private transient double totalCapacity;
   private transient double remainingRequirement;
   private transient int periodSteps;
   /**
    * Parallel to _reservoirIndexArray; a slot stays null when no child was registered for that
    * reservoir.
    */
   private transient SystemHydropowerOpRule[] childRules;
   private transient StorageTables reservoirSysOp;
   private boolean _useEnergyRequiredTimeSeries = false;
   private transient TSRecord energyRequirementRecord;

   BufferedWriter _bufout;
   File _fileout;

  /**
   * Pre-fills the monthly requirement so unset months read as NEGATIVE_INFINITY rather than zero.
   */
  public SystemHydropowerRule()
  {
    super();
    createDefaultData();
  }

   @Override
   public int getRuleLimitType() {
      return 0;
   }

   /**
    * Place the flow requirements for this time step of this rule into the specified storage. The
    * system energy requirement is distributed among the attached reservoir/plant combinations.
    * 
    * @param dT Time step of the operation evaluation.
    * @param requirements reference to storage vector to place the requirements.
    * @param evaluator current RSS system rule evaluator.
    */
   void getDistributedValue(RunTimeStep dT, double[] requirements, RuleSolver evaluator) {
      // is solver portion ready
      if (solver == null || solver.getElementCount() <= 0) {
         return;
      }
      // get total energy required for this time step
      int istep = dT.step;
      double requiredEnergy = requiredEnergyTS.array[istep];
      // no calculation if there is no energy requirement
      if (requiredEnergy <= 0d) {
         if (DEBUG) {
            writeDebugOutput(new StepRange(), requiredEnergy, -1);
         }
         return;
      }
      // activate all child reservoir generation to get balancer into base state
      int activeChild = solver.activateRules(dT, this);
      // Copies the balancer's current active state into activeFlags so the debug output and later
      // steps see which reservoirs take part.
      solver.fillActiveFlags(activeFlags);
      // no calculation if water requirements for upstream
      // reservoirs have not been determined
      if (activeChild <= 0) {
         if (DEBUG) {
            writeDebugOutput(new StepRange(), requiredEnergy, -1);
         }
         return;
      }
      // generate StepRange from current step:
      StepRange sr = requirementCalc.createTimeBlock(dT);
      // total the energy generation capacity for active reservoirs
      // over specified time span
      double generationCapacity = solver.totalEnergy(sr);
      // applyRule must run before solveBalance so the balance sees this rule's evaluator context;
      // solveBalance fills resEnergyGen, resEnergyTS, projectedTS and periodStorage for
      // calcStepGenReq.
      solver.applyRule(sr, evaluator, this);
      solver.solveBalance(sr, requiredEnergy, generationCapacity, resEnergyGen, resEnergyTS,
            projectedTS, periodStorage);
      // get spatial distribution of energy generation requirements
      calcStepGenReq(sr);
      if (DEBUG) {
         writeDebugOutput(sr, requiredEnergy, generationCapacity);
      }
      // set generation requirement
      int n = flowRequirement.length;
      for (int i = 0; i < n; i++) {
         requirements[i] = flowRequirement[i];
      }
      return;
   }

   /**
    * @return reference to this Rule's array of reservoirs it is effecting.
    */
   public ReservoirElement[] getReservoirArray() {
      // Null until initForecast runs; entries stay null for indices whose reservoir was not found.
      return reservoirs;
   }
   
   /**
    * Delegates to evaluateLimits, which this class overrides with an empty body, so the call has
    * no effect here.
    */
   public void evaluateSysLimits(RunTimeStep step, int variableId){
      evaluateLimits(step, variableId);
   }

   /**
    * Accessor to child rule array.
    * 
    * @return reference to internal child rule array.
    */
   SystemHydropowerOpRule[] getChildList() {
      return childRules;
   }

   /**
    * Fills the specified list with any reservoirs that are associated with this rule.
    * 
    * @param resList ReservoirElement list to fill, allocates a new list if none is supplied.
    * @return list with any reservoirs that are associated with this rule added.
    */
   public List<ReservoirElement> getReservoirs(List<ReservoirElement> resList) {
      if (resList == null) {
         resList = new ArrayList<ReservoirElement>();
      }
      if (_reservoirIndexArray == null) {
         return resList;
      }
      RssSystem rsss = (super.rssSystem != null) ? super.rssSystem : getRssSystem();
      int nh = _reservoirIndexArray.length;
      for (int i = 0; i < nh; i++) {
         // setup reservoir
         ReservoirElement res = (ReservoirElement) rsss.getElement(_reservoirIndexArray[i]);
         if (res != null) {
            resList.add(res);
         }
      }
      return resList;
   }

   /**
    * Register the child rule with the specified reservoir (location) index. Only one rule can be
    * assigned to each reservoir location. Subsequent assignments replace previous assignment.
    * 
    * @param child child SystemHydropowerOpRule to assign to the specified location.
    * @param locationIndex index of location (reservoir index).
    */
   public void addChildRule(SystemHydropowerOpRule child, int locationIndex) {
      if (child == null) {
         return;
      }
      if (childRules == null || childRules.length < _reservoirIndexArray.length) {
         childRules = new SystemHydropowerOpRule[_reservoirIndexArray.length];
      }
      for (int i = 0; i < _reservoirIndexArray.length; i++) {
         if (_reservoirIndexArray[i] == locationIndex) {
            childRules[i] = child;
         }
      }
   }

   /**
    * Get the child rule assigned to the specified reservoir (location) index. Null is returned if
    * there is no child rule assigned or if the specified location is invalid.
    * 
    * @param locationIndex index of reservoir location.
    * @return child SystemHydropowerOpRule assigned to the specified location.
    */
   public SystemHydropowerOpRule getChildRule(int locationIndex) {
      SystemHydropowerOpRule rule = null;
      if (childRules == null) {
         return null;
      }
      for (int i = 0; i < _reservoirIndexArray.length; i++) {
         if (_reservoirIndexArray[i] == locationIndex) {
            rule = childRules[i];
         }
      }
      return rule;
   }

   /**
    * Get the number of steps in the defined system operation period.
    * 
    * @return number of steps in a period.
    */
   public int getPeriodSteps() {
      // Set in initForecast from the first step of the run window; evaulatePerformance keeps its
      // own local count of the same name and does not change this field.
      return periodSteps;
   }

   /**
    * Does nothing since all limits are evaluated at reservoir level.
    * 
    * @param dT Time step of the operation evaluation.
    * @param eId Element identifier, reference to specific element calling this method.
    */
   @Override
   public void evaluateLimits(RunTimeStep dT, int eId) {
   }

   /**
    * Runs the same sequence as getDistributedValue, but passes a null evaluator to applyRule and
    * does not copy flowRequirement into a caller's array. It still updates the children through
    * calcStepGenReq.
    */
   public void evaluateLimits33(RunTimeStep dT, int eId) {
      double requiredEnergy;
      // is solver portion ready
      if (solver == null || solver.getElementCount() <= 0) {
         return;
      }
      // get total energy required for this time step
      int istep = dT.step;
      requiredEnergy = requiredEnergyTS.array[istep];
      // no calculation if there is no energy requirement
      if (requiredEnergy <= 0) {
         if (DEBUG) {
            writeDebugOutput(new StepRange(), requiredEnergy, -1);
         }
         return;
      }
      // activate all child reservoir generation to get balancer into base state
      int activeChild = solver.activateRules(dT, this);
      solver.fillActiveFlags(activeFlags);
      // no calculation if water requirements for upstream
      // reservoirs have not been determined
      if (activeChild <= 0) {
         if (DEBUG) {
            writeDebugOutput(new StepRange(), requiredEnergy, -1);
         }
         return;
      }
      // generate StepRange from current step:
      StepRange sr = requirementCalc.createTimeBlock(dT);
      // total the energy generation capacity for active reservoirs
      // over specified time span
      double generationCapacity = solver.totalEnergy(sr);
      solver.applyRule(sr, null, this);
      solver.solveBalance(sr, requiredEnergy, generationCapacity, resEnergyGen, resEnergyTS,
            projectedTS, periodStorage);
      // get spatial distribution of energy generation requirements
      calcStepGenReq(sr);
      if (DEBUG) {
         writeDebugOutput(sr, requiredEnergy, generationCapacity);
      }
      return;
   }

   /**
    * Splits each reservoir's block energy resEnergyGen[j] into the current step's energy and flow.
    * sr.startIndex is used as the block length and sr.endIndex as the current step's offset inside
    * the block. The scratch buffers are reallocated only when too short, otherwise stepRequirement
    * is zeroed so values from a longer earlier block do not leak in.
    */
   private void calcStepGenReq(StepRange sr) {
      if (stepRequirement == null || stepRequirement.length < sr.startIndex) {
         stepRequirement = new double[sr.startIndex];
         stepBufferA = new double[sr.startIndex];
         stepBufferB = new double[sr.startIndex];
      }
      else {
         Arrays.fill(stepRequirement, 0d);
      }
      int maxSteps = sr.step.rtw.getNumSteps();
      // Source index of the block's first step. Example: step 5, endIndex 8, startIndex 24 gives
      // lookBackIndex −3, so copying starts at source 0 into destination 3 and len becomes 24 − 3
      // = 21.
      int lookBackIndex = sr.step.step - sr.endIndex;
      int startIndex = lookBackIndex >= 0 ? lookBackIndex : 0;
      int destIndex = lookBackIndex >= 0 ? 0 : -lookBackIndex;
      int len = sr.startIndex;
      // truncate copy length when the block starts before the first step
      len = lookBackIndex < 0 ? len + lookBackIndex : len;
      // truncate copy length by number of elements past maxSteps source array
      len = lookBackIndex + sr.startIndex > maxSteps ? len
            - (lookBackIndex + sr.startIndex - maxSteps - 1) : len;
      int futureLength = sr.startIndex - sr.endIndex;
      // truncate future length by number of elements past maxSteps source array
      futureLength = lookBackIndex + sr.startIndex > maxSteps ? futureLength
            - (lookBackIndex + sr.startIndex - maxSteps - 1) : futureLength;
      int nhub = resEnergyGen.length;
      int generationSeconds = sr.step.getTimeStepSeconds();
      for (int j = 0; j < nhub; j++) {
         ReservoirStorageModel res = solver.getElementState(j);
         // only reservoirs using operation rules receive a requirement
         if (res.isUseOperationRules()) {
            res.copySeriesTo(stepBufferA, stepBufferB);
            // copy the generation pattern for this block
            if (m_dailyGenerationPattern == 0) {
               System.arraycopy(resPatternTS[j].array, startIndex, stepRequirement, destIndex, len);
            }
            else {
               System.arraycopy(generationPatternTS.array, startIndex, stepRequirement, destIndex,
                     len);
            }
            // spread the reservoir's energy over the pattern
            PowerGenerationPatternContainer.patternMvalueInto(stepRequirement, resEnergyGen[j],
                  sr.endIndex, futureLength, stepBufferA, stepBufferB);
            // The current step sits at offset endIndex in the block; a negative result is clamped
            // to zero before it is handed to the child.
            energyRequirement[j] = stepRequirement[sr.endIndex];
            if (energyRequirement[j] < 0d) {
               energyRequirement[j] = 0d;
            }
            childRules[j].setEnergyRequirement(sr.step, energyRequirement[j]);
            double flow = 0d;
            double patternTotal = 0d;
            // Sums the pattern weights from the current step to the end of the block, the share of
            // the period still to be released.
            for (int k = sr.endIndex; k < sr.startIndex; k++) {
               patternTotal += stepRequirement[k];
            }
            // release this step's share of the period storage
            if (patternTotal > 0d) {
               // Releases storage in proportion to this step's weight. Example: periodStorage
               // 1000, pattern weights summing to 4 and this step's weight 1 give 250 storage
               // units, divided by the step length in seconds and scaled by Storage.DSDT_TO_Q into
               // a flow. A zero pattern total leaves the flow at 0.
               flow = periodStorage[j] / patternTotal * stepRequirement[sr.endIndex]
                     / sr.step.getTimeStepSeconds() * Storage.DSDT_TO_Q;
            }
            flowRequirement[j] = flow;
            childRules[j].setFlowRequirement(sr.step, flow);
         }
      }
   }
 
   /**
    * Return value for the specified reservoir (location) index. This is the calculation for the
    * specified reservoir's portion of the system hydro rule.
    * 
    * @param resIndex index of located reservoir.
    * @return value calculated for the specified reservoir portion of this rule.
    */
   protected double getReservoirGeneration(int resIndex) {
      if (reservoirs == null || energyRequirement == null) {
         return Double.NEGATIVE_INFINITY;
      }
      int n = _reservoirIndexArray.length;
      for (int i = 0; i < n; i++) {
         if (_reservoirIndexArray[i] == resIndex) {
            return energyRequirement[i];
         }
      }
      return Double.NEGATIVE_INFINITY;
   }

   /**
    * The int argument is autoboxed to an Integer key, so only table entries stored under Integer
    * keys can match.
    */
   public PowerGenerationPatternContainer getResGenPattern(int resIndex) {
      if (_resGenPatternTable == null) {
         return null;
      }
      return _resGenPatternTable.get(resIndex);
   }

   /**
    * Builds a new table whose values are each cloned; the keys are shared with the original table.
    */
   public Hashtable<Object, PowerGenerationPatternContainer> getResGenPatternTableClone() {
      if (_resGenPatternTable == null) {
         return null;
      }
      Hashtable<Object, PowerGenerationPatternContainer> clone = new Hashtable<Object, PowerGenerationPatternContainer>();
      Enumeration<Object> keys = _resGenPatternTable.keys();
      while (keys.hasMoreElements()) {
         Object key = keys.nextElement();
         clone.put(key, _resGenPatternTable.get(key).clone());
      }
      return clone;
   }

   /**
    * Initialize the rule for computation. This method sets up all internally required data for
    * the evaluation of the rule.
    * 
    * @param DSSW start and ending time of the analysis, primary output interval, number and
    * definition of the time steps.
    * 
    * @return int error code for rule initialization, 0=ok, 1=fail.
    */
   protected int initForecast(RunTimeWindow DSSW) {
      if (_reservoirIndexArray == null) {
         return 0;
      }
      List<doubleArrayContainer> inflowList = new ArrayList<doubleArrayContainer>();
      List<Integer> plantIndexList = new ArrayList<Integer>();
      List<doubleArrayContainer> storageList = new ArrayList<doubleArrayContainer>();
      int nhub = _reservoirIndexArray.length;
      activeFlags = new boolean[nhub];
      tmpActiveFlags = new boolean[nhub];
      reservoirs = new ReservoirElement[nhub];
      resEnergyGen = new double[nhub];
      periodStorage = new double[nhub];
      flowRequirement = new double[nhub];
      energyRequirement = new double[nhub];
      balancedStorage = new double[nhub];
      storages = new double[nhub];
      // Get the list of plant
      // flow time series
      totalCapacity = 0;
      double cap = 0d;
      for (int i = 0; i < nhub; i++) {
         // Unresolved reservoirs are skipped, so their slots stay null and inactive.
         ReservoirElement res = getSystem().findReservoir(_reservoirIndexArray[i]);
         if (res == null) {
            continue;
         }
         // setup reservoir
         reservoirs[i] = res;
         boolean ignoreCapacity = false;
         // A reservoir is active only when it has a child that is not pass-through only. A child
         // that contributes storage only keeps its plants out of inflowList and totalCapacity, but
         // its storage series is still collected.
         activeFlags[i] = false;
         if (childRules[i] != null) {
            ignoreCapacity = childRules[i].getContributeStorageOnly();
            boolean passThruOnly = childRules[i].getPassThruOnly();
            if (!passThruOnly) {
               activeFlags[i] = true;
            }
         }
         // get plants
         if (!ignoreCapacity) {
            PowerPlant[] plants = res.getPowerPlants();
            for (int pint = 0; pint < plants.length; pint++) {
               inflowList.add(plants[pint].getAdjustableFlow()
                     .getTSContainer(RssModelVariableConstants.ENERGY));
               // Records which reservoir slot owns each plant series, since inflowTS has one entry
               // per plant rather than per reservoir.
               plantIndexList.add(i);
               cap = plants[pint].getInstalledCapacity();
               totalCapacity += cap;
            }
         }
         // get storage
         storageList.add(res.getStorageFunction().getTSContainer(RssModelVariableConstants.ELEV));
      }
      // The system definition depends on the active flags set just above, so it must be built
      // after that loop.
      reservoirSysOp = ReservoirSysOp.getSystemDefinition(super.rssSystem, reservoirs, activeFlags);
      // convert lists to arrays
      inflowTS = new doubleArrayContainer[inflowList.size()];
      inflowList.toArray(inflowTS);
      reservoirPlantIndex = new Integer[plantIndexList.size()];
      plantIndexList.toArray(reservoirPlantIndex);
      storageTS = new doubleArrayContainer[storageList.size()];
      storageList.toArray(storageTS);
      requiredEnergyTS = null;
      generatedEnergyTS = null;
      generationPatternTS = null;
      energyDeficitTS = null;
      String tsProxyName = super.getTSProxyName();
      // These containers receive the required, generated and pattern energy, the deficit, and the
      // projected and final system series that later steps write.
      requiredEnergyTS = super.getTSContainer(tsProxyName, RssModelVariableConstants.ENERGY_REQUIRED);
      generatedEnergyTS = super.getTSContainer(tsProxyName, RssModelVariableConstants.ENERGY_GENERATED);
      generationPatternTS = super.getTSContainer(tsProxyName, RssModelVariableConstants.GENERATION_PATTERN);
      energyDeficitTS = super.getTSContainer(tsProxyName, RssModelVariableConstants.ENERGY_DEFICIT);
      projectedTS = super.getTSContainer(tsProxyName + "-Projected", RssModelVariableConstants.FLOW_PROJECTED);
      systemFinalTS = super.getTSContainer(tsProxyName + "-Final", RssModelVariableConstants.FLOW_PROJECTED);
      resEnergyTS = new doubleArrayContainer[nhub];
      resFinalTS = new doubleArrayContainer[nhub];
      for (int i = 0; i < nhub; i++) {
         if (reservoirs[i] == null) {
            continue;
         }
         String strn = tsProxyName + "-" + reservoirs[i].getName();
         resEnergyTS[i] = super.getTSContainer(strn, RssModelVariableConstants.RESERVOIR_VALUE);
         resFinalTS[i] = super.getTSContainer(strn + "-Final", RssModelVariableConstants.FLOW_PROJECTED);
      }
      if (requiredEnergyTS == null) {
         super.rssSystem.printErrorMessage("SystemHydropowerRule.initialize: failed to get required energy time series container");
         return 1;
      }
      // When a requirement record is used, plant-factor input must have units starting with "UN",
      // and energy input must match the energy units of the system's unit system, ignoring case.
      if (useEnergyRequiredTimeSeries()) {
         TSRecordProxy record = null;
         if (m_powerReqSpecifiedAs == PLANT_FACTOR_SPEC) {
            record = super.getTSRecordProxy(tsProxyName + "-Plant Factor Requirement", RssModelVariableConstants.REQUIREMENT);
         }
         else {
            record = super.getTSRecordProxy(tsProxyName + "-Energy Requirement", RssModelVariableConstants.REQUIREMENT);
         }
         if (record == null) {
            super.rssSystem.printErrorMessage("SystemHydropowerRule.initialize: failed to get required energy time series container");
            return 1;
         }
         else {
            energyRequirementRecord = record.getTSRecord();
            if (energyRequirementRecord == null) {
               super.rssSystem.printErrorMessage("SystemHydropowerRule.initialize: failed to get required energy time series container");
               return 1;
            }
            else if (m_powerReqSpecifiedAs == PLANT_FACTOR_SPEC) {
               if (!energyRequirementRecord.getUnits().startsWith("UN")) {
                  super.rssSystem.printErrorMessage("SystemHydropowerRule.initialize: Input Time Series for required energy must be unitless for Plant Factor");
                  super.rssSystem.printErrorMessage("System Hydropower Rule Name - " + getName());
                  super.rssSystem.printErrorMessage("Record - " + energyRequirementRecord.getDSSPathname());
                  return 1;
               }
            }
            else if (!energyRequirementRecord.getUnits().equalsIgnoreCase(
                  Parameter.getUnitsStringForSystem(Parameter.PARAMID_ENERGY,
                        super.rssSystem.getUnitSystem()))) {
               super.rssSystem.printErrorMessage("SystemHydropowerRule.initialize: Input Time Series for required energy must have units of MWH");
               super.rssSystem.printErrorMessage("System Hydropower Rule Name - " + getName());
               super.rssSystem.printErrorMessage("Record - " + energyRequirementRecord.getDSSPathname());
               return 1;
            }
         }
      }
      // create balancer for equitable turbine operation
      solver = new SystemBalancer(super.rssSystem, reservoirs);
      solver.prepareWindow(DSSW);
      solver.setSolverContext(reservoirSysOp);
      for (int j = 0; j < nhub; j++) {
         boolean ignoreCapacity = false;
         if (childRules[j] != null) {
            ignoreCapacity = childRules[j].getContributeStorageOnly();
         }
         ReservoirStorageModel model = solver.findElementState(reservoirs[j]);
         model.setIgnoreCapacity(ignoreCapacity);
      }
      // used as is for calculating requirements
      requirementCalc = new HydropowerRule(m_powerReqVariation, m_powerReqSpecifiedAs,
            m_monthlyPowerRequirement, m_generationPeriod, m_startingDay, m_startDayOfPeriod,
            m_dayBelongsToTerm, m_seasonalPowerRequirement, totalCapacity, super.rssSystem);
      if (useEnergyRequiredTimeSeries()) {
         requirementCalc.setTimeSeries(energyRequirementRecord);
      }
      // generate whole year energy requirement
      generateSysEnergyReqTS(DSSW);
      // determine number of time steps in a period used
      // in routing calculations.
      RunTimeStep system_dT = DSSW.getRunTimeStepAtTime(DSSW.getStartTime());
      // setup routing period
      periodSteps = requirementCalc.getStepsPerPeriod(system_dT);
      RssComputeOptions rco = super.rssSystem.getComputeOptions();
      if (!rco.noSysHydroRoutingSteps()) {
         super.rssSystem.printMessage("Number of Routing Steps = " + Integer.toString(periodSteps)
               + " for analysis of System Hydropower Rule " + getName());
      }
      // Boolean.getBoolean is true only when the system property is set to "true", ignoring case.
      // Debug output is opened last because its header reads reservoirs and the solver.
      DEBUG = Boolean.getBoolean("RSSYSPOWDEBUG");
      if (DEBUG) {
         initDebugOutput();
      }
      return 0;
   }

   /**
    * Generate the required generation time series. Must be called once before operation
    * calculations begin.
    * 
    * @param DSSW Period of time and calculation time steps to analyze.
    */
   private void generateSysEnergyReqTS(RunTimeWindow DSSW) {
      int nsteps = DSSW.getNumSteps() + 1;
      // set generation pattern time series
      if (m_dailyGenerationPattern == 0) {
         m_powerPatternContainer.setUseLocalGeneration(true);
         m_powerPatternContainer.setResIds(_reservoirIndexArray);
         m_powerPatternContainer.setResPatternContainer(_resGenPatternTable);
         int resCount = _reservoirIndexArray.length;
         resPatternTS = new doubleArrayContainer[resCount];
         // A reservoir with no pattern entry gets a constant weight of 1.0, so its energy spreads
         // evenly over the block.
         for (int k = 0; k < resCount; k++) {
            resPatternTS[k] = new doubleArrayContainer();
            resPatternTS[k].array = new double[nsteps];
            PowerGenerationPatternContainer powCont = getResGenPattern(_reservoirIndexArray[k]);
            if (powCont != null) {
               powCont.fillPatternTS(DSSW, resPatternTS[k].array);
            }
            else {
               Arrays.fill(resPatternTS[k].array, 1d);
            }
         }
      }
      m_powerPatternContainer.fillPatternTS(DSSW, generationPatternTS.array);
      // set system hydropower requirement time series
      requirementCalc.fillValues(DSSW, m_powerPatternContainer, generationPatternTS.array,
            requiredEnergyTS.array);
   }

   /**
    * Prepare rule for computing operations for the specified time step. This method is called
    * before the rule is evaluated to determine the requirements.
    * 
    * @param dT Current time step being evaluated.
    * @return int error code for completed time step operations. 0 = OK.
    */
   public int initOperationStep(RunTimeStep dT) {
      int n = _reservoirIndexArray.length;
      for (int i = 0; i < n; i++) {
         activeFlags[i] = false;
         resEnergyGen[i] = 0.0d;
         periodStorage[i] = 0.0d;
         flowRequirement[i] = 0.d;
         energyRequirement[i] = Double.NEGATIVE_INFINITY;
      }
      return 0;
   }

   /**
    * Appends the active time series record proxies being used by the rule to the specified list.
    * 
    * @param activeList Vector used to list active TSRecordProxy objects.
    * @param activeType int flag to indicate what record types should be added 0=data, 1=pattern
    * @return Vector containing all of the TSRecordProxy objects being used by the rule and
    * specified list.
    */
   @Override
   public Vector getActiveTSRecordProxies(Vector activeList, int activeType) {
      String tsProxyName = super.getTSProxyName();
      if (activeType == 0) {
         TSRecordProxy record = getTSRecordProxy(tsProxyName, RssModelVariableConstants.GENERATION_PATTERN);
         if (record != null) {
            activeList.addElement(record);
         }
         record = getTSRecordProxy(tsProxyName, RssModelVariableConstants.ENERGY_GENERATED);
         if (record != null) {
            activeList.addElement(record);
         }
         record = getTSRecordProxy(tsProxyName, RssModelVariableConstants.ENERGY_REQUIRED);
         if (record != null) {
            activeList.addElement(record);
         }
         record = getTSRecordProxy(tsProxyName, RssModelVariableConstants.ENERGY_DEFICIT);
         if (record != null) {
            activeList.addElement(record);
         }
         record = getTSRecordProxy(tsProxyName + "-Projected", RssModelVariableConstants.FLOW_PROJECTED);
         if (record != null) {
            activeList.addElement(record);
         }
         record = getTSRecordProxy(tsProxyName + "-Final", RssModelVariableConstants.FLOW_PROJECTED);
         if (record != null) {
            activeList.addElement(record);
         }
         if (super.rssSystem == null || _reservoirIndexArray == null || _reservoirIndexArray.length <= 0) {
            //nothing to do
         }
         else {
            int nhub = _reservoirIndexArray.length;
            for (int i = 0; i < nhub; i++) {
               ReservoirElement res = super.rssSystem.findReservoir(_reservoirIndexArray[i]);
               if (res == null) {
                  continue;
               }
               String strn = tsProxyName + "-" + res.getName();
               record = getTSRecordProxy(strn, RssModelVariableConstants.RESERVOIR_VALUE);
               if (record != null) {
                  activeList.addElement(record);
               }
               record = getTSRecordProxy(strn + "-Final", RssModelVariableConstants.FLOW_PROJECTED);
               if (record != null) {
                  activeList.addElement(record);
               }
            }
         }
      }
      if (activeType == 1 && this.useEnergyRequiredTimeSeries()) {
         TSRecordProxy record = null;
         if (m_powerReqSpecifiedAs == SystemHydropowerRule.PLANT_FACTOR_SPEC) {
            record = getTSRecordProxy(tsProxyName + "-Plant Factor Requirement", RssModelVariableConstants.REQUIREMENT);
         }
         else {
            record = getTSRecordProxy(tsProxyName + "-Energy Requirement", RssModelVariableConstants.REQUIREMENT);
         }
         if (record != null) {
            activeList.addElement(record);
         }
      }
      return activeList;
   }

   /**
    * Add missing TSRecordProxy's for record header information if necessary. This method ensures
    * that all of the record proxy's created by this object represent all of the possible TSRecords
    * that can be generated.
    */
   @Override
   public void updateTSProxyList() {
      String tsProxyName = super.getTSProxyName();
      TSRecordProxy record = getTSRecordProxy(tsProxyName, RssModelVariableConstants.GENERATION_PATTERN);
      if (record == null) {
         addTSRecordProxy(tsProxyName, RssModelVariableConstants.GENERATION_PATTERN);
      }
      record = getTSRecordProxy(tsProxyName, RssModelVariableConstants.ENERGY_GENERATED);
      if (record == null) {
         addTSRecordProxy(tsProxyName, RssModelVariableConstants.ENERGY_GENERATED);
      }
      record = getTSRecordProxy(tsProxyName, RssModelVariableConstants.ENERGY_REQUIRED);
      if (record == null) {
         addTSRecordProxy(tsProxyName, RssModelVariableConstants.ENERGY_REQUIRED);
      }
      record = getTSRecordProxy(tsProxyName, RssModelVariableConstants.ENERGY_DEFICIT);
      if (record == null) {
         addTSRecordProxy(tsProxyName, RssModelVariableConstants.ENERGY_DEFICIT);
      }
      record = getTSRecordProxy(tsProxyName + "-Projected", RssModelVariableConstants.FLOW_PROJECTED);
      if (record == null) {
         addTSRecordProxy(tsProxyName + "-Projected", RssModelVariableConstants.FLOW_PROJECTED);
      }
      record = getTSRecordProxy(tsProxyName + "-Final", RssModelVariableConstants.FLOW_PROJECTED);
      if (record == null) {
         addTSRecordProxy(tsProxyName + "-Final", RssModelVariableConstants.FLOW_PROJECTED);
      }
      if (useEnergyRequiredTimeSeries()) {
         if (m_powerReqSpecifiedAs == PLANT_FACTOR_SPEC) {
            addTSRecordProxy(tsProxyName + "-Plant Factor Requirement", RssModelVariableConstants.REQUIREMENT);
         }
         else {
            addTSRecordProxy(tsProxyName + "-Energy Requirement", RssModelVariableConstants.REQUIREMENT);
         }
      }
      if (super.rssSystem == null || _reservoirIndexArray == null || _reservoirIndexArray.length <= 0) {
         return;
      }
      int nhub = _reservoirIndexArray.length;
      // add other records for reporting of reservoirs
      for (int i = 0; i < nhub; i++) {
         ReservoirElement res = super.rssSystem.findReservoir(_reservoirIndexArray[i]);
         if (res == null) {
            continue;
         }
         String strn = tsProxyName + "-" + res.getName();
         record = getTSRecordProxy(strn, RssModelVariableConstants.RESERVOIR_VALUE);
         if (record == null) {
            addTSRecordProxy(strn, RssModelVariableConstants.RESERVOIR_VALUE);
         }
         record = getTSRecordProxy(strn + "-Final", RssModelVariableConstants.FLOW_PROJECTED);
         if (record == null) {
            addTSRecordProxy(strn + "-Final", RssModelVariableConstants.FLOW_PROJECTED);
         }
      }
   }

   /**
    * Computes the performance time series of this rule (generated energy, energy deficit and
    * balanced storages) over the specified run window.
    * 
    * @param range specifies the number and range of steps to evaluate.
    */
   @Override
   public void evaulatePerformance(RunTimeWindow range) {
      if (_reservoirIndexArray == null || _reservoirIndexArray.length <= 0) {
         //nothing to do
         return;
      }
      int nelement = _reservoirIndexArray.length;
      RssSystem rsss = getSystem();
      for (int i = 0; i < nelement; i++) {
         activeFlags[i] = true;
      }
      // set up time
      RunTimeStep dT = range.getRunTimeStepAtTime(range.getLookbackTime());
      int timeStep = dT.getTimeStepSeconds();
      HecTime htime = dT.getHecTime();
      // Midnight counts as 86400 seconds, so a step ending at midnight is treated as the last step
      // of the previous day.
      int secondsInCurrentDay = htime.secondsSinceMidnight();
      if (secondsInCurrentDay == 0) {
         secondsInCurrentDay = 86400;
      }
      // set up periodicity
      int periodStart = 0;
      int totalPeriodSteps = 0;
      if (m_generationPeriod == SystemHydropowerRule.PERIOD_MODE_NONE) {
         totalPeriodSteps = 1;
      }
      else if (m_generationPeriod == SystemHydropowerRule.PERIOD_MODE_DAILY) {
         // Example: hourly steps give 24 steps per period, and a window starting at 06:00 gives
         // periodStart 21600/3600 − 1 = 5.
         totalPeriodSteps = 86400 / timeStep;
         periodStart = (secondsInCurrentDay / timeStep) - 1;
      }
      else {
         // weekly
         totalPeriodSteps = (86400 * 7) / timeStep;
         int dayOfWeek = RunTimeStep.getDayOfWeek(htime);
         // Days since the chosen start day, wrapped into 0 to 6. Example: day 2 with start day 5
         // gives −3 + 7 = 4, which adds 4 × 24 = 96 hourly steps.
         int offset = dayOfWeek - m_startDayOfPeriod;
         if (offset < 0) {
            offset += 7;
         }
         periodStart = (secondsInCurrentDay / timeStep) - 1;
         periodStart += (offset * 86400) / timeStep;
      }
      // This local shadows the periodSteps field, so the field set in initForecast is left
      // unchanged.
      int periodSteps = periodStart;
      // add up accumulated portion of generation within the period.
      double periodGeneration = 0d;
      int lastStep = range.getNumSteps();
      double[] flow = new double[1];
      double[] genEs = new double[1];
      for (int istep = 0; istep <= lastStep; istep++) {
         dT.step = istep;
         // adjust periods
         if (periodSteps == 0) {
            periodGeneration = 0d;
         }
         // total generation
         int numPlantSeries = inflowTS.length;
         // Sums the plant series collected in initForecast; invalid values are skipped rather than
         // reset the running total.
         for (int stc = 0; stc < numPlantSeries; stc++) {
            double test = inflowTS[stc].array[istep];
            if (RMAConst.isValidValue(test)) {
               periodGeneration = periodGeneration + test;
            }
         }
         generatedEnergyTS.array[istep] = periodGeneration;
         if (periodSteps == (totalPeriodSteps - 1)) {
            // Generated minus required energy, kept only when negative, so a surplus reports as
            // zero deficit. Steps that are not the end of a period get the large negative constant
            // instead of a deficit.
            energyDeficitTS.array[istep] = generatedEnergyTS.array[istep]
                  - requiredEnergyTS.array[istep];
            if (energyDeficitTS.array[istep] > 0d) {
               energyDeficitTS.array[istep] = 0d;
            }
         }
         else {
            energyDeficitTS.array[istep] = -3.4028234663852886E38;
         }
         // set role and flows
         solver.activateRules(dT, this);
         solver.fillActiveFlags(activeFlags);
         for (int i = 0; i < nelement; i++) {
            // Storage of every reservoir at this step is read before balancing, since
            // getSystemBalance uses all active entries.
            storages[i] = reservoirs[i].getStorageFunction().getStorage(dT);
         }
         ReservoirSysOp.getSystemBalance(rsss, reservoirs, activeFlags, dT, reservoirSysOp,
               storages, balancedStorage, 0.0, flow, genEs);
         systemFinalTS.array[istep] = genEs[0];
         for (int k = 0; k < nelement; k++) {
            resEnergyTS[k].array[istep] = balancedStorage[k];
         }
         // Advances the period counter and wraps it at totalPeriodSteps, which resets the
         // accumulated generation on the next step.
         periodSteps++;
         if (periodSteps == totalPeriodSteps) {
            periodSteps = 0;
         }
      }
      //get final for each reservoir using a unique system op matrix and no other reservoir storage
      StorageTables temp;
      // Repeats the balance with only one reservoir active and its own system definition. Only
      // that reservoir's entry in storages is refreshed; the inactive entries keep their values
      // from the earlier loop.
      for (int i = 0; i < nelement; i++) {
         // only the current reservoir is active
         for (int k = 0; k < nelement; k++) {
            activeFlags[k] = false;
         }
         activeFlags[i] = true;
         temp = ReservoirSysOp.getSystemDefinition(rsss, reservoirs, activeFlags);
         for (int tmstep = 0; tmstep <= lastStep; tmstep++) {
            dT.step = tmstep;
            storages[i] = reservoirs[i].getStorageFunction().getStorage(dT);
            ReservoirSysOp.getSystemBalance(rsss, reservoirs, activeFlags, dT, temp, storages,
                  balancedStorage, 0.0, flow, genEs);
            resFinalTS[i].array[tmstep] = genEs[0];
         }
      }
   }

   public PowerGenerationPatternContainer getPowerPatternContainer() {
      return m_powerPatternContainer;
   }

   public int getRequirementVariation() {
      return m_powerReqVariation;
   }

   private void createDefaultData() {
      // Marks every month with NEGATIVE_INFINITY instead of zero until real requirements are
      // copied in.
      Arrays.fill(m_monthlyPowerRequirement, Double.NEGATIVE_INFINITY);
   }

   @Override
   public boolean initializeCompute() {
      boolean result = true;
      result = super.initializeCompute();
      return result;
   }

   /**
    * Appends "1900" to the given text, converts the date to a day count with HecTime.datjul, and
    * multiplies by 1440 minutes per day.
    */
   private int generateTime(String value) {
      int[] jultim = new int[1];
      HecTime.datjul(value + "1900", jultim);
      return jultim[0] * 1440;
   }
   
   public void setSystemHydropowerOpRule(SystemHydropowerOpRule other) {
      copyChildInto(other);
   }

   public boolean usePlantFactor() {
      return m_usePlantFactor;
   }

   public boolean useIndependantPowerRequirement() {
      return m_independantPowerReq;
   }

   public boolean useEnergyRequiredTimeSeries() {
      return _useEnergyRequiredTimeSeries;
   }

   public void setUseEnergyRequiredTimeSeries(boolean flag) {
      _useEnergyRequiredTimeSeries = flag;
   }

   public int getDailyGenerationPattern() {
      return m_dailyGenerationPattern;
   }

   public double[] getMonthlyPowerRequirement() {
      // Returns a copy, so changing the result does not alter this rule's array.
      double[] references = new double[m_monthlyPowerRequirement.length];
      System.arraycopy(m_monthlyPowerRequirement, 0, references, 0, m_monthlyPowerRequirement.length);
      return references;
   }

   public SeasonalRecord getSeasonalPowerRequirement() {
      return m_seasonalPowerRequirement;
   }

   public int getDayBelongsToTerm() {
      return m_dayBelongsToTerm;
   }

   public int getStartingDay() {
      return m_startingDay;
   }

   public int getStartDayOfPeriod() {
      return m_startDayOfPeriod;
   }

   public int getPowerReqSpecification() {
      return m_powerReqSpecifiedAs;
   }

   public int getGenerationPeriod() {
      return m_generationPeriod;
   }

   /**
    * Returns a copy of the index array, so callers cannot reorder the slots that the parallel
    * arrays depend on.
    */
   public int[] getReservoirSystemIndicies() {
      int[] refs = new int[_reservoirIndexArray.length];
      System.arraycopy(_reservoirIndexArray, 0, refs, 0, refs.length);
      return refs;
   }

   /**
    * Copies the settings of the specified child rule into this rule.
    * 
    * @param child rule to copy the settings from.
    */
   public void copyChildInto(SystemHydropowerOpRule child) {
      setName(child.getName());
      setDescription(child.getDescription());
      m_usePlantFactor = child.usePlantFactor();
      m_independantPowerReq = child.useIndependantPowerRequirement();
      m_powerPatternContainer = child.getPowerPatternContainer();
      m_dailyGenerationPattern = child.getDailyGenerationPattern();
      _resGenPatternTable = child.getResPowerPatternTable();
      m_monthlyPowerRequirement = child.getMonthlyPowerRequirement();
      m_seasonalPowerRequirement = child.getSeasonalPowerRequirement();
      m_powerReqVariation = child.getRequirementVariation();
      m_powerReqSpecifiedAs = child.getPowerReqSpecification();
      m_startingDay = child.getStartingDay();
      m_dayBelongsToTerm = child.getDayBelongsToTerm();
      m_startDayOfPeriod = child.getStartDayOfPeriod();
      m_generationPeriod = child.getGenerationPeriod();
      _reservoirIndexArray = child.getReservoirIndexArray();
      _useEnergyRequiredTimeSeries = child.useEnergyRequiredTimeSeries();
   }

   /**
    * Only stores the system; the transient compute state is still built by initForecast.
    */
   public boolean initialize(RssSystem system) {
      super.rssSystem = system;
      return true;
   }
   
   public boolean initForPostProcessing(RssSystem system) {
      super.rssSystem = system;
      return true;
   }

   @Override
   public void finalizeCompute() {
      // The balancer's writer and the debug writer are flushed and closed separately, so a failure
      // on one still lets the other close; errors are printed, not thrown.
      SystemBalancer temp = solver;
      if(temp != null && temp.writer != null){
         try {
            temp.writer.flush();
            temp.writer.close();
         }
         catch (IOException e) {
            System.out.println(e);
         }
      }
      if(_bufout != null){
         try{
            _bufout.flush();
            _bufout.close();
         }
         catch (IOException e) {
            System.out.println(e);
         }
      }
   }
   
   /**
    * Writes the CSV header; the column order must match the values written by writeDebugOutput,
    * one group of columns per reservoir for each per-reservoir field.
    */
   private void initDebugOutput() {
      try {
         _bufout = new BufferedWriter(new FileWriter("syspowerout.csv"));
         int nhub = resEnergyGen.length;
         String sep = ",";
         _bufout.write("Date");
         _bufout.write(sep + "Step");
         _bufout.write(sep + "istep");
         _bufout.write(sep + "periodSteps");
         _bufout.write(sep + "periodReq");
         _bufout.write(sep + "previosGen");
         _bufout.write(sep + "remainReq");
         for (int j = 0; j < nhub; j++) {
            _bufout.write(sep + "active-" + reservoirs[j].toString());
         }
         for (int j = 0; j < nhub; j++) {
            _bufout.write(sep + "tmpact-" + reservoirs[j].toString());
         }
         for (int j = 0; j < nhub; j++) {
            _bufout.write(sep + "balStor-" + reservoirs[j].toString());
         }
         for (int j = 0; j < nhub; j++) {
            _bufout.write(sep + "resEGen-" + reservoirs[j].toString());
         }
         _bufout.write(sep + "resEGenSum");
         _bufout.write(sep + "genReq");
         _bufout.write(sep + "diff");
         for (int j = 0; j < nhub; j++) {
            _bufout.write(sep + "resStepGen-" + reservoirs[j].toString());
         }
         // Add Output for log of SystemBalancer
         solver.writeElementHeaders(_bufout, sep);
         _bufout.newLine();
      }
      catch (IOException e) {
         System.out.println(e);
      }
   }

   /**
    * Writes one CSV row per call and skips when no debug writer is open or the block has no step.
    * The three values after the time are the step, the block's endIndex and its startIndex,
    * followed by the requirement, the capacity and their difference.
    */
   private void writeDebugOutput(StepRange sr, double persistedRequirement,
         double generationCapacity) {
      if(_bufout == null || sr.step == null){
         return;
      }
      
      int nhub;
      String sep = ",";
      try {
         _bufout.write(sr.step.getHecTime().dateAndTime(4));
         _bufout.write(sep + sr.step.step);
         _bufout.write(sep + sr.endIndex);
         _bufout.write(sep + sr.startIndex);
         _bufout.write(sep + RMAIO.setPrecision2(persistedRequirement, 2));
         _bufout.write(sep + RMAIO.setPrecision2(generationCapacity, 2));
         _bufout.write(sep + RMAIO.setPrecision2((persistedRequirement - generationCapacity), 2));
         
         
         nhub = activeFlags.length;
         double total = 0d;
         for (int j = 0; j < nhub; j++) {
            _bufout.write(sep + activeFlags[j]);
         }
         for (int j = 0; j < nhub; j++) {
            _bufout.write(sep + tmpActiveFlags[j]);
         }
         for (int j = 0; j < nhub; j++) {
            _bufout.write(sep + RMAIO.setPrecision2(balancedStorage[j], 2));
         }
         for(int j=0; j < nhub; j++){
            total += resEnergyGen[j];
            _bufout.write(sep + RMAIO.setPrecision2(resEnergyGen[j], 2));
         }
         _bufout.write(sep + RMAIO.setPrecision2(total, 2));
         _bufout.write(sep + RMAIO.setPrecision2(remainingRequirement, 2));
         // Difference of the remaining requirement from capacity plus the summed reservoir energy
         // shares, written under the diff column.
         _bufout.write(sep + RMAIO.setPrecision2((remainingRequirement - generationCapacity - total), 2));
         
         for(int j=0; j < nhub; j++){
            _bufout.write(sep + RMAIO.setPrecision2(energyRequirement[j], 2));
         }
         
         solver.writeElementRows(_bufout, sep);
         _bufout.newLine();
      }
      catch (IOException e) {
         System.out.println(e);
      }
   }

   /**
    * Adds the "-Final" TSRecordProxy objects of the rule's reservoirs for the specified record type
    * to the specified list.
    * 
    * @param activeList Vector to which the TSRecordProxy objects are added.
    * @param recordType Type of record objects need by the evaluator.
    */
   public void getTSRecordProxyVecResVar(Vector activeList, int recordType) {
      if (super.rssSystem == null || _reservoirIndexArray == null) {
         return;
      }
      int nhub = _reservoirIndexArray.length;
      for (int i = 0; i < nhub; i++) {
         Element res = super.rssSystem.getElement(_reservoirIndexArray[i]);
         String strn = super.getTSProxyName() + "-" + res.getName() + "-Final";
         TSRecordProxy record = super.getTSRecordProxy(strn, recordType);
         if (record != null) {
            activeList.addElement(record);
         }
      }
   }

   /**
    * Generate the TSRecordProxy for the specified reservoir index and record type.
    * 
    * @param resIndex index of the reservoir for which the TSRecordProxy should be returned.
    * @param recordType Type of record objects need by the evaluator.
    * @return TSRecordProxy for specified reservoir that could be produced by this object.
    */
   public TSRecordProxy getTSRecordProxyResVar(int resIndex, int recordType) {
      if (super.rssSystem == null || _reservoirIndexArray == null
            || _reservoirIndexArray.length <= resIndex) {
         return null;
      }
      Element res = super.rssSystem.getElement(_reservoirIndexArray[resIndex]);
      String strn = super.getTSProxyName() + "-" + res.getName();
      return super.getTSRecordProxy(strn, recordType);
   }

   @Override
   public Object getFieldObject(Field field) {
      Object result;
      try {
         result = field.get(this);
      }
      catch (IllegalAccessException e) {
         // we dont handle this, call super
         result = super.getFieldObject(field);
      }
      return result;
   }

   @Override
   public boolean setFieldObject(Field field, Object object) {
      boolean result;
      try {
         field.set(this, object);
         result = true;
      }
      catch (IllegalAccessException e) {
         // we dont handle this, call super
         result = super.setFieldObject(field, object);
      }
      catch (IllegalArgumentException e) {
         // we dont handle this, call super
         result = super.setFieldObject(field, object);
      }
      return result;
   }

   /**
    * True if this rule uses power generation. This class is "power" based so will return true.
    * 
    * @return true if the rule is based on power generation data.
    */
   @Override
   boolean isPowerRule() {
      return true;
   }

}
