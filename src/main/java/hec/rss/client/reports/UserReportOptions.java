/*
 * Holds the table-wide settings of a time-series report. These are the reporting interval and its
 * anchors (time of day, weekday, day of month, month), the date column's period, width and
 * display, the default column width, the window size and position, and the table font.
 * writeOptions and readOptions save and restore them as a keyed text block between OptionsBegin
 * and OptionsEnd. The interval is stored as an INTERVAL_* code: setReportInterval rejects codes
 * outside 0 to 5, and getIntervalLabel turns a code into display text, using the stored custom
 * string for INTERVAL_CUSTOM.
 */
package hec.rss.client.reports;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * 
 * Contains various options for the timeseries report.
 *
 */
public class UserReportOptions implements Cloneable {

	
	/**
	 * These codes are stored in reportInterval and written as plain numbers. setReportInterval
	 * treats INTERVAL_EACH_STEP and INTERVAL_CUSTOM as the lower and upper bounds.
	 */
	public static final int INTERVAL_EACH_STEP = 0;
	public static final int INTERVAL_DAILY = 1;
	public static final int INTERVAL_WEEKLY = 2;
	public static final int INTERVAL_MONTHLY = 3;
	public static final int INTERVAL_YEARLY = 4;
	public static final int INTERVAL_CUSTOM = 5;
		
	/**
	 * Labels returned by getIntervalLabel; INTERVAL_CUSTOM has none because its label is the
	 * customInterval text.
	 */
	public static final String INTERVAL_EACH_STEP_LABEL = "Each Step";
	public static final String INTERVAL_DAILY_LABEL = "Daily";
	public static final String INTERVAL_WEEKLY_LABEL = "Weekly";
	public static final String INTERVAL_MONTHLY_LABEL = "Monthly";
	public static final String INTERVAL_YEARLY_LABEL = "Yearly";
	
	/**
	 * The array of Strings that represent date column time options.
	 * Options are enumerated in order as follows:
	 * <ul>
	 * 	<li>"SOP" - Start of Period. Time can be Start of Period depending on
	 * 				source timeseries and current time.</li>
	 * <li>"EOP" - End of Period. Time can be End of Period depending on
	 * 				source timeseries and current time.</li>
	 * <li>"BOTH" - If source timeseries is an instantaneous timeseries, then
	 * 				start and end of period (SOP and EOP) will be shown.
	 * 				Otherwise, the SOP will be shown.</li>
	 * </ul>
	 */
	public static final String[] DATE_COLUMN_PERIODS = {"SOP", "EOP", "BOTH"};

	/**
	 * An integer as one of the above INTERVAL_* values.
	 */
	private int reportInterval;
	
	/**
	 * The string representation of the user-defined interval.
	 */
	private String customInterval;
	
	/**
	 * The time of day to use when reporting intervals is daily, weekly,
	 * monthly or yearly. Default is "24:00".
	 */
	private String hourOfDay = "24:00";
	
	/**
	 * The week-day to use when reporting interval is weekly.
	 * Java Calendar week is 1 for Sunday, 2 for Monday, ... 7 for Saturday.
	 * Default is Monday (2).
	 */
	private int dayOfWeek = 2;
	
	/**
	 * The day of month  to use when reporting interval is monthly.
	 * Default is -1.
	 */
	private int dayOfMonth = -1;

	/**
	 * The month for which report is to be displayed when reporting interval is 
	 * Yearly. January is 1 and February is 2 ... December is 12.
	 * Default is December (12).
	 */
	private int reportingMonth = 12;

	/**
	 * The default minimum column width.
	 */
	private int defaultMinColWidth = 100;
	
	/**
	 * Report window height.
	 */
	private int reportHeight = 600;
	
	/**
	 * Report window width.
	 */
	private int reportWidth = 800;
	
	/**
	 * Report window X position.
	 */
	private int reportXPosition = Integer.MIN_VALUE;
	
