/*
 * Orders MetStation objects by name using String.compareTo, so letter case matters; compare casts
 * both arguments to MetStation.
 */
package hec.rss.wq.client.metstation;

import hec.wqenginecore.metstation.MetStation;

import java.util.Comparator;

/**
 * Compares two MetStation
 */
final class StationNameComparator implements Comparator {
    public final int compareStations(MetStation station1, MetStation station2) {
        return station1.getName().compareTo(station2.getName());
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return compareStations((MetStation) o1, (MetStation) o2);
    }
}
