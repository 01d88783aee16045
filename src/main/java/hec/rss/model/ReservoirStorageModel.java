/*
 * Models one reservoir's storage and hydropower over a look-ahead window of time steps, linked to
 * the models of reservoirs that release into it. The constructor sets the shared volume factor and
 * builds outlet and node topology, and initWindow must run before any step method because it
 * creates currentStep and finds upstream models and plant series. For each window,
 * computeOperationBounds integrates node inflow and losses and sums release bounds, beginStep
 * resets per-step terms, computeStorage resolves releases through upstream models recursively, and
 * computePower turns the chosen release into energy. Transient fields carry results between these
 * calls and feed the two header/value writer pairs.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Nearly all state is transient and is rebuilt for each window or step; the package-visible lists
 * are read by other objects in the same package, such as a downstream model's initWindow scanning
 * outletLinks.
 */
public final class ReservoirStorageModel implements RssModelVariableConstants {

    /**
     * Converts volumes that are flow times seconds into storage units when the system's unit
     * setting selects it.
     */
    public static final double CUBIC_FEET_PER_ACRE_FOOT = 43560;
    public static final double UNITY_FACTOR = 1;

    /**
     * Static, so every model shares one value and each constructor given a reservoir overwrites
     * it; all volume sums divide by it, e.g. 1000 per second over a 3600 s step gives 3,600,000,
     * which becomes about 82.64 with 43560.
     */
    public static double volumeToStorageFactor = CUBIC_FEET_PER_ACRE_FOOT; // the "storage unit"
    private SystemBalancer hydroSystems;
    private ReservoirElement reservoir;
    /**
     * Filled by initializeTopology, one link per outlet child, and searched by initWindow of
     * downstream models to match a source element to its outlet.
     */
    List<OutletLink> outletLinks = new ArrayList<OutletLink>(); // sorted in same order as children
    private ReservoirNode rootNode;
    /**
     * Cleared in initializeTopology and then seeded with rootNode before rootNode.buildLinks runs.
     */
    List<ReservoirNode> nodes = new ArrayList<ReservoirNode>();
    List<ReservoirNode.Link> nodeLinks = new ArrayList<ReservoirNode.Link>();
    /**
     * Distinct targets of node links that have no source; the first series of each is integrated
     * as node inflow.
     */
    private List<RssNode> rssNodes = new ArrayList<RssNode>();
    /**
     * Each entry is mapped in initWindow through its top parent to a registered model, which then
     * becomes upstream.
     */
    List<Element> sourceElements = new ArrayList<Element>();
    private List<OutletLink> activeOutlets = new ArrayList<OutletLink>(); // those whose source is also a model object
    /**
     * computeStorage adds the computedStorage of each entry as upstream release, computing it
     * first if it has not been computed this step.
     */
    private List<ReservoirStorageModel> upstreamSystems = new ArrayList<ReservoirStorageModel>(); // includes only model objects
    private transient boolean done = false;
    /**
     * Created by initWindow and reused; every storage, op or plant call first overwrites its step,
     * so those calls need initWindow to have run.
     */
    private transient RunTimeStep currentStep; // arg for storage function calls
    /**
     * One series per power plant, indexed by run step, summed by computePriorInflow and
     * computeForwardInflow.
     */
    private transient doubleArrayContainer tsContainers[];
    private transient boolean useOperationRules;
    private transient SystemHydropowerOpRule opRule;
/**
 * Sum of the plants' energy over the steps before the window; kept only for output.
 */
private transient double priorInflow;
/**
 * Pumped-in volume for this step, set by distributeUpstreamRelease on the pumping model and reset
 * by beginStep and computeOperationBounds.
 */
private transient double lateralInflow;
/**
 * Volume this model gives up to a downstream pump, set on it by that pump model's
 * distributeUpstreamRelease.
 */
private transient double shareOfRelease;
/**
 * Integrated inflow volume of all rssNodes over the window, recomputed in computeOperationBounds.
 */
private transient double nodeInflow;
private transient double evapSeepLoss;
/**
 * Guide curve storage at the window end; written to output only.
 */
private transient double guideCurveStorage;
/**
 * Storage at the start of the window, set by subComputeStorageBounds.
 */
private transient double previousStorage;
/**
 * Pumping volume limit for the window, recomputed only when the reservoir has pumps.
 */
private transient double pumpbackVolCap;
/**
 * Indexed by window step index, from 0 up to startIndex - 1; filled by computePower when operation
 * rules are on and copied out by copySeriesTo.
 */
private transient double[] minPowerPerStep;
private transient double[] maxPowerPerStep;
    private transient double totalMinPower;
    private transient double totalMaxPower;
    private transient double sumMinVolume;
    private transient double sumMaxVolume;
    /**
     * Sums over the window of the minimum and maximum release volumes; computeStorage clamps its
     * release value into this range.
     */
    private transient double lowerStorageBound;
    private transient double upperStorageBound;
    private transient double previousElevation;
    private transient double endElevation; // output aid, not needed internally
    /**
     * Per-step minimum and maximum flow volumes in storage units, indexed like the power arrays;
     * computePower turns them back into per-plant flows.
     */
    private transient double [] minOpFlowPerStep;
    private transient double [] maxOpFlowPerStep;
private transient PowerPlant[] powerPlants;
    private transient double pumpbackVolMin;
    private transient double currentStorage;
    private transient List<ReservoirStorageModel> inflowSystems;
    private transient List<ReservoirStorageModel> outflowSystems;
    private transient double startStorage;
    private transient double endingStorage;
    /**
     * Copies of nodeInflow and evapSeepLoss taken when computeStorage runs, so output shows the
     * values actually used.
     */
    private transient double nodeInflowSnapshot;
    private transient double evapSeepSnapshot;
    private transient double upstreamRelease;
    /**
     * Holds the release volume for the window (NEGATIVE_INFINITY until computed this step);
     * downstream models add it as their upstream release.
     */
    private transient double computedStorage;
    private transient double clampedStorage;  // used to compute release
    private transient double totalPower;
    private transient double firstStepPower; // documented and used for just step 1
    /**
     * When set, computeStorage zeroes both volume sums, so any positive release is capped to zero
     * for the power calculation.
     */
    private transient boolean ignoreCapacity;
    private transient boolean hasPumps = false;
/**
 * Size one is enough because only index 0 is read after each evaluator call.
 */
private double[] minOpValues; // temporary, reusable - initialized at runtime
private double[] maxOpValues; // temporary, reusable - initialized at runtime
private double[] limitFlows; // temporary, reusable - initialized at runtime

