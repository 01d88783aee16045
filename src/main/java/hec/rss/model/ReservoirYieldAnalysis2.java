/*
 * Reads and writes a reservoir yield-analysis block framed by begin and end marker lines, adding a
 * demand-variation limit and a flag for using it around the inherited yield-analysis data.
 * writeFile emits the flag, then the limit only when RMAConst reports it valid, then hands off to
 * the superclass before the end marker. readFile scans key=value lines until the end marker and
 * passes the reader to the superclass when it meets the nested begin marker.
 */
package hec.rss.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class ReservoirYieldAnalysis2 extends YieldAnalysis {

	private int demandVarLimit;
	private boolean useDemandVarLimit;

	@Override
	public boolean writeFile(BufferedWriter out, RssAlt alt) throws IOException {
		if (out == null)
			return false;

		out.write("ReservoirYieldAnalysisBegin");
		out.newLine();

		out.write("UseDemandVarLimit=" + Boolean.toString(getUseDemandVarLimit()));
		out.newLine();

		int limit = getDemandVarLimit();
		// An invalid limit is left out, so a later read keeps whatever demandVarLimit already
		// held.
		if (RMAConst.isValidValue(limit)) {
			out.write("DemandVarLimit=" + Integer.toString(limit));
			out.newLine();
		}

		super.writeFile(out, alt);

		out.write("ReservoirYieldAnalysisEnd");
		out.newLine();

		return true;
	}

	@Override
	public boolean readFile(BufferedReader in) throws IOException {
		if (in == null) 
			return false;

		String line = in.readLine();
			
			
		while (line != null) {
			if (line.equalsIgnoreCase("ReservoirYieldAnalysisEnd")) {
				break;
			}
			else if (line.startsWith("UseDemandVarLimit")) {
				String token = RMAIO.getParam(line, "=");
				useDemandVarLimit = RMAIO.parseBoolean(token, false);
			}
			else if (line.startsWith("DemandVarLimit")) {
				String token = RMAIO.getParam(line, "=");
				demandVarLimit = RMAIO.parseInt(token);
			}
			else if (line.equalsIgnoreCase("YieldAnalysisBegin")) {
				// The superclass consumes the nested block's lines, so scanning resumes with the
				// line after that block.
				super.readFile(in);
			}
			line = in.readLine();
		}
		
		return true;
	}

	public void setDemandVarLimit(int dvl) {
		demandVarLimit = dvl;
	}

	public int getDemandVarLimit() {
		return demandVarLimit;
	}

	@Override
	public Object clone() {
		ReservoirYieldAnalysis2 copy = null;

		copy = (ReservoirYieldAnalysis2)super.clone();

		return copy;
	}

	public boolean getUseDemandVarLimit() {
		return useDemandVarLimit;
	}

	public void setUseDemandVarLimit(boolean useLimit) {
		useDemandVarLimit = useLimit;
	}
}
