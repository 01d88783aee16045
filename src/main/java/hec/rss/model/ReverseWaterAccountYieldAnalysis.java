/*
 * Runs a reverse yield analysis on a single water account. Each iteration scales that account's
 * storage limit between 0 and 1 of the user's adjustment limit. initializeCompute loads the
 * account by index, prepares the rules and the per-iteration arrays, checks the limit against the
 * reservoir pool, and writes the full limit into the account. After each iteration,
 * updateHeuristicScales picks the next start scale and narrows the bracket, and
 * applyScaleToWaterAccount writes the scaled limit back to the account. When the limit is a
 * percent, storageToScale needs computeAvgStorageDiff to have run first. readFile and writeFile
 * keep the settings in a block that begins and ends with marker lines.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.rss.client.ReverseWaterAccountMaxAdjustmentTypes;
import hec.rss.client.AdjustmentOptions2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import rma.util.RMAIO;

@SuppressWarnings("serial")
public class ReverseWaterAccountYieldAnalysis extends SatisfyMapYieldAnalysis {

    /**
     * User limit settings: the limit type, plus either a constant storage or a percent value. Both
     * validation and scaling read from it.
     */
    private AdjustmentOptions2 m_Adjustments;
    /**
     * Loaded lazily from the alternative's account set by m_WaterAccountIndex. The analysis
     * changes this account's limit in place.
     */
    private WaterAccount m_WaterAccount = null;
    private RssAlt m_Alternative;
    /**
     * Integer.MIN_VALUE means no index has been set yet by setWaterAccountIndex or readFile.
     */
    private int m_WaterAccountIndex = Integer.MIN_VALUE;
    /**
     * Mean of guide-curve storage minus account-zone storage over the run window.
     * computeAvgStorageDiff sets it, and storageToScale reads it when the limit is a percent.
     */
    private double m_AvgStorageDiff;

    public ReverseWaterAccountYieldAnalysis(RssAlt alternative) {
        m_Alternative = alternative;
    }

    public void setAdjustments(AdjustmentOptions2 m_Adjustments) {
        this.m_Adjustments = m_Adjustments;
    }

    public AdjustmentOptions2 getAdjustments() {
        return m_Adjustments;
    }

    public void setWaterAccountIndex(int index) {
        m_WaterAccountIndex = index;
    }

    public int getWaterAccountIndex() {
        return m_WaterAccountIndex;
    }

    /**
     * Loads the account on first use. While the account set is missing it stays null, so each call
     * tries the load again.
     */
    public WaterAccount getWaterAccount() {
        if (m_WaterAccount == null) {
            loadWaterAccount();
        }
        return m_WaterAccount;
    }

    /**
     * Returns the owner of the first rule reference on the account that is a ReservoirElement.
     * Uninitialized references are first initialized against the system, and the result is null
     * when no owner is a reservoir.
     */
    public ReservoirElement getReservoirElement() {
        WaterAccount account = getWaterAccount();
        List<YieldAnalysisRuleRef> refs = account.getRuleRefs();
        for (YieldAnalysisRuleRef ref : refs) {
            if (!ref.isInitialized()) {
                ref.initializeData(m_Alternative.getSystem());
            }
            Object owner = ref.getRuleOwner();
            if (owner instanceof ReservoirElement) {
                return (ReservoirElement) owner;
            }
        }
        return null;
    }

    /**
     * Every zone reference is scanned with no early exit, so when several match the reservoir's
     * index, the last match is returned. The result is null when none match.
     */
    public StorageZone getReservoirStorageZone() {
        WaterAccountSet set = m_Alternative.getWaterAccountSet();
        ReservoirElement res = getReservoirElement();

        List<StorageZoneRef> refs = set.getResZoneRefs();
        StorageZone stor = null;
        for (StorageZoneRef ref : refs) {
            if (ref.getReservoirIndex() == res.getIndex()) {
                int zoneIndex = ref.getZoneIndex();
                stor = res.getStorageZone(ref.getOpsetId(), zoneIndex);
            }
        }
        return stor;
    }

    public void setWaterAccount(WaterAccount p_WA) {
        m_WaterAccount = p_WA;
    }

    /**
     * The order matters: the account and rules must be loaded before validation reads them. A
     * result of 1 returns before applyAdjustmentsToWaterAccount, so the account is left unchanged
     * when validation fails.
     */
    @Override
    public int initializeCompute(RssRun p_Run) {
        loadWaterAccount();
        initializeRules(p_Run.getAlternative());
        initializeOutputArrays();
        if (validateUserInput(p_Run) == 1) {
            return 1;
        }

        applyAdjustmentsToWaterAccount();
        return 0;
    }

    /**
     * Checks the adjustment limits against the water supply pool storage.
     *
     * @return 1 on error, 0 otherwise
     */
    private int validateUserInput(RssRun p_Run) {
        AdjustmentOptions2 adjustments = getAdjustments();
        // For a constant limit, the room in the pool is the storage at the lowest guide-curve
        // elevation minus the storage at the highest account-zone elevation. For example, 500,000
        // minus 200,000 leaves 300,000, so a constant of 350,000 is an error.
        if (adjustments.getLimitType() == ReverseWaterAccountMaxAdjustmentTypes.CONSTANT) {
            double maxStorage = adjustments.getConstantValue();
            ReservoirElement res = getReservoirElement();
            int opsetIndex = p_Run.getAlternative().getResOpSetSelection(res.getIndex());
            OpSet opset = res.getReservoirOp().getOperationSet(opsetIndex);
            StorageZone guideCurveZone = opset.getGuideCurveZone();
            StorageZone accountZone = getReservoirStorageZone();
            double minGuideCurveElev = Arrays.stream(guideCurveZone.getSeasonalRecord().getDataArray()).min().getAsDouble();
            double guideCurveStorage = res.getStorageFunction().elevationToStorage(minGuideCurveElev);
            double maxAccountZoneElev = Arrays.stream(accountZone.getSeasonalRecord().getDataArray()).max().getAsDouble();
            if (maxStorage > guideCurveStorage - res.getStorageFunction().elevationToStorage(maxAccountZoneElev)) {
                p_Run.printErrorMessage("Yield Analysis Error: Max Water Account Storage exceeds Water Supply Pool Storage.");
                return 1;
            }
            return 0;
        }

        // For a percent limit, the check runs only when every other account on the reservoir also
        // uses percent. This account's stored percent is swapped for the adjustment percent:
        // others at 40 and 50 plus 20 make 110, which prints a warning but still returns 0.
        WaterAccountSet set = p_Run.getAlternative().getWaterAccountSet();
        ReservoirElement res = getReservoirElement();
        if (res != null) {
            List<WaterAccount> accounts = set.getWaterAccounts(res);
            boolean allPercentOfCon = true;
            for (WaterAccount account : accounts) {
                if (account != m_WaterAccount && !account.usePercentOfCon()) {
                    allPercentOfCon = false;
                }
            }
            if (allPercentOfCon) {
                double totalPercent = 0.0;
                for (WaterAccount account : accounts) {
                    if (account == m_WaterAccount) {
                        totalPercent += adjustments.getPercentValue();
                        continue;
                    }
                    totalPercent += account.getPercentOfCon();
                }
                if (totalPercent > 100.0) {
                    p_Run.printWarningMessage("Yield Analysis Warning: Max Water Account Storage may exceed Water Supply Pool Storage.");
                }
            }
        }
        return 0;
    }

    /**
     * Applies the unscaled adjustment limit to the water account.
     */
    private void applyAdjustmentsToWaterAccount() {
        AdjustmentOptions2 adjustments = getAdjustments();
        WaterAccount account = getWaterAccount();
        if (adjustments.getLimitType() == ReverseWaterAccountMaxAdjustmentTypes.PERCENT_OF_CON) {
            double percent = adjustments.getPercentValue();
            account.setUsePercentOfCon(true);
            account.setPercentOfCon(percent);
        } else {
            double maxStorage = adjustments.getConstantValue();
            account.setUsePercentOfCon(false);
            account.setMaxStorage(maxStorage);
        }
    }

    /**
     * Any SystemHydropowerOpRule among the references turns hydropower rules on. Nothing here
     * turns them off again.
     */
    public void initializeRules(RssAlt p_Alternative) {
        List<YieldAnalysisRuleRef> yaRuleRefs = getYieldAnalysisRuleRefs();
        for (YieldAnalysisRuleRef ruleRef : yaRuleRefs) {
            ruleRef.initializeDataForCompute(p_Alternative);
            Rule rule = ruleRef.getRule();
            if (rule instanceof SystemHydropowerOpRule) {
                setUseHydropowerRules(true);
            }
        }
    }

    @Override
    public void initializeOutputArrays() {
        // Iteration 1 starts at the full limit, with the bracket [0, 1] marked as set up.
        // updateHeuristicScales narrows this bracket in later iterations.
        YieldAnalysisData data = getYieldAnalysisData();
        data.initializeOutputArrays(getMaxIterations());
        //Set first iteration's scale defaults
        data.setStartScale(1, 1.0);
        data.setUpperScale(1, 1.0);
        data.setLowerScale(1, 0.0);
        data.setIsBracketed(1, true);
    }

    /**
     * Averages the per-step gap between the guide-curve storage and the account-zone storage over
     * the run window, indexing both series by the length of the account series. Returns 1 after
     * printing and logging the message if either series cannot be read, and 0 on success.
     */
    public int computeAvgStorageDiff(RssRun p_Run) {
        RunTimeWindow window = p_Run.getRunTimeWindow();
        WaterAccount account = getWaterAccount();
        StorageZone accountStorageZone = account.getStorageZone();
        ReservoirElement res = getReservoirElement();
        RssTSLocationObject resLocObj = res.getReservoirOp().getActiveOpSet();
        StorageZone guideCurveZone = ((OpSet) resLocObj).getGuideCurveZone();
        double[] actualStorage;
        double[] guideCurveStorage;
        try {
            actualStorage = getResZoneStorTS(p_Run, accountStorageZone, window);
            guideCurveStorage = getResZoneStorTS(p_Run, guideCurveZone, window);
        } catch (RemoteException | FileNotFoundException ex) {
            resLocObj.getSystem().printErrorMessage(ex.getMessage());
            resLocObj.getSystem().printLogMessage(ex.getMessage());
            return 1;
        }
        double sumStorageDiff = 0;
        for (int i = 0; i < actualStorage.length; i++) {
            sumStorageDiff += (guideCurveStorage[i] - actualStorage[i]);
        }
        m_AvgStorageDiff = sumStorageDiff / actualStorage.length;
        return 0;
    }

    /**
     * Turns a storage volume into a fraction of the full limit. Constant: 5,000 / 50,000 = 0.1.
     * Percent: an average gap of 200,000 at 25 percent is 50,000, so 5,000 gives 0.1 as well.
     */
    public double storageToScale(double p_ShortageStorage) {
        double scaleChange;
        if (m_Adjustments.getLimitType() == ReverseWaterAccountMaxAdjustmentTypes.CONSTANT) {
            scaleChange = p_ShortageStorage / m_Adjustments.getConstantValue();
        } else {
            scaleChange = p_ShortageStorage / (m_AvgStorageDiff * m_Adjustments.getPercentValue() / 100.0);
        }

        return scaleChange;
    }

    /**
     * Sets the next iteration's start scale, clamped to [0, 1], and moves one side of the bracket
     * to the current start. The direction ratio not used this iteration is set to
     * -Float.MAX_VALUE, and the clamped value is stored as this iteration's end scale.
     */
    public void updateHeuristicScales(int p_CurrentIteration) {
        YieldAnalysisData yaData = getYieldAnalysisData();

        int decision = yaData.getDecision(p_CurrentIteration);
        double cStartScale = yaData.getStartScale(p_CurrentIteration);
        double heuristicRatio;
        double nextStartScale;
        int nextIter = p_CurrentIteration + 1;
        // decision 21: raise the scale by the accumulated demand shortage
        if (decision == 21) {
            // Example: a start of 0.6 plus a shortage scale of 0.1 gives 0.7. The next bracket
            // runs from 0.6 to the current upper bound.
            nextStartScale = cStartScale + storageToScale(yaData.getAccumDemandShortage(p_CurrentIteration));
            nextStartScale = Math.max(0.0d, Math.min(nextStartScale, 1.0d));
            heuristicRatio = nextStartScale;
            yaData.setLowerScale(nextIter, yaData.getStartScale(p_CurrentIteration));
            yaData.setUpperScale(nextIter, yaData.getUpperScale(p_CurrentIteration));
            yaData.setHeuristicRatioIncr(p_CurrentIteration, heuristicRatio);
            yaData.setHeuristicRatioDecr(p_CurrentIteration, -Float.MAX_VALUE);
        } else {
            // otherwise lower the scale by the minimum storage less half the tolerance
            double pastTargetStorage = yaData.getMinStorage(p_CurrentIteration);
            // Example: a minimum storage of 12,000 with a tolerance of 2,000 targets 11,000.
            // Against a constant of 110,000 that is 0.1, so a start of 0.8 becomes 0.7 and the
            // next upper bound is 0.8.
            double targetStorage = pastTargetStorage - (0.5 * this.getTolerance().getValue());
            nextStartScale = cStartScale - storageToScale(targetStorage);
            nextStartScale = Math.max(0.0d, Math.min(nextStartScale, 1.0d));
            heuristicRatio = nextStartScale;
            yaData.setLowerScale(nextIter, yaData.getLowerScale(p_CurrentIteration));
            yaData.setUpperScale(nextIter, yaData.getStartScale(p_CurrentIteration));
            yaData.setHeuristicRatioDecr(p_CurrentIteration, heuristicRatio);
            yaData.setHeuristicRatioIncr(p_CurrentIteration, -Float.MAX_VALUE);

        }
        yaData.setEndScale(p_CurrentIteration, heuristicRatio);

        yaData.setStartScale(nextIter, nextStartScale);
        yaData.setIsBracketed(nextIter, true);
    }

    /**
     * Records the iteration's run in the iteration state (YieldAnalysisData.recordIteration). The
     * minimum storage is the least, over the forecast steps, of the pool storage above the
     * account's zone (reservoir storage less the storage at the zone's elevation, the account's
     * storage series as ReservoirTimeSeriesLoader.getStorageSeries draws it). The accumulated
     * demand shortage is the volume by which the release fell short of the minimum or specified
     * limit of each satisfy rule (loadSatisfyRules) referenced by the analysis, counting only the
     * steps short by more than the reference's tolerance. A percent limit first measures
     * computeAvgStorageDiff. Returns 1 when that fails, 0 otherwise.
     */
    int recordIteration(RssRun p_Run, int p_CurrentIteration) {
        if (m_Adjustments.getLimitType() == ReverseWaterAccountMaxAdjustmentTypes.PERCENT_OF_CON
                && computeAvgStorageDiff(p_Run) != 0) {
            return 1;
        }
        RunTimeWindow window = p_Run.getRunTimeWindow();
        RunTimeStep step = new RunTimeStep(window);
        Storage storage = getReservoirElement().getStorageFunction();
        StorageZone accountZone = getReservoirStorageZone();
        double minStorage = Double.POSITIVE_INFINITY;
        double shortage = 0.0;
        for (int i = window.getNumLookbackSteps() + 1; i <= window.getNumSteps(); i++) {
            step.setStep(i);
            minStorage = Math.min(minStorage, storage.getStorage(step) - storage.elevationToStorage(accountZone.getElevation(step)));
            for (YieldAnalysisRuleRef ref : getYieldAnalysisRuleRefs()) {
                OpRule rule = (OpRule) ref.getRule();
                OpValue demand = m_SatisfyRules.contains(rule) ? rule.getOpValue(step) : null;
                if (demand != null && demand.type != OpRule.LIMIT_TYPE_MAX) {
                    double shortFlow = demand.value - rule.getController().releaseValues[i];
                    if (shortFlow > ref.getTolerance()) {
                        shortage += shortFlow * step.getTimeStepSeconds() / Storage.DSDT_TO_Q;
                    }
                }
            }
        }
        getYieldAnalysisData().recordIteration(p_CurrentIteration, minStorage, shortage);
        return 0;
    }

    /**
     * Reads m_WaterAccount directly, so the account must already be loaded, for example by
     * initializeCompute. Example: a start scale of 0.5 with a 40 percent limit sets the account to
     * 20 percent.
     */
    public void applyScaleToWaterAccount(int p_CurrentIteration) {
        YieldAnalysisData yaData = getYieldAnalysisData();
        double startScale = yaData.getStartScale(p_CurrentIteration);
        double adjustment;
        if (m_Adjustments.getLimitType() == ReverseWaterAccountMaxAdjustmentTypes.PERCENT_OF_CON) {
            adjustment = startScale * m_Adjustments.getPercentValue();
            m_WaterAccount.setPercentOfCon(adjustment);
        } else {
            adjustment = startScale * m_Adjustments.getConstantValue();
            m_WaterAccount.setMaxStorage(adjustment);
        }
    }

    @Override
    public boolean writeFile(BufferedWriter writer, RssAlt p_Alt) throws IOException {
        if (writer == null) {
            return false;
        }

        writer.write("ReverseWaterAccountYieldAnalysisBegin");
        writer.newLine();

        writer.write("Tolerance=" + getTolerance());
        writer.newLine();

        writer.write("WaterAccountIndex=" + m_WaterAccountIndex);
        writer.newLine();

        super.writeFile(writer, p_Alt);

        // Write Satisfy Map
        writeSatisfyMap(writer);

        //Write the output adjustment options
        m_Adjustments.writeTo(writer);

        writer.write("ReverseWaterAccountYieldAnalysisEnd");
        writer.newLine();

        return true;
    }

    @Override
    public boolean readFile(BufferedReader reader) throws IOException {
        if (reader == null) {
            return false;
        }

        String line;
        String type;
        String param;
        int unitSystem = m_Alternative.getUnitSystem();

        while ((line = reader.readLine()) != null) {

            int equalsIndex = line.indexOf('=');

            if (equalsIndex >= 0) {
                type = RMAIO.getType(line, "=");
                param = RMAIO.getParam(line, "=");

                if ("Tolerance".equals(type)) {
                    double tolerance = RMAIO.parseDouble(param);
                    // The tolerance is rebuilt as a storage parameter in the alternative's unit
                    // system.
                    m_Tolerance = new ParamDouble(tolerance, Parameter.PARAMID_STOR, unitSystem);
                } else if ("WaterAccountIndex".equals(type)) {
                    setWaterAccountIndex(Integer.parseInt(param));
                }
            } else {

                if ("ReverseWaterAccountYieldAnalysisEnd".equalsIgnoreCase(line)) {
                    break;
                } else if (line.startsWith("YieldAnalysisBegin")) {
                    super.readFile(reader);
                } else if ("SatisfyMapBegin".equalsIgnoreCase(line)) {
                    readSatisfyMap(reader);
                } else if ("AdjustmentOptionsBegin".equalsIgnoreCase(line)) {
                    m_Adjustments = AdjustmentOptions2.readFrom(reader);
                }
            }
        }

        return true;
    }

    /**
     * Starts from super.clone and then gives the copy its own adjustments, tolerance, satisfy map
     * and water account, each made through copy or clone. Returns null after logging a warning if
     * cloning is not supported.
     */
    public ReverseWaterAccountYieldAnalysis copyAnalysis() {
        try {
            ReverseWaterAccountYieldAnalysis yieldAnalysis = (ReverseWaterAccountYieldAnalysis) super.clone();
            if (m_Adjustments != null) {
                yieldAnalysis.setAdjustments(m_Adjustments.copy());
            }
            ParamDouble tolerance = getTolerance();
            if (tolerance != null) {
                tolerance = (ParamDouble) tolerance.clone();
                yieldAnalysis.setTolerance(tolerance);
            }

            yieldAnalysis.setSatisfyMap(this.copySatisfyMap());
            yieldAnalysis.setWaterAccountIndex(this.m_WaterAccountIndex);
            if (this.m_WaterAccount != null) {
                yieldAnalysis.setWaterAccount((WaterAccount) this.m_WaterAccount.clone());
            }

            return yieldAnalysis;
        } catch (CloneNotSupportedException ex) {
            Logger.getLogger(ReverseWaterAccountYieldAnalysis.class.getName()).warning("Unable to clone reverse water account yield analysis." + ex);
            return null;
        }
    }

    /**
     * Sends every clone through copyAnalysis, so a clone never shares the mutable members that
     * copyAnalysis replaces.
     */
    @Override
    public Object clone() {
        return copyAnalysis();
    }

    @Override
    public Map<Integer, Boolean> getSatisfyMap() {
        return super.getSatisfyMap();
    }

    @Override
    public void setSatisfyMap(Map<Integer, Boolean> p_SatisfyMap) {
        super.setSatisfyMap(p_SatisfyMap);
    }

    /**
     * When the alternative has no account set, m_WaterAccount is left as it was.
     */
    private void loadWaterAccount() {
        WaterAccountSet wAccountSet = m_Alternative.getWaterAccountSet();
        if (wAccountSet != null) {
            int index = getWaterAccountIndex();
            WaterAccount account = wAccountSet.getWaterAccountSet(index);
            m_WaterAccount = account;
        }
    }

}