    public ReservoirStorageModel() {
    }

    /**
     * A null reservoir returns early, leaving the flow lists null and the shared factor unchanged;
     * addInflowSystem and addOutflowSystem create their lists on demand for that case.
     */
    public ReservoirStorageModel(SystemBalancer hydroSystemRegistry, ReservoirElement reservoirElement, ReservoirElement[] reservoirElements) {
        hydroSystems = hydroSystemRegistry;
        reservoir = reservoirElement;
        if (reservoir == null)
        	return;
        inflowSystems = new ArrayList<ReservoirStorageModel>();
        outflowSystems = new ArrayList<ReservoirStorageModel>();
        // A unit system value of 1 selects the acre-foot factor and any other value selects 1; the
        // choice applies to every model because the field is static.
        volumeToStorageFactor = reservoir.getSystem().getUnitSystem() == 1 ? CUBIC_FEET_PER_ACRE_FOOT : UNITY_FACTOR;
        initializeTopology(reservoirElements);
    }

    /**
     * Read only by computeStorage, so it affects the next call there.
     */
    final void setIgnoreCapacity(boolean b) {
    	ignoreCapacity = b;
    }

    /**
     * The nine names match writeStorageValues by position, so a new column must be added to both
     * in the same order; a null writer writes nothing.
     */
    public final void writeStorageHeaders(BufferedWriter writer, String prefix) throws IOException {
        if (writer == null)
            return;
        String name = reservoir.getName();
        writer.write(prefix + name + "_eopStorEst");
        writer.write(prefix + name + "_VolIN");
        writer.write(prefix + name + "_VolLOSS");
        writer.write(prefix + name + "_VolUP");
        writer.write(prefix + name + "_VolRel");
        writer.write(prefix + name + "_VolPow");
        writer.write(prefix + name + "_eopStor");
        writer.write(prefix + name + "_GenLocal");
        writer.write(prefix + name + "_GenLocalNextStep");
    }

    public final void writeStorageValues(BufferedWriter writer, String prefix) throws IOException {
        if (writer == null)
            return;
        // Every value is rounded to two decimals and preceded by the prefix, which acts as the
        // column separator.
        writer.write(prefix + RMAIO.setPrecision2(currentStorage, 2));
        writer.write(prefix + RMAIO.setPrecision2(nodeInflowSnapshot, 2));
        writer.write(prefix + RMAIO.setPrecision2(evapSeepSnapshot, 2));
        writer.write(prefix + RMAIO.setPrecision2(upstreamRelease, 2));
        writer.write(prefix + RMAIO.setPrecision2(computedStorage, 2));
        writer.write(prefix + RMAIO.setPrecision2(clampedStorage, 2));
        writer.write(prefix + RMAIO.setPrecision2(endingStorage, 2));
        writer.write(prefix + RMAIO.setPrecision2(totalPower, 2));
        writer.write(prefix + RMAIO.setPrecision2(firstStepPower, 2));
    }

    /**
     * Must run on every model before computeStorage runs on any, because the NEGATIVE_INFINITY
     * marker is what makes upstream recursion compute each model once per step.
     */
    final void beginStep(StepRange stepWindow) {
        computedStorage = Double.NEGATIVE_INFINITY; // indicates we have not computed it yet
        lateralInflow = 0.D;
        shareOfRelease = 0.D;
        Storage storage = reservoir.getStorageFunction();
        // The step of the run time step is copied so storage queries refer to the current run
        // step.
        currentStep.setStep(stepWindow.step.step);
        startStorage = storage.getPreviousStorage(currentStep);
    }

