/*
 * A water-quality input set that supplies time-series input records to a compute.
 */
package hec.rss.wq.model;

import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordProxy;

import java.util.List;

public interface WQTSDataProvider {

	/**
	 * The input time-series records of this set, each tied to the data set; never null.
	 */
	List<TSRecordProxy> getActiveTSRecordProxies(TSDataSet dataSet);
}