	/**
	 * Report window Y position.
	 */
	private int reportYPosition = Integer.MIN_VALUE;
	
	/**
	 * The time-period for the Date column. Can be SOP (start of period), EOP
	 * (end of period), or BOTH (Start and end of period which is applicable only
	 * to instantaneous timeseries). Default is DATE_COLUMN_PERIODS[1].
	 */
	private String dateColumnPeriod = DATE_COLUMN_PERIODS[1];
	
	/**
	 * Set to true to show time component for date column. Default is true.
	 */
	private boolean showTime = true;
	
	/**
	 * Set to true to show the day of week in date column. Default is false.
	 */
	private boolean showDayOfWeek = false;
	
	/**
	 * The report table font.
	 */
	private Font tableFont = null;
	
	/**
	 * The width of the Date column.
	 */
	private int dateColWidth = 195;
	
	/**
	 * The no-args constructor.
	 */
	public UserReportOptions(){
		// Fields keep their initial values: each-step interval, no custom interval, 24:00, Monday,
		// dayOfMonth -1, December, an 800 by 600 window with its position at Integer.MIN_VALUE, an
		// EOP date column and no table font.
		super();
	}

	/**
	 * @return the font used to show the report table
	 */
	public Font getTableFont() {
		// Null means no font is set; writeOptions then leaves out TableFont.
		return tableFont;
	}
	
	/**
	 * Sets the font used to show the report table
	 * @param pTableFont - The font to use
	 */
	public void setTableFont(Font pTableFont) {
		tableFont = pTableFont;
	}

	

	/**
	 * @return Returns the dayOfMonth.
	 */
	public int getDayOfMonth() {
		return dayOfMonth;
	}
	
	/**
	 * Sets the dayOfMonth.
	 * @param pDayOfMonth The dayOfMonth to set.
	 */
	public void setDayOfMonth(int pDayOfMonth) {
		dayOfMonth = pDayOfMonth;
	}
	
	/**
	 * @return Returns the day of week.
	 */
	public int getDayOfWeek() {
		return dayOfWeek;
	}
	
	/**
	 * Sets the day of week.
	 * @param pDayOfWeek - A value from java.util.Calendar.
	 */
	public void setDayOfWeek(int pDayOfWeek) {
		// The value is not checked against the Calendar range of 1 to 7.
		dayOfWeek = pDayOfWeek;
	}
	

	/**
	 * @return Returns the time of day.
	 */
	public String getHourOfDay() {
		return hourOfDay;
	}
	
	/**
	 * Sets the time of day.
	 * @param pHourOfDay The hour to set in format HH:MM.
	 */
	public void setHourOfDay(String pHourOfDay) {
		// The text is stored without checking the HH:MM form.
		hourOfDay = pHourOfDay;
	}
	

	/**
	 * @return Returns the reportingMonth.
	 */
	public int getReportingMonth() {
		return reportingMonth;
	}
	
	/**
	 * Sets the reportingMonth.
	 * @param pReportingMonth The reportingMonth to set.
	 */
	public void setReportingMonth(int pReportingMonth) {
		reportingMonth = pReportingMonth;
	}

	
	/**
	 * 
	 * @return interval option
	 */
	public int getReportInterval(){
		// One of the INTERVAL_* codes; 0, each step, unless set.
		return reportInterval;
	}
	
	/**
	 * @return the label of the current report interval
	 */
	public String getIntervalLabel(){
		
		switch (reportInterval){
			case INTERVAL_EACH_STEP:
				return INTERVAL_EACH_STEP_LABEL;
			case INTERVAL_DAILY:
				return INTERVAL_DAILY_LABEL;
			case INTERVAL_WEEKLY:
				return INTERVAL_WEEKLY_LABEL;
			case INTERVAL_MONTHLY:
				return INTERVAL_MONTHLY_LABEL;
			case INTERVAL_YEARLY:
				return INTERVAL_YEARLY_LABEL;
			case INTERVAL_CUSTOM:
				// This stays null until setCustomInterval or a CustomInterval line sets it.
				return customInterval;
			default:
				return "Unknown " + reportInterval;
		}
	}	
	
