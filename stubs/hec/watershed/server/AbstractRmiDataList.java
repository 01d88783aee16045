/* Stand-in for the maker's class hec.watershed.server.AbstractRmiDataList (not obtainable): the
 * base of a data list of one class of stored objects, belonging to a data-list container (and so
 * to its workspace). Own code, written from the callers. */
package hec.watershed.server;

import hec.clientapp.rmi.csinterface.RmiDataList;
import hec.clientapp.rmi.csinterface.RmiDataListContainer;
import hec.clientapp.rmi.csinterface.RmiWorkspace;

import java.rmi.RemoteException;

public abstract class AbstractRmiDataList implements RmiDataList
{
	private final RmiDataListContainer _parent;
	private String _objectClass;

	protected AbstractRmiDataList(RmiDataListContainer parent) throws RemoteException
	{
		_parent = parent;
	}

	/** Sets the class name of the objects the list holds. */
	public void setObjectClass(String className)
	{
		_objectClass = className;
	}

	@Override
	public String getDataListType()
	{
		return _objectClass;
	}

	@Override
	public RmiWorkspace getWorkspace()
	{
		return _parent == null ? null : _parent.getWorkspace();
	}
}
