/*
 * A tab of the geometry editor (ExtentsPanel, CellsPanel, ConnectionsPanel, MetStationsPanel). The
 * editor calls tabChanged on the tab being left when the user switches tabs; by default nothing
 * happens.
 */
package hec.rss.wq.client.geometry;

public interface GeometryEditorTab
{
	default void tabChanged()
	{
	}
}
