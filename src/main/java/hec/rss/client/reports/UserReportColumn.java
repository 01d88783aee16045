/*
 * Holds the settings for one user-report column and fills that column's cells in a shared table,
 * where the column is one row of the values array. fillData sends a tsName that starts with "=" to
 * fillCalculationData, which evaluates a formula over other rows of the same table; any other
 * tsName goes to fillTimeSeriesData, which reads a run's time series. Both fill methods write
 * numValues period cells, then optional statistic cells after them, and use
 * Double.NEGATIVE_INFINITY as the missing marker. writeColumn and readColumn save and load the
 * settings as keyed text records between the begin and end markers.
 */
package hec.rss.client.reports;

import hec.clientapp.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.model.ModelVariable;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssRun;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RpnFunction;

/**
 * UserReportColumns are simple data structs for the
 * RSS UserReport output columns. They contain the strings
 * and options for a column, fill the column's values and
 * read and write themselves to disk.
 */
public class UserReportColumn implements Cloneable {

    /**
     * Marker lines that enclose one column's records in the saved text; readColumn stops at the
     * end marker.
     */
    public static final String reportColumnBegin = "ReportColumnBegin";
    public static final String reportColumnEnd = "ReportColumnEnd";

    /**
     * May hold several lines separated by "\n"; writeColumn stores each line as its own ColumnName
     * record.
     */
    private String columnName = "";  // name that will be printed at top of column
    /**
     * Either a path part that fillTimeSeriesData uses to look up the run's record, or "=" followed
     * by a formula with bracketed row references.
     */
    private String tsName = "";
    private String elementType;
    private String variable; //path variable, or rss model variable
    /**
     * units and paramName are overwritten by each fill, so they describe the most recently filled
     * data.
     */
    private String units = "";
    private String paramName = "";

    /**
     * Set when the record's units type contains "PER", and always by the Average and Total Volume
     * branches; it picks the start index in the default branch.
     */
    private boolean perUnits = false;
    private UserReportColumnOptions options = new UserReportColumnOptions();
    private int unsetIndex = Integer.MIN_VALUE;

    public UserReportColumn() {
        super();
    }

    public void setColumnName(String colName) {
        columnName = colName;
    }

    public void setElementType(String fid) {
        elementType = fid;
    }

    public void setVariable(String tscode) {
        variable = tscode;
    }

    public void setOptions(UserReportColumnOptions options) {
        this.options = options;
    }

    public void setTsName(String name) {
        tsName = name;
    }

    /**
     * Builds the printed header as the name, a newline, then a units line. The units line appears
     * only when display units is on. An explicit conversion unit takes priority; otherwise the
     * workspace unit system's units for the variable are used. This second case is skipped when
     * the name contains "(%S)".
     */
    public String getColumnTitle() {
        String title = "";
        if (options.getDisplayUnits()) {
            String unitString = options.getConvertUnits();
            if (!unitString.equals(""))
                title = "\n" + unitString;
            else if (variable != null && !columnName.contains("(%S)")) {
                ClientApp.app();
                unitString = Parameter.getUnitsStringForSystem(variable, ClientApp.Workspace().getUnitSystem());
                title = "\n" + unitString;
            }
        }
        title = columnName + title;
        return title;
    }


    public String getElementType() {
        return elementType;
    }

    public String getVariable() {
        return variable;
    }

    public String getUnits() {
        return units;
    }

    public boolean isPerUnits() {
        return perUnits;
    }

    public String getParamName() {
        return paramName;
    }

    public UserReportColumnOptions getOptions() {
        return options;
    }

    public String getTsName() {
        return tsName;
    }

    /**
     * Shared contract for both fill methods: indices[0][i] and indices[1][i] bound report period i
     * within the series, and values[row] needs at least numValues cells plus room for the selected
     * statistic offsets. A null run or tsName leaves the row untouched.
     */
    public void fillData(RssRun run, int numValues, int[][] indices, Object[][] values,
                         int row, final int[] statCols) {
        if (run == null || tsName == null)
            return;
        if (tsName.indexOf("=") == 0) {
            fillCalculationData(run, numValues, indices, values, row, statCols);
            return;
        }
        fillTimeSeriesData(run, numValues, indices, values, row, statCols);
    }

