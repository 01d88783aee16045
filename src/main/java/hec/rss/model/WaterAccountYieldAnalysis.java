/*
 * Holds yield-analysis settings for one water account: a storage tolerance, the account index, and
 * a demand variance limit with its on/off flag. writeFile stores them as key=value lines between
 * WaterAccountYieldAnalysisBegin and WaterAccountYieldAnalysisEnd, nesting the parent
 * YieldAnalysis block before the end marker. readFile mirrors that, handing the reader to the
 * parent when it meets a YieldAnalysisBegin line. applyToYieldAnalysis copies the tolerance into
 * the parent's YieldAnalysisData.
 */
package hec.rss.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class WaterAccountYieldAnalysis extends YieldAnalysis {

    /**
     * Transient and never written to file; only waterAccountIndex is stored, so the account must
     * be set again after reading.
     */
    transient private WaterAccount waterAccount = null;
    /**
     * Integer.MIN_VALUE until an index is set or read.
     */
    private int waterAccountIndex = Integer.MIN_VALUE;

    // Tolerance applied to the yield analysis storage limits
    private double tolerance = 0.;
    private int demandVarLimit;

    public void setTolerance(double newValue) {
        tolerance = newValue;
    }

    public double getTolerance() {
        return tolerance;
    }

    /**
     * Applies the tolerance to the yield analysis data and resets the lower storage limit.
     */
    public void applyToYieldAnalysis() {
        YieldAnalysisData data = getYieldAnalysisData();
        // The lower storage limit is always reset to 0, while both tolerances take the same value.
        data.setLowerLimitStor(0.0);
        data.setLowerLimitStorTol(tolerance);
        data.setStorageTol(tolerance);
    }

    public void setWaterAccountIndex(int index) {
        waterAccountIndex = index;
    }

    public int getWaterAccountIndex() {

        return waterAccountIndex;
    }

    public WaterAccount getWaterAccount() {
        return waterAccount;
    }

    public void setWaterAccount(WaterAccount waterAccount) {
        this.waterAccount = waterAccount;
    }

    @Override
    public boolean writeFile(BufferedWriter dos, RssAlt parent) throws IOException {
        boolean success = true;

        if (dos == null) {
            return false;
        }

        // Write Settings
        dos.write("WaterAccountYieldAnalysisBegin");
        dos.newLine();

        // Tolerance
        dos.write("Tolerence=" + Double.toString(getTolerance()));
        dos.newLine();

        // Water Account index
        dos.write("WaterAccountIndex=" + waterAccountIndex);
        dos.newLine();

        // Use Demand Var Limit
        dos.write("UseDemandVarLimit=" + Boolean.toString(this.isUseDemandVarLimit()));
        dos.newLine();

        // Demand Var Limit
        int eval = getDemandVarLimit();
        // The line is written only when RMAConst accepts the value, so reading leaves the field as
        // it was when the line is absent.
        if (RMAConst.isValidValue(eval)) {
            dos.write("DemandVarLimit=" + Integer.toString(eval));
            dos.newLine();
        }

        super.writeFile(dos, parent);

        dos.write("WaterAccountYieldAnalysisEnd");

        dos.newLine();

        // Returns true for any non-null writer; write errors surface as IOException.
        return success;
    }

    @Override
    public boolean readFile(BufferedReader dis) throws IOException {
        if (dis == null) {
            return false;
        }

        String str;

        str = dis.readLine();

        while (str != null) {
            // Read properties
            int sep = str.indexOf('=');
            // Splits at the first '=', so 'Tolerence=0.5' gives name Tolerence and value 0.5, and
            // any later '=' stays in the value.
            if (sep >= 0) {
                // Read header name and value
                String name = str.substring(0, sep);
                String value = str.substring(sep + 1);

                // Apply properties
                if (name.equals("Tolerence")) {
                    // This key is matched case-sensitively, while the demand keys ignore case.
                    setTolerance(RMAIO.parseDouble(value));
                } else if (name.equals("WaterAccountIndex")) {
                    // Integer.parseInt throws NumberFormatException on a bad value, ending the
                    // read.
                    setWaterAccountIndex(Integer.parseInt(value));
                } else if (name.equalsIgnoreCase("UseDemandVarLimit")) {
                    useDemandVarLimit = RMAIO.parseBoolean(value, false);
                } else if (name.equalsIgnoreCase("DemandVarLimit")) {
                    setDemandVarLimit(RMAIO.parseInt(value));
                }
            } else if (str.startsWith("YieldAnalysisBegin")) {
                // if tail is equal to yield analysis text, read in yield
                // analysis settings that follow immediately after.
                super.readFile(dis);
            } else if (str.startsWith("WaterAccountYieldAnalysisEnd")) {
                // Returns with the reader just past the end marker; reaching the end of the stream
                // also returns true.
                return true;
            }
            str = dis.readLine();
        }

        return true;
    }

    public void setDemandVarLimit(int value) {
        demandVarLimit = value;
    }

    /**
     * Return the demand variance limit
     */
    public int getDemandVarLimit() {
        return demandVarLimit;
    }

    @Override
    public Object clone() {
        WaterAccountYieldAnalysis result = null;

        result = (WaterAccountYieldAnalysis) super.clone();
        result.setTolerance(getTolerance());
        result.setWaterAccountIndex(waterAccountIndex);

        return result;
    }

    // Is the demand variance limit checked?
    private boolean useDemandVarLimit;

    public boolean isUseDemandVarLimit() {
        return useDemandVarLimit;
    }

    public void setUseDemandVarLimit(boolean value) {
        useDemandVarLimit = value;
    }
}
