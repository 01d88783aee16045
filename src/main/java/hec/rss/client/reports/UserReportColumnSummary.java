/*
 * Holds whether a report column summary is shown, plus a list of UserReportColumnStats, and saves
 * them as a SUMMARY_BEGIN/SUMMARY_END block that nests one stats block per entry. writeSummary
 * hands each entry to its own writeStats. readSummary gives the reader to a new
 * UserReportColumnStats at each STATS_BEGIN line, or a new UserReportColumnOptions at each
 * COLUMN_OPTIONS_BEGIN line, and resumes after that block ends. clone copies
 * entries one by one, so the copy can be edited on its own.
 */
package hec.rss.client.reports;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/**
 * This class holds data for report column summary options
 */
public class UserReportColumnSummary implements Cloneable{

	/**
	 * The summary beginning marker
	 */
	public static final String SUMMARY_BEGIN = "ReportColumnSummaryBegin";

	/**
	 * The summary end marker
	 */
	public static final String SUMMARY_END = "ReportColumnSummaryEnd";
	
	/**
	 * Set to true to show column summary
	 */
	private boolean showColumnSummary;
	
	/**
	 * Holds objects UserReportColumnStats
	 */
	private List columnStats = new ArrayList();
	
	/**
	 * The no-args constructor.
	 */
	public UserReportColumnSummary(){
		super();
	}
			
	/**
	 * @return list with report column statistics
	 */
	public List getColumnStats() {
		// Returns the internal list itself, so a caller's changes alter this summary.
		return columnStats;
	}	

	/**
	 * @param list with report column statistics
	 */
	public void setColumnStats(List list) {
		
		// Clearing first means a null argument empties the list; the elements of the given list
		// are added by reference.
		columnStats.clear();
		if (list == null)
			return;
			
		columnStats.addAll(list);		
	}

	/**
	 * @return true if the column summary is to be shown
	 */
	public boolean getShowColumnSummary() {
		return showColumnSummary;
	}
	
	/**
	 * @param pShowColumnSummary - boolean for column summary
	 */
	public void setShowColumnSummary(boolean pShowColumnSummary) {
		showColumnSummary = pShowColumnSummary;
	}
	

	/**
	 * @param pWriter
	 * @param pIndent
	 * @throws IOException
	 */
	public void writeSummary(BufferedWriter pWriter, int pIndent)
	throws IOException{
		
		if (pWriter == null){
			System.out.println("writeReportColumnSummary: null writer!");
			return;
		}
		
		String indentstr = RMAIO.fillString(pIndent, ' ').toString();				
		RMAIO.fout(pWriter, indentstr + SUMMARY_BEGIN);
		RMAIO.fout(pWriter, indentstr + " ShowColumnSummary=" + showColumnSummary);
		
		UserReportColumnStats ucs;
		for (int i = 0; i < columnStats.size(); ++i){
			ucs = (UserReportColumnStats) columnStats.get(i);
			// Entries are written one space deeper. An entry that is a UserReportColumnOptions
			// writes its options block through its overridden writeStats.
			ucs.writeStats(pWriter, pIndent + 1);
		}
		
		RMAIO.fout(pWriter, indentstr + SUMMARY_END);
	}
	
	/**
	 * 
	 * @param pReader
	 * @throws IOException
	 */
	public void readSummary(BufferedReader pReader) throws IOException{
		
		if (pReader == null){			
			System.out.println("readReportColumnSummary: null reader!");
			return;
		}		
		// Clearing first makes reading replace the existing entries rather than add to them.
		columnStats.clear();
		String line;
		String type;
		String param;
		while ((line = pReader.readLine()) != null){				
			
			type = RMAIO.getType(line, "=");
			
			if (SUMMARY_END.equalsIgnoreCase(type))
				break;
			
			param = RMAIO.getParam(line, "=");
			if ("ShowColumnSummary".equalsIgnoreCase(type)) {
				showColumnSummary = "true".equalsIgnoreCase(param);
				
			} else if (UserReportColumnStats.STATS_BEGIN.equalsIgnoreCase(type)){				
				// Each nested block becomes a plain UserReportColumnStats, whose readStats
				// consumes lines through STATS_END before this loop continues.
				UserReportColumnStats ucs = new UserReportColumnStats();
				ucs.readStats(pReader);
				columnStats.add(ucs);
			} else if (UserReportColumnOptions.COLUMN_OPTIONS_BEGIN.equalsIgnoreCase(type)){
				// An options block, as a UserReportColumnOptions entry writes it, comes back as one.
				UserReportColumnOptions uco = new UserReportColumnOptions();
				uco.readStats(pReader);
				columnStats.add(uco);
			}
		}
	}
	
	/**
	 * @return clone object
	 */
	@Override
	public Object clone(){
		UserReportColumnSummary clonedObject = null;
		try {			
		 	clonedObject = (UserReportColumnSummary) super.clone();
			// super.clone would share the list, so a new list is filled with each entry's own
			// clone, which keeps each entry's runtime class.
			clonedObject.columnStats = new ArrayList();
			UserReportColumnStats ucs;
			UserReportColumnStats clonedUcs;
			for(int i = 0; i < this.columnStats.size(); ++i){
				ucs = (UserReportColumnStats) this.columnStats.get(i);
				clonedUcs = (UserReportColumnStats) ucs.clone();
				clonedObject.columnStats.add(clonedUcs);
			}			
		}
		catch (CloneNotSupportedException e){
			System.out.println("UserReportColumnSummary.clone:"
				+ " Error:" + e);
			return null;
		}
		return clonedObject;
	}
}