    public void fillTimeSeriesData(RssRun run, int numValues, int[][] indices, Object[][] values,
                                   int row, final int[] statCols) {
        // Finds the record by tsName and variable, then loads only the run window from lookback to
        // end time. A missing record or an empty container ends the fill with the row untouched.
        TSRecord tsRecord = run.getTSRecordByPathParts(tsName, variable);
        if (tsRecord == null) return;
        RunTimeWindow window = run.getRunTimeWindow();
        tsRecord.loadTSData(window.getLookbackTime(), window.getEndTime());
        paramName = tsRecord.getParamName();
        units = tsRecord.getUnits();
        doubleArrayContainer tscont = tsRecord.getTSContainer();
        if (tscont == null || tscont.array == null) return;

        //convert to the desired units if required
        String uncUnits = options.getConvertUnits();
        // A non-blank convert unit triggers conversion. Blank record units are first replaced by
        // the defaults for the parameter in the run's unit system. The unit names are resolved
        // through aliases and compared ignoring case, so equivalent spellings skip conversion. A
        // failed conversion is reported and the values stay in their original units.
        if (!uncUnits.equals("") || !uncUnits.isEmpty()) {
            if (units == null || units.isEmpty())
                units = Parameter.getUnitsStringForSystem(paramName, run.getUnitSystem());
            if (!Units.getUnitsForAlias(uncUnits).equalsIgnoreCase(Units.getUnitsForAlias(units))) {
                double[] valuesArr = tscont.array;
                try {
                    Units.convertUnits(valuesArr, units, uncUnits);
                    tscont.array = valuesArr;
                } catch (UnitsConversionException uex) {
                    run.printMessage("Error converting " + units + " units in report to " + uncUnits + ".");
                }
            }
        }

        int decPlaces = options.getDecimalPlaces();
        String interval = options.getInterval();
        int unitSystem;

        perUnits = tsRecord.getUnitsType().indexOf("PER") >= 0;

        boolean doMin = false;
        double min = 0.;
        boolean doMax = false;
        double max = 100.;
        // Range limits apply only when enabled. A bound stored as NEGATIVE_INFINITY counts as
        // unset and is not applied.
        boolean enabled = options.getRangeLimitsEnabled();
        if (enabled) {
            min = options.getMinRangeValue();
            if (min != Double.NEGATIVE_INFINITY)
                doMin = true;
            max = options.getMaxRangeValue();
            if (max != Double.NEGATIVE_INFINITY)
                doMax = true;
        }
        int paramId = -1;;
        // paramId stays -1 when no model variable matches the record's variable id; it is passed
        // through to every ScaledParamDouble.
        ModelVariable modelVariable = RssModelVariableSet.getModelVariable(tsRecord.getVariableId());
        if (modelVariable != null)
            paramId = modelVariable.getParamId();
        unitSystem = run.getUnitSystem();
        double[] rawValues = new double[numValues];
        double value = 0.;
        // Interval mode takes the value at each period's end index, indices[1][i]. The loop ends
        // at the first negative or out-of-range index, and later cells keep what they held.
        if (interval.compareTo(UserReportColumnOptions.PERIOD_TYPES[1]) == 0) {  // Interval

            Arrays.fill(rawValues, Double.NEGATIVE_INFINITY);
            for (int i=0; i<numValues; i++) {
                int targetIdx = indices[1][i];
                if (targetIdx < 0)
                    break;
                if( targetIdx >= tscont.array.length)
                    break;
                value = tscont.array[targetIdx];

                if (doMin) value = floorValue(value, min);
                if (doMax) value = capValue(value, max);
                rawValues[i] = value;

                ScaledParamDouble pv = new ScaledParamDouble(value, paramId, unitSystem);
                pv.setFactor(1.);
                pv.setPrecision(decPlaces);
                values[row][i] = pv;
            }

        }
        else if (interval.compareTo(UserReportColumnOptions.PERIOD_TYPES[2]) == 0) { // Average
            // Average mode sums the steps after the start index up to and including the end index,
            // then divides by the step count. For example, start 3 and end 7 sums steps 4 to 7 and
            // divides by 4. Any value that fails RMAConst.isValidValue makes the whole period
            // missing.
            for (int i=0; i<numValues; i++) {
                boolean valid = true;
                perUnits = true;
                double total = 0.0;
                int targetIdxStart = indices[0][i] + 1;
                int targetIdxEnd = indices[1][i];
                for (int j=targetIdxStart; j<=targetIdxEnd; j++) {
                    if (!RMAConst.isValidValue(tscont.array[j])) {
                        valid = false;
                        break;
                    }
                    // average amount vs rate
                    if (perUnits)
                        total += tscont.array[j];
                    else
                        total += (tscont.array[j] + tscont.array[j-1]) / 2.0;
                }
                if (valid) {
                    value = total / (indices[1][i] - indices[0][i]);
                    if (doMin) value = floorValue(value, min);
                    if (doMax) value = capValue(value, max);
                }
                else
                    value = Double.NEGATIVE_INFINITY;  //invalid
                rawValues[i] = value;
                ScaledParamDouble pv = new ScaledParamDouble(value, paramId, unitSystem);
                pv.setFactor(1.);
                pv.setPrecision(decPlaces);
                values[row][i] = pv;
            }
        }
        else if (interval.compareTo(UserReportColumnOptions.PERIOD_TYPES[3]) == 0) { // Total Volume
            // Total Volume mode sums the same steps as the Average branch but does not divide, so
            // start 3 and end 7 gives the sum of steps 4 to 7. One invalid value makes the period
            // missing.
            for (int i=0; i<numValues; i++) {
                boolean valid = true;
                perUnits = true;
                double total = 0.0;
                int targetIdxStart = indices[0][i] + 1;
                int targetIdxEnd = indices[1][i];
                for (int j=targetIdxStart; j<=targetIdxEnd; j++) {
                    if (!RMAConst.isValidValue(tscont.array[j])) {
                        valid = false;
                        break;
                    }
                    if (perUnits)
                        total += tscont.array[j];
                    else
                        total += (tscont.array[j] + tscont.array[j-1]) / 2.0;
                }
                if (valid) {
                    value = total;
                    if (doMin) value = floorValue(value, min);
                    if (doMax) value = capValue(value, max);
                } else
                    value = Double.NEGATIVE_INFINITY;  //invalid
                rawValues[i] = value;
                ScaledParamDouble pv = new ScaledParamDouble(value, paramId, unitSystem);
                pv.setFactor(1.);
                pv.setPrecision(decPlaces);
                values[row][i] = pv;
            }
        }
        else {
            // Default mode takes the value at each period's start index, moved forward one step
            // when perUnits is set.
            for (int i=0; i<numValues; i++) {
                int idx = indices[0][i];
                if (perUnits)
                    ++idx;
                value = tscont.array[idx];
                if (doMin) value = floorValue(value, min);
                if (doMax) value = capValue(value, max);
                rawValues[i] = value;
                ScaledParamDouble pv = new ScaledParamDouble(value, paramId, unitSystem);
                pv.setFactor(1.);
                pv.setPrecision(decPlaces);
                values[row][i] = pv;
            }
        }
        // computeStats works on the unrounded, range-limited period values. The loop below reads
        // seven entries from its result, so it must return at least seven.
        double[] statValues = options.computeStats(rawValues, 0, numValues-1);

        //fill in any stat values that were selected
        for (int i=0; i< 7; i++) {
            // A statistic is written only when it has a value and statCols gives it a non-negative
            // offset. It lands after the period cells at numValues plus that offset.
            if (statValues[i] != Double.NEGATIVE_INFINITY) {
                if (statCols[i] >= 0) {
                    // Entries 1 and 3 hold a period index rather than a value. They are turned into
                    // the date of that period's end step from the run window, and only when the
                    // index falls inside 0 to numValues-1.
                    if (i == 1 || i == 3) { //time-of-occurrence stats
                        int timeIdx = (int)statValues[i];
                        if (timeIdx >= 0 && timeIdx < numValues) {
                            HecTime aTime = window.getTimeAtStep(indices[1][timeIdx]);
                            if (aTime != null)
                                values[row][numValues + statCols[i]] = aTime.dateAndTime(4);
                        }
                    } else {
                        ScaledParamDouble pv = new ScaledParamDouble(statValues[i], paramId, unitSystem);
                        pv.setFactor(1.);
                        pv.setPrecision(decPlaces);
                        values[row][numValues + statCols[i]] = pv;
                    }
                }
            }
        }
    }

