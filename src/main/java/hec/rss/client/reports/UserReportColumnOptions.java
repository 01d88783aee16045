/*
 * Holds one report column's display and statistics settings and computes the column's summary
 * statistics over a slice of values. It extends UserReportColumnStats and reads that class's
 * protected max, min, sum, count and average flags directly. It adds formatting, units, width,
 * visibility, time-of-extreme and range-clipping options. computeStats always computes every
 * statistic and then blanks the disabled ones, so the flags only shape the returned array.
 * writeOptions and readOptions keep all settings in a keyed block between COLUMN_OPTIONS_BEGIN and
 * COLUMN_OPTIONS_END, and the inherited writeStats and readStats are routed to that block.
 */
package hec.rss.client.reports;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * The class hold user defined options for a report column.  
 */
public class UserReportColumnOptions extends UserReportColumnStats 
										implements Cloneable{

	/**
	 * The beginning marker of the column options block.
	 */
	public static final String COLUMN_OPTIONS_BEGIN = "ReportColumnOptionsBegin";
	/**
	 * The ending marker of the column options block.
	 */
	public static final String COLUMN_OPTIONS_END = "ReportColumnOptionsEnd";
		
	/**
	 * The array of period types
	 * <ul>
	 * <li>SOP Start of Period</li>
	 * <li>EOP End of Period</li>
	 * <li>PAVG Period averaged</li>
	 * <li>PCUM</li>
	 * </ul>
	 */
	public static final String[] PERIOD_TYPES = {
			"SOP",
			"EOP", "PAVG",
			"PCUM"};
	/**
	 * The number of column statistics returned by computeStats().
	 */
	public static final int STAT_COUNT = 7;

	// The names are in the same order as the values returned by computeStats()
	public static final String[] STAT_NAMES = {
		"Maximum", "Time of Max", "Miniumum", "Time of Min", "Average", "Sum", "Count"};

	/**
	 * The interval
	 */
	private String interval = PERIOD_TYPES[1];
	/**
	 * The number of decimal places to use when formatting.
	 */
	private int decimalPlaces = 2;			
	/**
	 * The units of the report.
	 */
	private String convertUnits = "";
	/**
	 * The display units flag
	 */
	private boolean displayUnits = false;
	/**
	 * The width of the column.
	 */
	private int columnWidth = Integer.MIN_VALUE;
	
	/**
	 * The Hidden flag
	 */
	private boolean hidden;
	
	/**
	 * The value limits flags
	 */
	private int valueLimits;		

	/**
	 * Set to true to compute times for maximum and minimum stats
	 */
	private boolean timeMaxStats;
	/**
	 * Works like timeMaxStats for the minimum: when false, computeStats puts negative infinity in
	 * the Time of Min slot.
	 */
	private boolean timeMinStats;
	
	/**
	 * Set to true if range checking is enabled
	 */
	private boolean rangeLimitsEnabled;
	
	/**
	 * Minimum range value
	 */
	private double minRangeValue = Double.NEGATIVE_INFINITY;
	
	/**
	 * Maximum range value
	 */
	private double maxRangeValue = Double.NEGATIVE_INFINITY;
	
	/**
	 * Set true to show clipped out of range values as missing using color for not-a-number
	 */
	private boolean showClippedAsMissing;
	
	/**
	 * Constructor.
	 */
	public UserReportColumnOptions() {
		// All stat flags start false, so computeStats blanks every statistic until they are set.
		super();
	}
		
	/**
	 * @param data array with data (to be analyzed)
	 * @param first index of first value of array to start analyzing
	 * @param last index of last value of array to end analyzing
	 * @return the statistics in the order of STAT_NAMES; statistics that are
	 *         not enabled are set to negative infinity
	 */
	public double[] computeStats(double[] data, int first, int last) {		
		
		// Slots follow STAT_NAMES: 0 max, 1 index of max, 2 min, 3 index of min, 4 average, 5 sum,
		// 6 count.
		double[] stats = new double[STAT_COUNT];
		
		// The extremes start at opposite limits so the first valid value replaces both; if no
		// value is valid, max stays -Double.MAX_VALUE, min stays Double.MAX_VALUE and both
		// positions stay -1.
		stats[0] = -Double.MAX_VALUE;
		stats[1] = -1;
		stats[2] = Double.MAX_VALUE;
		stats[3] = -1;
		stats[4] = 0;
		stats[5] = 0;
		stats[6] = 0;
		
		int count = 0;
		// The range includes last; first greater than last runs no iterations, and indexes outside
		// data throw ArrayIndexOutOfBoundsException. For data {2, 0, 5} with first 0 and last 2:
		// max 5 at 2, min 0 at 1, sum 7, average 7/3 ≈ 2.33, count 2.
		for(int i = first; i <= last; ++i) {
			// Values rejected by RMAConst.isValidValue are skipped entirely and affect neither the
			// extremes, the totals nor the divisor.
			if(RMAConst.isValidValue(data[i])) {				
				double dataValue = data[i];			
				// The strict comparison keeps the first index when the maximum repeats; the Time
				// of Max slot holds the array index i.
				if(stats[0] < dataValue) {
					stats[0] = dataValue;
					stats[1] = i;
				}
								
				if(stats[2] > dataValue) {
					stats[2] = dataValue;
					stats[3] = i;
				}
				// Slots 4 and 5 add up the same total; slot 4 becomes the average after the loop.
				stats[4] += dataValue;
				stats[5] += dataValue;
				// The Count statistic tallies only nonzero valid values, while count below tallies
				// every valid value and is the divisor for the average.
				if ( dataValue != 0)
				    stats[6]++;
				++count;
			}
		}
		// With no valid values the guard leaves the average at 0 instead of dividing by zero.
		if(count > 0) {
			stats[4] /= count;
		}
		
		// Blank out statistics that are not desired
		if (!getMaximumStats())
			stats[0] = Double.NEGATIVE_INFINITY;
		
		// Blanking happens after computing, so negative infinity means disabled, distinct from the
		// -Double.MAX_VALUE and -1 left by an empty range.
		if (!getTimeMaxStats())
			stats[1] = Double.NEGATIVE_INFINITY;		
		
		if (!getMinimumStats())
			stats[2] = Double.NEGATIVE_INFINITY;
		
		if (!getTimeMinStats())
			stats[3] = Double.NEGATIVE_INFINITY;
		
		if (!getAverageStats())
			stats[4] = Double.NEGATIVE_INFINITY;				

		if (!getSumStats())
			stats[5] = Double.NEGATIVE_INFINITY;
		
		if (!getCountStats())
			stats[6] = Double.NEGATIVE_INFINITY;
		
		return(stats);
	}
	
	/**
	 * @return Returns the columnWidth.
	 */
	public int getColumnWidth(){
		return columnWidth;
	}
	
	/**
	 * Sets the columnWidth.
	 * 
	 * @param pColumnWidth
	 *            The columnWidth to set.
	 */
	public void setColumnWidth(int pColumnWidth){
		// The value is stored as given; only readOptions maps nonpositive widths to
		// Integer.MIN_VALUE.
		columnWidth = pColumnWidth;
	}
	
	/**
	 * @return Returns the numberDecimalPlaces.
	 */
	public int getDecimalPlaces(){
		return decimalPlaces;
	}
	
	/**
	 * Sets the numberDecimalPlaces.
	 * 
	 * @param pNumberDecimalPlaces
	 *            The numberDecimalPlaces to set.
	 */
	public void setDecimalPlaces(int pNumberDecimalPlaces){
		decimalPlaces = pNumberDecimalPlaces;
	}

	public boolean getHidden(){
		return hidden;
	}
	
	public void setHidden(boolean pHidden){
		hidden = pHidden;
	}

	/**
	 * Defaults to "EOP"; readOptions stores any text from the file without checking it against
	 * PERIOD_TYPES.
	 */
	public String getInterval() {
		return interval;
	}
	
	public void setInterval(String pInterval) {
		interval = pInterval;
	}
	
	public boolean getTimeMaxStats(){
		return timeMaxStats;
	}
	
	/**
	 * @param pTimeMaxStats - True to include the time of maximum stat
	 */
	public void setTimeMaxStats(boolean pTimeMaxStats){
		timeMaxStats = pTimeMaxStats;
	}

	public boolean getTimeMinStats(){
		return timeMinStats;
	}
	
	/**
	 * @param pTimeMinStats - True to include the time of minimum stat
	 */
	public void setTimeMinStats(boolean pTimeMinStats){
		timeMinStats = pTimeMinStats;
	}

	
	public String getConvertUnits(){
		return convertUnits;
	}
	
	/**
	 * @param pConvertUnits the units; "null" is stored as an empty string
	 */
	public void setConvertUnits(String pConvertUnits){
		// A literal "null", which is what string concatenation writes for a null reference,
		// becomes the empty string; a null argument throws NullPointerException here.
		if (pConvertUnits.equals("null")){
			pConvertUnits = "";
		}
		convertUnits = pConvertUnits;
	}

	
	public boolean getDisplayUnits(){
		return displayUnits;
	}
	
	public void setDisplayUnits(boolean pDisplayUnits){
		displayUnits = pDisplayUnits;
	}
	
	public int getValueLimits(){
		return valueLimits;
	}
	
	public void setValueLimits(int pValueLimits){
		valueLimits = pValueLimits;
	}
	
	public void setRangeLimitsEnabled(boolean pEnabled){
		rangeLimitsEnabled = pEnabled;
	}
	
	public void setMinRangeValue(double pValue){
		minRangeValue = pValue;
	}
	
	public void setMaxRangeValue(double pValue){
		maxRangeValue = pValue;
	}
	
	public boolean getRangeLimitsEnabled(){
		return rangeLimitsEnabled;
	}
	
	public double getMinRangeValue(){
		return minRangeValue;
	}
	
	public double getMaxRangeValue(){
		return maxRangeValue;
	}
		
	public boolean getShowClippedAsMissing(){
		return showClippedAsMissing;
	}
	
	public void setShowClippedAsMissing(boolean pValue){
		showClippedAsMissing = pValue;
	}

	/**
	 * Writes options to specified BufferedWriter
	 * 
	 * @param writer The BufferedWriter to write
	 * @param indent the number of spaces to indent
	 * @throws IOException
	 */
	public void writeOptions(BufferedWriter writer, int indent)	throws IOException{
		
		// A null writer is reported on standard output and nothing is written; no exception is
		// thrown.
		if (writer == null){
			System.out.println("writeReportColumnOptions: null writer!");
			return;
		}
		// The markers sit at the given indent and each key line one space deeper.
		String indentstr = RMAIO.fillString(indent, ' ').toString();
		RMAIO.fout(writer, indentstr + COLUMN_OPTIONS_BEGIN);
		RMAIO.fout(writer, indentstr + " Interval=" + interval);
		RMAIO.fout(writer, indentstr + " DecimalPlaces=" + decimalPlaces);
		RMAIO.fout(writer, indentstr + " ConvertUnits=" + getConvertUnits());
		RMAIO.fout(writer, indentstr + " DisplayUnits=" + displayUnits);
		
		// ColumnWidth is left out when RMAConst reports it undefined; readOptions then keeps the
		// width the object already holds.
		if (!RMAConst.isUndefinedValue(columnWidth)) {
			RMAIO.fout(writer, indentstr + " ColumnWidth=" + columnWidth);
		}

		RMAIO.fout(writer, indentstr + " Hidden=" + hidden);

		RMAIO.fout(writer, indentstr + " ValueLimits=" + valueLimits);				
		RMAIO.fout(writer, indentstr + " MaximumStats=" + maximumStats);
		RMAIO.fout(writer, indentstr + " TimeMaxStats=" + timeMaxStats);
		
		RMAIO.fout(writer, indentstr + " MinimumStats=" + minimumStats);
		RMAIO.fout(writer, indentstr + " TimeMinStats=" + timeMinStats);

		RMAIO.fout(writer, indentstr + " SumStats=" + sumStats);
		RMAIO.fout(writer, indentstr + " CountStats=" + countStats);
		RMAIO.fout(writer, indentstr + " AverageStats=" + averageStats);

		RMAIO.fout(writer, indentstr + " RangeLimitsEnabled=" + rangeLimitsEnabled);
		
		if (!RMAConst.isUndefinedValue(minRangeValue)){
			RMAIO.fout(writer, indentstr + " MinRangeValue=" + minRangeValue);
		}
		
		if (!RMAConst.isUndefinedValue(maxRangeValue)){
			RMAIO.fout(writer, indentstr + " MaxRangeValue=" + maxRangeValue);
		}

		RMAIO.fout(writer, indentstr + " ShowClippedAsMissing=" + 	showClippedAsMissing);
				
		RMAIO.fout(writer, indentstr + COLUMN_OPTIONS_END);		
	}
	
	/**
	 * Reads options from specified BufferedReader
	 * 
	 * @param reader The BufferedReader to read
	 * @throws IOException
	 */
	public void readOptions(BufferedReader reader) throws IOException{
	
		if (reader == null){
			System.out.println("writeReportColumnOptions: null reader!");
			return;
		}
		
		String line;
		String type;
		String param;
		
		// Reads until the end marker or end of stream. The begin marker, unknown keys and absent
		// keys match no branch, so key order does not matter and missing settings keep their
		// current values.
		while ((line = reader.readLine()) != null){

			type = RMAIO.getType(line, "=");
			
			// The end line is consumed here, leaving the reader just after this block for the
			// caller.
			if (COLUMN_OPTIONS_END.equalsIgnoreCase(type))
				break;

			param = RMAIO.getParam(line, "=");

			if ("Interval".equalsIgnoreCase(type)) {				
				interval = param;

			} else if ("DecimalPlaces".equalsIgnoreCase(type)) {
				// The current value is passed as the default to RMAIO.parseInt, so a bad number
				// keeps the earlier setting.
				decimalPlaces = RMAIO.parseInt(param, decimalPlaces);

			} else if ("ConvertUnits".equalsIgnoreCase(type)) {
				setConvertUnits(param);

			} else if ("DisplayUnits".equalsIgnoreCase(type)) {
				setDisplayUnits(RMAIO.parseBoolean(param, false));

			} else if ("ColumnWidth".equalsIgnoreCase(type)) {
				// Nonpositive widths collapse to Integer.MIN_VALUE, the same value as a width that
				// was never set.
				columnWidth = RMAIO.parseInt(param, columnWidth);
				if(columnWidth <= 0) {
					columnWidth = Integer.MIN_VALUE;
				}

			} else if ("Hidden".equalsIgnoreCase(type)) {
				// Boolean keys become true only for the text "true" in any case; any other value
				// sets false.
				hidden = "true".equalsIgnoreCase(param);

			} else if ("ValueLimits".equalsIgnoreCase(type)) {
				valueLimits = RMAIO.parseInt(param, valueLimits);
			
			} else if ("MaximumStats".equalsIgnoreCase(type)) {
				maximumStats = "true".equalsIgnoreCase(param);
				
			} else if ("TimeMaxStats".equalsIgnoreCase(type)) {
				timeMaxStats = "true".equalsIgnoreCase(param);
				
			} else if ("MinimumStats".equalsIgnoreCase(type)) {
				minimumStats = "true".equalsIgnoreCase(param);
				
			} else if ("TimeMinStats".equalsIgnoreCase(type)) {
				timeMinStats = "true".equalsIgnoreCase(param);
				
			} else if ("SumStats".equalsIgnoreCase(type)) {
				sumStats = "true".equalsIgnoreCase(param);
			
			} else if ("CountStats".equalsIgnoreCase(type)) {
				countStats = "true".equalsIgnoreCase(param);
			
			} else if ("AverageStats".equalsIgnoreCase(type)) {
				averageStats = "true".equalsIgnoreCase(param);
				
			} else if ("RangeLimitsEnabled".equalsIgnoreCase(type)) {
				rangeLimitsEnabled = "true".equalsIgnoreCase(param);

			} else if ("MinRangeValue".equalsIgnoreCase(type)) {
				minRangeValue = RMAIO.parseDouble(param, minRangeValue);

			} else if ("MaxRangeValue".equalsIgnoreCase(type)) {
				maxRangeValue = RMAIO.parseDouble(param, maxRangeValue);

			} else if ("ShowClippedAsMissing".equalsIgnoreCase(type)) {
				showClippedAsMissing = "true".equalsIgnoreCase(param);
			}
		}
	}
	
	/**
	 * @param writer
	 * @param indent
	 * @throws IOException
	 */
	@Override
	public void writeStats(BufferedWriter writer, int indent)	throws IOException{		
		// Because of these overrides, writing a column through the UserReportColumnStats methods
		// emits the full options block with COLUMN_OPTIONS markers, not the stats block.
		writeOptions(writer, indent);
	}
	
	/**
	 * @param reader
	 * @throws IOException
	 */
	@Override
	public void readStats(BufferedReader reader) throws IOException{	
		readOptions(reader);
	}

	
	
	@Override
	public Object clone(){
		 // The superclass clone copies every field, and the fields are primitives or immutable
		 // Strings, so the copy shares no mutable state.
		 return (UserReportColumnOptions)super.clone();
	}

}
