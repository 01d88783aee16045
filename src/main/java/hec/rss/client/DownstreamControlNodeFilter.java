/*
 * Accepts only junction elements marked as downstream control locations. The instanceof test runs
 * first, so null and other objects are rejected without a cast.
 */
package hec.rss.client;

import hec.rss.client.graph.NodeFilter;
import hec.rss.model.JunctionElement;

public final class DownstreamControlNodeFilter implements NodeFilter
{
	@Override
	public final boolean accept( Object userObject )
    {
        if ( ( userObject instanceof JunctionElement )
                && ( ( (JunctionElement) userObject ).isDownstreamControlLocation() ) )
        {
            return true;
        }
        return false;
    }

}
