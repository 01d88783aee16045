/*
 * Node filter that accepts only diversion elements; null and any other object are rejected.
 */
package hec.rss.client;

import hec.rss.client.graph.NodeFilter;
import hec.rss.model.DiversionElement;

public final class DiversionNodeFilter implements NodeFilter
{
    @Override
    public final boolean accept(Object o)
    {
        return o instanceof DiversionElement;
    }
}
