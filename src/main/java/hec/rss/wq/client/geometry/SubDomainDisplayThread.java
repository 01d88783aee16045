/*
 * Zooms the map to one subdomain on its own named thread, using the panel's current geometry; the
 * stored object must be a SubDomain, or run throws ClassCastException.
 */
package hec.rss.wq.client.geometry;

import hec.rss.wq.client.WqMapUtils;
import hec.wqenginecore.geometry.SubDomain;

final class SubDomainDisplayThread extends Thread {

	private MetStationsPanel panel;
	private Object obj;

	SubDomainDisplayThread(MetStationsPanel panel, String name, Object obj) {
		super(name);
		this.panel = panel;
		this.obj = obj;
	}

	@Override
	public void run() {
		WqMapUtils.zoomToSubDomain((SubDomain) obj, panel._currentGeo);
	}
}
