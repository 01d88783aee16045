/*
 * Orders Duration values ascending through a raw Comparator; non-Duration arguments throw
 * ClassCastException and a null first argument throws NullPointerException.
 */
package hec.rss.server;

import java.time.Duration;
import java.util.Comparator;

final class DurationComparator implements Comparator {
    public final int compareDurations(Duration duration1, Duration duration2) {
        return duration1.compareTo(duration2);
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return compareDurations((Duration) o1, (Duration) o2);
    }
}
