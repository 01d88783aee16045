/*
 * Accepts any junction element whatever its flags. Null and every other type are rejected.
 */
package hec.rss.client;

import hec.rss.client.graph.NodeFilter;
import hec.rss.model.JunctionElement;

public final class JunctionNodeFilter implements NodeFilter
{
	@Override
	public final boolean accept( Object userObject )
    {
        if ( ( userObject instanceof JunctionElement ) )
        {
            return true;
        }
        return false;
    }
}
