/*
 * Holds one block of a user report, an ordered list of report columns plus a label and a
 * stats-only flag, and turns a model run into a table of text and values for display or plotting.
 * populate must run first: it builds the transient table, whose row 0 holds time labels and then
 * statistic labels, with one row per column after it. toTimeSeriesDataSets then reads that table
 * back into plot data sets. write and read store and load the block as tagged text lines, and each
 * column writes and reads its own part. clone gives a copy with its own list of cloned columns.
 */
package hec.rss.client.reports;

import hec.gfx2d.TimeSeriesDataSet;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;
import hec.rss.model.RssRun;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class UserReportBlock implements Cloneable
{

    /**
     * BLOCK_BEGIN_TAG: String
     */
    public static final String BLOCK_BEGIN_TAG = "ReportBlockBegin";
    /**
     * BLOCK_END_TAG: String
     */
    public static final String BLOCK_END_TAG = "ReportBlockEnd";

    /**
     * Indexed by dayOfWeek() minus one, so day 1 maps to "Sun" and day 7 to "Sat".
     */
    public static final String[] DAY_NAMES = new String[]{
            "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    //Transients
    private transient int timeCount;
    /**
     * Number of distinct statistics turned on across all columns in the last populate, counted
     * from statFlags.
     */
    private transient int statCount;
    /**
     * Width of each table row, taken straight from populate's valueCntIncr; it has to hold
     * timeCount time cells plus statCount statistic cells.
     */
    private transient int valueCount;
    /**
     * Seven flags in a fixed order: maximum, time of max, minimum, time of min, average, sum,
     * count. A flag is set when any column asks for that statistic.
     */
    private transient boolean[] statFlags;
    /**
     * Row 0 holds time strings and then statistic labels, and row i+1 belongs to columns.get(i);
     * it stays null until populate runs.
     */
    private transient Object[][] dataTable;
    //NOT Transient
    private String label = "";
    private List columns = new ArrayList();
    /**
     * One time value per step, taken from the HecTime of each step after granularity is set to 1;
     * every data set from toTimeSeriesDataSets shares this same array.
     */
    private transient int[] stepTimes;
    private boolean statsOnly;

    /**
     * setColumns
     *
     * @param list List
     */
    public void setColumns(List list)
    {
        // The passed list is copied into the block's own list, so later changes to the caller's
        // list do not reach the block; a null list leaves the block with no columns.
        columns.clear();
        if (list == null)
        {
            return;
        }
        columns.addAll(list);
    }

    /**
     * setLabel
     *
     * @param string String
     */
    public void setLabel(String string)
    {
        // A null label becomes the empty string, so write and the header at index 0 of
        // getColumnNames never print "null".
        if (string == null)
        {
            label = "";
            return;
        }
        this.label = string;
    }

    /**
     * setStatsOnly
     *
     * @param b boolean
     */
    public void setStatsOnly(boolean b)
    {
        this.statsOnly = b;
    }

    /**
     * getValueCount
     *
     * @return int
     */
    public int getValueCount()
    {
        return valueCount;
    }

    /**
     * getMaxStatCount
     *
     * @return int
     */
    public int getMaxStatCount()
    {

        // Each column is counted on its own and the largest count wins, unlike statCount, which is
        // the union across columns. For example, one column with max and min and another with
        // average gives 2 here, while populate would count 3.
        int maxCount = 0;

        for (int i = 0; i < getColumnCount(); i++)
        {
            UserReportColumn tempCol = (UserReportColumn) this.getColumns().get(i);
            UserReportColumnOptions tempOpt = tempCol.getOptions();
            int statCount = 0;
            if (tempOpt.getMaximumStats())
            {
                statCount++;
            }
            if (tempOpt.getTimeMaxStats())
            {
                statCount++;
            }
            if (tempOpt.getMinimumStats())
            {
                statCount++;
            }
            if (tempOpt.getTimeMinStats())
            {
                statCount++;
            }
            if (tempOpt.getAverageStats())
            {
                statCount++;
            }
            if (tempOpt.getSumStats())
            {
                statCount++;
            }
            if (tempOpt.getCountStats())
            {
                statCount++;
            }
            if (maxCount < statCount)
            {
                maxCount = statCount;
            }


        }


        return maxCount;
    }

    /**
     * getDataTable
     *
     * @return Object[][]
     */
    public Object[][] getDataTable()
    {
        return dataTable;
    }

    /**
     * getColumns
     *
     * @return List
     */
    public List getColumns()
    {
        return columns;
    }

    /**
     * getLabel
     *
     * @return String
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * isStatsOnly
     *
     * @return boolean
     */
    public boolean isStatsOnly()
    {
        return statsOnly;
    }

    /**
     * getColumn
     *
     * @param string String
     * @return UserReportColumn
     */
    public UserReportColumn getColumn(String string)
    {
        // The first column whose title equals the string wins, so when titles repeat the later
        // columns are never found; with no match the result is null.
        for (int i = 0; i < columns.size(); i++)
        {
            UserReportColumn col = (UserReportColumn) columns.get(i);
            if (col.getColumnTitle().equals(string))
            {
                return col;
            }
        }
        return null;
    }

    /**
     * getColumnNames
     *
     * @param padCnt int
     * @return String[]
     */
    public String[] getColumnNames(int padCnt)
    {
        // The size is set one larger than the column count to leave room for the label inserted at
        // index 0.
        List headers = new ArrayList(columns.size() + 1);
        for (int i = 0; i < columns.size(); i++)
        {
            UserReportColumn column = (UserReportColumn) columns.get(i);
            headers.add(column.getColumnTitle());
        }
        int size = headers.size();
        int staCnt = getStatCount();
        // Blank headers are added from the count of non-hidden columns up to padCnt. For example,
        // 5 columns with 1 hidden and padCnt 6 gives nameCnt 4, adds 2 blanks, and after the label
        // the result has 8 names.
        int nameCnt = size - staCnt;
        for (int i = nameCnt; i < padCnt; i++)
        {
            headers.add(" ");
        }
        // The label goes in front so that index i of the result lines up with table row i.
        headers.add(0, getLabel());

        String[] columnNames = new String[headers.size()];
        headers.toArray(columnNames);
        return columnNames;
    }

    /**
     * getStatColumnIndices
     *
     * @return int[]
     */
    public int[] getStatColumnIndices()
    {
        int[] statVals = new int[getStatCount()];
        int kk = 0;
        for (int i = 0; i < columns.size(); i++)
        {
            UserReportColumn col = (UserReportColumn) columns.get(i);
            UserReportColumnOptions columnOpts = col.getOptions();
            if (columnOpts.getHidden())
            {
                // Collects the indices of hidden columns in list order, and the array is sized to
                // exactly that count by getStatCount.
                statVals[kk++] = i;
            }
        }
        return statVals;
    }

    /**
     * getOptionValues
     * function: get the option value of each non-hidden column, falling back
     * to the default value where it is negative or undefined
     *
     * @param defVal int
     * @return int[]
     */
    public int[] getOptionValues(int defVal)
    {
        // Builds one entry per non-hidden column, and each value is that column's width option.
        int[] colQuals = new int[getDataColumnCount()];
        int columnIndex = 0;
        for (int i = 0; i < colQuals.length; i++)
        {
            UserReportColumn col = (UserReportColumn) columns.get(columnIndex);
            // Moves past hidden columns. For columns [A, hidden H, B], entry 0 comes from A, and
            // entry 1 starts at H and moves on to B.
            while (col.getOptions().getHidden() && columnIndex < columns.size())
            {
                col = (UserReportColumn) columns.get(++columnIndex);
            }
            // If the walk stops on a hidden column, no visible one was found, and the entry falls
            // back to defVal.
            if (col.getOptions().getHidden())
            {
                col = null;
            }
            int qual = defVal;
            if (col != null)
            {
                qual = col.getOptions().getColumnWidth();
            }
            // Negative or undefined widths are replaced by defVal, so every entry is usable.
            if (qual < 0 || RMAConst.isUndefinedValue(qual))
            {
                qual = defVal;
            }
            colQuals[i] = qual;
            columnIndex++;
        }

        return colQuals;
    }

    /**
     * getColumnCount
     *
     * @return int
     */
    public int getColumnCount()
    {
        return columns.size();
    }

    /**
     * getDataColumnCount
     *
     * @return int
     */
    public int getDataColumnCount()
    {
        return getColumnCount() - getStatCount();
    }

    /**
     * getStatCount
     *
     * @return int
     */
    public int getStatCount()
    {
        // Counts the columns whose options mark them hidden, and getDataColumnCount and
        // getStatColumnIndices depend on this count.
        int s = 0;
        for (int i = 0; i < columns.size(); i++)
        {
            UserReportColumn col = (UserReportColumn) columns.get(i);
            if (col.getOptions().getHidden())
            {
                s++;
            }
        }
        return s;
    }

    /**
     * toTimeSeriesDataSets
     *
     * @return List
     */
    public List toTimeSeriesDataSets()
    {
        List dataSetList = new ArrayList();
        // Padding to the column count makes the array long enough for every index
        // 1..getColumnCount(); colNames[i] is the title of the column whose data sits in table row
        // i.
        String[] colNames = getColumnNames(getColumnCount());
        // Row indices start at 1 because row 0 holds the time labels. This needs populate to have
        // filled dataTable and stepTimes first.
        for (int i = 1; i < getColumnCount() + 1; i++)
        {
            boolean canContinue = false;
            double[] vals = new double[timeCount];
            for (int j = 0; j < timeCount; j++)
            {
                // Only the first timeCount cells are read, so the statistic cells are left out. A
                // single null cell in a row drops that whole column from the result.
                if (this.dataTable[i][j] == null)
                {
                    canContinue = true;
                    break;

                }
                ScaledParamDouble dd = (ScaledParamDouble) this.dataTable[i][j];
                vals[j] = dd.getValue();
            }
            if (canContinue == true)
            {
                continue;
            }
            TimeSeriesContainer container = new TimeSeriesContainer();
            container.fullName = colNames[i];
            container.numberValues = vals.length;
            //set interval for per units
            boolean endOfPeriodData = true;
            // Columns are found again by title, so with duplicate titles the units, type and
            // interval come from the first matching column.
            if (getColumn(container.fullName).isPerUnits())
            {
                container.type = "PER-AVE";
                //decide beginning versus end of period data
                String aver = getColumn(container.fullName).getOptions().getInterval();
                // An interval equal to the first period type marks the values as
                // beginning-of-period; every other interval, and all instantaneous columns, stay
                // end-of-period.
                if (aver.compareTo(UserReportColumnOptions.PERIOD_TYPES[0]) == 0)
                {
                    endOfPeriodData = false;
                } // else are end of per data
            } else
            {
                container.type = "INST-VAL";
            }

            container.values = vals;
            // All containers point at the same stepTimes array, so changing one data set's times
            // changes all of them.
            container.times = stepTimes;
            container.units = getColumn(container.fullName).getUnits();
            container.parameter = getColumn(container.fullName).getVariable();
            TimeSeriesDataSet tsds = new TimeSeriesDataSet(container);
            tsds.setEndOfPeriodData(endOfPeriodData);

            tsds.setName(colNames[i]);
            dataSetList.add(tsds);

        }
        return dataSetList;
    }

    /**
     * populate
     *
     * @param run          Run
     * @param nSteps       int
     * @param indices      int[][]
     * @param options      UserReportOptions
     * @param valueCntIncr int
     */
    public void populate(RssRun run, int nSteps, int[][] indices, UserReportOptions options, int valueCntIncr)
    {
        // With no run or no indices the method returns at once, and the table and counts from any
        // earlier call stay as they were.
        if (run == null || indices == null)
        {
            return;
        }
        //transients
        timeCount = nSteps;
        stepTimes = new int[nSteps];
        // The seven slots follow the order in which the statistic labels are written at the end of
        // this method.
        statFlags = new boolean[7];
        int size = columns.size();
        for (int i = 0; i < size; i++)
        {
            UserReportColumn col = (UserReportColumn) columns.get(i);
            UserReportColumnOptions colOpt = col.getOptions();
            if (colOpt.getMaximumStats())
            {
                statFlags[0] = true;
            }
            if (colOpt.getTimeMaxStats())
            {
                statFlags[1] = true;
            }
            if (colOpt.getMinimumStats())
            {
                statFlags[2] = true;
            }
            if (colOpt.getTimeMinStats())
            {
                statFlags[3] = true;
            }
            if (colOpt.getAverageStats())
            {
                statFlags[4] = true;
            }
            if (colOpt.getSumStats())
            {
                statFlags[5] = true;
            }
            if (colOpt.getCountStats())
            {
                statFlags[6] = true;
            }
        }

        statCount = 0;
        // Maps each statistic slot to its compact offset after the time cells, or -1 if no column
        // asks for it. For example, with only maximum and average on, this gives
        // {0,-1,-1,-1,1,-1,-1} and statCount 2.
        int[] statIndices = new int[7];
        for (int i = 0; i < statFlags.length; i++)
        {
            if (statFlags[i])
            {
                statIndices[i] = statCount;
                statCount++;
            } else
            {
                statIndices[i] = -1;
            }
        }
        valueCount = valueCntIncr;
        // One extra row holds the time and statistic labels. valueCount must be at least timeCount
        // plus statCount, or the label writes past the time rows go out of bounds.
        dataTable = new Object[size + 1][valueCount];
        // Fill in times
        RunTimeWindow window = run.getRunTimeWindow();
        String format = options.getDateColumnPeriod();
        boolean timeFlag = options.getShowTime();
        boolean dayFlag = options.getShowDayOfWeek();

        for (int i = 0; i < timeCount; i++)
        {
            String time = null;
            // The first date-column period labels each row by its start step, read from
            // indices[0].
            if (format.equals(UserReportOptions.DATE_COLUMN_PERIODS[0]))
            {
                HecTime startTime = window.getTimeAtStep(indices[0][i]);
                if (dayFlag)
                {
                    time = DAY_NAMES[startTime.dayOfWeek() - 1] + " " + startTime.date(4);
                } else
                {
                    time = startTime.date(4);
                }
                if (timeFlag)
                {
                    String tt = startTime.time();
                    if (startTime.secondsSinceMidnight() == 0)
                    {
                        time += ", 0000";
                    } else if (tt != null && tt.length() > 0)
                    {
                        time += ", " + tt;
                    }
                }
                startTime.setTimeGranularity(1);
                stepTimes[i] = startTime.value();
            } else if (format.equals(UserReportOptions.DATE_COLUMN_PERIODS[1]))
            {
                HecTime startTime = window.getTimeAtStep(indices[1][i]);
                if (startTime.secondsSinceMidnight() == 0)
                {
                    // A period ending exactly at midnight is moved back one day so that it prints
                    // as 2400 of the previous day. The day is restored before stepTimes is set.
                    startTime.setJulian(startTime.julian() - 1);
                }
                if (dayFlag)
                {
                    time = DAY_NAMES[startTime.dayOfWeek() - 1] + " " + startTime.date(4);
                } else
                {
                    time = startTime.date(4);
                }
                if (timeFlag)
                {
                    String tt = startTime.time();
                    if (startTime.secondsSinceMidnight() == 0)
                    {
                        time += ", 2400";
                    } else if (tt != null && tt.length() > 0)
                    {
                        time += ", " + tt;
                    }
                }
                if (startTime.secondsSinceMidnight() == 0)
                {
                    startTime.setJulian(startTime.julian() + 1);
                }
                startTime.setTimeGranularity(1);
                stepTimes[i] = startTime.value();
            } else
            {
                // Any other period labels the row with a range "start - end", where the start
                // comes from indices[0] and the end from indices[1], and only the end is moved
                // back at midnight.
                HecTime startTime = new HecTime(window.getTimeAtStep(indices[0][i]));
                String startDate = startTime.date(4);
                HecTime endTime = window.getTimeAtStep(indices[1][i]);
                if (endTime.secondsSinceMidnight() == 0)
                {
                    endTime.setJulian(endTime.julian() - 1);
                }
                String endDate = endTime.date(4);
                String startTimeString = null;
                String endTimeString = null;
                if (dayFlag)
                {
                    startTimeString = DAY_NAMES[startTime.dayOfWeek() - 1] + " " + startDate;
                    endTimeString = DAY_NAMES[endTime.dayOfWeek() - 1] + " " + endDate;
                } else
                {
                    startTimeString = startDate;
                    endTimeString = endDate;
                }
                if (timeFlag)
                {
                    String startClock = startTime.time();
                    if (startTime.secondsSinceMidnight() == 0)
                    {
                        startTimeString += ", 0000";
                    } else if (startClock != null && startClock.length() > 0)
                    {
                        startTimeString += ", " + startClock;
                    }
                    String endClock = endTime.time();
                    if (endTime.secondsSinceMidnight() == 0)
                    {
                        endTimeString += ", 2400";
                    } else if (endClock != null && endClock.length() > 0)
                    {
                        endTimeString += ", " + endClock;
                    }
                }
                if (endTime.secondsSinceMidnight() == 0)
                {
                    endTime.setJulian(endTime.julian() + 1);
                }
                endTime.setTimeGranularity(1);
                // In the range case the plotted time is the end of the period, not its start.
                stepTimes[i] = endTime.value();
                time = startTimeString + " - " + endTimeString;
            }

            dataTable[0][i] = time;
        }

        for (int i = 0; i < size; i++)
        {
            UserReportColumn col = (UserReportColumn) columns.get(i);
            if (col != null)
            {
                // Each column writes its cells into its own row, i+1, and uses statIndices to
                // place its statistics after the time cells.
                col.fillData(run, timeCount, indices, dataTable, i + 1, statIndices);
            }
        }
        // Now fill in the statistic labels after the time rows
        int addLabel = timeCount;
        // Labels go in the same fixed order as statIndices, so the label for slot k lands at
        // timeCount plus statIndices[k], in line with the values the columns placed.
        if (statFlags[0])
        {
            dataTable[0][addLabel] = "Maximum";
            addLabel++;
        }
        if (statFlags[1])
        {
            dataTable[0][addLabel] = "Time of Max";
            addLabel++;
        }
        if (statFlags[2])
        {
            dataTable[0][addLabel] = "Minimum";
            addLabel++;
        }
        if (statFlags[3])
        {
            dataTable[0][addLabel] = "Time of Min";
            addLabel++;
        }
        if (statFlags[4])
        {
            dataTable[0][addLabel] = "Average";
            addLabel++;
        }
        if (statFlags[5])
        {
            dataTable[0][addLabel] = "Sum";
            addLabel++;
        }
        if (statFlags[6])
        {
            // Count is the last slot, so no increment follows it.
            dataTable[0][addLabel] = "Count";
        }
    }

    /**
     * write
     *
     * @param output BufferedWriter
     * @param tabs   int
     * @throws IOException
     */
    public void write(BufferedWriter output, int tabs) throws IOException
    {
        // The block's own lines are indented by tabs spaces, and each column is written one level
        // deeper.
        StringBuffer tab = RMAIO.fillString(tabs, ' ');
        RMAIO.fout(output, tab.toString() + BLOCK_BEGIN_TAG);
        RMAIO.fout(output, tab.toString() + " Label=" + label);
        RMAIO.fout(output, tab.toString() + " StatsOnly=" + statsOnly);
        for (int i = 0;
             i < columns.size();
             i++)
        {
            UserReportColumn column = (UserReportColumn) columns.get(i);
            column.writeColumn(output, tabs + 1);
        }
        RMAIO.fout(output, tab.toString() + BLOCK_END_TAG);
    }

    /**
     * read
     *
     * @param input BufferedReader
     * @throws IOException
     */
    public void read(BufferedReader input) throws IOException
    {
        String record = null;
        // Any columns already in the block are dropped before reading, so a read replaces them and
        // does not add to them.
        columns.clear();
        while ((record = input.readLine()) != null)
        {
            // Lines are read until the end tag or end of input. Keys not listed below, the begin
            // tag among them, are skipped.
            String type = RMAIO.getType(record, "=");
            if (BLOCK_END_TAG.equalsIgnoreCase(type))
            {
                return;
            }
            String param = RMAIO.getParam(record, "=");
            if ("Label".equalsIgnoreCase(type))
            {
                label = param;
            } else if ("StatsOnly".equalsIgnoreCase(type))
            {
                statsOnly = "true".equalsIgnoreCase(param);
            } else if ("ReportColumnBegin".equalsIgnoreCase(type))
            {
                System.out.println("readReportBlock: found report column");
                UserReportColumn col = new UserReportColumn();
                // The column reader takes over the input and reads the column's own lines, so this
                // loop goes on after that column's section.
                col.readColumn(input);
                columns.add(col);
            }
        }
    }

    @Override
    public String toString()
    {

        // Gives the list form of the columns with its square brackets stripped out.
        return RMAIO.removeChar(RMAIO.removeChar(this.columns.toString(), '['), ']');

    }

    /**
     * clone
     *
     * @return Object
     */
    @Override
    public Object clone()
    {
        UserReportBlock clone = null;
        try
        {
            // Object.clone copies fields by reference, so the copy shares dataTable, stepTimes and
            // statFlags with this block until one of them calls populate again.
            clone = (UserReportBlock) super.clone();
            // Deep copy of the column list
            clone.columns = new ArrayList();
            for (int i = 0;
                 i < columns.size();
                 i++)
            {
                UserReportColumn col = (UserReportColumn) columns.get(i);
                clone.columns.add(col.clone());
            }
        } catch (CloneNotSupportedException e)
        {
            System.out.println("clone:Cloning error " + e);
            // If cloning fails, the caller gets null instead of an exception.
            clone = null;
        }
        return clone;
    }

}
