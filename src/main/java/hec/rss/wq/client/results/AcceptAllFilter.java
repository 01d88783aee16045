/*
 * A filter that accepts every value, null included.
 */
package hec.rss.wq.client.results;

public final class AcceptAllFilter<T> implements TimeSeriesResultsDialog.Filter<T>{

    @Override
    public final boolean accept(T param) {
        return true;
    }
    
}
