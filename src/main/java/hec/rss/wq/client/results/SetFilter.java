/*
 * Accepts only values contained in the given set.
 */
package hec.rss.wq.client.results;

import java.util.Collections;
import java.util.Set;

public final class SetFilter<T> implements TimeSeriesResultsDialog.Filter<T>{
    
    private Set<T> set;
    
    public SetFilter(Set<T> set){
        // A null set becomes empty, so the filter then rejects everything.
        this.set = set != null? set: Collections.emptySet();
    }

    @Override
    public final boolean accept(T param) {
        return set.contains(param);
    }
}