    /**
     * Derives the window release, clamps it to the operating bounds, and solves the end storage
     * from the mass balance. Example: start 100, current 100, inflow 30, upstream 10, loss 5 gives
     * 35; with bounds 20 to 30 it becomes 30, with sumMaxVolume 25 the clamped value is 25, and
     * ending storage is 100 + 30 + 10 - 5 - 30 = 105.
     */
    final double computeStorage(StepRange stepWindow) {
        nodeInflowSnapshot = nodeInflow;
        evapSeepSnapshot = evapSeepLoss;
        upstreamRelease = 0.D;
        int numUpstream = upstreamSystems.size();
        ReservoirStorageModel sysUp;
        for (int i = 0; i < numUpstream; i++) {
            sysUp = upstreamSystems.get(i);
            // An upstream model whose value is still the marker is computed here first, so callers
            // can start from any model.
            if (!RMAConst.isValidValue(sysUp.computedStorage)) {
                sysUp.computeStorage(stepWindow); // recursive
            }
            upstreamRelease += sysUp.computedStorage;
        }
        // Sets lateralInflow to the pump capacity and assigns shares to the pump source models
        // before the balance below uses lateralInflow.
        if (hasPumps) {
            distributeUpstreamRelease(stepWindow, pumpbackVolCap);
        }

        // When currentStorage equals startStorage the release equals the net inflow of the window;
        // pumped-in volume adds to it and the share given to a downstream pump subtracts.
        computedStorage = startStorage - currentStorage + nodeInflowSnapshot + upstreamRelease - evapSeepSnapshot + lateralInflow - shareOfRelease;
        if (computedStorage > upperStorageBound) { // clamp now for use in deriving our release
        	computedStorage = upperStorageBound;
        } else if (computedStorage < lowerStorageBound) {
        	computedStorage = lowerStorageBound;
        }

        // Only an upper cap by the sum of maximum flow volumes applies to the value used for
        // power; the minimum sum is not applied here.
        clampedStorage = computedStorage;
        if (ignoreCapacity) {
        	sumMinVolume = 0;
        	sumMaxVolume = 0;
        }
        if (clampedStorage > sumMaxVolume) {
            clampedStorage = sumMaxVolume; // use max release
        }
        // solve system for EOPS:
        endingStorage = startStorage + nodeInflowSnapshot + upstreamRelease - evapSeepSnapshot - computedStorage + lateralInflow - shareOfRelease;
        // A negative end storage is floored at zero; computedStorage keeps its clamped value.
        if (endingStorage < 0) {
            endingStorage = 0;
        }
        return endingStorage;
    }

    /**
     * Spreads the storage change evenly over the steps, reads the elevation at each substep, and
     * evaluates every plant at the average elevation less tw with an even share of the release
     * flow. Energy for a step is power times step seconds over 3600, and all steps are summed;
     * with no plants it returns zero.
     */
    final double computePower(StepRange stepWindow) {
        Storage storage = reservoir.getStorageFunction();
        currentStep.setStep(stepWindow.step.step);
        double volStart = startStorage;
        double volEnd = endingStorage;
        if (volEnd < 0) {
        	volEnd = 0; // not used to compute release, only to get energy
        }
        previousElevation = storage.getPreviousElevation(currentStep);
        endElevation = storage.storageToElevation(volEnd);
        if (powerPlants != null && powerPlants.length > 0) {
            // tw is the reservoir elevation at the current step minus the effective elevation of
            // the element owning the first plant's flow function, floored at zero, and is
            // subtracted from every average elevation below.
            double tw = storage.getElevation(currentStep) - ((Function) powerPlants[0].getAdjustableFlow()).getElement().getEffectiveElev(currentStep);
            if (tw < 0) {
            	tw = 0;
            }
            // The window step count is cut to the steps left in the run, e.g. a 24-step window at
            // step 90 of 100 uses 100 - 90 + 1 = 11 steps.
            int steps = stepWindow.startIndex - stepWindow.endIndex;
            int remaining = stepWindow.step.getTotalNumSteps() - stepWindow.step.getStep() + 1;
            if (remaining < steps) {
            	steps = remaining;
            }
            int n = powerPlants.length;
            double deltaVol = (volEnd - volStart) / steps;
            double elev = previousElevation;
            double vol = volStart;
            int timestepSecs = stepWindow.step.getTimeStepSeconds();
            // The clamped release volume over the window is turned into a flow, e.g. a volume of
            // 360 over 10 steps of 3600 s gives 0.01 times DSDT_TO_Q, then split evenly across
            // plants.
            double totalFlow =  clampedStorage / (steps * timestepSecs) * Storage.DSDT_TO_Q; // release in flow units (deltaS per second)
            double flowPerPlant = totalFlow / powerPlants.length;
             totalPower = 0;
            double plantMaxPower;
            double plantMinPower;
            double maxTurbineFlow = 0.0;
            double minTurbineFlow = 0.0;
            totalMinPower = 0.D;
            totalMaxPower = 0.D;

            for (int i = 0; i < steps; i++) {
                // Advances the shared step so each plant reads the tailwater elevation for this
                // substep.
                currentStep.setStep(stepWindow.step.step + i);
                // j offsets by endIndex so per-step arrays line up with the indices
                // subComputeStorageBounds filled.
                int j = i + stepWindow.endIndex;
                double elevBegin = elev;
                vol += deltaVol;
                elev = storage.storageToElevation(vol);
                // Midpoint of the substep's start and end elevations, less tw.
                double elevAvg = 0.5 * (elevBegin + elev) - tw;
                double powerThisStep = 0.0;
                if (useOperationRules) {
                	// Per-step flow volumes go back to flow per plant by dividing by step seconds
                	// and plant count.
                	minTurbineFlow = minOpFlowPerStep[j] / timestepSecs * Storage.DSDT_TO_Q / n; // (total) flow releases for this step, assumed even distribution
                	// Each per-step entry is reset before the plant loop accumulates into it.
                	minPowerPerStep[j] = 0.D;
                	maxTurbineFlow = maxOpFlowPerStep[j] / timestepSecs * Storage.DSDT_TO_Q / n; // (total) flow releases for this step, assumed even distribution
                	maxPowerPerStep[j] = 0.D;
                }
                for (int k = 0; k < n; k++) {
                	double dsElevation = powerPlants[k].getTailwaterElevation(currentStep);
                    double plantPower = powerPlants[k].calculatePower(flowPerPlant, elevAvg, dsElevation);
                    // Converts power over a step of timestepSecs into power-hours.
                    powerThisStep += plantPower * timestepSecs / 3600.;

                    if (useOperationRules) // calc min and max flow power from avg elev
                    {
                    	plantMinPower  = powerPlants[k].calculatePower(minTurbineFlow, elevAvg, dsElevation);
                        minPowerPerStep[j] += plantMinPower * timestepSecs / 3600.D;
                        totalMinPower += plantMinPower * timestepSecs / 3600.D;

                    	plantMaxPower  = powerPlants[k].calculatePower(maxTurbineFlow, elevAvg, dsElevation);
                        maxPowerPerStep[j] += plantMaxPower * timestepSecs / 3600.D;
                        totalMaxPower += plantMaxPower * timestepSecs / 3600.D;
                    }
                }
                totalPower += powerThisStep;
                if (i == 0) {
                    firstStepPower = powerThisStep;
                }
            }
            return (totalPower);
        }

        // With no plants both totals are zero, and when rules are on the per-step arrays are
        // cleared so stale values are not copied out.
        totalPower = 0;
        firstStepPower = 0;
        if (useOperationRules) {
	        for (int i=0; i<stepWindow.startIndex; ++i) {
	        	minPowerPerStep[i] = 0.D;
	        	maxPowerPerStep[i] = 0.D;
	        }
        }
        return (totalPower);
    }

