/* Stand-in for the maker's class mil.army.usace.hec.rmi.server.RemoteWrapper (not obtainable): a
 * holder of one remote object (a workspace, a file manager, a record-file manager), handed around
 * so that callers can fetch the object and cast it. Own code, written from the callers. */
package mil.army.usace.hec.rmi.server;

import java.io.Serializable;
import java.rmi.Remote;

public class RemoteWrapper implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Remote _remote;

	public RemoteWrapper()
	{
	}

	public Remote getRemote()
	{
		return _remote;
	}

	public void setRemote(Remote remote)
	{
		_remote = remote;
	}
}