    /**
     * Rewrites the formula so each bracketed reference becomes "[ARG n]" in order of appearance,
     * and keeps everything outside the brackets. For example, "=[C1]+[C2]*2" becomes "[ARG 0]+[ARG
     * 1]*2", with references "C1" and "C2" collected in colList.
     */
    public void fillCalculationData(RssRun run, int numValues, int[][] indices, Object[][] values,
                                    int row, final int[] statCols) {

        //"=" + algebraic equation
        //variables use [Cx] where x is the column number.  Column 1 is [C1], Column 2 is [C2], etc
        String algebraicFormula = tsName.substring(1);
        String remaining = algebraicFormula;
        String subValue;

        int lc = remaining.indexOf("[");
        int rc = -1;
        String finalFormula;
        if (lc >= 0) {
            subValue = remaining.substring(0,lc);
            finalFormula = subValue;
        } else {
            subValue = remaining;
            finalFormula = subValue;
        }
        int argCount = 0;
        List colList = new ArrayList();
        while (lc >= 0) {
            remaining = remaining.substring(lc+1);
            rc = remaining.indexOf("]");
            // A missing closing bracket, or an empty pair "[]", marks every cell of this row
            // "ERROR" and stops.
            if (rc > 0) {
                subValue = remaining.substring(0,rc);
                colList.add(subValue);
                String argVal = "[ARG " + argCount + "]";
                finalFormula += argVal;
                ++argCount;
                lc = remaining.indexOf("[");
                // add remaining formula parts to finalFormula
                if (rc < remaining.length()-1){  // get assorted stuff after end bracket. if it's not last char in string
                    if (lc >= 0) {
                        subValue = remaining.substring(rc+1, lc);
                        finalFormula += subValue;
                    } else {
                        subValue = remaining.substring(rc+1);
                        finalFormula += subValue;
                    }
                }
            } else {
                System.out.println("UserReportColumn.fillCalculationData: error finding closing bracket, " + this.tsName);
                Arrays.fill(values[row], "ERROR");
                return;
            }
        }

        // Drops the first character of each reference and parses the rest as a direct index into
        // the first dimension of values. "C2" reads values[2]. A number that does not parse, or
        // falls outside the rows, fills this row with "ERROR".
        int[] columns = new int[argCount];
        double[] argValues = new double[argCount];
        for (int i=0; i < argCount; ++i) {
            subValue = (String) colList.get(i);
            try {
                columns[i] = Integer.parseInt(subValue.substring(1));
            } catch (Exception ex) {
                System.out.println("UserReportColumn.fillCalculationData: Error in calculation column number, "
                        + subValue + " of calculation " + this.tsName);
                Arrays.fill(values[row], "ERROR");
                return;
            }
            if (columns[i] < 0 || columns[i] >= values.length) {
                System.out.println("UserReportColumn.fillCalculationData: Error in calculation column number, "
                        + subValue + " of calculation " + this.tsName);
                Arrays.fill(values[row], "ERROR");
                return;
            }
        }
        String theRPN = RpnFunction.algebraicToRpn(finalFormula);
        RpnFunction myRPN = new RpnFunction(theRPN);

        int decPlaces = options.getDecimalPlaces();
        int unitSystem = run.getUnitSystem();

        // paramId stays -1 when variable does not name a known parameter; the exception is
        // ignored.
        int paramId = -1;
        try {
            Parameter requestedParam = new Parameter(variable);
            paramId = requestedParam.getParameterId();
        } catch (Exception ex) {
        }

        boolean doMin = false;
        double min = 0.;
        boolean doMax = false;
        double max = 100.;
        boolean enabled = options.getRangeLimitsEnabled();
        if (enabled) {
            min = options.getMinRangeValue();
            if (min != Double.NEGATIVE_INFINITY)
                doMin = true;
            max = options.getMaxRangeValue();
            if (max != Double.NEGATIVE_INFINITY)
                doMax = true;
        }

        double[] rawValues = new double[numValues];
        double value = 0.;
        // For each period, reads cell i from every referenced row. Those rows must already be
        // filled, because a null or unparseable cell becomes NEGATIVE_INFINITY. One invalid
        // argument makes the result missing instead of running the RPN function.
        for (int i=0; i<numValues; i++) {
            boolean valid = true;
            for (int j=0; j<argCount; j++) {
                // read the argument values from the referenced columns
                if (values[columns[j]][i] instanceof ParamDouble)
                    argValues[j] = ((ParamDouble) values[columns[j]][i]).getValue();
                else if (values[columns[j]][i] instanceof ScaledParamDouble) {
                    // The unscaled value is used, so arguments take no scale factor from the
                    // referenced cell.
                    argValues[j] = ((ScaledParamDouble) values[columns[j]][i]).getValueNoFactor();
                } else if (values[columns[j]][i] instanceof String) {
                    try {
                        double dVal = Double.parseDouble((String) values[columns[j]][i]);
                        argValues[j] = dVal;
                    } catch (Exception e) {
                        argValues[j] = Double.NEGATIVE_INFINITY;
                    }
                } else
                    argValues[j] = Double.NEGATIVE_INFINITY;
                if (!RMAConst.isValidValue(argValues[j]))
                    valid = false;
            }
            if (valid)
                value = myRPN.calc(argValues);
            else
                value = Double.NEGATIVE_INFINITY;  //invalid
            // Range limits are applied only to real results, so a missing value stays
            // NEGATIVE_INFINITY and is never turned into a bound.
            if (value != Double.NEGATIVE_INFINITY) {
                if (doMin) value = floorValue(value, min);
                if (doMax) value = capValue(value, max);
            }
            // now get the unit type to fill in factor and units
            // need units first
            paramName = Parameter.getParamString(paramId);
            units = Parameter.getUnitsStringForSystem(paramName, unitSystem);

            String uncUnits = options.getConvertUnits();
            if (uncUnits != null && !uncUnits.isEmpty() ) {
                if (!Units.getUnitsForAlias(uncUnits).equalsIgnoreCase(Units.getUnitsForAlias(units))) {
                    try {
                        value = Units.convertUnits(value, units, uncUnits);
                    } catch (UnitsConversionException e) {
                        e.printStackTrace();
                    }
                }
            }
            rawValues[i] = value;

            ScaledParamDouble pv = new ScaledParamDouble(value, paramId, unitSystem);
            pv.setFactor(1.);
            pv.setPrecision(decPlaces);
            values[row][i] = pv;
        }

        // Statistics are placed the same way as in fillTimeSeriesData. The time-of-occurrence
        // entries 1 and 3 become dates from the run window, and the others go in as values at
        // numValues plus the offset.
        RunTimeWindow window = run.getRunTimeWindow();
        double[] statValues = options.computeStats(rawValues, 0, numValues-1);

        for (int i=0; i< 7; i++) {
            if (statValues[i] != Double.NEGATIVE_INFINITY) {
                if (statCols[i] >= 0) {
                    if (i == 1 || i == 3) { //time-of-occurrence stats
                        int timeIdx = (int)statValues[i];
                        if (timeIdx >= 0 && timeIdx < numValues) {
                            HecTime aTime = window.getTimeAtStep(indices[1][timeIdx]);
                            if (aTime != null)
                                values[row][numValues + statCols[i]] = aTime.dateAndTime(4);
                        }
                    } else {
                        ScaledParamDouble pv = new ScaledParamDouble(statValues[i], paramId, unitSystem);
                        pv.setFactor(1.);
                        pv.setPrecision(decPlaces);
                        values[row][numValues + statCols[i]] = pv;
                    }
                }
            }
        }
    }



