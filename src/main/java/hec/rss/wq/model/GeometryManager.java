/*
 * A water-quality manager tied to a geometry (a WqGeometry manager of the workspace) by the
 * geometry manager's index. New-manager actions offer a geometry choice for these types.
 */
package hec.rss.wq.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyList;

public interface GeometryManager {

	void setGeometryId(int id);

	int getGeometryId();

	/** The proxy list the manager was loaded from (Manager's). */
	ManagerProxyList getProxyList();

	/**
	 * The linked geometry, loaded through the workspace's proxies; null when there is none.
	 */
	@JsonIgnore
	default WqGeometry getGeometry() {
		return loadManager(getProxyList(), WqGeometry.class, getGeometryId());
	}

	/**
	 * The manager of the type with the index in the proxy list, loaded (again on every call); null
	 * when there is no list or no proxy matches.
	 */
	static <T> T loadManager(ManagerProxyList proxyList, Class<T> type, int index) {
		ManagerProxy mp = proxyList != null ? proxyList.getManagerProxy(type.getName(), index) : null;
		return mp != null ? type.cast(mp.loadManager(null, null)) : null;
	}
}
