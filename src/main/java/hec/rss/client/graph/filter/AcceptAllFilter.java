/*
 * Node filter whose accept returns true for every object, null included; HierarchicalLayout starts
 * with one, so by default no element is skipped.
 */
package hec.rss.client.graph.filter;

import hec.rss.client.graph.NodeFilter;

/**
 *  A NodeFilter implementation that allows all Nodes to pass.
 */
public final class AcceptAllFilter implements NodeFilter
{
	/**
	 *  Always returns true.
	 *
	 *@param  n  The Node to be checked.
	 *@return    true.
	 */
	@Override
	public final boolean accept(Object n)
	{
		return true;
	}
}
