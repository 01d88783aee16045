/*
 * Abstract yield analysis that keeps a storage tolerance and a map from rule index to a "satisfy"
 * flag. The fields are package-private, so subclasses such as the reverse water account analysis
 * assign m_Tolerance directly while reading. loadSatisfyRules collects the flagged rules from the
 * reservoir's selected operation set. The write, read and copy helpers let subclasses store the
 * map as a SatisfyMapBegin/SatisfyMapEnd block.
 */
package hec.rss.model;

import hec.data.ParamDouble;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import rma.util.RMAIO;

public abstract class SatisfyMapYieldAnalysis extends YieldAnalysis {

    ParamDouble m_Tolerance;
    Map<Integer, Boolean> m_SatisfyMap;
    List<OpRule> m_SatisfyRules;

    /*
     * Default constructor: Used by subclasses
     */
    SatisfyMapYieldAnalysis() {
        super();
    }

    /**
     *
     * @param p_SatisfyMap The satisfyMap to set.
     */
    public void setSatisfyMap(Map<Integer, Boolean> p_SatisfyMap) {
        m_SatisfyMap = p_SatisfyMap;
    }

    /**
     *
     * @return Returns the satisfyMap.
     */
    public Map<Integer, Boolean> getSatisfyMap() {
        return m_SatisfyMap;
    }

    /**
     *
     * @param p_Tolerance The tolerance to set.
     */
    public void setTolerance(ParamDouble p_Tolerance) {
        m_Tolerance = p_Tolerance;
    }

    /**
     *
     * @return tolerance (ParamDouble)
     */
    public ParamDouble getTolerance() {
        return m_Tolerance;
    }

    /**
     * Apply the tolerances for reservoir storage to the output time-series
     * computed during the analysis
     */
    public void applyTolerances() {
        YieldAnalysisData yaData = getYieldAnalysisData();
        yaData.setLowerLimitStor(0.0);
        yaData.setLowerLimitStorTol(m_Tolerance.getValue());
        yaData.setStorageTol(m_Tolerance.getValue());
    }

    /**
     * Scans the rules of the reservoir's selected operation set and loads the
     * rules tagged as satisfyRules.
     *
     * @return Returns an error code
     */
    public int loadSatisfyRules(RssRun p_Run, ReservoirElement reservoirElement) {
        m_SatisfyRules = new ArrayList<>();

        int activeOpsetIndex = p_Run.getAlternative().getResOpSetSelection(reservoirElement.getIndex());
        OpSet opset = reservoirElement.getReservoirOp().getOperationSet(activeOpsetIndex);
        List<OpRule> rules = opset.getRules(null);
        for (int ruleId = 0; ruleId < rules.size(); ruleId++) {
            OpRule rule = rules.get(ruleId);
            Set<Entry<Integer, Boolean>> entries = m_SatisfyMap != null ? m_SatisfyMap.entrySet() : new HashMap<Integer, Boolean>().entrySet();
            for (Entry<Integer, Boolean> entry : entries) {
                int index = entry.getKey();
                Boolean isSatisfied = entry.getValue();
                if (index == rule.getIndex() && isSatisfied) {
                    m_SatisfyRules.add(rule);
                }
            }
        }

        if (m_SatisfyRules.isEmpty()) {
            p_Run.printErrorMessage("Yield Analysis Error: No Demand Rules tagged to Satisfy");
            return 1;
        }

        return 0;
    }

    /**
     * Writes all the information that is in the satisfyMap to file
     *
     * @param writer A BufferedWriter for writing the file
     * @exception IOException
     */
    final void writeSatisfyMap(BufferedWriter writer) throws IOException {
        // Writes one "index:flag" line per entry, in HashMap order, so the line order is not
        // fixed. A null map writes an empty block.
        writer.write("SatisfyMapBegin");
        writer.newLine();
        if (m_SatisfyMap != null) {
            Set<Entry<Integer, Boolean>> entries = m_SatisfyMap.entrySet();
            for (Entry<Integer, Boolean> entry : entries) {
                Integer key = entry.getKey();
                Boolean value = entry.getValue();
                writer.write(key + ":" + value);
                writer.newLine();
            }
        }
        writer.write("SatisfyMapEnd");
        writer.newLine();
    }

    /**
     * Reads the satisfy map entries up to the SatisfyMapEnd line
     *
     * @param reader A BufferedReader for reading the file
     * @exception IOException
     */
    final void readSatisfyMap(BufferedReader reader) throws IOException {

        String line;
        // Replaces any existing map, so entries that are not in the file are lost. If an index
        // repeats, the last line wins, and any flag text other than "true" (ignoring case) reads
        // as false.
        m_SatisfyMap = new HashMap<>();

        while ((line = reader.readLine()) != null) {
            if ("SatisfyMapEnd".equalsIgnoreCase(line)) {
                break;
            }
            String stringIndex = RMAIO.getType(line, ":");
            String stringIsSatisfied = RMAIO.getParam(line, ":");
            int index = RMAIO.parseInt(stringIndex);
            boolean isSatisfied = Boolean.parseBoolean(stringIsSatisfied);
            m_SatisfyMap.put(index, isSatisfied);
        }
    }

    /**
     * Makes a copy of the object's satisfy map
     *
     * @return a copy of the satisfy map, or an empty map if there is none
     */
    final Map<Integer, Boolean> copySatisfyMap() {
        // Assumes the map is a HashMap, as readSatisfyMap creates. Integer keys and Boolean values
        // are immutable, so the clone shares no state the copy could change. A null map yields an
        // empty map.
        if (m_SatisfyMap != null) {
            return (HashMap<Integer, Boolean>) ((HashMap<Integer, Boolean>) m_SatisfyMap).clone();
        }
        return new HashMap<>();
    }

}
