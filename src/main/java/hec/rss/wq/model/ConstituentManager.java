/*
 * A water-quality manager tied to a constituent set (a ConstituentSetManager of the workspace) by
 * that manager's index. New-manager actions offer a constituent-set choice for these types.
 */
package hec.rss.wq.model;

public interface ConstituentManager {

	void setConstituentSetId(int id);

	int getConstituentSetId();

	/**
	 * The linked constituent set manager, loaded through the workspace's proxies; null when there
	 * is none.
	 */
	ConstituentSetManager getConstituentSet();
}
