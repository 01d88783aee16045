/*
 * Node filter that accepts only ReachElement instances; instanceof rejects null and every other
 * type.
 */
package hec.rss.client;

import hec.rss.client.graph.NodeFilter;
import hec.rss.model.ReachElement;

/*
 * Filter for finding Reach GraphElements
 */
public final class ReachElementFilter implements NodeFilter
{
    @Override
    public final boolean accept(Object o)
    {
        return (o instanceof ReachElement);
    }
}