    final double getFirstStepPower() {
        return (firstStepPower);
    }

    final double getComputedStorage() {
        return (computedStorage);
    }

    final double getCurrentStorage() {
        return(currentStorage);
    }

    /**
     * Lazily creates the list, since the default constructor and the null-reservoir path leave it
     * null.
     */
    final void addInflowSystem(ReservoirStorageModel sys) {
        if (inflowSystems == null) {
            inflowSystems = new ArrayList<ReservoirStorageModel>();
        }
        inflowSystems.add(sys);
    }

    final void addOutflowSystem(ReservoirStorageModel sys) {
        if (outflowSystems == null) {
            outflowSystems = new ArrayList<ReservoirStorageModel>();
        }
        outflowSystems.add(sys);
    }

    final void setCurrentStorage(double storage) {
        currentStorage = storage;
    }

    /**
     * Uses the last step of the window, e.g. run step 10, endIndex 2, startIndex 6 gives 10 - 2 + 6
     * - 1 = 13; with operation rules the value is replaced by the previous storage at the current
     * run step.
     */
    final void updateStorage(StepRange stepWindow) {
        currentStep.step = stepWindow.step.step - stepWindow.endIndex + stepWindow.startIndex - 1;
        currentStorage = reservoir.getStorageFunction().getStorage(currentStep);
        if (useOperationRules) {
	        currentStep.step = stepWindow.step.step;
	        currentStorage = reservoir.getStorageFunction().getPreviousStorage(currentStep);
        }
    }


    /**
     * Returns the start-of-window storage recorded by subComputeStorageBounds.
     */
    public final double getPreviousStorage2() {
        return(previousStorage);
    }

    /**
     * The nineteen names match writeOutputValues by position, including the two space-joined
     * per-step columns.
     */
    public final void writeOutputHeaders(BufferedWriter writer, String prefix) throws IOException {
        if (writer == null)
            return;
        String name = reservoir.getName();
        writer.write(prefix + name + "_prevGen");
        writer.write(prefix + name + "_pumpInVolume");
        writer.write(prefix + name + "_pumpOutVolume");
        writer.write(prefix + name + "_localInflowVol");
        writer.write(prefix + name + "_resLossVol");
        writer.write(prefix + name + "_gcStorTarget");
        writer.write(prefix + name + "_stor0");
        writer.write(prefix + name + "_pumpVolCap");
        writer.write(prefix + name + "_pumpVolMin");
        writer.write(prefix + name + "_minGen");
        writer.write(prefix + name + "_maxGen");
        writer.write(prefix + name + "_minGenVol");
        writer.write(prefix + name + "_maxGenVol");
        writer.write(prefix + name + "_minRelVol");
        writer.write(prefix + name + "_maxRelVol");
        writer.write(prefix + name + "_minVolPat");
        writer.write(prefix + name + "_maxVolPat");
        writer.write(prefix + name + "_elev0");
        writer.write(prefix + name + "_elev1");
    }