    /**
     * Writes the begin marker at the given indent, one ColumnName record per newline-separated
     * part of the name, then TSName and Variable. The options follow one space deeper, then the
     * end marker. A null writer returns false and writes nothing.
     */
    public boolean writeColumn(BufferedWriter writer, int indent) throws IOException {
        if (writer == null) {
            System.out.println("writeReportColumn: null writer!");
            return false;
        }

        String spaces = RMAIO.fillString(indent, ' ').toString();

        RMAIO.fout(writer, spaces + reportColumnBegin);

        // one ColumnName record per line of the column name
        StringTokenizer st = new StringTokenizer(columnName, "\n");
        while (st.hasMoreTokens()) {
            RMAIO.fout(writer, spaces + " " + "ColumnName=" + st.nextToken());
        }
        RMAIO.fout(writer, spaces + " " + "TSName=" + tsName);
        RMAIO.fout(writer, spaces + " " + "Variable=" + variable);

        options.writeOptions(writer, indent+1);

        RMAIO.fout(writer, spaces + reportColumnEnd);
        return true;
    }

    /**
     * Reads records until the end marker or end of input, so the caller must already have consumed
     * the begin marker. The markers are matched ignoring case, and unknown record types are
     * skipped. It also accepts an ElementType record, which writeColumn does not emit.
     */
    public void readColumn(BufferedReader reader) throws IOException {
        String currentLine;
        String recType;
        String valString;

        while ((currentLine = reader.readLine() ) != null) {
            recType = RMAIO.getType(currentLine, "=");

            if (reportColumnEnd.equalsIgnoreCase(recType)) {
                break;
            }
            valString = RMAIO.getParam(currentLine, "=");

            // Repeated ColumnName records rebuild a multi-line name. Each one is appended after a
            // newline to the current title, and the first one is used as is while the title is
            // empty.
            if ("ColumnName".equalsIgnoreCase(recType)) {
                String oldName = getColumnTitle();
                if (oldName.length() == 0)
                    setColumnName(valString);
                else
                    setColumnName(oldName + "\n" + valString);
            } else if ("TSName".equalsIgnoreCase(recType)) {
                tsName = valString;
            } else if ("ElementType".equalsIgnoreCase(recType)) {
                elementType = valString;
            } else if ("Variable".equalsIgnoreCase(recType)) {
                variable = valString;
            } else if ("ReportColumnOptionsBegin".equalsIgnoreCase(recType)) {
                // The nested options block is read by the options object from the same reader
                // before this loop continues.
                options.readOptions(reader);
            }
        }
    }

