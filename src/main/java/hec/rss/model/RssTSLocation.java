/*
 * A place of the network that time series can be asked for: a node, a function, a rule, a state
 * variable or an outside reference such as the op-support variable. RssSystem.getTimeSeriesLocation
 * returns one for a (location, parameter) pair, and RssModelVariableSet.newTSRecordProxy builds a
 * proxy named after it.
 */
package hec.rss.model;

import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordProxy;

public interface RssTSLocation {

	/** the name (key string) the proxies of this location are named after */
	String getName();

	/** the network the location belongs to */
	RssSystem getSystem();

	/** the input (true) or output (false) data set of the current alternative */
	TSDataSet getTSDataSet(boolean input);

	/** the proxy of the given model variable id, or null */
	TSRecordProxy getTSRecordProxy(int variableId);
}
