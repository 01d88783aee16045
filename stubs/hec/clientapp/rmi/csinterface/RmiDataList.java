/* Stand-in for the maker's interface hec.clientapp.rmi.csinterface.RmiDataList (not obtainable): a
 * list of stored data objects of one class in a workspace. Own code, written from the callers. */
package hec.clientapp.rmi.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RmiDataList extends Remote
{
	/** The class name of the objects the list holds. */
	String getDataListType() throws RemoteException;

	/** The workspace the list belongs to. */
	RmiWorkspace getWorkspace() throws RemoteException;
}
