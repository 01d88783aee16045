/*
 * Reads one time series from a single worksheet of an Excel workbook described by ExcelData,
 * pairing a time column with a value column over an inclusive 1-based row range, and offers it
 * through the TimeSeriesDataSource contract. getTimeSeries opens the workbook with Apache POI on
 * every call, and getTimeWindow rescans that result for its earliest and latest times. The editing
 * panel is created lazily by getPanel and filled from the same ExcelData. Its "TimeSeriesData"
 * events are relayed by ExcelSourceChangeForwarder to this object's changeSupport listeners as
 * "TimeSeriesProperty". Units come from the panel once it exists, otherwise from ExcelData.
 */
package hec.rss.wq.dataSources.excel;

import hec.data.TimeWindow;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;
import hec.rss.wq.dataSources.DataSourcePanel;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.dataSource.excel.ExcelData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import rma.util.RMAIO;

/**
 * Excel Data Source. This class retrieves Excel Data.
 * @see ExcelData
 * @see ExcelDataSourcePanel
 */
public final class ExcelDataSource implements TimeSeriesDataSource
{
    /**
     * Excel Data
     */
    private final ExcelData excelData;
    /**
     * Stays null until getPanel first runs; validateData, save and the unit choice in
     * getTimeSeries all check it, so they behave differently before and after the UI has been
     * shown.
     */
    private ExcelDataSourcePanel panel = null;
    /**
     * Package-visible so ExcelSourceChangeForwarder can fire "TimeSeriesProperty" on this source's
     * listeners.
     */
    PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Creates a new Excel Data Source
     * @param excelData Data for the Excel Data Source
     */
    public ExcelDataSource(ExcelData excelData)
    {
        this.excelData = excelData;
    }

    /**
     * Always returns null. Icons will NOT be used
     * @return null = NO ICONS
     */
    @Override
    public final Icon getIcon()
    {
        return null;
    }

    /**
     * Gets the ExcelDataSourcePanel for this Excel Data Source
     * This is the same object as getPanel()
     * @return Excel Source Panel for this Excel Data Source
     * @see ExcelDataSourcePanel
     * @see #getPanel()
     */
    @Override
    public final JComponent getComponent()
    {
        return getPanel();
    }

    /**
     * Gets the time window containing all the time values found in the containers from getTimeSeries()
     * @return The time window
     * @see #getTimeSeries()
     */
    @Override
    public final TimeWindow getTimeWindow()
    {
		// Each call re-reads the workbook through getTimeSeries, so the window reflects the file
		// as it is now; an empty result means no window and null is returned.
		List<TimeSeriesContainer> series;

		/*
		 * Locate the smallest and largest time values for the set of time series
		 * Keep in the smallestTime and largestTime variables respectively.
		 */
		if ((series = this.getTimeSeries()).isEmpty())
			return null;

		HecTime smallestTime = null;
		HecTime largestTime = null;

		// A running minimum and maximum is kept across every container; for times on day 2, day 1
		// and day 5, the loop ends with day 1 as smallest and day 5 as largest.
		for (TimeSeriesContainer tsc : series)
		{
			HecTimeArray times = tsc.getTimes();

			for (int j = 0; j  < times.numberElements(); ++j)
			{
				if (smallestTime == null || smallestTime.greaterThan(times.element(j))) // new min
					smallestTime = times.element(j);
				
				if (largestTime == null || largestTime.lessThan(times.element(j))) // new max
	    			largestTime = times.element(j);
			}
		}

		// No time values in any of the containers
		if (smallestTime == null)
			return null;

		// The pattern must match the text that HecTime.dateAndTime(4) produces; on a mismatch,
		// parse throws and the method prints the trace and returns null instead of a window.
		SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy, HH:mm", Locale.ENGLISH);
		
		try {
			return new TimeWindow(format.parse(smallestTime.dateAndTime(4)), true, format.parse(largestTime.dateAndTime(4)), true);
		} catch (ParseException ex) {
			ex.printStackTrace();
            return null;
        }
    }

    /**
     * Gets the current Excel Data
     * @return the Excel Data
     * @see ExcelData
     */
    public final ExcelData getExcelData()
    {
        return this.excelData;
    }

    /**
     * Gets the ExcelDataSourcePanel for the current Excel Data Source
     * Lazy loading, so if the panel is null, create one and bind it to a property change listener
     * @return the current ExcelDataSourcePanel
     */
    public final ExcelDataSourcePanel getPanel()
    {
        // fillPanel loads the fields before the listener is attached, so events the panel raises
        // while being filled are not forwarded to this source's listeners.
        if (this.panel == null)
        {
            this.panel = new ExcelDataSourcePanel();
            this.panel.fillPanel(excelData);
            // Only the "TimeSeriesData" property is watched; the forwarder turns it into a
            // "TimeSeriesProperty" event on changeSupport.
            this.panel.addPropertyChangeListener("TimeSeriesData",
            									 new ExcelSourceChangeForwarder(this));
        }
        return this.panel;
    }

