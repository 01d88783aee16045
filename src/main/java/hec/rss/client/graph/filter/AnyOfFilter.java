/*
 * Node filter that combines the filters given at construction with a logical OR, keeping the array
 * passed in as its list of filters.
 */
package hec.rss.client.graph.filter;

import hec.rss.client.graph.NodeFilter;

/**
 *  A NodeFilter implementation that allows Nodes that are allowed by any of the
 *  supplied NodeFilters.
 */
public final class AnyOfFilter implements NodeFilter {
  /**
   *  The NodeFilters to check Nodes against
   */
  private NodeFilter[] filters;


  /**
   *  Constructs a new AnyOfFilter.
   *
   *@param  filters  The NodeFilters used to accept Nodes.
   */
  public AnyOfFilter(final NodeFilter ... filters) {
    this.filters = filters;
  }


  /**
   *  Returns true if any of the held NodeFilters allow the supplied Node.
   *
   *@param  n  The Node to check for acceptance.
   *@return    Returns true if any of the held NodeFilters allow the supplied
   *      Node.
   */
  @Override
  public final boolean accept(final Object n) {
    boolean accepted = false;
    NodeFilter[] filterArray;
    int length = (filterArray = filters).length;

    for (int i = 0; i < length; i++) {
      // The |= keeps calling every remaining filter after one has accepted, so all filters always
      // run; filters answering false, true, false give true, and with no filters the loop never
      // runs and false is returned.
      accepted |= filterArray[i].accept(n);
    }

    return accepted;
  }

}