    public final void writeOutputValues(BufferedWriter writer, String prefix) throws IOException {
        if (writer == null)
            return;
        writer.write(prefix + RMAIO.setPrecision2(priorInflow, 2));
        writer.write(prefix + RMAIO.setPrecision2(lateralInflow, 2));
        writer.write(prefix + RMAIO.setPrecision2(shareOfRelease, 2));
        writer.write(prefix + RMAIO.setPrecision2(nodeInflow, 2));
        writer.write(prefix + RMAIO.setPrecision2(evapSeepLoss, 2));
        writer.write(prefix + RMAIO.setPrecision2(guideCurveStorage, 2));

        writer.write(prefix + RMAIO.setPrecision2(previousStorage, 2));
        writer.write(prefix + RMAIO.setPrecision2(pumpbackVolCap, 2));
        writer.write(prefix + RMAIO.setPrecision2(pumpbackVolMin, 2));
        writer.write(prefix + RMAIO.setPrecision2(totalMinPower, 2));
        writer.write(prefix + RMAIO.setPrecision2(totalMaxPower, 2));
        writer.write(prefix + RMAIO.setPrecision2(sumMinVolume, 2));
        writer.write(prefix + RMAIO.setPrecision2(sumMaxVolume, 2));
        writer.write(prefix + RMAIO.setPrecision2(lowerStorageBound, 2));
        writer.write(prefix + RMAIO.setPrecision2(upperStorageBound, 2));
        // Per-step flow volumes are joined with spaces at one decimal into a single field; when
        // unset an empty string keeps the column count.
        String stepVals = "";
        if (minOpFlowPerStep != null) {
	        stepVals = RMAIO.setPrecision2(minOpFlowPerStep[0], 1);
	        int n = minOpFlowPerStep.length;
	        for (int i=1; i<n; ++i) {
	            stepVals += " " + RMAIO.setPrecision2(minOpFlowPerStep[i], 1);
	        }
        }
        writer.write(prefix + stepVals);
        if (minOpFlowPerStep != null) {
	        stepVals = RMAIO.setPrecision2(maxOpFlowPerStep[0], 1);
	        int n = minOpFlowPerStep.length;
	        for (int i=1; i<n; ++i) {
	            stepVals += " " + RMAIO.setPrecision2(maxOpFlowPerStep[i], 1);
	        }
        }
        writer.write(prefix + stepVals);
        writer.write(prefix + RMAIO.setPrecision2(previousElevation, 2));
        writer.write(prefix + RMAIO.setPrecision2(endElevation, 2));
    }


    /**
     * The flag decides whether computePower fills per-step min and max power and how updateStorage
     * picks storage; opRule is passed to testOperationStep when no evaluator is given.
     */
    public final void configureOperations(boolean bEnable, SystemHydropowerOpRule opRule) {
        this.opRule = opRule;
        useOperationRules = bEnable;
    }

public final boolean isUseOperationRules() {
        return(useOperationRules);
    }

/**
 * Sums raw plant series values over the endIndex steps just before the current run step, with no
 * time or unit conversion. Example: run step 3 and endIndex 5 visit steps -2 to 2; the negative
 * ones are skipped, so only steps 0, 1 and 2 count.
 */
public final double computePriorInflow(StepRange stepWindow) {
        double sum = 0.D;
        for (int i = 0; i < stepWindow.endIndex; i++) {
            int step = stepWindow.step.step - (stepWindow.endIndex - i);
            if (step < 0)
                continue;
            for (int k = 0; k < tsContainers.length; k++) {
                if (RMAConst.isValidValue(tsContainers[k].array[step])) {
                    sum += tsContainers[k].array[step];
                }
            }
        }
        priorInflow = sum;
        return(sum);
    }

public final double getPriorInflow() {
        return(priorInflow);
    }

/**
 * Sums plant series values over the window steps from the current run step, skipping invalid
 * entries; the result is returned but not stored.
 */
public final double computeForwardInflow(StepRange stepWindow) {
        double sum = 0.D;
        int numSteps = stepWindow.startIndex - stepWindow.endIndex;
        int tsNumSteps = stepWindow.step.rtw.getNumSteps();
        // The window length is capped at the run length, and the inner loop stops once the step
        // passes the run length.
        if (numSteps > tsNumSteps) {
            numSteps = tsNumSteps;
        }

        for (int k = 0, kNum = tsContainers.length; k < kNum; k++) {
            for (int i = 0; i < numSteps; i++) {
                int step = stepWindow.step.step + i;
                if (step > tsNumSteps)
                    break;
                if (RMAConst.isValidValue(tsContainers[k].array[step])) {
                    sum += tsContainers[k].array[step];
                }
            }
        }
        return(sum);
    }

    /**
     * Storage before the window start; a start before the run is clamped to step 0.
     */
    public final double computeStartStorage(StepRange stepWindow) {
        int step = stepWindow.step.step - stepWindow.endIndex;
        if (step < 0) {
        	step = 0;
        }
        currentStep.setStep(step);
        return(reservoir.getStorageFunction().getPreviousStorage(currentStep));
    }

    /**
     * Order matters: pump terms are cleared, node inflow and losses are integrated from the window
     * start, bounds are summed, and pump limits are computed last from the current run step.
     */
    public final void computeOperationBounds(StepRange stepWindow, RuleSolver evaluator, SystemHydropowerRule hRule) {
    	// first get nodeInflow
        lateralInflow = 0.D;
        shareOfRelease = 0.D;
        // A copy is shifted back to the window start so the shared run time step is left
        // untouched.
        RunTimeStep rtsDown = new RunTimeStep(stepWindow.step);
        rtsDown.setStep(Math.max(0, stepWindow.step.step - stepWindow.endIndex));
        computeNodeInflow(rtsDown, stepWindow.endIndex, stepWindow.startIndex);
        computeEvapSeep(rtsDown, stepWindow.endIndex, stepWindow.startIndex);

        subComputeStorageBounds(stepWindow, this, evaluator, hRule);
        if (hasPumps) {
        	currentStep.setStep(stepWindow.step.step);
        	pumpbackVolCap = reservoir.calcPumpbackVolCap(currentStep, stepWindow.endIndex, stepWindow.startIndex);
        	pumpbackVolMin = reservoir.calcPumpbackVolMin(currentStep, stepWindow.endIndex, stepWindow.startIndex);
        }
	}

