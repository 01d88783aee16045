/*
 * Drawing attribute set whose name is fixed to "Geometry", both in its attribute map and through
 * setName.
 */
package hec.rss.wq.client.geometry;

import hec.rss.client.RssDrawingAttributeSet;

public class WqGeometryAttributeSet extends RssDrawingAttributeSet {

	public final static String GEOMETRY_NAME = "Geometry";

	public WqGeometryAttributeSet() {
		super();
		_attributes.put("name", GEOMETRY_NAME);
		setName(GEOMETRY_NAME);
	}




	
}
