/*
 * Holds the visibility flags for a column's maximum, minimum, sum, count and average statistics
 * and saves them as a keyed text block between STATS_BEGIN and STATS_END. The flags are protected
 * so that UserReportColumnOptions can read and write them directly. That subclass overrides
 * writeStats and readStats with its own larger block. UserReportColumnSummary keeps a list of
 * these objects and fills each one through readStats when it meets a STATS_BEGIN line.
 */
package hec.rss.client.reports;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * Class holding maximum, minimum, sum, count and average flags and methods
 * to handle them.
 *
 */
public class UserReportColumnStats implements Cloneable{

	/**
	 * The column statistics beginning marker
	 */
	public static final String STATS_BEGIN = "ReportColumnStatsBegin";

	/**
	 * The column statistics ending marker
	 */
	public static final String STATS_END = "ReportColumnStatsEnd";
	
	/**
	 * Set to true to make the stat visible
	 */
	protected boolean  maximumStats;
	/**
	 * All flags start false, so a new object shows no statistics until they are set.
	 */
	protected boolean  minimumStats;
	protected boolean  sumStats;
	protected boolean  countStats;
	protected boolean  averageStats; 

	
	/**
	 * @return true if count value is visible
	 */
	public boolean getCountStats(){
		return countStats;
	}

	/**
	 * @param pCountStats value for count
	 */
	public void setCountStats(boolean pCountStats){
		countStats = pCountStats;
	}
	
	/**
	 * @return true if maximum value is visible
	 */
	public boolean getMaximumStats(){
		return maximumStats;
	}

	/**
	 * @param pMaximumStats boolean for maximum value
	 */
	public void setMaximumStats(boolean pMaximumStats){
		maximumStats = pMaximumStats;
	}

	/**
	 * @return true if minimum value is visible 
	 */
	public boolean getMinimumStats(){
		return minimumStats;
	}
	
	/**
	 * @param pMinimumStats boolean for minimum value 
	 */
	public void setMinimumStats(boolean pMinimumStats){
		minimumStats = pMinimumStats;
	}

	/**
	 * @return true if sum value is visible
	 */
	public boolean getSumStats(){
		return sumStats;
	}

	/**
	 *  
	 * @param pSumStats boolean for sum value
	 */
	public void setSumStats(boolean pSumStats){
		sumStats = pSumStats;
	}

	/**
	 * @return true if average value is visible
	 */
	public boolean getAverageStats(){
		return averageStats;
	}

	/**
	 * @param pAverageStats - The averageStats to set.
	 */
	public void setAverageStats(boolean pAverageStats){
		averageStats = pAverageStats;
	}

	/**
	 * @param writer the BufferedWriter object to use
	 * @param indent the number of spaces to indent
	 * @throws IOException
	 */
	public void writeStats(BufferedWriter writer, int indent)
	throws IOException{
		
		// A null writer is reported on standard output and the method returns without writing.
		if (writer == null){
			System.out.println("writeReportColumnStats: null writer!");
			return;
		}
		
		// The markers use the given indent and the key lines one extra space.
		String indentstr = RMAIO.fillString(indent, ' ').toString();
		
		RMAIO.fout(writer, indentstr + STATS_BEGIN);
		
		RMAIO.fout(writer, indentstr + " MaximumStats=" + maximumStats);
		RMAIO.fout(writer, indentstr + " MinimumStats=" + minimumStats);
		RMAIO.fout(writer, indentstr + " SumStats=" + sumStats);
		RMAIO.fout(writer, indentstr + " CountStats=" + countStats);
		RMAIO.fout(writer, indentstr + " AverageStats=" + averageStats);
		
		RMAIO.fout(writer, indentstr + STATS_END);
	}
	
	
	/**
	 * Reads key lines until STATS_END or end of stream. It expects the caller to have consumed
	 * STATS_BEGIN already, as readSummary does. Flags with no line keep their current value, and
	 * only the text "true", in any case, sets a flag.
	 */
	public void readStats(BufferedReader reader) throws IOException{
		
		if (reader == null){			
			System.out.println("readReportColumnStats: null reader!");
			return;
		}		
		String line;
		String type;
		String param;
		while ((line = reader.readLine()) != null){						
			type = RMAIO.getType(line, "=");
			
			// Stopping at the end marker leaves the lines that follow for the enclosing reader,
			// such as readSummary.
			if (STATS_END.equalsIgnoreCase(type))
				break;
			param = RMAIO.getParam(line, "=");
			if ("MaximumStats".equalsIgnoreCase(type)) {
				maximumStats = "true".equalsIgnoreCase(param);
				
			} else if ("MinimumStats".equalsIgnoreCase(type)) {
				minimumStats = "true".equalsIgnoreCase(param);
				
			} else if ("SumStats".equalsIgnoreCase(type)) {
				sumStats = "true".equalsIgnoreCase(param);
			
			} else if ("CountStats".equalsIgnoreCase(type)) {
				countStats = "true".equalsIgnoreCase(param);
			
			} else if ("AverageStats".equalsIgnoreCase(type)) {
				averageStats = "true".equalsIgnoreCase(param);
			}
		}
	}

	/**
	 * Creates a clone copy of this object.
	 * 
	 * @return A clone copy of this object.
	 */
	@Override
	public Object clone(){
		Object cloned = null;
		 try {
			 // Object.clone copies the flags and keeps the runtime class, so a
			 // UserReportColumnOptions stays one. Since this class implements Cloneable the catch
			 // is not reached, and the method would return null only if it were.
			 cloned = super.clone();
		}
		catch (CloneNotSupportedException e){
			System.out.println("UserReportColumnStats.clone: clone Error "
				+ e);
		}
		return cloned;
	}


}
