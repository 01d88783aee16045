/*
 * A graph node filter that accepts only junction elements reporting themselves as confluences. Any
 * other object, including null, is rejected.
 */
package hec.rss.client;

import hec.rss.client.graph.NodeFilter;
import hec.rss.model.JunctionElement;

public final class ConfluenceNodeFilter implements NodeFilter
{

	@Override
	public final boolean accept( Object userObject )
    {
        if ( userObject instanceof JunctionElement )
        {
            JunctionElement element = (JunctionElement) userObject;
            if ( element.isConfluence() )
            {
                return true;
            }
        }
        return false;
    }
}