	/**
	 * Sets the interval type.
	 * @param pInterval The type of Interval. Must be 0 to 5. See INTERVAL_* constants above.
	 */
	public void setReportInterval(int pInterval){
		
		// The check runs against the first and last codes: for example, 6 or -1 throws
		// IllegalArgumentException and keeps the earlier interval.
		if (pInterval > INTERVAL_CUSTOM || pInterval < INTERVAL_EACH_STEP)
			throw new IllegalArgumentException("Illegal Report Interval " + pInterval + ". Must be " + INTERVAL_EACH_STEP + " to " + INTERVAL_CUSTOM);
		
		reportInterval = pInterval;
	}
	
	/**
	 * Sets custom interval
	 * @param pInterval
	 */
	public void setCustomInterval(String pInterval){
		// Setting a custom string also switches the interval to INTERVAL_CUSTOM, so
		// setReportInterval need not be called as well.
		reportInterval = INTERVAL_CUSTOM;
		customInterval = pInterval;
	}
	
	/**
	 * Returns the default minimum column width.
	 * @return the default minimum column width.
	 */
	public int getDefaultMinColWidth(){
		return defaultMinColWidth;
	}

	/**
	 * @param pColWidth The default column width to set; negative values are ignored
	 */
	public void setDefaultMinColWidth(int pColWidth){
		// Negative widths are ignored and the earlier value is kept; zero is accepted.
		if(pColWidth < 0)
			return;
		defaultMinColWidth = pColWidth;
	}
	
	/**
	 * @return Returns the reportHeight.
	 */
	public int getReportHeight(){
		return reportHeight;
	}
	
	/**
	 * Sets the reportHeight.
	 * @param pEditorHeight The reportHeight to set.
	 */
	public void setReportHeight(int pEditorHeight){
		reportHeight = pEditorHeight;
	}

	
	/**
	 * @return Returns the reportWidth.
	 */
	public int getReportWidth(){
		return reportWidth;
	}
	
	/**
	 * Sets the reportWidth.
	 * @param pEditorWidth The reportWidth to set.
	 */
	public void setReportWidth(int pEditorWidth){
		reportWidth = pEditorWidth;
	}
	
	/**
	 * @return Returns the reportXPosition.
	 */
	public int getReportXPosition(){
		return reportXPosition;
	}
	
	/**
	 * Sets the reportXPosition.
	 * @param pXPosition The reportXPosition to set.
	 */
	public void setReportXPosition(int pXPosition){
		reportXPosition = pXPosition;
	}
	
	/**
	 * @return Returns the reportYPosition.
	 */
	public int getReportYPosition(){
		return reportYPosition;
	}
	
	/**
	 * Sets the reportYPosition.
	 * @param pYPosition The reportYPosition to set.
	 */
	public void setReportYPosition(int pYPosition){
		reportYPosition = pYPosition;
	}
	
	/**
	 * @return the dateColumnPeriod
	 */
	public String getDateColumnPeriod(){
		return(dateColumnPeriod);
	}

	/**
	 * @param pDateColumnPeriod The dateColumnPeriod to set
	 */
	public void setDateColumnPeriod(String pDateColumnPeriod){
		// The value is stored as given, whereas readOptions accepts only a DATE_COLUMN_PERIODS
		// entry.
		dateColumnPeriod = pDateColumnPeriod;
	}
	
	/**
	 * 
	 * @return true if time component is to be shown on date column
	 */
	public boolean getShowTime(){
		return showTime;
	}
	
	/**
	 * @param pShowTime Set to true to show time component for date column
	 */
	public void setShowTime(boolean pShowTime){
		showTime = pShowTime;
	}
	
	/**
	 * 
	 * @return true if day of week is to be shown on date column
	 */
	public boolean getShowDayOfWeek(){
		return showDayOfWeek;
	}
	