    /**
     * Gets the retrieved time series data; the supplied properties are not used
	 * @param properties The configuration properties for the data source
     * @return The list of TimeSeriesContainer
     * @see #getTimeSeries()
     */
	@Override
	public final List<TimeSeriesContainer> getTimeSeries(TypedPropertyMap properties)
	{
		return getTimeSeries();
	}

    /**
     * Gets the retrieved time series data
     * The ExcelData is read with Apache POI
     * @return The list of TimeSeriesContainer
     */
    @Override
    public final List<TimeSeriesContainer> getTimeSeries()
    {
    	// Every early exit returns an empty list and never null, so callers such as getTimeWindow
    	// can test isEmpty directly.
    	if (this.excelData == null)
            return Collections.EMPTY_LIST;

        File excel = null;

        String filePath = this.excelData.getExcelFilePath();
        
        if ( (filePath == null) || (filePath == null) )
        	return Collections.EMPTY_LIST;

        excel = new File(this.excelData.getExcelFilePath());
        // A missing file is logged as a warning rather than thrown, giving the same empty result
        // as missing data.
        if (!excel.exists())
        {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Excel File does not exist : " + this.excelData.getExcelFilePath());
            return Collections.EMPTY_LIST;
        }

		Workbook workbook = null;

        try
        {
        	// The workbook is opened anew on each call; WorkbookFactory chooses the workbook
        	// format from the file content, and read failures and POI cell-type mismatches are
        	// caught below.
        	workbook = WorkbookFactory.create(new File(this.excelData.getExcelFilePath()));

        	/*
        	 * Get the worksheet defined by the user
        	 */
        	Sheet sheet;
        	// The worksheet is looked up by its exact name; an unknown name is logged and yields
        	// no series.
        	if ( (sheet = workbook.getSheet(this.excelData.getWorksheetName())) == null)
            {
            	String message = MessageFormat.format("Sheet \"{0}\" does not exist in file \"{1}\"",
            										   this.excelData.getWorksheetName(), excel.getAbsolutePath());

            	Logger.getLogger(this.getClass().getName()).log(Level.WARNING, message);

            	return Collections.EMPTY_LIST;
            }


            /*
             * Got the worksheet, do some initial setup.
             */
        	int timeColumnIndex = parseColumnIndex(this.excelData.getTimeColumn());

        	// Column letters become zero-based indexes; for example, time column "A" gives 0 and
        	// value column "C" gives 2.
        	int valueColumnIndex = parseColumnIndex(this.excelData.getValueColumn());

        	// Top and bottom rows are 1-based and inclusive as entered; the loops subtract one, so
        	// rows 2 to 5 read POI rows 1 to 4.
        	int fromRow = this.excelData.getTopRow();
        	int toRow = this.excelData.getBottomRow();

        	
            
        	/*
        	 * Make the first pass at determining the number of elements needed for the
        	 * represent the data in the containers
        	 */
        	Row row;
        	// The first pass only counts the rows in the range that have a time cell, so the arrays
        	// are sized to the points the second pass records; other rows get no slot.
        	int numberOfRows = 0;
        	Cell cell;
        	
            for (int r = fromRow - 1; r <= toRow - 1; ++r) // 0 based index when making POI calls to worksheet
            {
                if ( (row = sheet.getRow(r)) != null && row.getCell(timeColumnIndex) != null)
                {
                    ++numberOfRows;
                }
            }

            
        	/*
        	 * Create the containers and memory for the series data
        	 */
        	HecTimeArray times = new HecTimeArray(numberOfRows);
        	double[] values = new double[numberOfRows];
        	
            int k = 0;
            TimeSeriesContainer tsc = new TimeSeriesContainer();

            // These two patterns split a POI Date into the day-month-year string and the
            // hours:minutes string that the two-argument HecTime constructor takes.
            SimpleDateFormat monthDayYearFormatter = new SimpleDateFormat("ddMMMyyyy", Locale.ENGLISH);
            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
            
            /*
             * Get the Time and Value columns from the worksheet
             */
            Date javaUtilDate;
            
            // The second pass fills the arrays in row order; k advances only for rows that have a
            // time cell, which keeps times[k] and values[k] paired.
            for (int r = fromRow - 1; r <= toRow - 1; ++r) // 0 based index when making POI calls to worksheet
            {
                row = sheet.getRow(r);

                if (row != null)
                {
                	cell = row.getCell(timeColumnIndex); // zero based column index of the time column
                	
                	HecTime hecTime;

                	if (cell != null)
                    {
                        if (cell.getCellType() == CellType.NUMERIC) // If cell value is date, then the numeric value is Java date value
                        {
                        	// Excel stores a date as a serial day number; DateUtil.getJavaDate
                        	// turns the whole days into the date and the fraction into the time of
                        	// day.
                        	javaUtilDate = DateUtil.getJavaDate(cell.getNumericCellValue());
                        	hecTime = new HecTime(monthDayYearFormatter.format(javaUtilDate), timeFormatter.format(javaUtilDate));
                        }
                        else // HecTime(String) constructor parses the cell text
                        {
                        	// A cell that is neither numeric nor text, such as a boolean, makes
                        	// POI throw IllegalStateException here, which aborts the whole read
                        	// and falls into the catch below.
                        	hecTime = new HecTime(cell.getStringCellValue());
                        }

                        times.set(k, hecTime);
                        
                        double value;

                        // An absent value cell still records a point with the missing-value
                        // marker, so a row with a time never drops out of the series.
                        if ( (cell = row.getCell(valueColumnIndex)) != null)
                        {
                            // A text value cell makes getNumericCellValue throw
                            // IllegalStateException, ending the read with an empty list.
                            value = cell.getNumericCellValue();
                        }
                        else
                        {
                            value = -3.4028234663852886E38;
                        }

                        values[k] = RMAIO.parseDouble(value, -3.4028234663852886E38); // -3.4028234663852886E38 marks a missing value
                        ++k;

                    } // (cell != null) time cell
                }
            } // for row

            // Values are paired with times by index; both arrays were sized by the first pass.
            tsc.set(values, times);
            
            //Set the units on the container in order to use the user overriding units.
            String cellUnitEntry = (panel == null) ? this.excelData.getUnits() : panel.getUnits();
			tsc.setUnits(cellUnitEntry);
			
			// One workbook read always produces exactly one container.
			return Collections.singletonList(tsc);
        }
        catch (IOException | IllegalStateException ex)
        {
            // Both I/O failures and POI cell-type mismatches land here; the error is logged at
            // SEVERE with the path, and an empty list is returned, so callers see no data rather
            // than an exception.
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Reading Excel Data File: " + this.excelData.getExcelFilePath(), ex);
            return Collections.emptyList();
        }
        finally
        {
            if (workbook != null)
            {
                try
                {
                    workbook.close();
                }
                catch (IOException ex)
                {
                    Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Closing Excel Data File: " + this.excelData.getExcelFilePath(), ex);
                }
            }
        }
    }

    
    /**
     * Converts a column letter designation to a zero-based POI column index by summing, from right
     * to left, each character's value from 'A' as 1 times the power of 26 for its position, less
     * one; "A" gives 0 and "D" gives 3. Upper-case letters are expected, and a null argument throws
     * NullPointerException at toCharArray.
     */
    protected final int parseColumnIndex(String stringColumnValue)
    {
    	/*
    	 * Approach works on designations of any length (A .. Z, AA .. ZZ, AAA ..)
    	 */
    	int result = 0;

    	char[] columnDesignationValues = stringColumnValue.toCharArray();
    	int powerOf26 = 1;

    	for (int i = columnDesignationValues.length - 1; i >= 0; --i)
    	{
    		result += (columnDesignationValues[i] - 'A' + 1) * powerOf26;
    		powerOf26 *= 26;
    	}

    	return result - 1;
    }

    
    /**
     * Gets the name of the current Excel Data
     * @return The name of the Excel Data
     */
    @Override
    public final String getName()
    {
        return this.excelData.getName();
    }

    /**
     * Validation is delegated to the panel and does nothing until getPanel has created one, since
     * only the panel holds edits.
     */
    @Override
    public final void validateData() throws IOException {
        if (panel != null)
           panel.validatePanel();
    }

    /**
     * Panel edits are written back through the panel's savePanel; with no panel there are no edits
     * to store.
     */
    @Override
    public final void save() throws IOException {
        if (panel != null)
           panel.savePanel();
    }

    /**
     * Listeners registered here receive the "TimeSeriesProperty" events relayed from the panel.
     */
    @Override
    public final void addPropertyChangeListener(PropertyChangeListener changeListener) {
        changeSupport.addPropertyChangeListener(changeListener);
    }

    @Override
    public final void removePropertyChangeListener(PropertyChangeListener changeListener) {
        changeSupport.removePropertyChangeListener(changeListener);
    }

    /**
     * Gets the source panel
     * @return The panel
     */
    @Override
    public final DataSourcePanel getSourceComponent()
    {
        return getPanel(); // LazyLoading call set the bindings to the ExcelData for the panel.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getData()
    {
        return getExcelData();
    }
    
}