	/**
	 * Fills storage bounds and per-step flow volumes for the window, either from the evaluator or,
	 * when it is null, from two passes through the reservoir operation controller; both branches
	 * accumulate volumes the same way.
	 */
	private void subComputeStorageBounds(StepRange stepWindow, ReservoirStorageModel rssSys, RuleSolver evaluator, SystemHydropowerRule hRule) {

        // The returned storage is what getPreviousStorage2 reports.
        rssSys.previousStorage = rssSys.computeStartStorage(stepWindow); // beginning of this time window

        rssSys.currentStep.step = stepWindow.step.step;
        // Guide curve lookup uses the window end, capped at the run length.
        rssSys.currentStep.step += (stepWindow.startIndex - stepWindow.endIndex);
        int rtwNumSteps = stepWindow.step.rtw.getNumSteps();
        if (rssSys.currentStep.step > rtwNumSteps)
            rssSys.currentStep.step = rtwNumSteps;
        rssSys.guideCurveStorage = rssSys.reservoir.getReservoirOp(false).getGuideCurveStorage(rssSys.currentStep);

    if (evaluator != null) {
            int stepsEval = stepWindow.startIndex;
        	// Arrays only grow and are otherwise reused, sized to startIndex because they are indexed
        	// by window step index.
        	if (rssSys.maxPowerPerStep == null || (rssSys.maxPowerPerStep.length < stepsEval)) {
	            rssSys.maxPowerPerStep = new double [stepsEval];
	            rssSys.minPowerPerStep = new double [stepsEval];
	            rssSys.maxOpFlowPerStep = new double [stepsEval];
	            rssSys.minOpFlowPerStep = new double [stepsEval];
        	}
            if (rssSys.minOpValues == null) {
            	rssSys.minOpValues = new double [1];
            	rssSys.maxOpValues = new double [1];
            	rssSys.limitFlows = new double [1];
            }

            rssSys.reservoir.getReservoirOp(false);

            int numSteps = stepWindow.step.rtw.getNumSteps();

            // All sums restart at zero for each window.
            rssSys.totalMaxPower = 0.D;
            rssSys.totalMinPower = 0.D;
            rssSys.sumMinVolume = 0.D;
            rssSys.sumMaxVolume = 0.D;
            rssSys.lowerStorageBound = 0.D;
            rssSys.upperStorageBound = 0.D;

            int ts = stepWindow.step.getTimeStepSeconds();
            double maxrelval;
            double maxflow;
            double minrelval;
            double minflow;

            // Run step indices are clamped to 1 through numSteps, e.g. run step 47 of 48 with four
            // window steps visits 47, 48, 48, 48.
            for (int i = stepWindow.endIndex; i < stepWindow.startIndex; i++) {
                int tsInd = stepWindow.step.step + (i - stepWindow.endIndex);
                if (tsInd <= 0)
                    tsInd = 1;
                if (tsInd > numSteps) {
                	tsInd = numSteps;
                }
                rssSys.currentStep.step = tsInd;
            evaluator.applyRuleLimits(hRule, rssSys.reservoir, rssSys.currentStep, rssSys.minOpValues, rssSys.maxOpValues, rssSys.limitFlows, 0);
            	// The same evaluator value serves both as the release bound and as the flow, so
            	// the bounds and volume sums come out equal in this branch.
            	maxrelval = rssSys.maxOpValues[0];
            	maxflow = rssSys.maxOpValues[0];
				minrelval = rssSys.minOpValues[0];
				minflow = rssSys.minOpValues[0];
				// Each flow becomes a volume as flow times step seconds divided by the storage
				// factor.
				rssSys.upperStorageBound += maxrelval * ts / volumeToStorageFactor;
				rssSys.lowerStorageBound += minrelval * ts / volumeToStorageFactor;
				rssSys.sumMaxVolume += maxflow * ts / volumeToStorageFactor;
				rssSys.sumMinVolume += minflow * ts / volumeToStorageFactor;
				rssSys.maxOpFlowPerStep[i] = maxflow * ts / volumeToStorageFactor;
				rssSys.minOpFlowPerStep[i] = minflow * ts / volumeToStorageFactor;
	        }
        } else {
        	int stepsEval = stepWindow.startIndex;
        	if (rssSys.maxPowerPerStep == null || (rssSys.maxPowerPerStep.length < stepsEval)) {
	            rssSys.maxPowerPerStep = new double [stepsEval];
	            rssSys.minPowerPerStep = new double [stepsEval];
	            rssSys.maxOpFlowPerStep = new double [stepsEval];
	            rssSys.minOpFlowPerStep = new double [stepsEval];
        	}

            ReservoirOp ops = rssSys.reservoir.getReservoirOp(false);

            int numSteps = stepWindow.step.rtw.getNumSteps();

            rssSys.totalMaxPower = 0.D;
            rssSys.totalMinPower = 0.D;
            rssSys.sumMinVolume = 0.D;
            rssSys.sumMaxVolume = 0.D;
            rssSys.lowerStorageBound = 0.D;
            rssSys.upperStorageBound = 0.D;

            int ts = stepWindow.step.getTimeStepSeconds();
            double maxrelval;
            double maxflow;
            double minrelval;
            double minflow;
        	OpValue oper1 = new OpValue();

            for (int i = stepWindow.endIndex; i < stepWindow.startIndex; i++) {
                int tsInd = stepWindow.step.step + (i - stepWindow.endIndex);
                if (tsInd <= 0)
                    tsInd = 1;
                if (tsInd > numSteps) {
                	tsInd = numSteps;
                }
                rssSys.currentStep.step = tsInd;
            // The first pass yields the maximum operating value, which is distributed as a release
            // to read the limiting power flow; the second pass does the same for the minimum,
            // passing the same type value to getCurLimitPowerFlow.
            ops.testOperationStep(rssSys.currentStep, 2, 8, rssSys.opRule); // first pass to get known max release
	        maxrelval = ops.getController().getCurMaxOpValue(stepWindow.step).value;
	        oper1.value = maxrelval;
            oper1.type = 2;
            oper1.ruleid = -13;
            ops.getController().distributeRelease(rssSys.currentStep, oper1);
            maxflow = ops.getController().getCurLimitPowerFlow(rssSys.currentStep, 2);
            ops.testOperationStep(rssSys.currentStep, 2, 8, rssSys.opRule); // second pass to get known min release
	        minrelval = ops.getController().getCurMinOpValue(stepWindow.step).value;
	        oper1.value = minrelval;
            oper1.type = 0;
            oper1.ruleid = -14;
            ops.getController().distributeRelease(rssSys.currentStep, oper1);
            minflow = ops.getController().getCurLimitPowerFlow(rssSys.currentStep, 0);
				rssSys.upperStorageBound += maxrelval * ts / volumeToStorageFactor;
				rssSys.lowerStorageBound += minrelval * ts / volumeToStorageFactor;
				rssSys.sumMaxVolume += maxflow * ts / volumeToStorageFactor;
				rssSys.sumMinVolume += minflow * ts / volumeToStorageFactor;
				rssSys.maxOpFlowPerStep[i] = maxflow * ts / volumeToStorageFactor;
				rssSys.minOpFlowPerStep[i] = minflow * ts / volumeToStorageFactor;
	        }
        }
    }

