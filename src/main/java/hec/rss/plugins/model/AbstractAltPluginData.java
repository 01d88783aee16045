/*
 * The data a plug-in keeps with an alternative: the alternative's file holds one block per
 * plug-in, from a "PlugIn:<type>" line to a "PlugInEnd" line, which the plug-in writes itself and
 * reads back (the alternative reads the header line and picks the plug-in by its type). The data
 * knows its alternative; it may compute with a run, write to the run's report, give input
 * series, collection numbers and its part of the alternative input report, and add the series
 * it needs to the proxies the alternative gathers for a compute.
 */
package hec.rss.plugins.model;

import hec.heclib.util.HecTime;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.reports.AltInputReportInfc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public abstract class AbstractAltPluginData implements Cloneable, AltInputReportInfc {

	private transient RssAlt _alternative;

	public RssAlt getAlternative() {
		return _alternative;
	}

	public void setAlternative(RssAlt alternative) {
		_alternative = alternative;
	}

	/** the type named on the block's "PlugIn:" line */
	public abstract String getType();

	/** reads the block after its "PlugIn:" line, up to and including its "PlugInEnd" line */
	public abstract void read(BufferedReader reader);

	/** writes the whole block, its "PlugIn:" and "PlugInEnd" lines included */
	public abstract void write(BufferedWriter writer);

	public abstract boolean useCompute();

	public abstract void setUseCompute(boolean useCompute);

	public abstract int compute(RssRun run);

	public abstract boolean writeReport(BufferedWriter writer, RssRun run) throws IOException;

	public abstract Vector getTSInputData(RssAlt alt, HecTime time);

	public abstract List<String> getCollectionNumbers(RssAlt alt, HecTime time);

	/** adds the proxies of the series the plug-in needs (mode as RssSystem.getActiveTSProxies) */
	public Vector getActiveTSProxies(Vector list, int mode) {
		return list;
	}
}
