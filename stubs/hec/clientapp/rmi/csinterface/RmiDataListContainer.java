/* Stand-in for the maker's interface hec.clientapp.rmi.csinterface.RmiDataListContainer (not
 * obtainable): the data lists of a workspace, one per class of data object. Own code, written from
 * the callers. */
package hec.clientapp.rmi.csinterface;

import java.rmi.Remote;

public interface RmiDataListContainer extends Remote
{
	/** The data list of the objects of the class (made on first use); null when there is none. */
	Object getDataList(String className);

	/** The workspace the lists belong to. */
	RmiWorkspace getWorkspace();
}
