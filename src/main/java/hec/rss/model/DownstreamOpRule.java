/*
 * Coordinates one control rule at a downstream flow or stage point across several reservoirs, each
 * of which has a child DownstreamCntrlOpRule pointing back to this rule. initialize (after
 * clearForCompute and addChildRule) reads each reservoir's routing pulses (start lag,
 * coefficients, lag fraction) and sizes a look-ahead window of pulseSteps offsets. It also sizes
 * all transient scratch arrays and records which reservoirs lie upstream of which. On each step,
 * evaluateLimits32 (or evaluateSysLimits followed by evaluateSysBalance) builds target flows as
 * limit minus a base flow with routed releases removed, then balances storage among reservoirs
 * whose releases can still reach the point, and routes and adjusts those releases. assignReleases
 * then hands each active child rule its OpValue. getDistributedCorrection splits a release
 * difference among the reservoirs by storage balancing and by testing the rule limits.
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordProxy;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.SeasonalPairedValues;
import hec.model.SeasonalRecord;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.lang.RmaMath;
import rma.util.RMAConst;

public class DownstreamOpRule
  extends ReleaseFuncOpRule
{
  public static final String FLOW_NAME = "Flow";
  public static final String STAGE_NAME = "Stage";
  /**
   * Selects whether the limit is read as flow or as stage; with PARAM_STAGE, initialize needs a
   * junction with a rating curve and getLimitValue converts each stage limit to flow through it.
   */
  public static int PARAM_FLOW = 1;
  public static int PARAM_STAGE = 2;
  /**
   * setContingencyType maps any value other than CONTINGENCY_PV_TYPE to CONTINGENCY_CONSTANT_TYPE,
   * so only these two values are ever stored.
   */
  public static int CONTINGENCY_CONSTANT_TYPE = 0;
  public static int CONTINGENCY_PV_TYPE = 1;
  int _downstreamCntrlParam = PARAM_FLOW;
  /**
   * Stays Integer.MIN_VALUE until set; setDownstreamControlLocationID raises anything below -1 to
   * -1, and getTargetTSRecordProxy looks the node up by this id.
   */
  int _downstreamLocationID = Integer.MIN_VALUE;
  private boolean _useContingency = false;
  private int _contingencyType = CONTINGENCY_CONSTANT_TYPE;
  /**
   * A percentage; the constant contingency type scales the base flow by 1 + sign * value / 100,
   * where sign is -1 for limit type -1 and +1 otherwise.
   */
  private double _contingencyConst = Double.NEGATIVE_INFINITY;
  private PairedValues _contingencyPV = new PairedValues();
  /**
   * When true, the system-wide default options apply and _downstreamOptions is ignored; initialize
   * and getActiveDownstreamOptions both apply this choice.
   */
  private boolean _useDefaultOptions = true;
  public DownstreamOptions _downstreamOptions = new DownstreamOptions();
  private transient DownstreamOp downstreamOp;
  /**
   * One child rule per reservoir; the order in this list fixes the reservoir index (rix) used by
   * every per-reservoir array below.
   */
  private transient List<DownstreamCntrlOpRule> childRules;
  private transient RssNode controlNode;
  private transient Junction junction;
  private transient doubleArrayContainer sysLimitSeries;
  private transient doubleArrayContainer stageLimitSeries;
  private transient StorageTables storageTables;
  /**
   * Parallel to childRules and filled from each child's operations element in initialize; null
   * until initialize runs or when there are no children.
   */
  transient ReservoirElement[] reservoirs;
  private transient boolean[] reservoirPassThru;
  /**
   * Each slot holds the arrays for one reservoir, indexed by pulse (one pulse per routed outlet
   * path), and is cast back to its real array type where it is used.
   */
  private transient Object[] pulseContainers;
  private transient Object[] pulseInfos;
  private transient Object[] pulseValues;
  private transient Object[] pulseOutBuf;
  private transient Object[] pulseInBuf;
  double _lambda;
  private transient doubleArrayContainer baseFlowSeries;
  /**
   * Filled by determineActiveReservoirs; an entry is only meaningful while the matching
   * activeReservoirs flag is true, because inactive slots keep earlier rules.
   */
  private transient DownstreamCntrlOpRule[] activeChildRules;
  @Deprecated
  private transient int[] _maxLagPerRes;
  @Deprecated
  private transient int _minPulseStep;
  @Deprecated
  private transient int _maxPulseStep;
  /**
   * Per reservoir, the largest getPeakValue among its pulses; used as a lag in steps, split into
   * whole and fractional parts by ResPulseInfo, or rounded by getResIntLag.
   */
  transient double[] resLag;
  /**
   * Smallest pulse start lag over all reservoirs, never below 0; calcTSstep adds it so that
   * look-ahead offset k maps to an absolute step.
   */
  private transient int _minOffset;
  /**
   * Length of the look-ahead window: pulse span plus any rate-of-change steps, capped at the
   * forecast step count.
   */
  private transient int pulseSteps;
  /**
   * Pulse span without the rate-of-change steps, also capped at the forecast step count; bounds
   * the error search in testRoutedRelease and adjustRelease.
   */
  private transient int _smoothCount;
  /**
   * Accumulated by evaluateBaseFlow from pulse coefficients and from routed past releases.
   */
  private transient double[] smooth;
  private transient double[] smoothI;
  private transient double[] smoothII;
  private transient boolean[] activeReservoirs;
  /**
   * Per reservoir, one value per pulse; Double.NEGATIVE_INFINITY means no rate-of-change limit
   * applies, which hasROCconstraint tests for.
   */
  private transient doubleArrayContainer[] decrRocLimits;
  private transient doubleArrayContainer[] incrRocLimits;
  /**
   * Each slot is a double[numPulse][pulseSteps]; estResRuleConstraints fills every offset of a
   * pulse with the same controller value.
   */
  private transient Object[] resOutMaxTable;
  private transient Object[] resOutMinTable;
  /**
   * Each slot is a double[numPulse][pulseSteps] of release per pulse and offset; computeFlowLimit
   * reads offset 1 of it as the release to apply.
   */
  private transient Object[] adjustedReleases;
  private transient Object[] predictedFlows;
  /**
   * Known release reaching the point at each offset, summed over reservoirs whose release at that
   * offset is already fixed.
   */
  private transient double[] releaseSum;
  /**
   * Arrays [reservoir][offset] filled offset by offset in evaluateReleases; later offsets read the
   * values of the offset before, so the offsets must be filled in increasing order.
   */
  private transient double[][] initialFlow;
  private transient double[][] initStorage;
  private transient double[][] laggedPrevRel;
  private transient double[][] guideVolume;
  private transient double[] limitValues;
  private transient double[] baseFlow;
  private transient double[] targetFlows;
  private transient double[][] resSumRelease;
  private transient double[][] resVolume;
  private transient Object[] pulseReleases;
  private transient double[] maxOutflow;
  private transient double[] minOutflow;
  /**
   * True for a reservoir whose release at the current offset is still to be chosen, because at
   * least one of its pulses has not yet reached the control point.
   */
  private transient boolean[] limitedReservoirs;
  private transient double[] availableStorage;
  private transient double[] balanceStorage;
  private transient double[] spaceWeights;
  private transient double[] balanceTarget;
  private transient double[] routedRelease;
  private transient double[] unusedScratch;
  private transient doubleArrayContainer[] reservoirReleaseSeries;
  private transient doubleArrayContainer projectedSeries;
  private transient doubleArrayContainer finalSeries;
  private transient doubleArrayContainer[] reservoirFinalSeries;
  private transient Object[] pulsePeakSeries;
  private transient Object[] pulseStartSeries;
  private transient Object[] pulseEndSeries;
  private transient DownstreamOptions activeOptions;
  /**
   * Keyed by each reservoir and by the element just above the control node.
   * downstreamFlags.get(x)[i] is true when reservoir i has x among its downstream elements;
   * upstreamFlags.get(x)[i] is true when x is the first reservoir or control element found in i's
   * downstream list.
   */
  private transient Map<Element, boolean[]> downstreamFlags;
  private transient Map<Element, boolean[]> upstreamFlags;
  private transient PestAdjuster pestAdjuster;
  /**
   * Created lazily by getDistributedCorrection only in debug convergence mode, and released by
   * closeForecast.
   */
  PrintWriter _convergWriter = null;
  /**
   * Scratch arrays for the correction distribution, reallocated only when the reservoir count
   * changes.
   */
  boolean[] _allocActive;
  private double[] _curRelease;
  private double[] _allocMax;
  private double[] _allocMin;
  private double[] _allocRelease;
  private double[] _allocFac;
  private boolean[] _minLimited;
  private boolean[] _maxLimited;
  private boolean[] _tbActive;
  private boolean[] _specLimited;
  double[] _balanceStor2;
  
  public DownstreamOpRule() {}
  
  public DownstreamOpRule(String name)
  {
    super(name);
  }
  
  /**
   * Runs after a simulation. It first balances all reservoirs together at every step of the
   * window, storing the minimum in finalSeries and each reservoir's share in
   * reservoirReleaseSeries. It then balances each reservoir alone into reservoirFinalSeries and
   * stores each pulse's peak, start and end times. It needs the series containers and flags that
   * initialize allocates, and returns at once when there are no reservoirs.
   */
  @Override
  public void evaulatePerformance(RunTimeWindow window)
  {
    if ((this.reservoirs == null) || (this.reservoirs.length <= 0)) {
      return;
    }
    int size = this.reservoirs.length;
    RssSystem system = getSystem();
    for (int j = 0; j < size; j++) {
      // The first pass balances with every reservoir active.
      this.activeReservoirs[j] = true;
    }
    RunTimeStep runTimeStep = window.getRunTimeStepAtTime(window.getLookbackTime());
    runTimeStep.getTimeStepSeconds();
    HecTime ht = runTimeStep.getHecTime();
    ht.secondsSinceMidnight();
    double[] totalOut = new double[1];
    double[] minimum = new double[1];
    int maxstep = window.getNumSteps();
    
    double[] storage = new double[size];
    double[] single_q = new double[size];
    // Inclusive loop, so every output series must hold getNumSteps() + 1 values.
    for (int i = 0; i <= maxstep; i++)
    {
      runTimeStep.step = i;
      
      for (int j = 0; j < size; j++) {
        storage[j] = this.reservoirs[j].getStorageFunction().getStorage(runTimeStep);
      }
      // Results come back through the one-element arrays totalOut and minimum and through
      // single_q, which receives one value per reservoir.
      ReservoirSysOp.getSystemBalance(system, this.reservoirs, this.activeReservoirs, runTimeStep, this.storageTables, storage, single_q, 0.0D, totalOut, minimum);
      
      this.finalSeries.array[i] = minimum[0];
      for (int j = 0; j < size; j++) {
        this.reservoirReleaseSeries[j].array[i] = single_q[j];
      }
    }
    // balance each reservoir on its own
    for (int rix = 0; rix < size; rix++)
    {
      // Only reservoir rix stays active, and the storage tables are rebuilt for that one-reservoir
      // subset before stepping through the window.
      for (int j = 0; j < size; j++) {
        this.activeReservoirs[j] = false;
      }
      this.activeReservoirs[rix] = true;
      StorageTables tables = ReservoirSysOp.getSystemDefinition(system, this.reservoirs, this.activeReservoirs);
      for (int i = 0; i <= maxstep; i++)
      {
        runTimeStep.step = i;
        
        // Only rix's storage is refreshed here; the other entries keep older values, but they are
        // inactive in this balance.
        storage[rix] = this.reservoirs[rix].getStorageFunction().getStorage(runTimeStep);
        ReservoirSysOp.getSystemBalance(system, this.reservoirs, this.activeReservoirs, runTimeStep, tables, storage, single_q, 0.0D, totalOut, minimum);
        
        this.reservoirFinalSeries[rix].array[i] = minimum[0];
        Hashtable pulseTable = this.downstreamOp.getResPulseTable(this.reservoirs[rix].getIndex());
        int pulseTableSize;
        if ((pulseTable != null) && (pulseTable.size() > 0) && ((pulseTableSize = pulseTable.size()) > 0)) {
          for (int k = 0; k < pulseTableSize; k++)
          {
            ResPulseInfo[] resPulseInfo = (ResPulseInfo[])this.pulseInfos[rix];
            if (resPulseInfo == null) {
              return;
            }
            doubleArrayContainer[] peakContainers = (doubleArrayContainer[])this.pulsePeakSeries[rix];
            // Pulse values are in steps and are multiplied by the step length in minutes; for
            // example, a start lag of 3 steps at 60-minute steps is stored as 180.
            peakContainers[k].array[i] = (resPulseInfo[k].getPeakValue() * window.getTimeStepMinutes());
            doubleArrayContainer[] startContainers = (doubleArrayContainer[])this.pulseStartSeries[rix];
            startContainers[k].array[i] = (resPulseInfo[k].getStartLag() * window.getTimeStepMinutes());
            doubleArrayContainer[] endContainers = (doubleArrayContainer[])this.pulseEndSeries[rix];
            // The pulse end is its start lag plus its coefficient count, so 3 plus 4 coefficients
            // at 60 minutes gives 420.
            endContainers[k].array[i] = ((resPulseInfo[k].getStartLag() + resPulseInfo[k].getCoefficientCount()) * window.getTimeStepMinutes());
          }
        }
      }
    }
  }
  
  /**
   * Closes the convergence trace and clears the reference, so that the next
   * getDistributedCorrection in debug mode opens a new file.
   */
  public void closeForecast()
  {
    if (this._convergWriter != null)
    {
      this._convergWriter.close();
      this._convergWriter = null;
    }
  }
  
  /**
   * Works out how far the limit at rts sits from the base flow. It then fills availableStorage
   * with each reservoir's storage estimated at its lagged step. Finally it hands the difference to
   * distributeCorrectionToElement2, starting at the element above the control node, which fills
   * sysCorrection with one flow correction per reservoir. icnt is only echoed into the trace.
   */
  void getDistributedCorrection(RunTimeStep rts, double[] sysCorrection, RuleSolver ruleSolver, RunTimeStep win, int icnt)
  {
    // convergence trace file, only written in debug mode
    if (this._convergWriter == null) {
      // The trace file is named from the rule name and opened once, on the first call where
      // debugConvergence is set.
      if (RssSystem.debugConvergence) {
        try
        {
          String filename = String.format("resSimDnstrmRule-%s.out", new Object[] { getName() });
          
          this._convergWriter = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
          
          String header = "startRts\ticnt\trts.step\tcorrection";
          ReservoirElement[] resArray;
          int numRes = (resArray = this.reservoirs).length;
          for (int i = 0; i < numRes; i++)
          {
            ReservoirElement res = resArray[i];
            String rname = res.getName();
            // Each reservoir adds its name to the header once per column it contributes.
            header = String.format("%s\t%s-Stor\t%s-Correct", new Object[] { header, rname, rname, rname });
          }
          this._convergWriter.println(header);
        }
        catch (Exception ex)
        {
          // When the file cannot be opened, the exception is only printed and the writer stays
          // null; tracing is skipped for this call and the open is tried again on the next one.
          System.out.println(ex);
        }
      }
    }
    double curRelease = getLimitValue(rts);
    // Falls back to the previous step and then to the step before the window start when the base
    // flow is not a valid value; for example, if steps 12 and 11 are invalid with win.step 9, step
    // 8 is used.
    double baseRelease = this.baseFlowSeries.array[rts.step];
    if (!RMAConst.isValidValue(baseRelease)) {
      baseRelease = this.baseFlowSeries.array[(rts.step - 1)];
    }
    if (!RMAConst.isValidValue(baseRelease)) {
      baseRelease = this.baseFlowSeries.array[(win.step - 1)];
    }
    // Positive when the limit is above the base flow, so the reservoirs together must release that
    // much more.
    double releaseDiff = curRelease - baseRelease;
    
    RunTimeStep lagStep = new RunTimeStep(rts);
    for (int rix = 0; rix < this.reservoirs.length; rix++)
    {
      // Each reservoir's storage is read at the step whose release reaches the control point at
      // rts, clamped to 0; for example, lag 2.6 rounds to 3, so step 10 reads step 7.
      lagStep.step = (rts.step - getResIntLag(rix));
      if (lagStep.step < 0) {
        lagStep.step = 0;
      }
      Storage sfunction = this.reservoirs[rix].getStorageFunction();
      
      double elev = sfunction.getElevationEst33(lagStep, lagStep.step);
      // Storage is taken through an estimated elevation and converted back, so availableStorage
      // holds the storage implied by that elevation.
      this.availableStorage[rix] = sfunction.elevationToStorage(elev);
    }
    // The element directly above the control node is the key for the top-level flag rows built in
    // initialize.
    Element elev = this.controlNode.getUpstreamElement();
    
    distributeCorrectionToElement2(rts, elev, releaseDiff, sysCorrection, ruleSolver, win, icnt);
    if (this._convergWriter != null)
    {
      // Each trace row has the window start step, the iteration count, the step and the
      // difference, followed by storage and correction pairs per reservoir.
      String info = String.format("%d\t%d\t%d\t%.4f", new Object[] { Integer.valueOf(win.step), Integer.valueOf(icnt), Integer.valueOf(rts.step), Double.valueOf(releaseDiff) });
      
      int i = this.reservoirs.length;
      for (int rix = 0; rix < i; rix++) {
        info = String.format("%s\t%.4f\t%.4f", new Object[] { info, Double.valueOf(this.availableStorage[rix]), Double.valueOf(sysCorrection[rix]) });
      }
      this._convergWriter.println(info);
    }
  }
  
  /**
   * Rounds the reservoir lag half up; resLag starts at 0 and only grows, so 2.5 becomes 3 and 2.4
   * becomes 2.
   */
  public int getResIntLag(int rix)
  {
    return (int)(this.resLag[rix] + 0.5D);
  }
  
  /**
   * Splits releaseDiff among the reservoirs directly above elev. It balances storages of the
   * active, non-pass-through reservoirs within lag, then gives each direct branch the flow from
   * its own storage change plus that of every reservoir upstream of it. It rescales so the
   * branches add up to releaseDiff and tests rule limits, then drops limited branches and repeats.
   * Afterwards it recurses into each direct branch with whatever the branch reservoir itself did
   * not take.
   */
  void distributeCorrectionToElement(RunTimeStep rts, Element elev, double releaseDiff, double[] sysCorrection, RuleSolver ruleSolver, RunTimeStep win, int icnt)
  {
    int size = this.reservoirs.length;
    if ((this._allocActive == null) || (this._allocActive.length != size)) {
      this._allocActive = new boolean[size];
    }
    // Differences within 1e-8 are treated as zero, so the proportional rescale below never divides
    // a real difference by a near-zero sum.
    if (Math.abs(releaseDiff) <= 1.0E-008D) {
      releaseDiff = 0.0D;
    }
    double[] curStor = new double[size];
    // With one reservoir, the whole difference is its correction and no balancing is needed.
    if (size == 1)
    {
      sysCorrection[0] = releaseDiff;
      return;
    }
    // pFlags marks reservoirs directly above elev; activeFlags marks all reservoirs anywhere above
    // it.
    boolean[] pFlags = this.upstreamFlags.get(elev);
    boolean[] activeFlags = this.downstreamFlags.get(elev);
    int numActive = 0;
    
    double sumSysBalanceStorageChange = 0.0D;
    for (int rix = 0; rix < size; rix++)
    {
      // A reservoir counts only when its lagged release step is at or after the window start; for
      // example, lag 3 at step 10 with win.step 8 gives 7 < 8, so its release is already history.
      boolean withinLag = rts.step - getResIntLag(rix) >= win.step;
      
      // Pass-through reservoirs still receive a share of the correction, but are kept out of the
      // storage balance.
      this.activeReservoirs[rix] = ((activeFlags[rix]) && (!this.reservoirPassThru[rix]) && (withinLag));
      
      this._allocActive[rix] = ((activeFlags[rix]) && (withinLag));
      if (this.activeReservoirs[rix]) {
        numActive++;
      }
      if (this.reservoirPassThru[rix])
      {
        // A pass-through reservoir is held at its guide curve storage, and the volume this frees
        // or takes is added to the system delta.
        double curGStor = this.reservoirs[rix].getGuideCurveStorage(rts);
        
        curStor[rix] = curGStor;
        sumSysBalanceStorageChange += curGStor - this.availableStorage[rix];
      }
      else if (!withinLag)
      {
        // Reservoirs outside the lag keep their current storage, so the balance sees no change for
        // them.
        curStor[rix] = this.availableStorage[rix];
      }
    }
    if (numActive == 0) {
      return;
    }
    // Turns the flow difference into a volume over one step (flow times seconds divided by
    // Storage.DSDT_TO_Q) and adds the pass-through storage change.
    double sysDelta = releaseDiff * rts.getTimeStepSeconds() / Storage.DSDT_TO_Q + sumSysBalanceStorageChange;
    
    boolean allResolved = false;
    while (!allResolved)
    {
      allResolved = true;
      
      // The delta is negated because releasing more flow lowers the storage the balance must
      // reach.
      ReservoirSysOp.getSystemBalance(this.system, this.reservoirs, this.activeReservoirs, rts, this.storageTables, this.availableStorage, curStor, -sysDelta);
      
      double sum_diff = 0.0D;
      int numBranches = 0;
      for (int rix = 0; rix < size; rix++) {
        if ((pFlags[rix]) && (this._allocActive[rix]))
        {
          numBranches++;
          
          sysCorrection[rix] = 0.0D;
          boolean[] downstreamFlags = this.downstreamFlags.get(this.reservoirs[rix]);
          if (downstreamFlags != null)
          {
            for (int rix2 = 0; rix2 < size; rix2++) {
              if ((rix == rix2) || (downstreamFlags[rix2])) {
                // A branch's correction is the storage drop of itself and every reservoir upstream
                // of it, turned back into a flow over one step.
                sysCorrection[rix] += (this.availableStorage[rix2] - curStor[rix2]) / rts.getTimeStepSeconds() * Storage.DSDT_TO_Q;
              }
            }
            sum_diff += sysCorrection[rix];
          }
        }
      }
      // When the branch sum differs from the target, branches are scaled by the ratio if both are
      // non-zero; for example, a target of 100 and a sum of 80 scale each by 1.25. Otherwise the
      // shortfall is split evenly: a target of 100, a sum of 0 and 4 branches add 25 to each.
      if (sum_diff != releaseDiff) {
        if ((sum_diff != 0.0D) && (releaseDiff != 0.0D) && (Math.abs(sum_diff) > 1.0E-008D))
        {
          double ratio = releaseDiff / sum_diff;
          for (int rix = 0; rix < size; rix++) {
            if ((pFlags[rix]) && (this._allocActive[rix])) {
              sysCorrection[rix] *= ratio;
            }
          }
        }
        else
        {
          double ratio = (releaseDiff - sum_diff) / numBranches;
          for (int rix = 0; rix < size; rix++) {
            if ((pFlags[rix]) && (this._allocActive[rix])) {
              sysCorrection[rix] += ratio;
            }
          }
        }
      }
      // Returns how many branches hit a minimum or maximum bound after the limits were applied.
      int cnt = testBalanceCorrection(pFlags, this._allocActive, sysCorrection, rts, ruleSolver);
      
      allResolved = true;
      if (cnt > 0) {
        for (int rix = 0; rix < size; rix++) {
          // A branch that hit a bound keeps its correction, which is taken out of the remaining
          // difference and volume. The branch and every reservoir above it then leave the balance,
          // and the loop repeats while any reservoir is still active.
          if ((this._minLimited[rix]) || (this._maxLimited[rix]))
          {
            releaseDiff -= sysCorrection[rix];
            sysDelta -= sysCorrection[rix] * rts.getTimeStepSeconds() / Storage.DSDT_TO_Q;
            boolean[] downstreamFlags = this.downstreamFlags.get(this.reservoirs[rix]);
            if (downstreamFlags != null) {
              for (int rix2 = 0; rix2 < size; rix2++) {
                if ((rix == rix2) || (downstreamFlags[rix2]))
                {
                  this._allocActive[rix2] = false;
                  this.activeReservoirs[rix2] = false;
                  numActive--;
                  if (numActive > 0) {
                    allResolved = false;
                  }
                }
              }
            }
          }
        }
      }
    }
    // Second phase: each direct branch now splits its own correction among the reservoirs above
    // it.
    for (int rix = 0; rix < size; rix++) {
      if (pFlags[rix])
      {
        boolean[] downstreamFlags = this.downstreamFlags.get(this.reservoirs[rix]);
        
        boolean isActive = false;
        double sumResBalanceStorageChange = 0.0D;
        for (int rix2 = 0; rix2 < size; rix2++)
        {
          boolean withinLag = rts.step - getResIntLag(rix2) >= win.step;
          
          // The balance for branch rix uses rix itself plus every reservoir upstream of it that is
          // within lag and not pass-through.
          this.activeReservoirs[rix2] = ((downstreamFlags[rix2]) && (!this.reservoirPassThru[rix2]) && (withinLag));
          
          if ((rix == rix2) && (!this.reservoirPassThru[rix2]) && (withinLag)) {
            this.activeReservoirs[rix2] = true;
          }
          if (this.activeReservoirs[rix2]) {
            isActive = true;
          }
          if ((this.reservoirPassThru[rix2]) && ((downstreamFlags[rix2]) || (rix == rix2)))
          {
            double curGStor = this.reservoirs[rix2].getGuideCurveStorage(rts);
            
            curStor[rix2] = curGStor;
            sumResBalanceStorageChange += curGStor - this.availableStorage[rix2];
          }
          else if (!withinLag)
          {
            curStor[rix2] = this.availableStorage[rix2];
          }
        }
        if (isActive)
        {
          sysDelta = sysCorrection[rix] * rts.getTimeStepSeconds() / Storage.DSDT_TO_Q + sumResBalanceStorageChange;
          
          ReservoirSysOp.getSystemBalance(this.system, this.reservoirs, this.activeReservoirs, rts, this.storageTables, this.availableStorage, curStor, -sysDelta);
        }
        // The residual passed up is the branch correction minus the flow rix's own storage change
        // supplies; the recursion ends where no reservoir lies directly above.
        releaseDiff = sysCorrection[rix] - (this.availableStorage[rix] - curStor[rix]) / rts.getTimeStepSeconds() * Storage.DSDT_TO_Q;
        
        distributeCorrectionToElement(rts, this.reservoirs[rix], releaseDiff, sysCorrection, ruleSolver, win, icnt);
      }
    }
  }
  
  /**
   * Checks proposed corrections against each flagged reservoir's rule limits and returns how many
   * hit a bound. Every proposed release is shifted up by baseDisplace so that each is at least
   * 100, which keeps the allocation weights positive. For example, a current release of 20 with a
   * correction of -150 gives -130, so baseDisplace becomes 230 and the shifted value is 100.
   * RmaMath.balancedDistribution spreads the shifted total within the shifted bounds, and the
   * shift is removed again to give the new corrections.
   */
  int testBalanceCorrection(boolean[] sysFlags, boolean[] activeFlags, double[] sysCorrection, RunTimeStep rts, RuleSolver ruleSolver)
  {
    int size = this.reservoirs.length;
    // The scratch arrays are reallocated only when the reservoir count changes, and are shared
    // with testBalanceCorrection2.
    if ((this._curRelease == null) || (this._curRelease.length != size))
    {
      this._curRelease = new double[size];
      this._allocMax = new double[size];
      this._allocMin = new double[size];
      this._allocRelease = new double[size];
      this._allocFac = new double[size];
      this._minLimited = new boolean[size];
      this._maxLimited = new boolean[size];
      this._tbActive = new boolean[size];
    }
    RunTimeStep pulseRts = new RunTimeStep(rts);
    double totalAllocCurRelease = 0.0D;
    double totalAllocCorrection = 0.0D;
    int numAlloc = 0;
    double baseDisplace = 100.0D;
    for (int rix = 0; rix < size; rix++) {
      if ((sysFlags[rix]) && (activeFlags[rix]))
      {
        // Limits are taken at the step where this reservoir's release reaches the control point,
        // clamped to 0.
        pulseRts.step = (rts.step - getResIntLag(rix));
        if (pulseRts.step < 0) {
          pulseRts.step = 0;
        }
        // Fills _allocMin, _allocMax and _curRelease at index rix.
        ruleSolver.applyRuleLimits(this, this.reservoirs[rix], pulseRts, this._allocMin, this._allocMax, this._curRelease, rix);
        
        totalAllocCurRelease += this._curRelease[rix];
        totalAllocCorrection += sysCorrection[rix];
        numAlloc++;
        if (baseDisplace < -(this._curRelease[rix] + sysCorrection[rix] - 100.0D)) {
          baseDisplace = -(this._curRelease[rix] + sysCorrection[rix] - 100.0D);
        }
      }
    }
    // No flagged and active reservoir, so nothing is allocated and no bound can be hit.
    if (numAlloc == 0) {
      return 0;
    }
    // The total to distribute is the shifted sum of current releases plus corrections, so it
    // matches the sum of the shifted proposals.
    double sumTotal = totalAllocCurRelease + totalAllocCorrection + numAlloc * baseDisplace;
    for (int rix = 0; rix < size; rix++)
    {
      this._tbActive[rix] = false;
      this._minLimited[rix] = false;
      this._maxLimited[rix] = false;
      if ((sysFlags[rix]) && (activeFlags[rix]))
      {
        this._allocMin[rix] += baseDisplace;
        this._allocMax[rix] += baseDisplace;
        if (sumTotal != 0.0D) {
          this._allocFac[rix] = ((this._curRelease[rix] + sysCorrection[rix] + baseDisplace) / sumTotal);
        } else {
          this._allocFac[rix] = (this._curRelease[rix] + sysCorrection[rix] + baseDisplace);
        }
        this._tbActive[rix] = true;
      }
    }
    // Tolerance 1e-8; the limited flags come back through _minLimited and _maxLimited for the
    // reservoirs marked in _tbActive.
    RmaMath.balancedDistribution(sumTotal, this._allocRelease, this._allocFac, this._allocMin, this._allocMax, 1.0E-008D, this._tbActive, this._minLimited, this._maxLimited);
    
    int numGotBounds = 0;
    for (int rix = 0; rix < size; rix++) {
      if (this._tbActive[rix])
      {
        if ((this._minLimited[rix]) || (this._maxLimited[rix])) {
          numGotBounds++;
        }
        // Removes the current release and the shift, leaving the correction as a change from the
        // current release.
        sysCorrection[rix] = (this._allocRelease[rix] - this._curRelease[rix] - baseDisplace);
      }
    }
    return numGotBounds;
  }
  
  /**
   * Splits releaseDiff among the reservoirs at or above elev. One storage balance runs over the
   * active set, and every reservoir gets the flow from its own storage change plus that of
   * everything upstream of it. testBalanceCorrection2 then checks the limits down the tree. A
   * limited reservoir nearest elev on each branch gets its own correction spread recursively over
   * its upstream reservoirs and is removed, and the balance repeats. Reservoirs with fixed limits
   * (minimum equal to maximum) are handled before those only at a minimum or maximum.
   */
  void distributeCorrectionToElement2(RunTimeStep rts, Element elev, double releaseDiff, double[] sysCorrection, RuleSolver ruleSolver, RunTimeStep win, int icnt)
  {
    int size = this.reservoirs.length;
    boolean[] curStor = new boolean[size];
    boolean[] alwaysActiveFlags = new boolean[size];
    if ((this._balanceStor2 == null) || (this._balanceStor2.length != size)) {
      this._balanceStor2 = new double[size];
    }
    if (Math.abs(releaseDiff) <= 1.0E-008D) {
      releaseDiff = 0.0D;
    }
    if (size == 1)
    {
      sysCorrection[0] = releaseDiff;
      return;
    }
    boolean[] pFlags = this.upstreamFlags.get(elev);
    boolean[] activeFlags = this.downstreamFlags.get(elev);
    int numActive = 0;
    double sumSysBalanceStorageChange1 = 0.0D;
    for (int rix = 0; rix < size; rix++)
    {
      boolean withinLag = rts.step - getResIntLag(rix) >= win.step;
      boolean doActive = activeFlags[rix];
      // When elev is itself a reservoir, as in the recursive calls, it takes part even though the
      // flag row does not list it.
      if (this.reservoirs[rix] == elev) {
        doActive = true;
      }
      // curStor holds flags here: true for reservoirs that enter the storage balance on this pass.
      curStor[rix] = ((doActive) && (withinLag) && (!this.reservoirPassThru[rix]));
      
      alwaysActiveFlags[rix] = ((doActive) && (withinLag));
      if (curStor[rix]) {
        numActive++;
      }
      if ((this.reservoirPassThru[rix]) && (doActive) && (withinLag))
      {
        double curGStor = this.reservoirs[rix].getGuideCurveStorage(rts);
        
        this._balanceStor2[rix] = curGStor;
        sumSysBalanceStorageChange1 += curGStor - this.availableStorage[rix];
      }
      else if (!withinLag)
      {
        this._balanceStor2[rix] = this.availableStorage[rix];
      }
    }
    if (numActive == 0) {
      return;
    }
    double sysDelta = releaseDiff * rts.getTimeStepSeconds() / Storage.DSDT_TO_Q + sumSysBalanceStorageChange1;
    
    boolean allResolved = false;
    while (!allResolved)
    {
      allResolved = true;
      
      // The balanced storage for each reservoir is written into _balanceStor2.
      ReservoirSysOp.getSystemBalance(this.system, this.reservoirs, curStor, rts, this.storageTables, this.availableStorage, this._balanceStor2, -sysDelta);
      
      for (int rix = 0; rix < size; rix++) {
        if (alwaysActiveFlags[rix])
        {
          sysCorrection[rix] = 0.0D;
          boolean[] dFlags = this.downstreamFlags.get(this.reservoirs[rix]);
          if (dFlags != null) {
            for (int rix2 = 0; rix2 < size; rix2++) {
              if ((rix == rix2) || (dFlags[rix2])) {
                // Each reservoir's correction is the storage drop of itself and every reservoir
                // upstream of it, converted to a flow over one step.
                sysCorrection[rix] += (this.availableStorage[rix2] - this._balanceStor2[rix2]) / rts.getTimeStepSeconds() * Storage.DSDT_TO_Q;
              }
            }
          }
        }
      }
      // The flag arrays are allocated here only while _curRelease is still unsized, before the
      // first testBalanceCorrection2 call sizes it; afterwards they are reused and cleared below.
      if ((this._curRelease == null) || (this._curRelease.length != size))
      {
        this._minLimited = new boolean[size];
        this._maxLimited = new boolean[size];
        this._specLimited = new boolean[size];
      }
      for (int rix = 0; rix < size; rix++)
      {
        this._minLimited[rix] = false;
        this._maxLimited[rix] = false;
        this._specLimited[rix] = false;
      }
      boolean[] testFlags;
      // A reservoir element tests only itself; the control element tests the reservoirs directly
      // above it, and testBalanceCorrection2 then walks further upstream.
      if ((elev instanceof ReservoirElement))
      {
        testFlags = new boolean[this.reservoirs.length];
        for (int rix = 0; rix < size; rix++) {
          if (this.reservoirs[rix] == elev) {
            testFlags[rix] = true;
          }
        }
      }
      else
      {
        testFlags = pFlags;
      }
      // linkOK false marks the top-level test, where a single reservoir that hits a bound is not
      // counted.
      int cnt = testBalanceCorrection2(testFlags, curStor, sysCorrection, rts, ruleSolver, false);
      
      allResolved = true;
      if (cnt > 0)
      {
        // rebalance below the limited reservoirs first, then drop them from the balance
        List<Integer> specialResIndices = new ArrayList<>();
        // Reservoirs whose minimum and maximum coincide are gathered first, nearest to elev on
        // each branch.
        findMostDownstreamSpecLimited(specialResIndices, curStor, elev);
        
        int xcnt = 0;
        for (int sidx = 0; sidx < specialResIndices.size(); sidx++)
        {
          int rix = specialResIndices.get(sidx).intValue();
          
          // The limited reservoir's own correction becomes the difference to spread over it and
          // the reservoirs above it.
          distributeCorrectionToElement2(rts, this.reservoirs[rix], sysCorrection[rix], sysCorrection, ruleSolver, win, icnt);
          boolean[] dFlags = this.downstreamFlags.get(this.reservoirs[rix]);
          if (dFlags != null)
          {
            for (int rix2 = 0; rix2 < size; rix2++) {
              if ((rix == rix2) || (dFlags[rix2]))
              {
                numActive--;
                // The reservoir and all those above it leave the balance, and their correction
                // volume is removed from the system delta.
                curStor[rix2] = false;
                sumSysBalanceStorageChange1 = sysCorrection[rix2];
                sysDelta -= sysCorrection[rix2] * rts.getTimeStepSeconds() / Storage.DSDT_TO_Q;
              }
            }
            xcnt = 1;
          }
        }
        // Reservoirs that are only at a minimum or maximum are handled only when no fixed-limit
        // reservoir was handled on this pass.
        if (xcnt == 0)
        {
          List<Integer> minMaxResIndices = new ArrayList<>();
          findMostDownstreamMinMaxLimited(minMaxResIndices, curStor, elev);
          for (int sidx = 0; sidx < minMaxResIndices.size(); sidx++)
          {
            int rix = minMaxResIndices.get(sidx).intValue();
            
            distributeCorrectionToElement2(rts, this.reservoirs[rix], sysCorrection[rix], sysCorrection, ruleSolver, win, icnt);
            boolean[] dFlags = this.downstreamFlags.get(this.reservoirs[rix]);
            if (dFlags != null) {
              for (int rix2 = 0; rix2 < size; rix2++) {
                if ((rix == rix2) || (dFlags[rix2]))
                {
                  numActive--;
                  curStor[rix2] = false;
                  sumSysBalanceStorageChange1 = sysCorrection[rix2];
                  sysDelta -= sysCorrection[rix2] * rts.getTimeStepSeconds() / Storage.DSDT_TO_Q;
                }
              }
            }
          }
        }
        // Another balance pass runs while reservoirs remain in it after a bound was hit.
        if (numActive > 0) {
          allResolved = false;
        }
      }
    }
  }
  
  /**
   * Like testBalanceCorrection, but limits are read for every active reservoir, while only those
   * also in sysFlags are redistributed. The per-reservoir minimum, maximum and fixed-limit flags
   * are stored in the fields. It then recurses into the reservoirs directly above each tested one
   * with linkOK true, and returns the total number of bounds hit. Recursion stops at a level with
   * nothing to allocate, because that level returns 0 before descending.
   */
  int testBalanceCorrection2(boolean[] sysFlags, boolean[] activeFlags, double[] sysCorrection, RunTimeStep rts, RuleSolver ruleSolver, boolean linkOK)
  {
    int size = this.reservoirs.length;
    if ((this._curRelease == null) || (this._curRelease.length != size))
    {
      this._curRelease = new double[size];
      this._allocMax = new double[size];
      this._allocMin = new double[size];
      this._allocRelease = new double[size];
      this._allocFac = new double[size];
      this._tbActive = new boolean[size];
    }
    RunTimeStep pulseRts = new RunTimeStep(rts);
    
    double totalAllocCurRelease = 0.0D;
    double totalAllocCorrection = 0.0D;
    int numAlloc = 0;
    // Starting at 100 and only rising keeps every shifted proposal at 100 or more; see
    // testBalanceCorrection for a worked case.
    double baseDisplace = 100.0D;
    for (int rix = 0; rix < size; rix++) {
      if (activeFlags[rix])
      {
        pulseRts.step = (rts.step - getResIntLag(rix));
        if (pulseRts.step < 0) {
          pulseRts.step = 0;
        }
        ruleSolver.applyRuleLimits(this, this.reservoirs[rix], pulseRts, this._allocMin, this._allocMax, this._curRelease, rix);
        if (sysFlags[rix])
        {
          totalAllocCurRelease += this._curRelease[rix];
          totalAllocCorrection += sysCorrection[rix];
          numAlloc++;
          if (baseDisplace < -(this._curRelease[rix] + sysCorrection[rix] - 100.0D)) {
            baseDisplace = -(this._curRelease[rix] + sysCorrection[rix] - 100.0D);
          }
        }
      }
    }
    if (numAlloc == 0) {
      return 0;
    }
    double sumTotal = totalAllocCurRelease + totalAllocCorrection + numAlloc * baseDisplace;
    for (int rix = 0; rix < size; rix++)
    {
      this._tbActive[rix] = false;
      if ((sysFlags[rix]) && (activeFlags[rix]))
      {
        this._allocMin[rix] += baseDisplace;
        this._allocMax[rix] += baseDisplace;
        if (sumTotal != 0.0D) {
          this._allocFac[rix] = ((this._curRelease[rix] + sysCorrection[rix] + baseDisplace) / sumTotal);
        } else {
          this._allocFac[rix] = (this._curRelease[rix] + sysCorrection[rix] + baseDisplace);
        }
        this._tbActive[rix] = true;
      }
    }
    // Local flag arrays let this level copy bound flags only for its own reservoirs, leaving flags
    // stored by other levels in place.
    boolean[] minLimited = new boolean[size];
    boolean[] maxLimited = new boolean[size];
    
    RmaMath.balancedDistribution(sumTotal, this._allocRelease, this._allocFac, this._allocMin, this._allocMax, 1.0E-008D, this._tbActive, minLimited, maxLimited);
    
    int numGotBounds = 0;
    double minVal = 0.0D;double maxVal = 0.0D;
    String rname = null;
    for (int rix = 0; rix < size; rix++) {
      if (this._tbActive[rix])
      {
        this._minLimited[rix] = minLimited[rix];
        this._maxLimited[rix] = maxLimited[rix];
        if ((this._minLimited[rix]) || (this._maxLimited[rix]))
        {
          numGotBounds++;
          // Bounds within 0.001 of each other leave the reservoir only one release, so it is
          // marked as fixed-limited.
          if (Math.abs(this._allocMin[rix] - this._allocMax[rix]) < 0.001D) {
            this._specLimited[rix] = true;
          }
        }
        // With one allocated reservoir, its correction is recorded before and after the
        // distribution for the check below.
        if (numAlloc == 1) {
          minVal = sysCorrection[rix];
        }
        sysCorrection[rix] = (this._allocRelease[rix] - this._curRelease[rix] - baseDisplace);
        if (numAlloc == 1)
        {
          maxVal = sysCorrection[rix];
          rname = this.reservoirs[rix].getName();
        }
      }
    }
    boolean minMaxSame = Math.abs(minVal - maxVal) < 0.01D;
    // At the top level, a single bounded reservoir is not counted; if its correction moved by 0.01
    // or more, a message with the step and reservoir name is printed as well.
    if ((numGotBounds == 1) && (numAlloc == 1) && (!linkOK)) {
      if (minMaxSame)
      {
        numGotBounds = 0;
      }
      else
      {
        System.out.println("Error with res balancing and testing");
        System.out.println("RTS = " + String.valueOf(rts.step) + " Res = " + rname);
        numGotBounds = 0;
      }
    }
    // Descends to the reservoirs directly above each tested reservoir and adds their bound counts.
    for (int rix = 0; rix < size; rix++) {
      if (sysFlags[rix]) {
        numGotBounds += testBalanceCorrection2(this.upstreamFlags.get(this.reservoirs[rix]), activeFlags, sysCorrection, rts, ruleSolver, true);
      }
    }
    return numGotBounds;
  }
  
  /**
   * Walks upstream from pelem and collects, on each branch, the nearest reservoir that is in
   * relFlags and fixed-limited. Reservoirs above a collected one are not visited, and resIndices
   * accumulates across the recursive calls.
   */
  private void findMostDownstreamSpecLimited(List<Integer> resIndices, boolean[] relFlags, Element pelem)
  {
    boolean[] upFlags = this.upstreamFlags.get(pelem);
    for (int rix = 0; rix < this.reservoirs.length; rix++) {
      if ((relFlags[rix]) && (upFlags[rix]) && (this._specLimited[rix]))
      {
        Integer iobj = Integer.valueOf(rix);
        resIndices.add(iobj);
      }
    }
    for (int rix = 0; rix < this.reservoirs.length; rix++) {
      // Reservoirs not collected, including those outside relFlags, are searched further upstream.
      if ((upFlags[rix]) && (!resIndices.contains(Integer.valueOf(rix)))) {
        findMostDownstreamSpecLimited(resIndices, relFlags, this.reservoirs[rix]);
      }
    }
  }
  
  /**
   * Same upstream walk as findMostDownstreamSpecLimited, but it collects the nearest reservoir on
   * each branch that is at its minimum or maximum bound.
   */
  private void findMostDownstreamMinMaxLimited(List<Integer> resIndices, boolean[] relFlags, Element pelem)
  {
    boolean[] upFlags = this.upstreamFlags.get(pelem);
    for (int rix = 0; rix < this.reservoirs.length; rix++) {
      if ((relFlags[rix]) && (upFlags[rix]) && ((this._minLimited[rix]) || (this._maxLimited[rix])))
      {
        Integer iobj = Integer.valueOf(rix);
        resIndices.add(iobj);
      }
    }
    for (int rix = 0; rix < this.reservoirs.length; rix++) {
      if ((upFlags[rix]) && (!resIndices.contains(Integer.valueOf(rix)))) {
        findMostDownstreamMinMaxLimited(resIndices, relFlags, this.reservoirs[rix]);
      }
    }
  }
  
  /**
   * Reads the reservoir controller's current maximum and minimum operation values into maxOutflow
   * and minOutflow. When rate of change is considered, it also stores per-pulse decrease and
   * increase limits, using the rules of the zone at the previous elevation. A single pulse uses
   * the reservoir controller; several pulses use each child outlet's controller.
   */
  private void estResRuleConstraints3x(RunTimeStep rts, int rix, int irts)
  {
    if (!this.activeReservoirs[rix]) {
      return;
    }
    new OpValue();
    DownstreamCntrlOpRule childRule = (DownstreamCntrlOpRule)this.childRules.get(rix);
    ReservoirOp resOp = this.reservoirs[rix].getReservoirOp(false);
    ResPulseInfo[] pulseInfo = (ResPulseInfo[])this.pulseInfos[rix];
    int numPulse = pulseInfo.length;
    
    double maxVal = resOp.getController().getCurMaxOpValue(rts).value;
    this.maxOutflow[rix] = maxVal;
    double minVal = resOp.getController().getCurMinOpValue(rts).value;
    this.minOutflow[rix] += minVal;
    if (this.activeOptions._useConsiderROC)
    {
      Storage sfunction = this.reservoirs[rix].getStorageFunction();
      double prevElev = sfunction.getPreviousElevation(rts);
      
      StorageZone zone = resOp.getActiveOpSet().getActiveZone(prevElev, rts);
      
      List activeRules = null;
      if (zone != null) {
        activeRules = zone.getActiveRules(rts, null);
      }
      double[] limToL = new double[1];
      double[] computedDecrElev = new double[1];
      for (int k = 0; k < numPulse; k++)
      {
        OpController controller;
        if (numPulse == 1) {
          controller = resOp.getController();
        } else {
          controller = resOp.getController(this.reservoirs[rix].getChildElementAt(pulseInfo[k].childIndex));
        }
        this.decrRocLimits[rix].array[k] = controller.getDecrROCLimit(rts, limToL, computedDecrElev, prevElev, activeRules);
        
        this.incrRocLimits[rix].array[k] = controller.getIncrROCLimit(rts, limToL, computedDecrElev, prevElev, activeRules);
      }
    }
  }
  
  /**
   * Fills limitValues over the look-ahead and computes baseFlow, then sets targetFlows to limit
   * minus base flow times the contingency factor. Targets for offsets 1 and later that fall within
   * the run are stored in sysLimitSeries. For example, limit 1000, base 400 and a 10% constant
   * contingency with limit type 1 give a factor of 1.1 and a target of 560; with limit type -1 the
   * factor is 0.9 and the target is 640.
   */
  public void evaluateSysLimits(RunTimeStep rts, int iOffset)
  {
    RunTimeStep pulseRts = new RunTimeStep(rts);
    int totalIntervals = rts.getTotalNumSteps();
    for (int k = 0; k < this.pulseSteps; k++)
    {
      // Steps past the end of the run reuse the limit at the last step.
      pulseRts.setStep(calcTSstep(rts, k));
      if (pulseRts.step > totalIntervals) {
        pulseRts.step = totalIntervals;
      }
      this.limitValues[k] = getLimitValue(pulseRts);
    }
    evaluateBaseFlow(rts);
    
    double sign = 1.0D;
    if (getLimitType() == -1) {
      sign = -1.0D;
    }
    double contMult = 1.0D;
    if ((this._useContingency) && (this._contingencyType == CONTINGENCY_CONSTANT_TYPE)) {
      contMult = 1.0D + sign * this._contingencyConst / 100.0D;
    }
    for (int k = 0; k < this.pulseSteps; k++)
    {
      int timeStep = calcTSstep(rts, k);
      // With a paired-value contingency, the percentage is interpolated from each offset's base
      // flow, so the factor changes per offset.
      if ((this._useContingency) && (this._contingencyType == CONTINGENCY_PV_TYPE) && (this._contingencyPV != null)) {
        contMult = 1.0D + sign * this._contingencyPV.interpolate(this.baseFlow[k]) / 100.0D;
      }
      this.targetFlows[k] = (this.limitValues[k] - this.baseFlow[k] * contMult);
      double val = this.targetFlows[k];
      // Negative infinity is replaced by the most negative finite float value before being stored
      // in the series.
      if (val == Double.NEGATIVE_INFINITY) {
        val = -3.4028234663852886E+38D;
      }
      boolean cond2 = true;
      
      cond2 &= this.sysLimitSeries != null;
      cond2 &= k > 0;
      cond2 &= timeStep <= totalIntervals;
      if (cond2) {
        this.sysLimitSeries.array[timeStep] = val;
      }
    }
  }
  
  /**
   * Per-step driver without the PEST option. It finds the active reservoirs, reads their
   * constraints, and runs up to three passes of release evaluation and routing, clipping releases
   * to the rate-of-change limits. Another pass runs only when a clip changed something. The
   * resulting releases are then assigned to the child rules.
   */
  public void evaluateSysBalance(RunTimeStep rts, int iOffset)
  {
    determineActiveReservoirs(rts);
    
    rts.getTotalNumSteps();
    
    int numReservoirs = this.reservoirs.length;
    for (int rix = 0; rix < numReservoirs; rix++) {
      estResRuleConstraints(rts, rix, iOffset);
    }
    boolean cntrlExceeded = true;
    // At most three passes, so a release that keeps violating a rate-of-change limit cannot loop
    // for ever.
    for (int pass = 0; (cntrlExceeded) && (pass < 3); pass++)
    {
      evaluateReleases(rts);
      
      cntrlExceeded = false;
      for (int rix = 0; rix < numReservoirs; rix++)
      {
        double[][] resRel = (double[][])this.adjustedReleases[rix];
        int numPulse = resRel.length;
        for (int k = 0; k < numPulse; k++)
        {
          if ((hasROCconstraint(rix, k)) && (this.activeOptions._useConsiderROC)) {
            if (modForROCconstraint(rts, rix, k)) {
              cntrlExceeded = true;
            }
          }
          determineRelease(rix, k, rts);
        }
      }
    }
    assignReleases(rts);
  }
  
  List<DownstreamCntrlOpRule> getChildRuleList()
  {
    return this.childRules;
  }
  
  /**
   * Number of steps after the current one that the rule looks at: the window plus the offset
   * before it starts.
   */
  public int getNumRouteSteps()
  {
    return this.pulseSteps + this._minOffset;
  }
  
  /**
   * The element above the control node, whose flow the rule reads, so that the reservoirs and
   * the elements down to the control point are computed together in one iteration block.
   */
  @Override
  public void getElementDependencies(List list)
  {
    RssNode dnode = getSystem().getNode(getDownstreamControlLocationID());
    if ((dnode != null) && (dnode.getUpstreamElement() != null)) {
      list.add(dnode.getUpstreamElement());
    }
  }
  
  @Override
  public TSRecordProxy getTargetTSRecordProxy()
  {
    RssSystem model = getSystem();
    
    RssNode dnode = model.getNode(getDownstreamControlLocationID());
    TSRecordProxy targetProxy = null;
    // Stage rules read the node's proxy at index 2, all others at index 0.
    if (getParameterType() == PARAM_STAGE) {
      targetProxy = dnode.getTSRecordProxy(RssModelVariableConstants.STAGE);
    } else {
      targetProxy = dnode.getTSRecordProxy(RssModelVariableConstants.FLOW);
    }
    return targetProxy;
  }
  
  /**
   * Appends the non-null reservoirs to the given list, or to a new one when null, and returns an
   * empty list before initialize has run.
   */
  public List<ReservoirElement> getReservoirs(List<ReservoirElement> copiesLst)
  {
    if (copiesLst == null) {
      copiesLst = new ArrayList<>();
    }
    if (this.reservoirs == null) {
      return copiesLst;
    }
    int numRes = this.reservoirs.length;
    for (int rix = 0; rix < numRes; rix++) {
      if (this.reservoirs[rix] != null) {
        copiesLst.add(this.reservoirs[rix]);
      }
    }
    return copiesLst;
  }
  
  public boolean[] getReservoirPassThru()
  {
    return this.reservoirPassThru;
  }
  
  /**
   * Maps look-ahead offset k to an absolute step; for example, step 10 with _minOffset 2 gives
   * step 11 at k 0 and step 13 at k 2.
   */
  private int calcTSstep(RunTimeStep rts, int k)
  {
    return rts.step + this._minOffset + k - 1;
  }
  
  /**
   * Sums every reservoir's decrease limit and divides it by the largest positive computed
   * elevation; for example, limits 10 and 20 with elevations 5 and 8 give 3.75. It returns
   * negative infinity when no elevation is above 0.
   */
  private double getDecrROCLimit(RunTimeStep rts)
  {
    double retVal = 0.0D;
    int numRes = this.reservoirs.length;
    
    double sumMaxDecrROC = 0.0D;
    double maxMaxDecrElev = 0.0D;
    double[] limToL = new double[1];
    double[] computedDecrElev = new double[1];
    for (int rix = 0; rix < numRes; rix++)
    {
      ReservoirOp resOp = this.reservoirs[rix].getReservoirOp();
      
      resOp.getDecrROCLimit(rts, limToL, computedDecrElev);
      
      sumMaxDecrROC += limToL[0];
      if (computedDecrElev[0] != Double.NEGATIVE_INFINITY) {
        maxMaxDecrElev = Math.max(maxMaxDecrElev, computedDecrElev[0]);
      }
    }
    // Because the maximum starts at 0, only positive elevations count, and the zero case is
    // reported as having no limit.
    if (maxMaxDecrElev == 0.0D) {
      retVal = Double.NEGATIVE_INFINITY;
    } else {
      retVal = sumMaxDecrROC / maxMaxDecrElev;
    }
    return retVal;
  }
  
  /**
   * Mirror of getDecrROCLimit for increasing limits: summed limits divided by the largest positive
   * computed elevation, or negative infinity when there is none.
   */
  private double getIncrROCLimit(RunTimeStep rts)
  {
    double retVal = 0.0D;
    int numRes = this.reservoirs.length;
    
    double sumMaxIncrROC = 0.0D;
    double maxMaxIncrElev = 0.0D;
    double[] limToL = new double[1];
    double[] computedIncrElev = new double[1];
    for (int rix = 0; rix < numRes; rix++)
    {
      ReservoirOp resOp = this.reservoirs[rix].getReservoirOp();
      
      resOp.getIncrROCLimit(rts, limToL, computedIncrElev);
      
      sumMaxIncrROC += limToL[0];
      if (computedIncrElev[0] != Double.NEGATIVE_INFINITY) {
        maxMaxIncrElev = Math.max(maxMaxIncrElev, computedIncrElev[0]);
      }
    }
    if (maxMaxIncrElev == 0.0D) {
      retVal = Double.NEGATIVE_INFINITY;
    } else {
      retVal = sumMaxIncrROC / maxMaxIncrElev;
    }
    return retVal;
  }
  
  /**
   * Walks the targets backwards from the second-to-last offset down to offset 1, so that each
   * target can differ from the next by at most one step's worth of the system rate-of-change
   * limit. Adjusted targets are written back to sysLimitSeries.
   */
  private void adjustSpaceForROC(RunTimeStep rts)
  {
    int limitType = getLimitType();
    
    int totalIntervals = rts.getTotalNumSteps();
    double secsPerTS = rts.getTimeStepSeconds();
    if (limitType == 1)
    {
      double defDecrLimit = getDecrROCLimit(rts);
      if (defDecrLimit == Double.NEGATIVE_INFINITY) {
        return;
      }
      for (int k = this.pulseSteps - 2; k > 0; k--)
      {
        int timeStep = calcTSstep(rts, k);
        if ((timeStep <= totalIntervals) && 
          (this.targetFlows[k] != Double.NEGATIVE_INFINITY))
        {
          // For limit type 1, a target may drop to the next one by at most rate times seconds; for
          // example, a next target of 500, a rate of 0.1 and 3600 seconds cap this target at 860.
          double maxVal = this.targetFlows[(k + 1)] + defDecrLimit * secsPerTS;
          if (this.targetFlows[k] > maxVal) {
            this.targetFlows[k] = maxVal;
          }
          if (this.sysLimitSeries != null) {
            this.sysLimitSeries.array[timeStep] = this.targetFlows[k];
          }
        }
      }
    }
    else
    {
      double defIncrLimit = getIncrROCLimit(rts);
      if (defIncrLimit == Double.NEGATIVE_INFINITY) {
        return;
      }
      for (int k = this.pulseSteps - 2; k > 0; k--)
      {
        int timeStep = calcTSstep(rts, k);
        if ((timeStep <= totalIntervals) && 
          (this.targetFlows[k] != Double.NEGATIVE_INFINITY))
        {
          // For other limit types, a target may rise to the next one by at most rate times
          // seconds, so it is raised to next minus rate times seconds when it is lower.
          double minVal = this.targetFlows[(k + 1)] - defIncrLimit * secsPerTS;
          if (this.targetFlows[k] < minVal) {
            this.targetFlows[k] = minVal;
          }
          if (this.sysLimitSeries != null) {
            this.sysLimitSeries.array[timeStep] = this.targetFlows[k];
          }
        }
      }
    }
  }
  
  /**
   * The contingency table and the options object are replaced with clones of their own, so editing
   * them on the copy leaves this rule's instances untouched.
   */
  @Override
  public Object clone()
  {
    DownstreamOpRule drule = (DownstreamOpRule)super.clone();
    drule._functionOption = super._functionOption;
    if (this._contingencyPV != null) {
      drule._contingencyPV = ((PairedValues)this._contingencyPV.clone());
    }
    if (this._downstreamOptions != null) {
      drule._downstreamOptions = this._downstreamOptions.clone();
    }
    return drule;
  }
  
  public boolean usesContingency()
  {
    return this._useContingency;
  }
  
  public boolean useDefaultDSOptions()
  {
    return this._useDefaultOptions;
  }
  
  public void setUseDefaultDSOptions(boolean useDefault)
  {
    this._useDefaultOptions = useDefault;
  }
  
  /**
   * Applies the same choice as initialize between system defaults and this rule's options, and
   * falls back to a new DownstreamOptions when the chosen one is null.
   */
  public DownstreamOptions getActiveDownstreamOptions()
  {
    if (this._useDefaultOptions) {
      this.activeOptions = this.system.getDefaultDownstreamOptions();
    } else {
      this.activeOptions = this._downstreamOptions;
    }
    if (this.activeOptions == null) {
      this.activeOptions = new DownstreamOptions();
    }
    return this.activeOptions;
  }
  
  public DownstreamOptions getDownStreamOptions()
  {
    return this._downstreamOptions;
  }
  
  public void setDownStreamOptions(DownstreamOptions options)
  {
    this._downstreamOptions = options;
  }
  
  public DownstreamOptions getDefaultDownstreamOptions()
  {
    return getRssSystem().getDefaultDownstreamOptions();
  }
  
  public void setDefaultDownstreamOptions(DownstreamOptions options)
  {
    getRssSystem().setDefaultDownstreamOptions(options);
  }
  
  public void setUsesContingency(boolean useCont)
  {
    this._useContingency = useCont;
  }
  
  public int getContingencyType()
  {
    return this._contingencyType;
  }
  
  /**
   * Any value other than the paired-value type is stored as the constant type.
   */
  public void setContingencyType(int contType)
  {
    if (contType == CONTINGENCY_PV_TYPE) {
      this._contingencyType = CONTINGENCY_PV_TYPE;
    } else {
      this._contingencyType = CONTINGENCY_CONSTANT_TYPE;
    }
  }
  
  public double getContingencyConstant()
  {
    return this._contingencyConst;
  }
  
  public void setContingencyConstant(double constVal)
  {
    this._contingencyConst = constVal;
  }
  
  public PairedValues getContingencyPV()
  {
    return this._contingencyPV;
  }
  
  public void setContingencyPV(PairedValues pvpair)
  {
    this._contingencyPV = pvpair;
  }
  
  /**
   * Resets the compute references and starts an empty child list. It must run before addChildRule,
   * which ignores children while the list is null. It always returns 0.
   */
  public int clearForCompute(RssSystem system, RssNode controlNode, DownstreamOp controlNodeOp)
  {
    this.system = system;
    this.controlNode = controlNode;
    this.downstreamOp = controlNodeOp;
    this.junction = null;
    this.childRules = new ArrayList<>();
    
    return 0;
  }
  
  /**
   * Ignores duplicates and works only after clearForCompute; the order of the calls sets each
   * reservoir's index.
   */
  public void addChildRule(DownstreamCntrlOpRule childRule)
  {
    if ((this.childRules == null) || (this.childRules.contains(childRule))) {
      return;
    }
    this.childRules.add(childRule);
  }
  
  /**
   * Prepares one compute: picks the options and checks the stage rating. It reads every child's
   * reservoir and pulse table to find lags, the smallest start offset and the furthest end step,
   * which size the look-ahead window. It allocates every per-offset and per-reservoir work array
   * and series container, builds the storage tables, and builds the upstream and downstream flag
   * rows. It returns the number of errors, and 1 when there is no control node. It returns early,
   * leaving the arrays unallocated, when there are no children or the window has no steps.
   */
  public int initialize(RssSystem system, RssNode controlNode, DownstreamOp controlNodeOp, RunTimeWindow window)
  {
    this.system = system;
    this.controlNode = controlNode;
    this.downstreamOp = controlNodeOp;
    this.junction = null;
    this.reservoirs = null;
    this.reservoirPassThru = null;
    
    this.upstreamFlags = null;
    this.downstreamFlags = null;
    
    int errCount = 0;
    if (this._useDefaultOptions) {
      this.activeOptions = this.system.getDefaultDownstreamOptions();
    } else {
      this.activeOptions = this._downstreamOptions;
    }
    if (this.activeOptions == null) {
      this.activeOptions = new DownstreamOptions();
    }
    if (this.controlNode == null) {
      return 1;
    }
    // Stage control needs a junction with a rating curve above the node, because every stage limit
    // is converted to flow through it.
    if (this._downstreamCntrlParam == PARAM_STAGE)
    {
      Element elem = this.controlNode.getUpstreamElement();
      if ((elem == null) || (!(elem instanceof JunctionElement)) || (!((JunctionElement)elem).hasRatingCurve()))
      {
        this.system.printErrorMessage("DownstreamOpRule.initialize: Error attempting to operate for stage when rating is not defined at location " + this.system.getNameForKeyString(this.controlNode.getName()));
        
        errCount++;
        return errCount;
      }
      this.junction = ((Junction)elem.getFunction());
    }
    if (this.childRules == null) {
      return errCount;
    }
    if (this.childRules.size() <= 0) {
      return errCount;
    }
    int numReservoirs = this.childRules.size();
    
    this.reservoirs = new ReservoirElement[numReservoirs];
    
    this.reservoirPassThru = new boolean[numReservoirs];
    
    this.pulseContainers = new Object[numReservoirs];
    this.pulseInfos = new Object[numReservoirs];
    this.pulseValues = new Object[numReservoirs];
    this.pulseInBuf = new Object[numReservoirs];
    this.pulseOutBuf = new Object[numReservoirs];
    
    this._maxLagPerRes = new int[numReservoirs];
    this.resLag = new double[numReservoirs];
    
    int resCount = 0;
    // The end step starts at 1, and the minimum offset starts at the largest int so that the first
    // pulse sets it.
    int lclMinPulseStep = Integer.MAX_VALUE;
    int lclmaxPulseStep = 0;
    int minOffset = Integer.MAX_VALUE;
    int maxEndStep = 1;
    int maxROCSteps = 0;
    // The largest limit, already converted to flow for stage rules, is passed to each reservoir's
    // rate-of-change step count.
    double maxLimit = getLargestLimitValue();
    for (int n = 0; n < numReservoirs; n++)
    {
      DownstreamCntrlOpRule childRule = this.childRules.get(n);
      
      OperationsElement opElement = childRule.getOperationsElement();
      // Each child's operations element is cast to ReservoirElement, so every child rule must
      // control a reservoir.
      this.reservoirs[n] = ((ReservoirElement)opElement);
      
      this.reservoirPassThru[n] = childRule.isPassThru();
      if (opElement != null)
      {
        this._maxLagPerRes[n] = 0;
        this.resLag[n] = 0.0D;
        
        // The decision steps of the reservoir's active operation set extend how far each pulse
        // reaches.
        int activeRuleTS = opElement.getElementOp(false).getActiveOpSet().getMaxNumDecisionSteps(window.getTimeStepSeconds());
        if (this.activeOptions._useConsiderROC) {
          maxROCSteps = Math.max(maxROCSteps, opElement.getElementOp(false).getActiveOpSet().getMaxNumROCSteps(window, maxLimit, this._limitType));
        }
        // One table per reservoir, taken from the DownstreamOp by reservoir index; each entry
        // describes one routed path to the control point.
        Hashtable pulseTbl = this.downstreamOp.getResPulseTable(opElement.getIndex());
        if ((pulseTbl != null) && (pulseTbl.size() > 0))
        {
          int psize = pulseTbl.size();
          
          doubleArrayContainer[] resPulseContainer = new doubleArrayContainer[psize];
          
          ResPulseInfo[] resPulseInfo = new ResPulseInfo[psize];
          
          Object[] resPulseVals = new Object[psize];
          Object[] pulseInputBuffer = new Object[psize];
          Object[] pulseOutputBuffer = new Object[psize];
          this.pulseContainers[n] = resPulseContainer;
          this.pulseInfos[n] = resPulseInfo;
          this.pulseValues[n] = resPulseVals;
          this.pulseInBuf[n] = pulseInputBuffer;
          this.pulseOutBuf[n] = pulseOutputBuffer;
          int index = 0;
          Enumeration enum_ = pulseTbl.elements();
          while (enum_.hasMoreElements())
          {
            ResPulseInfo rinfo = (ResPulseInfo)enum_.nextElement();
            
            resPulseInfo[index] = rinfo;
            if (rinfo != null)
            {
              int chLag = rinfo.getMaxLag();
              double chLim = rinfo.getPeakValue();
              if (this._maxLagPerRes[resCount] < chLag) {
                this._maxLagPerRes[resCount] = chLag;
              }
              // The reservoir lag is the largest peak value among its pulses, so resLag is never
              // below 0.
              if (this.resLag[resCount] < chLim) {
                this.resLag[resCount] = chLim;
              }
              int mnch = rinfo.getStartLag();
              // A pulse's end step is start lag plus coefficient count plus decision steps minus
              // 1, plus the coefficient count again with the predictor; for example, start 2, 4
              // coefficients and 3 decision steps give 8, or 12 with the predictor.
              int mxch = rinfo.getStartLag() + rinfo.getCoefficientCount();
              mxch += activeRuleTS - 1;
              if (this.activeOptions._usePredictor) {
                mxch += rinfo.getCoefficientCount();
              }
              if (chLag < lclMinPulseStep) {
                lclMinPulseStep = chLag;
              }
              if (chLag > lclmaxPulseStep) {
                lclmaxPulseStep = chLag;
              }
              if (mnch < minOffset) {
                minOffset = mnch;
              }
              if (maxEndStep < mxch) {
                maxEndStep = mxch;
              }
              Element chElem = opElement.getChildElementAt(rinfo.getChildIndex());
              if ((chElem != null) && (chElem.getDownstreamNode() != null))
              {
                RssNode node = chElem.getDownstreamNode();
                resPulseContainer[index] = node.getTSContainer(RssModelVariableConstants.FLOW);
              }
              index++;
            }
          }
        }
        resCount++;
      }
    }
    // The rate-of-change look-ahead is capped by the option when that option holds a valid
    // positive value.
    if ((this.activeOptions._useConsiderROC) && (RMAConst.isValidValue(this.activeOptions._maxLookaheadROC)) && (this.activeOptions._maxLookaheadROC > 0) && (maxROCSteps > this.activeOptions._maxLookaheadROC)) {
      maxROCSteps = this.activeOptions._maxLookaheadROC;
    }
    this._minPulseStep = lclMinPulseStep;
    this._maxPulseStep = lclmaxPulseStep;
    this._minOffset = minOffset;
    if (this._minOffset < 0) {
      this._minOffset = 0;
    }
    // For example, an end step of 8, offset 2 and 3 rate-of-change steps give 10 pulse steps and a
    // smoothing count of 7, each capped at the forecast step count.
    this.pulseSteps = (maxEndStep - this._minOffset + 1 + maxROCSteps);
    this._smoothCount = (maxEndStep - this._minOffset + 1);
    if (this.pulseSteps > window.getForecastSteps()) {
      this.pulseSteps = window.getForecastSteps();
    }
    if (this._smoothCount > window.getForecastSteps()) {
      this._smoothCount = window.getForecastSteps();
    }
    this.system.printMessage("Pulse Width Steps = " + Integer.toString(this.pulseSteps) + " for analysis of Downstream Rule " + getName());
    if (maxROCSteps > 0) {
      this.system.printMessage("Pulse Width Steps associated with ROC constraints = " + Integer.toString(maxROCSteps) + " for analysis of Downstream Rule " + getName());
    }
    // With no steps, no work arrays are allocated, so the evaluation methods cannot run for this
    // rule.
    if (this.pulseSteps <= 0)
    {
      this.system.printMessage("Pulse Width Steps <= 0 for analysis of Downstream Rule " + getName() + " - skipping pulse initialization");
      
      return errCount;
    }
    this.limitValues = new double[this.pulseSteps];
    
    this.resSumRelease = new double[numReservoirs][this.pulseSteps];
    this.resVolume = new double[numReservoirs][this.pulseSteps];
    
    this.routedRelease = new double[this.pulseSteps];
    this.smooth = new double[this.pulseSteps];
    this.smoothI = new double[this.pulseSteps];
    
    this.smoothII = new double[this.pulseSteps];
    this.unusedScratch = new double[this.pulseSteps];
    
    this.targetFlows = new double[this.pulseSteps];
    this.releaseSum = new double[this.pulseSteps];
    
    this.guideVolume = new double[numReservoirs][this.pulseSteps];
    this.laggedPrevRel = new double[numReservoirs][this.pulseSteps];
    this.initStorage = new double[numReservoirs][this.pulseSteps];
    this.initialFlow = new double[numReservoirs][this.pulseSteps];
    this.maxOutflow = new double[numReservoirs];
    this.minOutflow = new double[numReservoirs];
    this.availableStorage = new double[numReservoirs];
    this.balanceTarget = new double[numReservoirs];
    this.baseFlow = new double[this.pulseSteps];
    this.balanceStorage = new double[numReservoirs];
    this.spaceWeights = new double[numReservoirs];
    
    this.activeReservoirs = new boolean[numReservoirs];
    this.limitedReservoirs = new boolean[numReservoirs];
    
    // The base flow is the control node's first series container; evaluateBaseFlow copies windows
    // from it.
    this.baseFlowSeries = this.controlNode.getTSContainer(RssModelVariableConstants.FLOW);
    
    // The system limit series uses container code 79; stage rules also keep a stage limit series
    // whose code depends on the limit type, and flow rules keep none.
    this.sysLimitSeries = getTSContainer(RssModelVariableConstants.FLOW_SYSTEM_LIMIT);
    if ((this._downstreamCntrlParam == PARAM_STAGE) && (this._limitType == -1)) {
      this.stageLimitSeries = getTSContainer(RssModelVariableConstants.STAGE_MIN_LIMIT);
    } else if ((this._downstreamCntrlParam == PARAM_STAGE) && (this._limitType == 1)) {
      this.stageLimitSeries = getTSContainer(RssModelVariableConstants.STAGE_MAX_LIMIT);
    } else {
      this.stageLimitSeries = null;
    }
    String baseName = getTSProxyName();
    
    this.projectedSeries = getTSContainer(baseName + "-Projected", RssModelVariableConstants.FLOW_PROJECTED);
    
    this.finalSeries = getTSContainer(baseName + "-Final", RssModelVariableConstants.FLOW_PROJECTED);
    
    this.reservoirReleaseSeries = new doubleArrayContainer[numReservoirs];
    this.reservoirFinalSeries = new doubleArrayContainer[numReservoirs];
    
    this.pulsePeakSeries = new Object[numReservoirs];
    this.pulseStartSeries = new Object[numReservoirs];
    this.pulseEndSeries = new Object[numReservoirs];
    for (int n = 0; n < numReservoirs; n++)
    {
      // Per-reservoir series are named after the reservoir and this rule's proxy name, and are
      // owned by the child rule.
      String resBaseName = this.reservoirs[n].getName() + "-" + baseName;
      
      this.reservoirReleaseSeries[n] = this.childRules.get(n).getTSContainer(resBaseName, RssModelVariableConstants.RESERVOIR_VALUE);
      
      this.reservoirFinalSeries[n] = this.childRules.get(n).getTSContainer(resBaseName + "-Final", RssModelVariableConstants.FLOW_PROJECTED);
      
      Hashtable pulseTbl = this.downstreamOp.getResPulseTable(this.reservoirs[n].getIndex());
      int pulseTableSize;
      if ((pulseTbl != null) && (pulseTbl.size() > 0) && ((pulseTableSize = pulseTbl.size()) > 0))
      {
        this.pulsePeakSeries[n] = new doubleArrayContainer[pulseTableSize];
        this.pulseStartSeries[n] = new doubleArrayContainer[pulseTableSize];
        this.pulseEndSeries[n] = new doubleArrayContainer[pulseTableSize];
        for (int k = 0; k < pulseTableSize; k++)
        {
          doubleArrayContainer[] peakContainers = (doubleArrayContainer[])this.pulsePeakSeries[n];
          
          peakContainers[k] = this.childRules.get(n).getTSContainer(RssModelVariableConstants.PULSE_PEAK);
          
          doubleArrayContainer[] startContainers = (doubleArrayContainer[])this.pulseStartSeries[n];
          
          startContainers[k] = this.childRules.get(n).getTSContainer(RssModelVariableConstants.PULSE_START);
          
          doubleArrayContainer[] endContainers = (doubleArrayContainer[])this.pulseEndSeries[n];
          
          endContainers[k] = this.childRules.get(n).getTSContainer(RssModelVariableConstants.PULSE_END);
        }
      }
    }
    this.pulseReleases = new Object[numReservoirs];
    this.adjustedReleases = new Object[numReservoirs];
    this.predictedFlows = new Object[numReservoirs];
    
    this.decrRocLimits = new doubleArrayContainer[numReservoirs];
    this.incrRocLimits = new doubleArrayContainer[numReservoirs];
    
    this.resOutMaxTable = new Object[numReservoirs];
    this.resOutMinTable = new Object[numReservoirs];
    for (int n = 0; n < numReservoirs; n++)
    {
      // Release sums and volumes start at negative infinity until evaluateReleases writes them.
      Arrays.fill(this.resSumRelease[n], Double.NEGATIVE_INFINITY);
      Arrays.fill(this.resVolume[n], Double.NEGATIVE_INFINITY);
    }
    // For each reservoir, every pulse gets arrays for pulse values, predicted flows, releases,
    // adjusted releases and maximum and minimum tables, each pulseSteps long.
    for (int n = 0; n < this.pulseValues.length; n++)
    {
      Object[] pulseinfo = (Object[])this.pulseValues[n];
      for (int k = 0; k < pulseinfo.length; k++) {
        pulseinfo[k] = new double[this.pulseSteps];
      }
      Object[] prObj = new Object[pulseinfo.length];
      this.predictedFlows[n] = prObj;
      for (int k = 0; k < prObj.length; k++) {
        prObj[k] = new double[this.pulseSteps];
      }
      this.pulseReleases[n] = new double[pulseinfo.length][this.pulseSteps];
      this.adjustedReleases[n] = new double[pulseinfo.length][this.pulseSteps];
      
      this.resOutMaxTable[n] = new double[pulseinfo.length][this.pulseSteps];
      this.resOutMinTable[n] = new double[pulseinfo.length][this.pulseSteps];
      
      this.decrRocLimits[n] = new doubleArrayContainer();
      this.decrRocLimits[n].setSize(pulseinfo.length);
      
      this.incrRocLimits[n] = new doubleArrayContainer();
      this.incrRocLimits[n].setSize(pulseinfo.length);
    }
    // Storage tables for the whole reservoir set, used by every storage balance that runs over all
    // reservoirs.
    this.storageTables = ReservoirSysOp.getSystemDefinition(this.system, this.reservoirs);
    
    // last row of each table stands for the element above the control point
    boolean[][] downstreamRes = new boolean[numReservoirs + 1][numReservoirs];
    
    this.upstreamFlags = new HashMap<>();
    this.downstreamFlags = new HashMap<>();
    
    boolean[][] upstreamRes = new boolean[numReservoirs + 1][numReservoirs];
    
    Element downstreamElement = this.controlNode.getUpstreamElement();
    // Row j of downstreamRes marks the reservoirs i that have reservoir j among their downstream
    // elements. The extra last row does the same for the element above the control node.
    for (int i = 0; i < numReservoirs; i++)
    {
      List<Element> downstreamElements = this.system.getDownstreamElements(this.reservoirs[i], true);
      for (int j = 0; j < numReservoirs; j++) {
        if ((i == j) || (!downstreamElements.contains(this.reservoirs[j]))) {
          downstreamRes[j][i] = false;
        } else {
          downstreamRes[j][i] = true;
        }
      }
      if (downstreamElements.contains(downstreamElement)) {
        downstreamRes[numReservoirs][i] = true;
      }
      boolean feedsDownstream = false;
      // Walks i's downstream list in order and flags only the first reservoir or control element
      // it meets, so upstreamRes marks direct parents only.
      for (Element lclElem : downstreamElements)
      {
        for (int j = 0; j < numReservoirs; j++) {
          if (lclElem == this.reservoirs[j])
          {
            upstreamRes[j][i] = true;
            feedsDownstream = true;
            break;
          }
        }
        if (feedsDownstream) {
          break;
        }
        if (lclElem == downstreamElement)
        {
          upstreamRes[numReservoirs][i] = true;
          break;
        }
      }
    }
    // The flag rows become map entries keyed by element; the control element's rows come from the
    // extra last index.
    for (int i = 0; i < numReservoirs; i++)
    {
      this.downstreamFlags.put(this.reservoirs[i], downstreamRes[i]);
      this.upstreamFlags.put(this.reservoirs[i], upstreamRes[i]);
    }
    this.downstreamFlags.put(downstreamElement, downstreamRes[numReservoirs]);
    
    this.upstreamFlags.put(downstreamElement, upstreamRes[numReservoirs]);
    // The PEST adjuster is created only when its option is on, and evaluateLimits32 uses it only
    // under that option.
    if (this.activeOptions.getUsePESTAdj()) {
      this.pestAdjuster = new PestAdjuster();
    }
    initializeCompute();
    
    return errCount;
  }
  
  /**
   * Repeats initialize's options, stage check, pulse scan and window sizing, then builds only the
   * storage tables. It allocates no work arrays, flag maps or series containers, and leaves
   * reservoirPassThru as it was.
   */
  public int initForPostProcessing(RssSystem system, RssNode controlNode, DownstreamOp controlNodeOp, RunTimeWindow window)
  {
    this.system = system;
    this.controlNode = controlNode;
    this.downstreamOp = controlNodeOp;
    this.junction = null;
    this.reservoirs = null;
    if (this._useDefaultOptions) {
      this.activeOptions = this.system.getDefaultDownstreamOptions();
    } else {
      this.activeOptions = this._downstreamOptions;
    }
    if (this.activeOptions == null) {
      this.activeOptions = new DownstreamOptions();
    }
    int errCount = 0;
    if (this.controlNode == null) {
      return 1;
    }
    if (this._downstreamCntrlParam == PARAM_STAGE)
    {
      Element elem = this.controlNode.getUpstreamElement();
      if ((elem == null) || (!(elem instanceof JunctionElement)) || (!((JunctionElement)elem).hasRatingCurve()))
      {
        this.system.printErrorMessage("DownstreamOpRule.initialize: Error attempting to operate for stage when rating is not defined at location " + this.system.getNameForKeyString(this.controlNode.getName()));
        
        errCount++;
        return errCount;
      }
      this.junction = ((Junction)elem.getFunction());
    }
    if (this.childRules == null) {
      return errCount;
    }
    if (this.childRules.size() <= 0) {
      return errCount;
    }
    int numReservoirs = this.childRules.size();
    
    this.reservoirs = new ReservoirElement[numReservoirs];
    
    this.pulseContainers = new Object[numReservoirs];
    this.pulseInfos = new Object[numReservoirs];
    this.pulseValues = new Object[numReservoirs];
    this.pulseInBuf = new Object[numReservoirs];
    this.pulseOutBuf = new Object[numReservoirs];
    
    this._maxLagPerRes = new int[numReservoirs];
    this.resLag = new double[numReservoirs];
    
    int resCount = 0;
    int lclMinPulseStep = Integer.MAX_VALUE;
    int lclmaxPulseStep = 0;
    int minOffset = Integer.MAX_VALUE;
    int maxEndStep = 1;
    int maxROCSteps = 0;
    double maxLimit = getLargestLimitValue();
    for (int n = 0; n < numReservoirs; n++)
    {
      DownstreamCntrlOpRule childRule = this.childRules.get(n);
      
      OperationsElement opElement = childRule.getOperationsElement();
      this.reservoirs[n] = ((ReservoirElement)opElement);
      if (opElement != null)
      {
        this._maxLagPerRes[n] = 0;
        this.resLag[n] = 0.0D;
        
        int activeRuleTS = opElement.getElementOp(false).getActiveOpSet().getMaxNumDecisionSteps(window.getTimeStepSeconds());
        if (this.activeOptions._useConsiderROC) {
          maxROCSteps = Math.max(maxROCSteps, opElement.getElementOp(false).getActiveOpSet().getMaxNumROCSteps(window, maxLimit, this._limitType));
        }
        Hashtable pulseTbl = this.downstreamOp.getResPulseTable(opElement.getIndex());
        if ((pulseTbl != null) && (pulseTbl.size() > 0))
        {
          int psize = pulseTbl.size();
          
          doubleArrayContainer[] resPulseContainer = new doubleArrayContainer[psize];
          
          ResPulseInfo[] resPulseInfo = new ResPulseInfo[psize];
          
          Object[] resPulseVals = new Object[psize];
          Object[] pulseInputBuffer = new Object[psize];
          Object[] pulseOutputBuffer = new Object[psize];
          this.pulseContainers[n] = resPulseContainer;
          this.pulseInfos[n] = resPulseInfo;
          this.pulseValues[n] = resPulseVals;
          this.pulseInBuf[n] = pulseInputBuffer;
          this.pulseOutBuf[n] = pulseOutputBuffer;
          int index = 0;
          Enumeration enum_ = pulseTbl.elements();
          while (enum_.hasMoreElements())
          {
            ResPulseInfo rinfo = (ResPulseInfo)enum_.nextElement();
            
            resPulseInfo[index] = rinfo;
            if (rinfo != null)
            {
              int chLag = rinfo.getMaxLag();
              double chLim = rinfo.getPeakValue();
              if (this._maxLagPerRes[resCount] < chLag) {
                this._maxLagPerRes[resCount] = chLag;
              }
              if (this.resLag[resCount] < chLim) {
                this.resLag[resCount] = chLim;
              }
              int mnch = rinfo.getStartLag();
              int mxch = rinfo.getStartLag() + rinfo.getCoefficientCount();
              mxch += activeRuleTS - 1;
              if (this.activeOptions.getUsePredictor()) {
                mxch += rinfo.getCoefficientCount();
              }
              if (chLag < lclMinPulseStep) {
                lclMinPulseStep = chLag;
              }
              if (chLag > lclmaxPulseStep) {
                lclmaxPulseStep = chLag;
              }
              if (mnch < minOffset) {
                minOffset = mnch;
              }
              if (maxEndStep < mxch) {
                maxEndStep = mxch;
              }
              Element chElem = opElement.getChildElementAt(rinfo.getChildIndex());
              if ((chElem != null) && (chElem.getDownstreamNode() != null))
              {
                RssNode node = chElem.getDownstreamNode();
                resPulseContainer[index] = node.getTSContainer(RssModelVariableConstants.FLOW);
              }
              index++;
            }
          }
        }
        resCount++;
      }
    }
    if ((this.activeOptions._useConsiderROC) && (RMAConst.isValidValue(this.activeOptions._maxLookaheadROC)) && (this.activeOptions._maxLookaheadROC > 0) && (maxROCSteps > this.activeOptions._maxLookaheadROC)) {
      maxROCSteps = this.activeOptions._maxLookaheadROC;
    }
    this._minPulseStep = lclMinPulseStep;
    this._maxPulseStep = lclmaxPulseStep;
    this._minOffset = minOffset;
    if (this._minOffset < 0) {
      this._minOffset = 0;
    }
    this.pulseSteps = (maxEndStep - this._minOffset + 1 + maxROCSteps);
    this._smoothCount = (maxEndStep - this._minOffset + 1);
    if (this.pulseSteps > window.getForecastSteps()) {
      this.pulseSteps = window.getForecastSteps();
    }
    if (this._smoothCount > window.getForecastSteps()) {
      this._smoothCount = window.getForecastSteps();
    }
    this.system.printMessage("Pulse Width Steps = " + Integer.toString(this.pulseSteps) + " for analysis of Downstream Rule " + getName());
    if (maxROCSteps > 0) {
      this.system.printMessage("Pulse Width Steps associated with ROC constraints = " + Integer.toString(maxROCSteps) + " for analysis of Downstream Rule " + getName());
    }
    if (this.pulseSteps <= 0)
    {
      this.system.printMessage("Pulse Width Steps <= 0 for analysis of Downstream Rule " + getName() + " - skipping pulse initialization");
      
      return errCount;
    }
    this.storageTables = ReservoirSysOp.getSystemDefinition(this.system, this.reservoirs);
    
    return errCount;
  }
  
  /**
   * Only refreshes the limit at rts; getLimitValue also records the stage and flow limits in their
   * series.
   */
  @Override
  public void evaluateLimits(RunTimeStep rts, int iOffset)
  {
    getLimitValue(rts);
  }
  
  /**
   * Full per-step driver. It computes the limits over the look-ahead, the base flow, and targets
   * adjusted for contingency, writing them to sysLimitSeries. It then finds the active reservoirs
   * and their constraints, and builds releases either with the PEST adjuster or by release
   * evaluation and routing. The releases are assigned to the child rules at the end.
   */
  public void evaluateLimits32(RunTimeStep rts, int iOffset)
  {
    getLimitValue(rts);
    RunTimeStep pulseRts = new RunTimeStep(rts);
    int totalIntervals = rts.getTotalNumSteps();
    for (int k = 0; k < this.pulseSteps; k++)
    {
      pulseRts.setStep(calcTSstep(rts, k));
      if (pulseRts.step > totalIntervals) {
        pulseRts.step = totalIntervals;
      }
      this.limitValues[k] = getLimitValue(pulseRts);
    }
    evaluateBaseFlow(rts);
    
    double sign = 1.0D;
    if (getLimitType() == -1) {
      sign = -1.0D;
    }
    double contMult = 1.0D;
    if ((this._useContingency) && (this._contingencyType == CONTINGENCY_CONSTANT_TYPE)) {
      contMult = 1.0D + sign * this._contingencyConst / 100.0D;
    }
    for (int k = 0; k < this.pulseSteps; k++)
    {
      int timeStep = calcTSstep(rts, k);
      if ((this._useContingency) && (this._contingencyType == CONTINGENCY_PV_TYPE) && (this._contingencyPV != null)) {
        contMult = 1.0D + sign * this._contingencyPV.interpolate(this.baseFlow[k]) / 100.0D;
      }
      this.targetFlows[k] = (this.limitValues[k] - this.baseFlow[k] * contMult);
      double val = this.targetFlows[k];
      if (val == Double.NEGATIVE_INFINITY) {
        val = -3.4028234663852886E+38D;
      }
      boolean cond2 = true;
      
      cond2 &= this.sysLimitSeries != null;
      cond2 &= k > 0;
      cond2 &= timeStep <= totalIntervals;
      if (cond2) {
        this.sysLimitSeries.array[timeStep] = val;
      }
    }
    determineActiveReservoirs(rts);
    
    int numReservoirs = this.reservoirs.length;
    for (int rix = 0; rix < numReservoirs; rix++) {
      estResRuleConstraints(rts, rix, iOffset);
    }
    boolean cntrlExceeded = true;
    int pass = 0;
    if (this.activeOptions.getUsePESTAdj())
    {
      // The adjuster gets the limit sign: -1 for limit type -1 and 1 for every other type.
      int lt = 1;
      if (this._limitType == -1) {
        lt = -1;
      }
      this.pestAdjuster.adjust(rts, this.targetFlows, this.predictedFlows, this.adjustedReleases, this._minOffset, this.pulseInfos, lt, this.activeReservoirs);
    }
    else
    {
      // Nothing in this loop body sets cntrlExceeded back to true, so the body runs once per call.
      while ((cntrlExceeded) && (pass < 3))
      {
        evaluateReleases(rts);
        
        cntrlExceeded = false;
        for (int rix = 0; rix < numReservoirs; rix++)
        {
          double[][] resRel = (double[][])this.adjustedReleases[rix];
          int numPulse = resRel.length;
          for (int k = 0; k < numPulse; k++)
          {
            // Here releases are clipped to the rate-of-change limits before they are routed, as
            // in evaluateSysBalance.
            if ((hasROCconstraint(rix, k)) && (this.activeOptions._useConsiderROC)) {
              modForROCconstraint(rts, rix, k);
            }
            determineRelease(rix, k, rts);
            // The lagged-space correction runs only without the predictor, because the predictor
            // path in determineRelease already corrects routed releases.
            if (this.activeOptions.getUseLaggedSpaceAdj())
            {
              if (!this.activeOptions.getUsePredictor()) {
                correctRelease(rix, k, rts);
              }
            }
          }
        }
        pass++;
      }
    }
    assignReleases(rts);
  }
  
  /**
   * Only reservoirs whose active rules include one of this rule's children receive a value.
   */
  void assignReleases(RunTimeStep rts)
  {
    int numReservoirs = this.reservoirs.length;
    for (int rix = 0; rix < numReservoirs; rix++) {
      if (this.activeReservoirs[rix])
      {
        OpValue opVal = computeFlowLimit(this.activeChildRules[rix], rts);
        
        this.activeChildRules[rix].setOpValue(rts, opVal);
      }
    }
  }
  
  /**
   * Fills baseFlow with the control-point flow over the look-ahead, then subtracts each reservoir
   * pulse's routed releases. This covers releases from the current step onward and past releases
   * still arriving. It also fills each pulse's coefficient totals, the predicted flow from past
   * releases, and the smoothing arrays. Offsets past the end of the run repeat the last valid
   * value. It always returns 0.
   */
  private int evaluateBaseFlow(RunTimeStep rts)
  {
    int numReservoirs = this.reservoirs.length;
    
    int totalSteps = rts.getTotalNumSteps();
    int lastStep = totalSteps;
    int miStep = calcTSstep(rts, 0);
    // When the whole window lies within the run, a single array copy replaces the per-offset loop.
    if (miStep + this.pulseSteps <= lastStep) {
      System.arraycopy(this.baseFlowSeries.array, calcTSstep(rts, 0), this.baseFlow, 0, this.pulseSteps);
    } else {
      for (int k = 0; k < this.pulseSteps; k++)
      {
        int timeStep = calcTSstep(rts, k);
        if (timeStep > lastStep) {
          timeStep = lastStep;
        }
        this.baseFlow[k] = this.baseFlowSeries.array[timeStep];
      }
    }
    Arrays.fill(this.smooth, 0.0D);
    Arrays.fill(this.smoothI, 0.0D);
    Arrays.fill(this.smoothII, 0.0D);
    // remove the routed reservoir releases from the control point flow
    for (int rix = 0; rix < numReservoirs; rix++)
    {
      if (this.reservoirs[rix] != null)
      {
        ResPulseInfo[] pulseInfo = (ResPulseInfo[])this.pulseInfos[rix];
        if (pulseInfo != null)
        {
          doubleArrayContainer[] resPulseContainer = (doubleArrayContainer[])this.pulseContainers[rix];
          if (resPulseContainer != null)
          {
            Object[] resPulseVals = (Object[])this.pulseValues[rix];
            if (resPulseVals != null)
            {
              Object[] predPulseVals = (Object[])this.predictedFlows[rix];
              if (predPulseVals != null)
              {
                double[] inflows = null;
                double[] preds = null;
                int numPulse = pulseInfo.length;
                
                // The per-reservoir maximum lag is reset to _minOffset here, then raised to the
                // largest pulse lag.
                this._maxLagPerRes[rix] = this._minOffset;
                for (int j = 0; j < numPulse; j++) {
                  if ((pulseInfo[j] != null) && (resPulseVals[j] != null) && (predPulseVals[j] != null))
                  {
                    inflows = (double[])resPulseVals[j];
                    Arrays.fill(inflows, 0.0D);
                    preds = (double[])predPulseVals[j];
                    Arrays.fill(preds, 0.0D);
                    double[] resCoefficients = pulseInfo[j].getCoefficients();
                    double[] timeSeries = resPulseContainer[j].array;
                    
                    int chLag = pulseInfo[j].getMaxLag();
                    if (this._maxLagPerRes[rix] < chLag) {
                      this._maxLagPerRes[rix] = chLag;
                    }
                    int mnch = pulseInfo[j].getStartLag();
                    int mxch = pulseInfo[j].getCoefficientCount();
                    
                    // Only offsets whose routed start still falls inside the window are processed
                    // for this pulse.
                    int pSteps = this.pulseSteps - (mnch - this._minOffset);
                    for (int k = 1; k < pSteps; k++)
                    {
                      int tStep = rts.step + k - 1;
                      if (tStep > lastStep) {
                        tStep = lastStep;
                      }
                      for (int resCoefIdx = 0; resCoefIdx < mxch; resCoefIdx++)
                      {
                        // A release at step rts.step + k - 1 reaches the control point at this
                        // offset; for example, k 1, start lag 3, offset 2 and coefficient 0 give
                        // offset 2.
                        int idx = k + (mnch - this._minOffset) + resCoefIdx;
                        if (idx >= this.pulseSteps) {
                          break;
                        }
                        this.baseFlow[idx] -= timeSeries[tStep] * resCoefficients[resCoefIdx];
                        inflows[idx] += resCoefficients[resCoefIdx];
                        if (k - 1 <= this._maxPulseStep - chLag) {
                          this.smooth[idx] += resCoefficients[resCoefIdx];
                        }
                      }
                    }
                    pSteps = this.pulseSteps + 1;
                    for (int k = 1; k <= pSteps; k++)
                    {
                      // Past releases, at steps rts.step - k clamped to 0, that still arrive
                      // within the window.
                      int tStep = rts.step - k;
                      if (tStep < 0) {
                        tStep = 0;
                      }
                      for (int resCoefIdx = mxch - 1; resCoefIdx >= 0; resCoefIdx--)
                      {
                        // For example, k 1, start lag 3, offset 2 and coefficient 0 give offset 1;
                        // coefficients run from last to first, so a negative offset ends the loop.
                        int idx = -k + (mnch - this._minOffset) + resCoefIdx + 1;
                        if (idx < 0) {
                          break;
                        }
                        if (idx < this.pulseSteps)
                        {
                          this.baseFlow[idx] -= timeSeries[tStep] * resCoefficients[resCoefIdx];
                          
                          // Routed past releases form the starting flow that the predictor and
                          // forwardRouteRelease build on.
                          preds[idx] += timeSeries[tStep] * resCoefficients[resCoefIdx];
                          this.smoothI[idx] += timeSeries[tStep] * resCoefficients[resCoefIdx];
                          this.smoothII[idx] += resCoefficients[resCoefIdx];
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // For example, 100 steps, step 98, offset 2 and 6 pulse steps give 105 > 100, so offsets 2 to
    // 5 take baseFlow[1].
    if (rts.step + this._minOffset - 1 + this.pulseSteps > totalSteps)
    {
      int fillLimit = totalSteps - (rts.step + this._minOffset - 1);
      if (fillLimit < 0) {
        fillLimit = 0;
      }
      Arrays.fill(this.baseFlow, fillLimit + 1, this.pulseSteps, this.baseFlow[fillLimit]);
    }
    return 0;
  }
  
  /**
   * A reservoir is active when one of its rules active at rts is a DownstreamCntrlOpRule whose
   * parent is this rule; the first such rule becomes its active child.
   */
  private void determineActiveReservoirs(RunTimeStep rts)
  {
    if ((this.activeChildRules == null) || (this.activeChildRules.length < this.reservoirs.length)) {
      this.activeChildRules = new DownstreamCntrlOpRule[this.reservoirs.length];
    }
    int numReservoirs = this.reservoirs.length;
    
    List activeList = new ArrayList();
    for (int rix = 0; rix < numReservoirs; rix++)
    {
      this.activeReservoirs[rix] = false;
      activeList.clear();
      this.reservoirs[rix].getReservoirOp(false).getActiveRules(rts, activeList);
      
      int numActive = activeList.size();
      for (int k = 0; k < numActive; k++)
      {
        OpRule rule = (OpRule)activeList.get(k);
        if (((rule instanceof DownstreamCntrlOpRule)) && 
          (((DownstreamCntrlOpRule)rule).getParentRule() == this))
        {
          this.activeReservoirs[rix] = true;
          this.activeChildRules[rix] = ((DownstreamCntrlOpRule)rule);
          break;
        }
      }
    }
  }
  
  /**
   * Goes through the look-ahead offsets in order. For each active reservoir it works out the
   * lagged storage, inflow volume and previous release. A pulse whose start lag has not yet been
   * reached adds its known routed release; any other pulse adds its minimum and maximum and marks
   * the reservoir as still to decide. When any reservoir is undecided, the target not met by the
   * known releases is balanced over the undecided reservoirs' storage and turned into releases by
   * distributeSpace.
   */
  private void evaluateReleases(RunTimeStep rts)
  {
    int numReservoirs = this.reservoirs.length;
    RunTimeStep pulseRts = new RunTimeStep(rts);
    RunTimeStep lRts = new RunTimeStep(rts);
    for (int stepOffset = 0; stepOffset < this.pulseSteps; stepOffset++)
    {
      int numLimited = 0;
      this.releaseSum[stepOffset] = 0.0D;
      pulseRts.step = calcTSstep(rts, stepOffset);
      double totalRelease = 0.0D;
      for (int rix = 0; rix < numReservoirs; rix++)
      {
        this.maxOutflow[rix] = 0.0D;
        this.minOutflow[rix] = 0.0D;
        if (!this.activeReservoirs[rix])
        {
          this.limitedReservoirs[rix] = false;
          this.resSumRelease[rix][stepOffset] = 0.0D;
          this.resVolume[rix][stepOffset] = 0.0D;
        }
        else
        {
          this.laggedPrevRel[rix][stepOffset] = calcLaggedPrevResRel(pulseRts, rix, stepOffset, lRts);
          this.initStorage[rix][stepOffset] = calcLaggedInitStor(pulseRts, rix, stepOffset, lRts);
          this.initialFlow[rix][stepOffset] = calcLaggedInflowVol(pulseRts, rix, lRts);
          // The storage a reservoir has to work with is its lagged storage plus its inflow volume
          // over the step.
          this.availableStorage[rix] = this.initStorage[rix][stepOffset] + this.initialFlow[rix][stepOffset];
          this.limitedReservoirs[rix] = false;
          ResPulseInfo[] resPulseInfo = (ResPulseInfo[])this.pulseInfos[rix];
          double resRelease = 0.0D;
          for (int k = 0; k < resPulseInfo.length; k++)
          {
            ResPulseInfo inf = resPulseInfo[k];
            // For example, start lag 3 with offset 2 is fixed at offset 1 (1 > 0) and becomes a
            // decision from offset 2 (1 > 1 is false).
            if (inf.getStartLag() - this._minOffset > stepOffset - 1)
            {
              // release cannot reach the control point yet, use the known release
              double laggedRelease = calcLaggedRelease(pulseRts, rix, k);
              resRelease += laggedRelease;
              totalRelease += laggedRelease;
              // For instantaneous steps after the first offset, the step's flow is the mean of
              // this and the previous step's release; period-average steps use the release itself.
              if ((!rts.isPerAvgTimeStep()) && (stepOffset != 0))
              {
                lRts.step = Math.max(pulseRts.step - 1, 0);
                this.releaseSum[stepOffset] += 0.5D * (laggedRelease + calcLaggedRelease(lRts, rix, k));
              }
              else
              {
                this.releaseSum[stepOffset] += laggedRelease;
              }
              ((double[][])this.pulseReleases[rix])[k][stepOffset] = laggedRelease;
            }
            else
            {
              this.maxOutflow[rix] += calcLaggedResOutMax(rix, k, stepOffset);
              this.minOutflow[rix] += calcLaggedResOutMin(rix, k, stepOffset);
              this.limitedReservoirs[rix] = true;
              numLimited++;
            }
          }
          // An undecided reservoir's guide volume is the volume above its guide curve; a decided
          // one uses the volume of its known release.
          if (this.limitedReservoirs[rix])
          {
            this.guideVolume[rix][stepOffset] = calcResGCRelVol(pulseRts, rix, stepOffset, lRts);
          }
          else
          {
            this.resSumRelease[rix][stepOffset] = resRelease;
            if (rts.isPerAvgTimeStep()) {
              this.resVolume[rix][stepOffset] = (this.resSumRelease[rix][stepOffset] * rts.getTimeStepSeconds() / Storage.DSDT_TO_Q);
            } else {
              // For instantaneous steps, the volume uses the mean of this and the previous
              // release, converted with Storage.DSDT_TO_Q.
              this.resVolume[rix][stepOffset] = (0.5D * (this.resSumRelease[rix][stepOffset] + this.laggedPrevRel[rix][stepOffset]) * rts.getTimeStepSeconds() / Storage.DSDT_TO_Q);
            }
            this.guideVolume[rix][stepOffset] = this.resVolume[rix][stepOffset];
          }
        }
      }
      double remaining;
      // Instantaneous steps compare against the mean of this and the previous target, each clamped
      // at 0.
      if ((!rts.isPerAvgTimeStep()) && (stepOffset != 0)) {
        remaining = 0.5D * (Math.max(0.0D, this.targetFlows[stepOffset]) + Math.max(0.0D, this.targetFlows[(stepOffset - 1)])) - this.releaseSum[stepOffset];
      } else {
        remaining = this.targetFlows[stepOffset] - this.releaseSum[stepOffset];
      }
      if (numLimited > 0)
      {
        // A positive remaining flow means more release, so the storage change given to the balance
        // is negative.
        double sysDelta = -remaining * rts.getTimeStepSeconds() / Storage.DSDT_TO_Q;
        double spaceMismatch = this.targetFlows[stepOffset] - totalRelease;
        Arrays.fill(this.balanceStorage, 0.0D);
        // balanceStorage receives the storage each undecided reservoir should hold.
        ReservoirSysOp.getSystemBalance(this.system, this.reservoirs, this.limitedReservoirs, pulseRts, this.storageTables, this.availableStorage, this.balanceStorage, sysDelta);
        distributeSpace(pulseRts, spaceMismatch, stepOffset, lRts);
      }
    }
  }
  
  /**
   * Finds each outlet's maximum and minimum release for an active reservoir. The step is tested
   * with the child rule, the controller's current maximum (then minimum) is distributed across the
   * outlets, and each outlet's share is read back. Each pulse's table row is filled with that
   * value for every offset, and the totals go into maxOutflow and minOutflow. The rate-of-change
   * limits are read as in estResRuleConstraints3x.
   */
  private void estResRuleConstraints(RunTimeStep rts, int rix, int iOffset)
  {
    if (!this.activeReservoirs[rix]) {
      return;
    }
    double reqVal = 0.0D;
    
    OpValue x = new OpValue();
    
    // The operation test uses the step before iOffset, and the code passed to it depends on
    // whether there is one reservoir or more.
    int realRts = iOffset - 1;
    int useOp = 24;
    if (this.reservoirs.length < 2) {
      useOp = 56;
    }
    DownstreamCntrlOpRule childRule = this.childRules.get(rix);
    ReservoirOp resOp = this.reservoirs[rix].getReservoirOp(false);
    ResPulseInfo[] pulseInfo = (ResPulseInfo[])this.pulseInfos[rix];
    int numPulse = pulseInfo.length;
    resOp.testOperationStep(rts, realRts, useOp, childRule);
    
    reqVal = resOp.getController().getCurMaxOpValue(rts).value;
    
    // The maximum is distributed as an OpValue of type 2 with rule id -13; the minimum below uses
    // type 0.
    x.value = reqVal;x.type = 2;x.ruleid = -13;
    
    resOp.getController().distributeRelease(rts, x);
    this.maxOutflow[rix] = 0.0D;
    for (int k = 0; k < numPulse; k++) {
      if (resOp.getController(this.reservoirs[rix].getChildElementAt(pulseInfo[k].childIndex)) != null)
      {
        reqVal = resOp.getController(this.reservoirs[rix].getChildElementAt(pulseInfo[k].childIndex)).getCurOpValue(rts).value;
        
        double[][] pMax = (double[][])this.resOutMaxTable[rix];
        Arrays.fill(pMax[k], reqVal);
        this.maxOutflow[rix] += reqVal;
      }
    }
    // The step is tested again so the minimum is distributed from a fresh test state, not from the
    // maximum distribution.
    resOp.testOperationStep(rts, realRts, useOp, childRule);
    reqVal = resOp.getController().getCurMinOpValue(rts).value;
    
    x.value = reqVal;x.type = 0;x.ruleid = -13;
    
    resOp.getController().distributeRelease(rts, x);
    this.minOutflow[rix] = 0.0D;
    for (int k = 0; k < numPulse; k++) {
      if (resOp.getController(this.reservoirs[rix].getChildElementAt(pulseInfo[k].childIndex)) != null)
      {
        reqVal = resOp.getController(this.reservoirs[rix].getChildElementAt(pulseInfo[k].childIndex)).getCurOpValue(rts).value;
        
        double[][] pMin = (double[][])this.resOutMinTable[rix];
        Arrays.fill(pMin[k], reqVal);
        this.minOutflow[rix] += reqVal;
      }
    }
    if (this.activeOptions._useConsiderROC)
    {
      Storage sfunction = this.reservoirs[rix].getStorageFunction();
      double prevElev = sfunction.getPreviousElevation(rts);
      
      StorageZone zone = resOp.getActiveOpSet().getActiveZone(prevElev, rts);
      
      List activeRules = null;
      if (zone != null) {
        activeRules = zone.getActiveRules(rts, null);
      }
      double[] limToL = new double[1];
      double[] computedDecrElev = new double[1];
      for (int k = 0; k < numPulse; k++)
      {
        OpController controller;
        if (numPulse == 1) {
          controller = resOp.getController();
        } else {
          controller = resOp.getController(this.reservoirs[rix].getChildElementAt(pulseInfo[k].childIndex));
        }
        this.decrRocLimits[rix].array[k] = controller.getDecrROCLimit(rts, limToL, computedDecrElev, prevElev, activeRules);
        
        this.incrRocLimits[rix].array[k] = controller.getIncrROCLimit(rts, limToL, computedDecrElev, prevElev, activeRules);
      }
    }
  }
  
  /**
   * Net inflow volume over one step at the reservoir's lag. It weights the inflow at step minus
   * lag by 1 - frac and the step before by frac; for example, frac 0.25 takes 75% from the first
   * and 25% from the second. Instantaneous steps average this with the pair one step earlier. The
   * result is converted to volume with Storage.DSDT_TO_Q and the step length.
   */
  private double calcLaggedInflowVol(RunTimeStep rts, int rix, RunTimeStep lRts)
  {
    Storage sfunction = this.reservoirs[rix].getStorageFunction();
    if (sfunction == null) {
      return 0.0D;
    }
    int lag = ResPulseInfo.calcWholeSteps(this.resLag[rix]);
    double frac = ResPulseInfo.calcFractionOfStep(this.resLag[rix]);
    
    int tStep = rts.step;
    
    int actualTSo = tStep - lag;
    int actualTSt = actualTSo - 1;
    if (actualTSo < 0) {
      actualTSo = 0;
    }
    if (actualTSt < 0) {
      actualTSt = 0;
    }
    lRts.step = actualTSo;
    double retVal = sfunction.getNetInflow(lRts) * (1.0D - frac);
    lRts.step = actualTSt;
    retVal += sfunction.getNetInflow(lRts) * frac;
    if (!rts.isPerAvgTimeStep())
    {
      actualTSo--;
      actualTSt--;
      if (actualTSo < 0) {
        actualTSo = 0;
      }
      if (actualTSt < 0) {
        actualTSt = 0;
      }
      lRts.step = actualTSo;
      retVal += sfunction.getNetInflow(lRts) * (1.0D - frac);
      lRts.step = actualTSt;
      retVal += sfunction.getNetInflow(lRts) * frac;
      retVal *= 0.5D;
    }
    retVal = retVal / Storage.DSDT_TO_Q * rts.getTimeStepSeconds();
    return retVal;
  }
  
  /**
   * While the offset is inside the reservoir's lag, storage comes from the history one step back,
   * interpolated by the lag fraction. After that, it chains from the previous offset: storage plus
   * inflow minus the released volume. For limit type 1 the released volume is the smaller of
   * release and guide volume.
   */
  private double calcLaggedInitStor(RunTimeStep rts, int rix, int stepOffset, RunTimeStep lRts)
  {
    int lag = ResPulseInfo.calcWholeSteps(this.resLag[rix]);
    double frac = ResPulseInfo.calcFractionOfStep(this.resLag[rix]);
    double retVal;
    if (stepOffset + this._minOffset - 1 <= lag)
    {
      int tStep = rts.step - 1;
      
      int actualTSo = tStep - lag;
      int actualTSt = actualTSo - 1;
      if (actualTSo < 0) {
        actualTSo = 0;
      }
      if (actualTSt < 0) {
        actualTSt = 0;
      }
      Storage sfunction = this.reservoirs[rix].getStorageFunction();
      if (sfunction == null) {
        return 0.0D;
      }
      lRts.step = actualTSo;
      retVal = sfunction.getStorage(lRts) * (1.0D - frac);
      lRts.step = actualTSt;
      retVal += sfunction.getStorage(lRts) * frac;
    }
    else
    {
      if (this._limitType == 1) {
        retVal = this.initStorage[rix][(stepOffset - 1)] + this.initialFlow[rix][(stepOffset - 1)] - Math.min(this.resVolume[rix][(stepOffset - 1)], this.guideVolume[rix][(stepOffset - 1)]);
      } else {
        retVal = this.initStorage[rix][(stepOffset - 1)] + this.initialFlow[rix][(stepOffset - 1)] - this.resVolume[rix][(stepOffset - 1)];
      }
    }
    return retVal;
  }
  
  /**
   * While the offset is inside the lag, this is the sum of the pulses' routed releases one step
   * back. After that, it comes from the previous offset's guide volume as a flow; instantaneous
   * steps use twice that flow less the previous offset's lagged release.
   */
  private double calcLaggedPrevResRel(RunTimeStep rts, int rix, int stepOffset, RunTimeStep lRts)
  {
    double retVal = 0.0D;
    int lag = ResPulseInfo.calcWholeSteps(this.resLag[rix]);
    ResPulseInfo.calcFractionOfStep(this.resLag[rix]);
    if (stepOffset + this._minOffset - 1 <= lag)
    {
      ResPulseInfo[] resPulseInfos = (ResPulseInfo[])this.pulseInfos[rix];
      
      lRts.step = (rts.step - 1);
      for (int k = 0; k < resPulseInfos.length; k++) {
        retVal += calcLaggedRelease(lRts, rix, k);
      }
    }
    else if (rts.isPerAvgTimeStep())
    {
      retVal = this.guideVolume[rix][(stepOffset - 1)] / rts.getTimeStepSeconds() * Storage.DSDT_TO_Q;
    }
    else
    {
      retVal = 2.0D * this.guideVolume[rix][(stepOffset - 1)] / rts.getTimeStepSeconds() * Storage.DSDT_TO_Q - this.laggedPrevRel[rix][(stepOffset - 1)];
    }
    return retVal;
  }
  
  /**
   * Reads the pulse's maximum at offset plus _minOffset minus the lag, weighted with the step
   * before by the lag fraction; indexes below 0 are clamped to 0.
   */
  private double calcLaggedResOutMax(int rix, int k, int stepOffset)
  {
    int lag = ResPulseInfo.calcWholeSteps(this.resLag[rix]);
    double frac = ResPulseInfo.calcFractionOfStep(this.resLag[rix]);
    
    int actualTSo = stepOffset + this._minOffset - lag;
    
    int actualTSt = actualTSo - 1;
    
    actualTSo = Math.max(actualTSo, 0);
    actualTSt = Math.max(actualTSt, 0);
    
    double[] inputse = ((double[][])this.resOutMaxTable[rix])[k];
    double retVal = inputse[actualTSo] * (1.0D - frac);
    retVal += inputse[actualTSt] * frac;
    
    return retVal;
  }
  
  /**
   * Minimum counterpart of calcLaggedResOutMax, using the same lag indexing and interpolation.
   */
  private double calcLaggedResOutMin(int rix, int k, int stepOffset)
  {
    int lag = ResPulseInfo.calcWholeSteps(this.resLag[rix]);
    double frac = ResPulseInfo.calcFractionOfStep(this.resLag[rix]);
    
    int actualTSo = stepOffset + this._minOffset - lag;
    
    int actualTSt = actualTSo - 1;
    
    actualTSo = Math.max(actualTSo, 0);
    actualTSt = Math.max(actualTSt, 0);
    
    double[] inputse = ((double[][])this.resOutMinTable[rix])[k];
    double retVal = inputse[actualTSo] * (1.0D - frac);
    retVal += inputse[actualTSt] * frac;
    
    return retVal;
  }
  
  /**
   * Reads the pulse's boundary flow at rts.step minus its lag steps, weighted with the step before
   * by its lag fraction. Both indexes are clamped to the series, and the result is 0 when the
   * reservoir has no pulses.
   */
  private double calcLaggedRelease(RunTimeStep rts, int rix, int k)
  {
    ResPulseInfo[] resPulseInfo = (ResPulseInfo[])this.pulseInfos[rix];
    if (resPulseInfo == null) {
      return 0.0D;
    }
    doubleArrayContainer[] resPulseContainer = (doubleArrayContainer[])this.pulseContainers[rix];
    if (resPulseContainer == null) {
      return 0.0D;
    }
    double[] boundaryFlow = resPulseContainer[k].array;
    
    int lag = resPulseInfo[k].getLagSteps();
    
    double frac = resPulseInfo[k].getLagFraction();
    
    int tStep = rts.step;
    
    int actualTSo = tStep - lag;
    int actualTSt = actualTSo - 1;
    if (actualTSo < 0) {
      actualTSo = 0;
    }
    if (actualTSo >= boundaryFlow.length) {
      actualTSo = boundaryFlow.length - 1;
    }
    if (actualTSt < 0) {
      actualTSt = 0;
    }
    if (actualTSt >= boundaryFlow.length) {
      actualTSt = boundaryFlow.length - 1;
    }
    double retVal = boundaryFlow[actualTSo] * (1.0D - frac);
    retVal += boundaryFlow[actualTSt] * frac;
    
    return retVal;
  }
  
  /**
   * Volume above the guide curve: lagged storage plus inflow volume minus the guide curve storage
   * at rts.
   */
  private double calcResGCRelVol(RunTimeStep rts, int rix, int stepOffset, RunTimeStep lRts)
  {
    double retVal = 0.0D;
    double lag_stor = this.initStorage[rix][stepOffset];
    
    double inflow_vol = this.initialFlow[rix][stepOffset];
    
    retVal = lag_stor - this.reservoirs[rix].getGuideCurveStorage(rts) + inflow_vol;
    
    return retVal;
  }
  
  /**
   * Turns the reservoir's balance target into per-pulse releases within the lagged bounds, and
   * records the total and its volume at this offset. A target of 0 releases nothing. Minimums that
   * meet the target are scaled down proportionally, and a target at or above the maximums releases
   * all maximums and is reported as limited. Otherwise the outlets fill in order above their
   * minimums.
   */
  private boolean calcResBalRel(RunTimeStep rts, int rix, int stepOffset, RunTimeStep lRts)
  {
    double retVal = 0.0D;
    boolean limited = false;
    
    double balanceVal = this.balanceTarget[rix];
    if (balanceVal < 0.0D) {
      balanceVal = 0.0D;
    }
    double[][] pMax = (double[][])this.resOutMaxTable[rix];
    int numPulse = pMax.length;
    
    double sumMin = 0.0D;
    double sumMax = 0.0D;
    for (int k = 0; k < numPulse; k++)
    {
      sumMin += calcLaggedResOutMin(rix, k, stepOffset);
      sumMax += calcLaggedResOutMax(rix, k, stepOffset);
    }
    if (balanceVal <= 0.0D)
    {
      if (balanceVal < 0.0D) {
        limited = true;
      }
      for (int k = 0; k < numPulse; k++) {
        ((double[][])this.pulseReleases[rix])[k][stepOffset] = 0.0D;
      }
    }
    else if (sumMin >= balanceVal)
    {
      // For example, minimums 20 and 30 with a target of 40 scale each by 0.8, giving 16 and 24.
      for (int k = 0; k < numPulse; k++) {
        ((double[][])this.pulseReleases[rix])[k][stepOffset] = (calcLaggedResOutMin(rix, k, stepOffset) * balanceVal / sumMin);
      }
    }
    else if (balanceVal >= sumMax)
    {
      for (int k = 0; k < numPulse; k++) {
        ((double[][])this.pulseReleases[rix])[k][stepOffset] = calcLaggedResOutMax(rix, k, stepOffset);
      }
      balanceVal = sumMax;
      limited = true;
    }
    else
    {
      // fill the outlets in order above their minimums
      double remainder = balanceVal - sumMin;
      // For example, target 150, minimums 20 and 30, maximums 80 and 100: the remainder of 100
      // gives pulse 0 an extra 60 (80), and pulse 1 the other 40 (70).
      retVal = 0.0D;
      for (int k = 0; k < numPulse; k++)
      {
        int idx = k;
        double maxVal = calcLaggedResOutMax(rix, k, stepOffset);
        double minVal = calcLaggedResOutMin(rix, k, stepOffset);
        maxVal -= minVal;
        
        double deltaVal = Math.min(maxVal, remainder);
        ((double[][])this.pulseReleases[rix])[idx][stepOffset] = (minVal + deltaVal);
        remainder -= deltaVal;
        retVal += ((double[][])this.pulseReleases[rix])[idx][stepOffset];
      }
      balanceVal = retVal;
    }
    this.resSumRelease[rix][stepOffset] = balanceVal;
    if ((rts.isPerAvgTimeStep()) || (stepOffset == 0)) {
      // The first offset and period-average steps take the volume of this release alone; otherwise
      // the mean with the previous offset's release is used.
      this.resVolume[rix][stepOffset] = (balanceVal / Storage.DSDT_TO_Q * rts.getTimeStepSeconds());
    } else {
      this.resVolume[rix][stepOffset] = (0.5D * (balanceVal + this.resSumRelease[rix][(stepOffset - 1)]) / Storage.DSDT_TO_Q * rts.getTimeStepSeconds());
    }
    return limited;
  }
  
  /**
   * Weights each undecided reservoir by the storage the balance would remove, as a flow. The
   * mismatch is spread over those weights within each reservoir's minimum and maximum outflow into
   * balanceTarget, and each target becomes pulse releases through calcResBalRel. Always returns 0.
   */
  private double distributeSpace(RunTimeStep rts, double mismatch, int stepOffset, RunTimeStep lRts)
  {
    int numReservoirs = this.reservoirs.length;
    for (int rix = 0; rix < numReservoirs; rix++) {
      if (this.limitedReservoirs[rix])
      {
        double flowSpace = this.availableStorage[rix] - this.balanceStorage[rix];
        this.spaceWeights[rix] = (flowSpace / rts.getTimeStepSeconds() * Storage.DSDT_TO_Q);
      }
    }
    double cutoff = 1.0E-007D;
    RmaMath.redistributeWithConstraint(mismatch, this.spaceWeights, this.balanceTarget, this.minOutflow, this.maxOutflow, cutoff, this.limitedReservoirs);
    for (int rix = 0; rix < numReservoirs; rix++) {
      if (this.limitedReservoirs[rix]) {
        calcResBalRel(rts, rix, stepOffset, lRts);
      }
    }
    return 0.0D;
  }
  
  /**
   * Shifts the pulse's releases forward by its lag minus _minOffset into adjustedReleases,
   * blending each value with the next by the lag fraction; indexes past the window use the last
   * offset.
   */
  private void smoothResSpace(int rix, int k)
  {
    ResPulseInfo[] resPulseInfo = (ResPulseInfo[])this.pulseInfos[rix];
    if (resPulseInfo == null) {
      return;
    }
    int lag = resPulseInfo[k].getLagSteps();
    
    double frac = resPulseInfo[k].getLagFraction();
    for (int stepOffset = 0; stepOffset < this.pulseSteps; stepOffset++)
    {
      int actualTSo = stepOffset + (lag - this._minOffset);
      int actualTSt = actualTSo + 1;
      if (actualTSo >= this.pulseSteps) {
        actualTSo = this.pulseSteps - 1;
      }
      if (actualTSt >= this.pulseSteps) {
        actualTSt = this.pulseSteps - 1;
      }
      ((double[][])this.adjustedReleases[rix])[k][stepOffset] = (((double[][])this.pulseReleases[rix])[k][actualTSo] * (1.0D - frac));
      
      ((double[][])this.adjustedReleases[rix])[k][stepOffset] += ((double[][])this.pulseReleases[rix])[k][actualTSt] * frac;
    }
  }
  
  /**
   * Without the predictor, it shifts the pulse's releases by lag minus _minOffset and interpolates
   * by the lag fraction. For example, lag 4, offset 2 and fraction 0.5 give adjusted[0] = 0.5
   * rel[2] + 0.5 rel[3]. With the predictor, it shifts by the pulse's maximum lag and routes the
   * result through the coefficients on top of the predicted start flow. It then repeatedly lowers
   * (limit type 1) or raises (limit type -1) the inputs at the worst offset until the routed flow
   * no longer crosses the planned release, or the iteration cap is reached.
   */
  private void determineRelease(int rix, int k, RunTimeStep rts)
  {
    ResPulseInfo[] resPulseInfo = (ResPulseInfo[])this.pulseInfos[rix];
    if (resPulseInfo == null) {
      return;
    }
    ResPulseInfo inf = resPulseInfo[k];
    if (this.activeOptions.getUsePredictor())
    {
      int min = inf.getStartLag();
      int stepSizes = inf.getCoefficientCount();
      
      double[] resCoefficients = inf.getCoefficients();
      
      int chLag = inf.getMaxLag();
      
      double[] lagInflow = new double[this.pulseSteps - (chLag - this._minOffset)];
      
      double[] resPredFlow = new double[this.pulseSteps - (chLag - min)];
      
      // The limit type picks the direction of correction: 1 searches for routed flow above plan,
      // -1 for flow below it, and any other type makes no correction.
      int actualTS = getLimitType();
      for (int stepOffset = 0; stepOffset < this.pulseSteps - (chLag - this._minOffset); stepOffset++)
      {
        int actualTSo = stepOffset + (chLag - this._minOffset);
        if (actualTSo >= this.pulseSteps) {
          actualTSo = this.pulseSteps - 1;
        }
        lagInflow[stepOffset] = ((double[][])this.pulseReleases[rix])[k][actualTSo];
      }
      Object[] predFlo = (Object[])this.predictedFlows[rix];
      if (predFlo == null) {
        return;
      }
      double[] startFlowSeries = (double[])predFlo[k];
      for (int stepOffset = 1; stepOffset < this.pulseSteps - (chLag - min); stepOffset++)
      {
        resPredFlow[stepOffset] = startFlowSeries[stepOffset];
        // The routed flow at an offset sums the shifted inputs at offset + (_minOffset - start) -
        // i, times coefficient i, for as many coefficients as fit.
        for (int stepInner = 0; stepInner < Math.min(stepSizes, stepOffset + (this._minOffset - min)); stepInner++) {
          resPredFlow[stepOffset] += lagInflow[(stepOffset + (this._minOffset - min) - stepInner)] * resCoefficients[stepInner];
        }
      }
      // iteratively lower the release where the predicted flow violates the space
      double errOffset;
      if (actualTS == 1)
      {
        int stepOffsetErrInit = 0;
        errOffset = 0.0D;
        for (int stepOffset = 1; stepOffset < this.pulseSteps - (chLag - min); stepOffset++) {
          if (resPredFlow[stepOffset] - ((double[][])this.pulseReleases[rix])[k][stepOffset] > errOffset)
          {
            stepOffsetErrInit = stepOffset;
            errOffset = resPredFlow[stepOffset] - ((double[][])this.pulseReleases[rix])[k][stepOffset];
          }
        }
        // Runs at most _predictorMaxIterations times the series length, and stops as soon as no
        // offset exceeds the plan.
        for (int stepOuter = 0; (stepOffsetErrInit != 0) && (stepOuter < this.activeOptions._predictorMaxIterations * (this.pulseSteps - (chLag - min))); stepOuter++)
        {
          for (int stepIndex = 0; stepIndex < Math.min(stepSizes, stepOffsetErrInit + (this._minOffset - min)); stepIndex++)
          {
            // Each input feeding the worst offset is reduced by error times its coefficient times
            // the correction factor, and kept at 0 or above.
            lagInflow[(stepOffsetErrInit + (this._minOffset - min) - stepIndex)] = Math.max(0.0D, lagInflow[(stepOffsetErrInit + (this._minOffset - min) - stepIndex)] - errOffset * resCoefficients[stepIndex] * this.activeOptions._predictorCorrectionFactor);
          }
          for (int stepOffset = 1; stepOffset < this.pulseSteps - (chLag - min); stepOffset++)
          {
            resPredFlow[stepOffset] = startFlowSeries[stepOffset];
            for (int stepInner = 0; stepInner < Math.min(stepSizes, stepOffset + (this._minOffset - min)); stepInner++) {
              resPredFlow[stepOffset] += lagInflow[(stepOffset + (this._minOffset - min) - stepInner)] * resCoefficients[stepInner];
            }
          }
          stepOffsetErrInit = 0;
          errOffset = 0.0D;
          for (int stepOffset = 1; stepOffset < this.pulseSteps - (chLag - min); stepOffset++) {
            if (resPredFlow[stepOffset] - ((double[][])this.pulseReleases[rix])[k][stepOffset] > errOffset)
            {
              stepOffsetErrInit = stepOffset;
              errOffset = resPredFlow[stepOffset] - ((double[][])this.pulseReleases[rix])[k][stepOffset];
            }
          }
        }
      }
      else if (actualTS == -1)
      {
        int stepOffsetErrInit = 0;
        errOffset = 0.0D;
        for (int stepOffset = 1; stepOffset < this.pulseSteps - (chLag - min); stepOffset++) {
          if (resPredFlow[stepOffset] - ((double[][])this.pulseReleases[rix])[k][stepOffset] < errOffset)
          {
            stepOffsetErrInit = stepOffset;
            errOffset = resPredFlow[stepOffset] - ((double[][])this.pulseReleases[rix])[k][stepOffset];
          }
        }
        for (int stepOuter = 0; (stepOffsetErrInit != 0) && (stepOuter < this.activeOptions._predictorMaxIterations * (this.pulseSteps - (chLag - min))); stepOuter++)
        {
          for (int stepIndex = 0; stepIndex < Math.min(stepSizes, stepOffsetErrInit + (this._minOffset - min)); stepIndex++) {
            lagInflow[(stepOffsetErrInit + (this._minOffset - min) - stepIndex)] -= errOffset * resCoefficients[stepIndex] * this.activeOptions._predictorCorrectionFactor;
          }
          for (int stepOffset = 1; stepOffset < this.pulseSteps - (chLag - min); stepOffset++)
          {
            resPredFlow[stepOffset] = startFlowSeries[stepOffset];
            for (int stepInner = 0; stepInner < Math.min(stepSizes, stepOffset + (this._minOffset - min)); stepInner++) {
              resPredFlow[stepOffset] += lagInflow[(stepOffset + (this._minOffset - min) - stepInner)] * resCoefficients[stepInner];
            }
          }
          stepOffsetErrInit = 0;
          errOffset = 0.0D;
          for (int stepOffset = 1; stepOffset < this.pulseSteps - (chLag - min); stepOffset++) {
            if (resPredFlow[stepOffset] - ((double[][])this.pulseReleases[rix])[k][stepOffset] < errOffset)
            {
              stepOffsetErrInit = stepOffset;
              errOffset = resPredFlow[stepOffset] - ((double[][])this.pulseReleases[rix])[k][stepOffset];
            }
          }
        }
      }
      // Only the first length entries are overwritten; entries past that keep their previous
      // values.
      for (int stepOffset = 0; stepOffset < this.pulseSteps - (chLag - this._minOffset); stepOffset++) {
        ((double[][])this.adjustedReleases[rix])[k][stepOffset] = lagInflow[stepOffset];
      }
    }
    else
    {
      int lag = inf.getLagSteps();
      double frac = inf.getLagFraction();
      for (int stepOffset = 0; stepOffset < this.pulseSteps; stepOffset++)
      {
        int actualTSo = stepOffset + (lag - this._minOffset);
        int actualTSt = actualTSo + 1;
        if (actualTSo >= this.pulseSteps) {
          actualTSo = this.pulseSteps - 1;
        }
        if (actualTSt >= this.pulseSteps) {
          actualTSt = this.pulseSteps - 1;
        }
        ((double[][])this.adjustedReleases[rix])[k][stepOffset] = (((double[][])this.pulseReleases[rix])[k][actualTSo] * (1.0D - frac));
        
        ((double[][])this.adjustedReleases[rix])[k][stepOffset] += ((double[][])this.pulseReleases[rix])[k][actualTSt] * frac;
      }
    }
  }
  
  /**
   * Routes the adjusted release forward, measures the largest error against the plan and shifts
   * the release by it. This repeats until the error is small, nothing changes, or
   * _lagMaxIterations is reached. From the second iteration the shift is scaled by (previous +
   * current) / previous; for example, 10 then 4 gives 1.4.
   */
  private void correctRelease(int rix, int infoId, RunTimeStep rts)
  {
    int maxIter = this.activeOptions._lagMaxIterations;
    double error = Double.NEGATIVE_INFINITY;
    double adjMult = 1.0D;
    boolean constraintExceeded = false;
    for (int k = 0; k < maxIter; k++)
    {
      forwardRouteRelease(rix, infoId);
      double maxError = testRoutedRelease(rix, infoId);
      if (routeErrIsSmall(rix, infoId, maxError, error)) {
        break;
      }
      constraintExceeded = adjustRelease(rix, infoId, adjMult * maxError);
      if (!constraintExceeded) {
        break;
      }
      if (k > 0) {
        adjMult = (error + maxError) / error;
      }
      error = maxError;
    }
  }
  
  /**
   * The routed flow at each offset is the pulse's predicted start flow plus the adjusted releases
   * routed through the coefficients; a release at offset o arrives at o + (start lag - _minOffset)
   * + i. Offset 0 only receives its start flow.
   */
  private void forwardRouteRelease(int rix, int infoId)
  {
    Arrays.fill(this.routedRelease, 0.0D);
    
    ResPulseInfo[] resPulseInfo = (ResPulseInfo[])this.pulseInfos[rix];
    
    Object[] predFlo = (Object[])this.predictedFlows[rix];
    
    ResPulseInfo inf = resPulseInfo[infoId];
    
    double[] resCoefficients = inf.getCoefficients();
    
    int min = inf.getStartLag();
    
    int stepSizes = inf.getCoefficientCount();
    
    inf.getMaxLag();
    
    double[] startFlowSeries = (double[])predFlo[infoId];
    
    int stepOff00 = 0;
    this.routedRelease[(stepOff00 + 0)] += startFlowSeries[stepOff00];
    for (stepOff00 = 1; stepOff00 < this.pulseSteps; stepOff00++)
    {
      this.routedRelease[(stepOff00 + 0)] += startFlowSeries[stepOff00];
      
      int stepOffIdx = stepOff00;
      if (stepOffIdx >= this.pulseSteps) {
        stepOffIdx = this.pulseSteps - 1;
      }
      for (int stepOffI = 0; stepOffI < stepSizes; stepOffI++)
      {
        int stepOffIr = stepOff00 + (min - this._minOffset) + stepOffI + 0;
        if (stepOffIr >= this.pulseSteps) {
          break;
        }
        this.routedRelease[stepOffIr] += ((double[][])this.adjustedReleases[rix])[infoId][stepOffIdx] * resCoefficients[stepOffI];
      }
    }
  }
  
  /**
   * Largest signed difference between routed flow and planned release, from just after the pulse's
   * start lag up to _smoothCount. The sign makes positive mean past the limit for either limit
   * type. Returns negative infinity when that range is empty.
   */
  private double testRoutedRelease(int rix, int infoId)
  {
    double error = Double.NEGATIVE_INFINITY;
    
    int actualTS = 1;
    if (this._limitType == -1) {
      actualTS = -1;
    }
    ResPulseInfo[] resPulseInfo = (ResPulseInfo[])this.pulseInfos[rix];
    ResPulseInfo inf = resPulseInfo[infoId];
    
    int stepOffInit = inf.getStartLag() + 1 - this._minOffset;
    
    int stepOffLim = this._smoothCount;
    
    double[] releasePlan = ((double[][])this.pulseReleases[rix])[infoId];
    
    double errOffsetScratch = 0.0D;
    for (int stepOffset = stepOffInit; stepOffset < stepOffLim; stepOffset++)
    {
      errOffsetScratch = actualTS * (this.routedRelease[(stepOffset + 0)] - releasePlan[stepOffset]);
      if (error < errOffsetScratch) {
        error = errOffsetScratch;
      }
    }
    return error;
  }
  
  /**
   * Small means below the absolute tolerance, or below the fraction option times the first limit
   * (for example, 0.01 times 1000 is 10), or less than 1.0 away from the previous error when that
   * error is valid.
   */
  private boolean routeErrIsSmall(int rix, int infoId, double curError, double prevError)
  {
    boolean retVal = false;
    if (Math.abs(curError) < this.activeOptions._lagFlowTolerance) {
      return true;
    }
    if (Math.abs(curError) < this.activeOptions._lagFractionLimit * this.limitValues[0]) {
      return true;
    }
    if (RMAConst.isValidValue(prevError))
    {
      double diff = Math.abs(prevError - curError);
      if (diff < 1.0D) {
        return true;
      }
    }
    return retVal;
  }
  
  /**
   * Subtracts the signed error from every adjusted release after offset 0. Each result is kept
   * between 0 and 1.05 times the span from the lowest negative lagged base flow to the highest
   * limit; for example, -50 and 1000 give a cap of 1102.5. Returns whether any value changed.
   */
  private boolean adjustRelease(int rix, int infoId, double stepError)
  {
    boolean retVal = false;
    int actualTS = 1;
    if (this._limitType == -1) {
      actualTS = -1;
    }
    double scratch = 0.0D;
    
    ResPulseInfo[] resPulseInfo = (ResPulseInfo[])this.pulseInfos[rix];
    
    int lag = resPulseInfo[infoId].getLagSteps();
    double frac = resPulseInfo[infoId].getLagFraction();
    
    double limitMin = 0.0D;double limitMax = 0.0D;
    for (int stepOffset = 0; stepOffset < this.pulseSteps; stepOffset++)
    {
      int actualTSo = stepOffset + (lag - this._minOffset);
      int actualTSt = actualTSo + 1;
      if (actualTSo >= this.pulseSteps) {
        actualTSo = this.pulseSteps - 1;
      }
      if (actualTSt >= this.pulseSteps) {
        actualTSt = this.pulseSteps - 1;
      }
      scratch = this.baseFlow[actualTSo] * (1.0D - frac);
      
      scratch += this.baseFlow[actualTSt] * frac;
      // Both bounds start at 0, so limitMin only records negative base flows and limitMax only
      // positive limits.
      if (limitMin > scratch) {
        limitMin = scratch;
      }
      if (this.limitValues[stepOffset] > limitMax) {
        limitMax = this.limitValues[stepOffset];
      }
    }
    for (int stepOffset = 1; stepOffset < this.pulseSteps; stepOffset++)
    {
      scratch = ((double[][])this.adjustedReleases[rix])[infoId][stepOffset] - actualTS * stepError;
      if (scratch < 0.0D) {
        scratch = 0.0D;
      } else if (scratch > 1.05D * (limitMax - limitMin)) {
        scratch = 1.05D * (limitMax - limitMin);
      }
      if (scratch != ((double[][])this.adjustedReleases[rix])[infoId][stepOffset])
      {
        retVal = true;
        ((double[][])this.adjustedReleases[rix])[infoId][stepOffset] = scratch;
      }
    }
    return retVal;
  }
  
  /**
   * True when either rate-of-change limit for this pulse is set, that is, not negative infinity.
   */
  private boolean hasROCconstraint(int rix, int k)
  {
    boolean retVal = false;
    
    retVal = (this.decrRocLimits[rix].array[k] != Double.NEGATIVE_INFINITY) || (this.incrRocLimits[rix].array[k] != Double.NEGATIVE_INFINITY);
    
    return retVal;
  }
  
  /**
   * Clips the pulse's releases to its rate-of-change limits. A backward pass lets each release
   * exceed (limit type 1) or fall short of (other types) the next one by at most one step's worth
   * of the matching limit. A forward pass from offset 1 then clamps each change from the previous
   * release to both limits. The forward pass is skipped when the reservoir has no pulse series.
   * Returns whether anything changed.
   */
  private boolean modForROCconstraint(RunTimeStep rts, int rix, int k)
  {
    boolean retVal = false;
    double secsPerTS = rts.getTimeStepSeconds();
    double decrROC = this.decrRocLimits[rix].array[k];
    double incrROC = this.incrRocLimits[rix].array[k];
    double[][] resRel = (double[][])this.pulseReleases[rix];
    int pulSteps = this.pulseSteps;
    if (this._limitType == 1)
    {
      if (decrROC != Double.NEGATIVE_INFINITY)
      {
        double maxVal = decrROC * secsPerTS;
        for (int stepOffset = pulSteps - 2; stepOffset > 0; stepOffset--) {
          if (resRel[k][stepOffset] > resRel[k][(stepOffset + 1)] + maxVal)
          {
            resRel[k][stepOffset] = (resRel[k][(stepOffset + 1)] + maxVal);
            
            retVal = true;
          }
        }
      }
    }
    else if (incrROC != Double.NEGATIVE_INFINITY)
    {
      double maxVal = incrROC * secsPerTS;
      for (int stepOffset = pulSteps - 2; stepOffset > 0; stepOffset--) {
        if (resRel[k][stepOffset] < resRel[k][(stepOffset + 1)] - maxVal)
        {
          resRel[k][stepOffset] = (resRel[k][(stepOffset + 1)] - maxVal);
          
          retVal = true;
        }
      }
    }
    doubleArrayContainer[] resPulseContainer = (doubleArrayContainer[])this.pulseContainers[rix];
    if (resPulseContainer == null) {
      return retVal;
    }
    for (int stepOffset = 1; stepOffset < pulSteps; stepOffset++)
    {
      double prvRel = resRel[k][(stepOffset - 1)];
      if ((decrROC != Double.NEGATIVE_INFINITY) && (resRel[k][stepOffset] < prvRel - decrROC * secsPerTS))
      {
        resRel[k][stepOffset] = (prvRel - decrROC * secsPerTS);
        retVal = true;
      }
      else if ((incrROC != Double.NEGATIVE_INFINITY) && (resRel[k][stepOffset] > prvRel + incrROC * secsPerTS))
      {
        resRel[k][stepOffset] = (prvRel + incrROC * secsPerTS);
        retVal = true;
      }
    }
    return retVal;
  }
  
  /**
   * Finds the rule's reservoir and sums its pulses' adjusted releases at offset 1 into the result.
   * When the reservoir has more outlets (child count minus one) than pulses, it also adds each
   * pulse's share by child index. For example, 60 and 40 give 100 with shares 0.6 and 0.4, and a
   * zero total gives each 1.0. Returns null when the element is not one of this rule's reservoirs.
   */
  public OpValue computeFlowLimit(DownstreamCntrlOpRule rule, RunTimeStep rts)
  {
    OperationsElement op = rule.getController().getElementOp().getOperationsElement();
    
    int rix = -1;
    for (int i = 0; i < this.reservoirs.length; i++) {
      if (this.reservoirs[i] == op)
      {
        rix = i;
        break;
      }
    }
    if (rix < 0) {
      return null;
    }
    ResPulseInfo[] resPulseInfo = (ResPulseInfo[])this.pulseInfos[rix];
    Object[] predPulseVals = (Object[])this.predictedFlows[rix];
    
    int numPulse = resPulseInfo.length;
    
    OpValue result = new OpValue();
    int numRoRules = op.getChildElementCount() - 1;
    if (numRoRules > numPulse) {
      result.childFractionTable = new Hashtable(numPulse);
    }
    double total = 0.0D;
    for (int i = 0; i < resPulseInfo.length; i++) {
      total += ((double[][])this.adjustedReleases[rix])[i][1];
    }
    for (int i = 0; i < resPulseInfo.length; i++)
    {
      ResPulseInfo inf = resPulseInfo[i];
      if (numRoRules > numPulse) {
        if (total > 0.0D) {
          result.childFractionTable.put(new Integer(inf.getChildIndex()), new Float(((double[][])this.adjustedReleases[rix])[i][1] / total));
        } else {
          result.childFractionTable.put(new Integer(inf.getChildIndex()), Float.valueOf(1.0F));
        }
      }
    }
    result.value = total;
    
    return result;
  }
  
  /**
   * Returns the reservoir's summed release at its maximum lag minus _minOffset, clamped to 0 with
   * a warning, with equal shares per pulse. Returns null when the reservoir is not found or its
   * first summed release is not valid.
   */
  @Deprecated
  public OpValue computeFlowLimit_old(DownstreamCntrlOpRule rule, RunTimeStep rts)
  {
    OperationsElement op = rule.getController().getElementOp().getOperationsElement();
    
    int rix = -1;
    for (int i = 0; i < this.reservoirs.length; i++) {
      if (this.reservoirs[i] == op)
      {
        rix = i;
        break;
      }
    }
    if (rix < 0) {
      return null;
    }
    double[] resSRel = this.resSumRelease[rix];
    if ((resSRel == null) || (!RMAConst.isValidValue(resSRel[0]))) {
      return null;
    }
    ResPulseInfo[] resPulseInfo = (ResPulseInfo[])this.pulseInfos[rix];
    Object[] predPulseVals = (Object[])this.predictedFlows[rix];
    
    int numPulse = resPulseInfo.length;
    
    OpValue result = new OpValue();
    int numRoRules = op.getChildElementCount() - 1;
    if (numRoRules > numPulse) {
      result.childFractionTable = new Hashtable(numPulse);
    }
    for (int i = 0; i < resPulseInfo.length; i++)
    {
      ResPulseInfo inf = resPulseInfo[i];
      if (numRoRules > numPulse) {
        result.childFractionTable.put(new Integer(inf.getChildIndex()), new Float(1.0D / numPulse));
      }
      double[] resCoefficients = inf.getCoefficients();
      
      int min = inf.getStartLag();
      
      int stepSizes = inf.getCoefficientCount();
      
      int chLag = inf.getMaxLag();
      
      double[] startFlowSeries = (double[])predPulseVals[i];
      Arrays.fill(this.routedRelease, 0.0D);
      for (int stepOffset = 0; stepOffset < this.pulseSteps; stepOffset++)
      {
        this.routedRelease[(stepOffset + 0)] += startFlowSeries[stepOffset];
        
        int stepOff00 = stepOffset - this._minOffset + chLag;
        if (stepOff00 >= this.pulseSteps) {
          stepOff00 = this.pulseSteps - 1;
        }
        for (int stepOffI = 0; stepOffI < stepSizes; stepOffI++)
        {
          int stepOffIr = stepOffset + (min - this._minOffset) + stepOffI + 0;
          if (stepOffIr >= this.pulseSteps) {
            break;
          }
          this.routedRelease[stepOffIr] += resSRel[stepOff00] * resCoefficients[stepOffI];
        }
      }
      for (int stepInner = 0; stepInner < stepSizes; stepInner++)
      {
        double laggedRel = resSRel[stepInner + (min - this._minOffset)];
      }
    }
    int stepOff00 = this._maxLagPerRes[rix] - this._minOffset;
    if (stepOff00 < 0)
    {
      stepOff00 = 0;
      this.system.printErrorMessage("DownstreamOp.computeFlowLimit: Warning, _resLag[resId]-_minOffset less than zero");
      
      this.system.printErrorMessage("Downstream Rule - " + rule.getName());
    }
    result.value = resSRel[stepOff00];
    
    return result;
  }
  
  /**
   * For display flag 0, adds the system limit proxy and, for stage rules, the stage proxy chosen
   * by limit type, skipping any already present. The final-series proxy is then added without that
   * duplicate check.
   */
  @Override
  public Vector getActiveTSRecordProxies(Vector activePlotDataObjVct, int iDisplayFlag)
  {
    Vector tRecVct = super.getActiveTSRecordProxies(activePlotDataObjVct, iDisplayFlag);
    if (iDisplayFlag == 0)
    {
      TSRecordProxy targetRecord = getTSRecordProxy(RssModelVariableConstants.FLOW_SYSTEM_LIMIT);
      if ((targetRecord != null) && (!tRecVct.contains(targetRecord))) {
        tRecVct.add(targetRecord);
      }
      if ((this._downstreamCntrlParam == PARAM_STAGE) && (this._limitType == -1))
      {
        targetRecord = getTSRecordProxy(RssModelVariableConstants.STAGE_MIN_LIMIT);
        if ((targetRecord != null) && (!tRecVct.contains(targetRecord))) {
          tRecVct.add(targetRecord);
        }
      }
      else if ((this._downstreamCntrlParam == PARAM_STAGE) && (this._limitType == 1))
      {
        targetRecord = getTSRecordProxy(RssModelVariableConstants.STAGE_MAX_LIMIT);
        if ((targetRecord != null) && (!tRecVct.contains(targetRecord))) {
          tRecVct.add(targetRecord);
        }
      }
      targetRecord = getTSRecordProxy(getTSProxyName() + "-Final", RssModelVariableConstants.FLOW_PROJECTED);
      if (targetRecord != null) {
        tRecVct.addElement(targetRecord);
      }
    }
    return tRecVct;
  }
  
  /**
   * Child rules use the superclass list. A parent rule makes sure its proxies exist, named from
   * the control node's display name and the rule name, choosing the codes by limit type and
   * parameter. It also adds the independent-variable series when that variable is of type 3.
   */
  @Override
  public void updateTSProxyList()
  {
    if ((this instanceof DownstreamCntrlOpRule))
    {
      super.updateTSProxyList();
    }
    else
    {
      String namePad = null;
      if (this.controlNode != null) {
        namePad = getSystem().getNameForKeyString(this.controlNode.getName()) + "-" + getName();
      } else {
        namePad = getName();
      }
      if (this._limitType == -1)
      {
        TSRecordProxy targetRecord = getTSRecordProxy(namePad, RssModelVariableConstants.FLOW_MIN_LIMIT);
        if (targetRecord == null) {
          addTSRecordProxy(namePad, RssModelVariableConstants.FLOW_MIN_LIMIT);
        }
        if (this._downstreamCntrlParam == PARAM_STAGE)
        {
          targetRecord = getTSRecordProxy(namePad, RssModelVariableConstants.STAGE_MIN_LIMIT);
          if (targetRecord == null) {
            addTSRecordProxy(namePad, RssModelVariableConstants.STAGE_MIN_LIMIT);
          }
        }
      }
      else if (this._limitType == 1)
      {
        TSRecordProxy targetRecord = getTSRecordProxy(namePad, RssModelVariableConstants.FLOW_MAX_LIMIT);
        if (targetRecord == null) {
          addTSRecordProxy(namePad, RssModelVariableConstants.FLOW_MAX_LIMIT);
        }
        if (this._downstreamCntrlParam == PARAM_STAGE)
        {
          targetRecord = getTSRecordProxy(namePad, RssModelVariableConstants.STAGE_MAX_LIMIT);
          if (targetRecord == null) {
            addTSRecordProxy(namePad, RssModelVariableConstants.STAGE_MAX_LIMIT);
          }
        }
      }
      else
      {
        TSRecordProxy targetRecord = getTSRecordProxy(namePad, RssModelVariableConstants.FLOW_SPEC_LIMIT);
        if (targetRecord == null) {
          addTSRecordProxy(namePad, RssModelVariableConstants.FLOW_SPEC_LIMIT);
        }
      }
      String inflName = namePad + "-P";
      TSRecordProxy targetRecord = getTSRecordProxy(inflName, RssModelVariableConstants.FLOW_INFLOW);
      if (targetRecord == null) {
        addTSRecordProxy(inflName, RssModelVariableConstants.FLOW_INFLOW);
      }
      targetRecord = getTSRecordProxy(namePad, RssModelVariableConstants.FLOW_SYSTEM_LIMIT);
      if (targetRecord == null) {
        addTSRecordProxy(namePad, RssModelVariableConstants.FLOW_SYSTEM_LIMIT);
      }
      if ((this._independentVariable != null) && (this._independentVariable.getType() == 3))
      {
        String timeSeriesName = this._independentVariable.getTimeSeriesName();
        TSRecordProxy tRecI = getTSRecordProxy(timeSeriesName, INPUT_SERIES_ID);
        if (tRecI == null) {
          addTSRecordProxy(timeSeriesName, INPUT_SERIES_ID);
        }
      }
      String baseName = getTSProxyName();
      
      TSRecordProxy filRecord = getTSRecordProxy(baseName + "-Final", RssModelVariableConstants.FLOW_PROJECTED);
      if (filRecord == null) {
        addTSRecordProxy(baseName + "-Final", RssModelVariableConstants.FLOW_PROJECTED);
      }
    }
  }
  
  /**
   * Stage limits are converted to flow through the junction rating, with no time step, once
   * initialize has set the junction; negative infinity is passed through unchanged.
   */
  @Override
  public double getLargestLimitValue()
  {
    double retVal = super.getLargestLimitValue();
    if (retVal == Double.NEGATIVE_INFINITY) {
      return retVal;
    }
    if ((this._downstreamCntrlParam == PARAM_STAGE) && (this.junction != null)) {
      retVal = this.junction.getFlowFromStage(null, retVal);
    }
    return retVal;
  }
  
  /**
   * Stage rules store the raw stage in stageLimitSeries and convert it to flow, then the flow
   * limit is stored in limitSeries when that exists. Both need initialize to have set the junction
   * and series. Negative infinity returns before anything is stored.
   */
  @Override
  public double getLimitValue(RunTimeStep rts)
  {
    double retVal = super.getLimitValue(rts);
    if (retVal == Double.NEGATIVE_INFINITY) {
      return retVal;
    }
    if (this._downstreamCntrlParam == PARAM_STAGE)
    {
      if (this.stageLimitSeries != null) {
        this.stageLimitSeries.array[rts.step] = retVal;
      }
      
      retVal = this.junction.getFlowFromStage(rts, retVal);
    }
    if (this.limitSeries != null) {
      this.limitSeries.array[rts.step] = retVal;
    }
    return retVal;
  }
  
  /**
   * Copies another rule's settings into this one. Most mutable parts are replaced with clones, but
   * the contingency table is shared by reference. If a clone fails, a message is printed and the
   * settings not yet copied keep their old values.
   */
  public void copyInto(DownstreamOpRule dwnstrmOpRule)
  {
    try
    {
      this._downstreamCntrlParam = dwnstrmOpRule.getDownstreamControlParameter();
      
      this._downstreamLocationID = dwnstrmOpRule.getDownstreamControlLocationID();
      
      this._useContingency = dwnstrmOpRule.usesContingency();
      this._contingencyType = dwnstrmOpRule.getContingencyType();
      this._contingencyConst = dwnstrmOpRule.getContingencyConstant();
      this._contingencyPV = dwnstrmOpRule.getContingencyPV();
      
      this._functionOption = dwnstrmOpRule._functionOption;
      
      setLimitType(dwnstrmOpRule.getLimitType());
      IndependentVariable uiv;
      if ((uiv = dwnstrmOpRule.getIndependentVariable()) != null) {
        setIndependentVariable((IndependentVariable)uiv.clone());
      } else {
        setIndependentVariable(null);
      }
      SeasonalPairedValues curRel;
      if ((curRel = dwnstrmOpRule.getFunctionRelease()) != null) {
        setFunctionRelease(curRel.clone());
      } else {
        setFunctionRelease(null);
      }
      SeasonalRecord adjRecord;
      if ((adjRecord = dwnstrmOpRule.getSeasonalRecord()) != null) {
        setSeasonalRecord((SeasonalRecord)adjRecord.clone());
      } else {
        setSeasonalRecord(null);
      }
      if (dwnstrmOpRule._multiplier != null) {
        this._multiplier = ((DayOfWeekMultiplier)dwnstrmOpRule._multiplier.clone());
      } else {
        this._multiplier = null;
      }
      if (dwnstrmOpRule._timeOfDayMultiplier != null) {
        this._timeOfDayMultiplier = ((TimeOfDayMultiplier)dwnstrmOpRule._timeOfDayMultiplier.clone());
      } else {
        this._timeOfDayMultiplier = null;
      }
      this._useDayOfWeekMultiplier = dwnstrmOpRule._useDayOfWeekMultiplier;
      this._useTimeOfDayMultiplier = dwnstrmOpRule._useTimeOfDayMultiplier;
      
      this._enableRiseFallCond = dwnstrmOpRule._enableRiseFallCond;
      this._riseFallCondition = dwnstrmOpRule._riseFallCondition;
      
      this._avgPeriod = dwnstrmOpRule._avgPeriod;
      this._riseFallTolerance = dwnstrmOpRule._riseFallTolerance;
      
      this._parameterType = dwnstrmOpRule._parameterType;
      
      this._useDefaultOptions = dwnstrmOpRule._useDefaultOptions;
      if (dwnstrmOpRule._downstreamOptions != null) {
        this._downstreamOptions = dwnstrmOpRule._downstreamOptions.clone();
      } else {
        this._downstreamOptions = null;
      }
      setName(dwnstrmOpRule.getName());
      setDescription(dwnstrmOpRule.getDescription());
    }
    catch (CloneNotSupportedException x)
    {
      System.out.println("CloneNotSupportedException in DownstreamCntrlOpRule");
    }
  }
  
  /**
   * Passes the child to copyInto, which copies the child's settings into this rule.
   */
  public void copyChildInto(DownstreamCntrlOpRule child)
  {
    copyInto(child);
  }
  
  public void removeRuleRef(DownstreamCntrlOpRule rule) {}
  
  public int getDownstreamControlParameter()
  {
    return this._downstreamCntrlParam;
  }
  
  public void setDownstreamControlParameter(int param)
  {
    this._downstreamCntrlParam = param;
  }
  
  public int getDownstreamControlLocationID()
  {
    return this._downstreamLocationID;
  }
  
  /**
   * Values below -1 are stored as -1, so -1 is the lowest id kept apart from the initial
   * Integer.MIN_VALUE.
   */
  public void setDownstreamControlLocationID(int downstreamLocationID)
  {
    if (downstreamLocationID < -1) {
      downstreamLocationID = -1;
    }
    this._downstreamLocationID = downstreamLocationID;
  }
  
  /**
   * Appends each child rule's proxy for varCode, named by its own proxy name; children without one
   * are skipped.
   */
  public void getTSRecordProxyVecResVar(Vector pVct, int varCode)
  {
    if (this.childRules == null) {
      return;
    }
    for (int i = 0; i < this.childRules.size(); i++)
    {
      OpRule rule = this.childRules.get(i);
      if (rule != null)
      {
        TSRecordProxy rProxy = rule.getTSRecordProxy(rule.getTSProxyName(), varCode);
        if (rProxy != null) {
          pVct.addElement(rProxy);
        }
      }
    }
  }
  
  /**
   * Returns null when the index is beyond the child list or the child is null.
   */
  public TSRecordProxy getTSRecordProxyResVar(int resNumber, int varCode)
  {
    if ((this.childRules == null) || (this.childRules.size() <= resNumber)) {
      return null;
    }
    OpRule rule = this.childRules.get(resNumber);
    if (rule == null) {
      return null;
    }
    return rule.getTSRecordProxy(rule.getTSProxyName(), varCode);
  }
  
  /**
   * Reads the field reflectively from this object and falls back to the superclass when access is
   * refused.
   */
  @Override
  public Object getFieldObject(Field fld)
  {
    try
    {
      return fld.get(this);
    }
    catch (IllegalAccessException ex) {}
    return super.getFieldObject(fld);
  }
  
  /**
   * Writes the field reflectively and returns true; when access is refused or the value does not
   * fit, the superclass gets to try.
   */
  @Override
  public boolean setFieldObject(Field fld, Object vObj)
  {
    try
    {
      fld.set(this, vObj);
      return true;
    }
    catch (IllegalAccessException ex)
    {
      return super.setFieldObject(fld, vObj);
    }
    catch (IllegalArgumentException ex) {}
    return super.setFieldObject(fld, vObj);
  }
  
  /**
   * Lists the reservoirs whose active operation set's downstream rules include a child of this
   * rule. As a side effect it sets every activeReservoirs flag to false; the evaluation methods
   * rebuild them through determineActiveReservoirs.
   */
  public List<Element> getManagedElements()
  {
    List<Element> list = new ArrayList<>();
    if ((this.reservoirs == null) || (this.reservoirs.length == 0)) {
      return list;
    }
    int numReservoirs = this.reservoirs.length;
    
    List activeList = new ArrayList();
    for (int rix = 0; rix < numReservoirs; rix++)
    {
      this.activeReservoirs[rix] = false;
      activeList.clear();
      
      ReservoirOp op = this.reservoirs[rix].getReservoirOp(false);
      
      int opIndex = op.getActiveOpSet().getIndex();
      op.getDownstreamRules(opIndex, activeList);
      
      int numActive = activeList.size();
      for (int k = 0; k < numActive; k++)
      {
        OpRule rule = (OpRule)activeList.get(k);
        if (((rule instanceof DownstreamCntrlOpRule)) && 
          (((DownstreamCntrlOpRule)rule).getParentRule() == this))
        {
          list.add(this.reservoirs[rix]);
          break;
        }
      }
    }
    return list;
  }
}
