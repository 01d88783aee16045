/*
 * A strategy ObservedStationSetDialog calls from its Observed Dataset menu. Deletes the given observed data set (after asking); returns the names of the sets removed, null or empty when nothing was deleted.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.model.ObsDatasetManager;

import java.util.List;

public interface ObsStationSetDeleter
{
	List<String> deleteObsStationSet(ObsDatasetManager obsDataSet);
}
