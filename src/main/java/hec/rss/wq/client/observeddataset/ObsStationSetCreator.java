/*
 * A strategy ObservedStationSetDialog calls from its Observed Dataset menu. Creates a new observed data set (for example by asking for its name and stations); null when none was created.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.model.ObsDatasetManager;

public interface ObsStationSetCreator
{
	ObsDatasetManager createObsStationSet();
}
