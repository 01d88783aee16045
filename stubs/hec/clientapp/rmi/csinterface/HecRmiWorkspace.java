/* Stand-in for the maker's interface hec.clientapp.rmi.csinterface.HecRmiWorkspace (not
 * obtainable): a workspace that belongs to a base workspace (a model's child workspace, or the base
 * itself). Own code, written from the callers. */
package hec.clientapp.rmi.csinterface;

import java.rmi.RemoteException;

public interface HecRmiWorkspace extends RmiWorkspace
{
	/** The base workspace this one belongs to (the base workspace gives itself). */
	RmiWorkspace getBaseWorkspace() throws RemoteException;
}
