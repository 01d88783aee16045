/*
 * Stand-in for the maker's interface hec.clientapp.model.ManagerProxyListContainer (not
 * obtainable). Own code, written from the callers: what holds the managers of a workspace, listed
 * by model type ("rss", ...) and class (the host's workspace is one).
 */
package hec.clientapp.model;

import hec.clientapp.rmi.csinterface.RmiWorkspace;

import java.util.Vector;

public interface ManagerProxyListContainer {

	/** The proxies of the managers of the type and class. */
	Vector<ManagerProxy> getManagerProxyList(String type, String className);

	/** The proxy of the manager of the type and class with that index; null when there is none. */
	ManagerProxy getManagerProxy(String type, String className, int index);

	/** Writes the manager to its file (and lists it); false when that fails. */
	boolean saveManager(String type, Manager manager);

	/** The child workspace of that name ("" the base workspace); null when there is none. */
	RmiWorkspace getChildWorkspace(String name);
}