    @Override
    public String toString() {
        // Falls back to tsName when the column has no name, so an unnamed column still shows its
        // series or formula.
        if (columnName == null || columnName.length() == 0)
            return tsName;
        return columnName;
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies the fields as they are, and the options are cloned separately so
            // the copy can be edited without changing this column's options.
            UserReportColumn column = (UserReportColumn) super.clone();
            column.options = (UserReportColumnOptions) options.clone();
            return column;
        } catch (CloneNotSupportedException e) {
            System.out.println("UserReportColumn.clone: clone error " + e);
            return null;
        }
    }

    /**
     * A value above maxValue becomes maxValue, or NEGATIVE_INFINITY when clipped values are shown
     * as missing. With a maximum of 100, 120 gives 100 or missing, and 80 is returned unchanged.
     */
    protected double capValue(double value, double maxValue) {
        if (value > maxValue) {
            if (options.getShowClippedAsMissing())
                return Double.NEGATIVE_INFINITY;  //invalid
            return maxValue;
        }
        return value;
    }

    /**
     * Mirrors capValue for the lower bound. With a minimum of 0, -5 gives 0 or missing, and 3 is
     * returned unchanged.
     */
    protected double floorValue(double value, double minValue) {
        if (value < minValue) {
            if (options.getShowClippedAsMissing())
                return Double.NEGATIVE_INFINITY;  //invalid
            return minValue;
        }
        return value;
    }
}
