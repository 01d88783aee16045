/*
 * A water-quality manager tied to a constituent set (a ConstituentSetManager of the workspace) by
 * that manager's index. New-manager actions offer a constituent-set choice for these types.
 */
package hec.rss.wq.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import hec.clientapp.model.ManagerProxyList;

public interface ConstituentManager {

	void setConstituentSetId(int id);

	int getConstituentSetId();

	/** The proxy list the manager was loaded from (Manager's). */
	ManagerProxyList getProxyList();

	/**
	 * The linked constituent set manager, loaded through the workspace's proxies; null when there
	 * is none.
	 */
	@JsonIgnore
	default ConstituentSetManager getConstituentSet() {
		return GeometryManager.loadManager(getProxyList(), ConstituentSetManager.class, getConstituentSetId());
	}
}
