/*
 * Orders observed stations alphabetically by name, ignoring case. The raw compare casts both
 * arguments, so a non-ObsStation argument throws ClassCastException, and a null name throws
 * NullPointerException.
 */
package hec.rss.wq.client.observeddataset;

import hec.wqenginecore.observed.ObsStation;

import java.util.Comparator;

/**
 * This is a comparator that compares ObsStation by name, ignoring case
 *
 */
public final class StationNameComparator
  implements Comparator
{
    public final int compareStationNames(ObsStation station1, ObsStation station2)
    {
         return station1.getName().compareToIgnoreCase(station2.getName());
    }


    public final int compare(Object obj1, Object obj2)
    {
        return compareStationNames((ObsStation) obj1, (ObsStation) obj2);
    }
}
