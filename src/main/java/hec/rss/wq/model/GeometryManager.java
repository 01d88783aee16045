/*
 * A water-quality manager tied to a geometry (a WqGeometry manager of the workspace) by the
 * geometry manager's index. New-manager actions offer a geometry choice for these types.
 */
package hec.rss.wq.model;

public interface GeometryManager {

	void setGeometryId(int id);

	int getGeometryId();

	/**
	 * The linked geometry, loaded through the workspace's proxies; null when there is none.
	 */
	WqGeometry getGeometry();
}
