/*
 * Graph node filter that accepts only ReservoirElement objects; anything else, including null, is
 * rejected.
 */
package hec.rss.client;

import hec.rss.client.graph.NodeFilter;
import hec.rss.model.ReservoirElement;

public final class ReservoirNodeFilter implements NodeFilter{
	@Override
	public final boolean accept(Object node){
        boolean accepted = false;
        if(node instanceof ReservoirElement)
            accepted = true;
        return accepted;
	}
}
