/*
 * Orders MetStation objects by name without regard to letter case, through the raw Comparator
 * interface; compare casts both arguments, so anything that is not a MetStation throws
 * ClassCastException.
 */
package hec.rss.wq.client.metstation;

import hec.wqenginecore.metstation.MetStation;

import java.util.Comparator;

/**
 * Compares two MetStation with sorting ignoring case
 */
public final class StationNameIgnoreCaseComparator implements Comparator {
    public final int compareStations(MetStation station1, MetStation station2) {
        return station1.getName().compareToIgnoreCase(station2.getName());
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return compareStations((MetStation) o1, (MetStation) o2);
    }
}
