/*
 * A water-quality input set that supplies paired-data (profile) input records to a compute.
 */
package hec.rss.wq.model;

import hec.model.RunTimeWindow;
import hec.rss.model.PDCDataSet;
import hec.rss.model.PDCRecord;
import hec.rss.model.RssSystem;

import java.util.List;

public interface WQPDCDataProvider {

	/**
	 * The input records of this set for the run window and network; never null.
	 */
	List<PDCRecord> getActivePDCRecords(PDCDataSet dataSet, RunTimeWindow runTimeWindow, RssSystem activeSystem);
}
