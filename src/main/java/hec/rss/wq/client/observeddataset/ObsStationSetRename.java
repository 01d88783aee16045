/*
 * A strategy ObservedStationSetDialog calls from its Observed Dataset menu. Renames the given observed data set; returns the renamed set, or null when the rename was cancelled.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.model.ObsDatasetManager;

public interface ObsStationSetRename
{
	ObsDatasetManager renameObsStationSet(ObsDatasetManager obsDataSet, String name, String description);
}