	/**
	 * @param pShowDayOfWeek - The showDayOfWeek to set
	 */
	public void setShowDayOfWeek(boolean pShowDayOfWeek){
		showDayOfWeek = pShowDayOfWeek;
	}
	
	/**
	 * @param pDateWidth The width of the date column
	 */
	public void setDateColWidth(int pDateWidth){
		dateColWidth = pDateWidth;
	}
	
	/**
	 * @return the width of the date column
	 */
	public int getDateColWidth(){
		return dateColWidth;
	}


	/**
	 * Writes options to specified BufferedWriter
	 * 
	 * @param writer The BufferedWriter to write
	 * @param indent the number of spaces to indent
	 */
	public void writeOptions(BufferedWriter writer, int indent){
		
		// The markers use the given indent and each key line one extra space.
		String indentstr = RMAIO.fillString(indent, ' ').toString();
		
		RMAIO.fout(writer, indentstr + "OptionsBegin");
		
			RMAIO.fout(writer, indentstr + " ReportInterval=" + reportInterval);
			// CustomInterval is written only for the custom code, so a custom string kept while
			// another interval is active is not saved.
			if (reportInterval == INTERVAL_CUSTOM)
			    RMAIO.fout(writer, indentstr + " CustomInterval=" + customInterval);
			RMAIO.fout(writer, indentstr + " HourOfDay=" + hourOfDay);
			RMAIO.fout(writer, indentstr + " DayOfWeek=" + dayOfWeek);
			RMAIO.fout(writer, indentstr + " DayOfMonth=" + dayOfMonth);
			RMAIO.fout(writer, indentstr + " ReportingMonth=" + reportingMonth);
			RMAIO.fout(writer, indentstr + " DefaultMinColWidth=" + defaultMinColWidth);
			RMAIO.fout(writer, indentstr + " DateColWidth=" + dateColWidth);
			
			// Size and position lines are skipped when RMAConst.isUndefinedValue reports the value
			// undefined, and readOptions then keeps whatever the object already holds.
			if (!RMAConst.isUndefinedValue(reportWidth)){
				RMAIO.fout(writer, indentstr + " ReportWidth=" + reportWidth);
			}
			
			if (!RMAConst.isUndefinedValue(reportHeight)){			
				RMAIO.fout(writer, indentstr + " ReportHeight=" + reportHeight);
			}
			
			if (!RMAConst.isUndefinedValue(reportXPosition)){
				RMAIO.fout(writer, indentstr + " ReportXPosition=" + reportXPosition);
			}
			
			if (!RMAConst.isUndefinedValue(reportYPosition)){
				RMAIO.fout(writer, indentstr + " ReportYPosition=" + reportYPosition);
			}
			
			RMAIO.fout(writer, indentstr + " DateColumnPeriod=" + dateColumnPeriod);
			RMAIO.fout(writer, indentstr + " ShowTime=" + showTime);
			RMAIO.fout(writer, indentstr + " ShowDayOfWeek=" + showDayOfWeek);
			
			
			// The font is written with RMAUtil.getFontString and read back with Font.decode, so
			// the two text forms must agree for the font to survive a round trip.
			if (tableFont != null){
				RMAIO.fout(writer, indentstr + " TableFont=" 
						+ RMAUtil.getFontString(tableFont));
			}
			
		RMAIO.fout(writer, indentstr + "OptionsEnd");
	}
	
	
	/**
	 * Reads options from specified BufferedReader
	 * 
	 * @param reader The BufferedReader to read
	 * @throws IOException
	 */
	public void readOptions(BufferedReader reader) throws IOException{
	
		// The reader must not be null. Reading continues until OptionsEnd or end of stream;
		// unknown lines are ignored and absent keys keep their current values.
		String line;
		String type;
		String param;
		
		while ((line = reader.readLine()) != null){
			type = RMAIO.getType(line, "=");

			if ("OptionsEnd".equalsIgnoreCase(type))
				break;

			param = RMAIO.getParam(line, "=");

			if ("ReportInterval".equalsIgnoreCase(type)) {
				// An unparsable value falls back to INTERVAL_EACH_STEP. A value outside 0 to 5
				// makes setReportInterval throw IllegalArgumentException out of this method,
				// leaving later lines unread.
				setReportInterval(RMAIO.parseInt(param, INTERVAL_EACH_STEP));
			}
			else if ("CustomInterval".equals(type)) {
				// The field is assigned directly, not through setCustomInterval, so the interval
				// code comes only from the ReportInterval line, whatever the order of the two
				// lines. Only this key is matched case-sensitively.
				customInterval = param;
			}
			else if ("HourOfDay".equalsIgnoreCase(type)) {
				setHourOfDay(param);
			}
			else if ("DayOfWeek".equalsIgnoreCase(type)) {
				// These three keys pass 0 as the default, so an unparsable day or month becomes 0
				// instead of keeping the current value.
				setDayOfWeek(RMAIO.parseInt(param, 0));
				
			} else if ("DayOfMonth".equalsIgnoreCase(type)) {
				setDayOfMonth(RMAIO.parseInt(param, 0));
				
			}else if ("ReportingMonth".equalsIgnoreCase(type)) {
				setReportingMonth(RMAIO.parseInt(param, 0));
				
			} else if ("DefaultMinColWidth".equalsIgnoreCase(type)) {
				// The value goes through setDefaultMinColWidth, so a negative saved width is
				// ignored and the earlier value stays.
				setDefaultMinColWidth(RMAIO.parseInt(param, defaultMinColWidth));
			
			} else if ("DateColWidth".equalsIgnoreCase(type)) {
				setDateColWidth(RMAIO.parseInt(param, dateColWidth));
				
			} else if ("ReportWidth".equalsIgnoreCase(type)) {
				// Width, height and position fall back to their current values when the text does
				// not parse.
				setReportWidth(RMAIO.parseInt(param, reportWidth));
			
			} else if ("ReportHeight".equalsIgnoreCase(type)) {
				setReportHeight(RMAIO.parseInt(param, reportHeight));
				
			} else if ("ReportXPosition".equalsIgnoreCase(type)) {
				setReportXPosition(RMAIO.parseInt(param, reportXPosition));
				
			} else if ("ReportYPosition".equalsIgnoreCase(type)) {
				setReportYPosition(RMAIO.parseInt(param, reportYPosition));
				
			} else if ("DateColumnPeriod".equalsIgnoreCase(type)) {
				// Only the three DATE_COLUMN_PERIODS entries are accepted, stored with the array's
				// casing: "both" becomes "BOTH", and an unknown value leaves the period unchanged.
				for(int i = 0; i < DATE_COLUMN_PERIODS.length; ++i){
					if(DATE_COLUMN_PERIODS[i].equalsIgnoreCase(param)){
						dateColumnPeriod = DATE_COLUMN_PERIODS[i];
						break;
					}
				}
			} else if ("ShowTime".equalsIgnoreCase(type)) {
				// showTime starts true, but any text other than "true", in any case, turns it off
				// here.
				showTime = "true".equalsIgnoreCase(param);
				
			} else if ("ShowDayOfWeek".equalsIgnoreCase(type)) {
				showDayOfWeek = "true".equalsIgnoreCase(param);
			
			} else if ("TableFont".equalsIgnoreCase(type)) {
				// Font.decode builds a new Font from the text and replaces any font set before.
				tableFont = Font.decode(param);
			}
		}
	}
	
	/**
	 * Creates a shallow clone copy of this object.
	 *  
	 * @return A clone copy of this object.
	 */
	@Override
	public Object clone(){
		 try {
			// Object.clone copies the fields one by one. The Strings are immutable, but the copy
			// holds the same Font reference as the original.
			return(super.clone());
		}
		catch (CloneNotSupportedException e){
			System.out.println("UserReportOptions.clone: Error=" + e);
		}
		return null;
	}
}
