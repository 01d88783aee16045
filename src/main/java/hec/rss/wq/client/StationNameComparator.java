/*
 * Orders Station objects by name with String.compareTo, so the order is case-sensitive and follows
 * character codes. compare casts both arguments, so passing anything other than a Station throws
 * ClassCastException.
 */
package hec.rss.wq.client;

import hec.watershed.model.Station;

import java.util.Comparator;

/**
 * Name comparator for Station objects.
 */
final class StationNameComparator implements Comparator {

    public final int compareStations(Station a, Station b) {
        return a.getName().compareTo(b.getName());
    }

    /**
     * @param o1 Station object a
     * @param o2 Station object b
     * @return int a comparison result
     */
    @Override
    public final int compare(Object o1, Object o2) {
        return compareStations((Station)o1, (Station)o2);
    }
}