	// volume of a series over the window: per-average values by step, instantaneous values by trapezoid
	private static double integrateSeries(double[] values, RunTimeStep rts, int rtsBeginStep, int rtsEndStep) {
        double sum = 0.D;
        // The loop end is exclusive and is clipped to numSteps + 1, so index numSteps is the last
        // one read.
        int endStep = rts.step + (rtsEndStep - rtsBeginStep);
        if (endStep > rts.rtw.getNumSteps()) {
            endStep = rts.rtw.getNumSteps() + 1;
        }
        double tsSeconds = rts.getTimeStepSeconds();
    	int i;
        // Any invalid value returns NEGATIVE_INFINITY, so callers drop the whole series rather
        // than part of it.
        if (rts.isPerAvgTimeStep()) {
        	for (i = rts.step; i < endStep; ++i) {
                double value = values[i];
                if (!RMAConst.isValidValue(value))
                    return(Double.NEGATIVE_INFINITY);
                sum += value * tsSeconds;
            }
        } else {
        	for (i = rts.step; i < endStep; ++i) {
                double value = values[i];
                if (!RMAConst.isValidValue(value))
                    return(Double.NEGATIVE_INFINITY);
                // Trapezoid over the step, e.g. values 10 then 20 over 3600 s add 15 times 3600 =
                // 54000 before dividing by the storage factor.
                if (i > 0) {
                	sum += (0.5 * (values[i-1] + value)) * tsSeconds;
                }
                else {
                	sum += value * tsSeconds;
                }
            }
        }
        return(sum / volumeToStorageFactor);
	}

	/**
	 * Each node's first series is integrated over the window; nodes with an invalid value add
	 * nothing.
	 */
	public final double computeNodeInflow(RunTimeStep rtsDown, int rtsBeginStep, int rtsEndStep) {
        int numNodes = rssNodes.size();
        nodeInflow = 0.D;
        for (int k = 0; k < numNodes; k++) {
            RssNode node = rssNodes.get(k);
            double[] values = node.getTSArray(0);
            double vol = integrateSeries(values,  rtsDown, rtsBeginStep, rtsEndStep);
            if (RMAConst.isValidValue(vol)) {
                nodeInflow += vol;
            }
        }

        return(nodeInflow);
	}

	/**
	 * Evaporation and seepage arrays are each integrated and added; a null array or an invalid
	 * result adds nothing.
	 */
	public final double computeEvapSeep(RunTimeStep rtsDown, int rtsBeginStep, int rtsEndStep) {
		evapSeepLoss = 0.D;
           double[] values = reservoir.getStorageFunction().getEvapArray();
           if (values != null) {
	           double vol = integrateSeries(values,  rtsDown, rtsBeginStep, rtsEndStep);
	           if (RMAConst.isValidValue(vol)) {
	               evapSeepLoss += vol;
	           }
           }
           values = reservoir.getStorageFunction().getSeepArray();
           if (values != null) {
	           double vol = integrateSeries(values,  rtsDown, rtsBeginStep, rtsEndStep);
	           if (RMAConst.isValidValue(vol)) {
	               evapSeepLoss += vol;
	           }
           }
           return(evapSeepLoss);
	}

