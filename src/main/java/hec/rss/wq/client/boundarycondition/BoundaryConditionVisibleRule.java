/*
 * Visibility rule for a view header that accepts only junction, constituent, boundary and
 * condition data sources; any other DataSource, or null, is reported as not visible.
 */
package hec.rss.wq.client.boundarycondition;

import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.ViewDisplayHeader;

final class BoundaryConditionVisibleRule implements ViewDisplayHeader.VisibleRule<DataSource> {
	@Override
	public final boolean isVisible(DataSource dataSource) {
		return dataSource instanceof JunctionDataSource ||
				dataSource instanceof ConstituentDataSource ||
				dataSource instanceof BoundaryDataSource ||
				dataSource instanceof ConditionDataSource;
	}
}
