/*
 * A strategy ObservedStationSetDialog calls from its Observed Dataset menu. Saves a copy of the given observed data set under a new name; returns the copy, or null when cancelled.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.model.ObsDatasetManager;

public interface ObsStationSetSaveAs
{
	ObsDatasetManager saveAsObsStationSet(ObsDatasetManager obsDataSet, String name, String description);
}
