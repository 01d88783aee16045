/*
 * Puls channel routing with losses whose only addition is to report output: the Muskingum X value
 * goes on the result element as an attribute before the superclass writes its own report content.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;
import hec.rss.model.reports.AltInputReportSettings;

/**
 * Adds the Muskingum X value to the report output.
 */

public class WorkingRDRouting extends PulsChannelRoutingWithLosses implements AsciiSerializable {
	
    public WorkingRDRouting() {
		super();
	}
    
	public WorkingRDRouting(Element channel) {
		super(channel);
	}

	@Override
	public void outputReport(AltInputReportSettings reportSettings, org.jdom.Element resultElem) {
		resultElem.setAttribute("MuskingumX", Double.toString(getMuskingumX()));
    	super.outputReport(reportSettings, resultElem); 
	}
	
}
