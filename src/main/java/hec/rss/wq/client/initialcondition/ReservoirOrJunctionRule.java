/*
 * Shows the header only for a ReservoirTreeNode or JunctionDataSource selection; null or any other
 * source yields false.
 */
package hec.rss.wq.client.initialcondition;

import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.ViewDisplayHeader.VisibleRule;

final class ReservoirOrJunctionRule implements VisibleRule<DataSource>
{
	@Override
	public final boolean isVisible(DataSource dataSource)
	{
		return (dataSource instanceof ReservoirTreeNode ||
				dataSource instanceof JunctionDataSource);
	}
}
