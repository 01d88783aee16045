/* Stand-in for the maker's interface hec.clientapp.rmi.csinterface.RmiWorkspace (not obtainable):
 * a workspace as its server side sees it: a directory, its file manager and its child workspaces
 * (one per model, by name). Remote by its package name; in this stand-in it is implemented
 * in-process (hec.clientapp.client.ClientWorkspace). Own code, written from the callers. */
package hec.clientapp.rmi.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

import mil.army.usace.hec.rmi.csinterface.RmiFileManager;

public interface RmiWorkspace extends Remote
{
	/** The workspace's directory. */
	String getWorkspacePath() throws RemoteException;

	/** Writes the workspace's own files (its list of managers). */
	void saveWorkspace(String user) throws RemoteException;

	/**
	 * The child workspace of that name (names compare without case; "" is the base workspace);
	 * null when there is none.
	 */
	RmiWorkspace getChildWorkspace(String name) throws RemoteException;

	/** The manager of the files in the workspace. */
	RmiFileManager getFileManager() throws RemoteException;
}
