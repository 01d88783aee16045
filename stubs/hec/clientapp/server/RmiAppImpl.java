/* Stand-in for the maker's class hec.clientapp.server.RmiAppImpl (not obtainable): the server-side
 * application object that an RMIServer binds in its registry, and that the client reaches as its
 * application server. Own code, written from the callers. */
package hec.clientapp.server;

import hec.clientapp.client.ClientWorkspace;
import hec.io.Identifier;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Vector;

public class RmiAppImpl implements Remote
{
	private String _name = "RmiApp";

	/**
	 * The application of a server on the port (the RMIServer's registry port; the object is
	 * exported when the server starts).
	 */
	public RmiAppImpl(int port)
	{
	}

	public String getName()
	{
		return _name;
	}

	/** The name under which the server binds the application in its registry. */
	public void setName(String name)
	{
		_name = name;
	}

	/**
	 * The workspaces in a watershed directory: one identifier (name, path, directory flag) per
	 * sub-directory that holds a workspace file, sorted by name; empty when the directory does not exist.
	 */
	public Vector<Identifier> getWorkspaces(String user, String directory) throws RemoteException
	{
		Vector<Identifier> workspaces = new Vector<>();
		File[] dirs = directory == null ? null : new File(directory).listFiles(f -> new File(f, ClientWorkspace.WORKSPACE_FILE).isFile());
		if (dirs == null)
		{
			return workspaces;
		}
		Arrays.sort(dirs);
		for (File dir : dirs)
		{
			Identifier id = new Identifier(dir.getAbsolutePath());
			id.setName(dir.getName());
			id.setIsDirectory(true);
			workspaces.add(id);
		}
		return workspaces;
	}
}