	public final double getLowerStorageBound() {
		return(lowerStorageBound);
	}

public final double getUpperStorageBound() {
		return(upperStorageBound);
	}

	/**
	 * Copies only when both targets match the stored array lengths exactly, and does nothing
	 * otherwise.
	 */
	public final void copySeriesTo(double[] maxPower, double[] minPower) {
		if (maxPower == null || minPower == null)
			return;
		if (maxPowerPerStep == null || minPowerPerStep == null)
			return;
		if (maxPower.length != maxPowerPerStep.length ||  minPower.length != minPowerPerStep.length)
			return;
		System.arraycopy(maxPowerPerStep, 0, maxPower, 0, maxPower.length);
		System.arraycopy(minPowerPerStep, 0, minPower, 0, minPower.length);
	}

// spreads the pumped volume evenly over the source reservoirs of the active pump rules
final void distributeUpstreamRelease(StepRange stepWindow, double pumpbackVolCap) {
        // The passed capacity cannot exceed this model's stored pump capacity.
        if (pumpbackVolCap > this.pumpbackVolCap) { // limit to the precomputed capacity for this step
            pumpbackVolCap = this.pumpbackVolCap;
        }
        this.lateralInflow = pumpbackVolCap;
        // Active rules are checked at the start-of-step elevation; only pump rules count, and each
        // source reservoir is listed once.
        List<?> rules = reservoir.getReservoirOp().getActiveRules(stepWindow.step, previousElevation, null);
        int rMax = rules.size();
        List<ReservoirElement> rssUpstreamSources = new ArrayList<ReservoirElement>();
        for (int r = 0; r < rMax; r++) {
            OpRule rule = (OpRule) rules.get(r);
            if (!(rule instanceof PumpOpRule)) {
                continue;
            }
            PumpOpRule pump = (PumpOpRule) rule;
            ReservoirElement src = pump.getSourceReservoir();
            if (rssUpstreamSources.contains(src)) {
                continue;
            }
            rssUpstreamSources.add(src);
        }
        int numSources = rssUpstreamSources.size();
        for (int i = 0; i < numSources; i++) {
        	ReservoirElement sourceResevoir = rssUpstreamSources.get(i);
            ReservoirStorageModel rss = hydroSystems.findElementState(sourceResevoir);
            if (rss != null) {
                // Pumped volume is split evenly, e.g. 90 over three sources gives each source
                // model a shareOfRelease of 30.
                double shareOfLateralInflow = lateralInflow / numSources; // even
                rss.shareOfRelease = shareOfLateralInflow;
            }
        }
	}

    /**
     * Builds outlet links from the reservoir's outlet children, then rebuilds the node graph from
     * rootNode and collects the distinct targets of sourceless links as inflow nodes.
     */
    public final void initializeTopology(ReservoirElement[] allReservoirs) {
    	if (reservoir == null)
    		return;
        hasPumps = reservoir.hasPump();
        int childCount = reservoir.getChildElementCount();
        for (int i=0; i<childCount; ++i) {
        	Element elem = reservoir.getChildElementAt(i);
            if (!(elem instanceof ReservoirOutletElement)) {
                continue;
            }
            OutletLink outletLink = new OutletLink((ReservoirOutletElement)elem, this);
            outletLinks.add(outletLink); // same order as children
        }

        // The node graph is rebuilt from scratch on each call.
        nodes.clear();
        nodeLinks.clear();
        rootNode = new ReservoirNode(this, null, reservoir);
        nodes.add(rootNode);
        rootNode.buildLinks(allReservoirs, false);

        int numLinks = nodeLinks.size();

        rssNodes.clear();
        for (int i = 0; i < numLinks; i++) {
            ReservoirNode.Link link = nodeLinks.get(i);
            if (link.source != null) {
                continue;
            }
            if (rssNodes.contains(link.target))
                continue;
            rssNodes.add(link.target);
        }
    }

	public final ReservoirElement getReservoir() {
		return(reservoir);
	}

	/**
	 * Must follow construction and precede all step methods: it creates currentStep, links
	 * upstream models and their outlets, and binds each plant's energy series.
	 */
	public final void initWindow(RunTimeWindow rtw) {
        currentStep = new RunTimeStep(rtw);
        activeOutlets.clear();
        int srcNum = sourceElements.size();
        for (int k = 0; k < srcNum; k++) {
            Element src = sourceElements.get(k);
            ReservoirStorageModel sys = hydroSystems.findElementState(src.getTopParent());
            if (sys != null) {
                // Each upstream model is listed once even when several source elements map to it.
                if (!upstreamSystems.contains(sys)) {
                    upstreamSystems.add(sys); // model objects only
                }
                OutletLink lnk = null;
                for (int i = 0; i < sys.outletLinks.size(); i++) {
                    OutletLink linki = sys.outletLinks.get(i);
                    if (linki.outlet == src) {
                        lnk = linki;
                        break;
                    }
                }
                if (lnk != null) {
                    activeOutlets.add(lnk);
                }
            }
        }

        powerPlants = reservoir.getPowerPlants();
        // One container per plant, in plant order.
        tsContainers = new doubleArrayContainer[powerPlants.length];
        for (int i = 0; i < powerPlants.length; i++) {
            tsContainers[i] = powerPlants[i].getAdjustableFlow().getTSContainer(ENERGY);
        }
	}

}
