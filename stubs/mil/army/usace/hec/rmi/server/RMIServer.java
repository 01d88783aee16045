/* Stand-in for the maker's class mil.army.usace.hec.rmi.server.RMIServer (not obtainable): the base
 * of a server program. Own code, written from the callers: setRmiPort(args) reads the port
 * ("-port N", "-port=N" or "port=N"; default 1099), startServer() exports the application object
 * with java.rmi and binds it by its name in a registry on that port, both listening on the
 * loop-back address only (localhost); launchScript runs a Jython script with the served
 * org.python interpreter. */
package mil.army.usace.hec.rmi.server;

import hec.clientapp.server.RmiAppImpl;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.AlreadyBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyInteger;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;

public abstract class RMIServer
{
	public static final int DEFAULT_PORT = 1099;

	/** The registry port, set by setRmiPort. */
	protected static int port = DEFAULT_PORT;
	/** Set by a server program that was started to run a script. */
	protected static boolean _runningScript;

	private static Registry _registry;

	private RmiAppImpl _server;

	protected RMIServer()
	{
	}

	/** Takes the port from the program arguments; leaves it unchanged when none is given. */
	public static void setRmiPort(String[] args)
	{
		if (args == null)
		{
			return;
		}
		for (int i = 0; i < args.length; i++)
		{
			String arg = args[i];
			String value = null;
			if ("-port".equalsIgnoreCase(arg) && i + 1 < args.length)
			{
				value = args[i + 1];
			}
			else if (arg.toLowerCase().startsWith("-port="))
			{
				value = arg.substring(6);
			}
			else if (arg.toLowerCase().startsWith("port="))
			{
				value = arg.substring(5);
			}
			if (value != null)
			{
				try
				{
					port = Integer.parseInt(value.trim());
				}
				catch (NumberFormatException e)
				{
					System.out.println("RMIServer: not a port number: " + value);
				}
			}
		}
	}

	public void setServer(RmiAppImpl server)
	{
		_server = server;
	}

	/** Exports the application and binds it in the registry on localhost:port. */
	public void startServer() throws RemoteException
	{
		if (_server == null)
		{
			throw new RemoteException("RMIServer: no application to serve");
		}
		if (System.getProperty("java.rmi.server.hostname") == null)
		{
			System.setProperty("java.rmi.server.hostname", "localhost");
		}
		LocalSockets sockets = new LocalSockets();
		synchronized (RMIServer.class)
		{
			if (_registry == null)
			{
				_registry = LocateRegistry.createRegistry(port, sockets, sockets);
			}
		}
		UnicastRemoteObject.exportObject(_server, 0, sockets, sockets);
		try
		{
			_registry.bind(_server.getName(), _server);
		}
		catch (AlreadyBoundException e)
		{
			throw new RemoteException("RMIServer: " + _server.getName() + " is already served", e);
		}
	}

	/**
	 * Runs a Jython script with the arguments (sys.argv = script, args...).
	 * @return 0 when the script ends normally, its sys.exit status, or 1 when it fails
	 */
	public static int launchScript(String script, String[] args)
	{
		PySystemState state = new PySystemState();
		state.argv.clear();
		state.argv.append(new PyString(script));
		if (args != null)
		{
			for (String arg : args)
			{
				state.argv.append(new PyString(arg));
			}
		}
		try (PythonInterpreter interpreter = new PythonInterpreter(null, state))
		{
			interpreter.execfile(script);
			return 0;
		}
		catch (PyException e)
		{
			if (e.match(Py.SystemExit))
			{
				PyObject code = e.value instanceof PyObject && e.value.__findattr__("code") != null
					? e.value.__findattr__("code") : e.value;
				if (code == null || code == Py.None)
				{
					return 0;
				}
				return code instanceof PyInteger ? ((PyInteger) code).getValue() : 1;
			}
			System.out.println("RMIServer: script " + script + " failed: " + e);
			return 1;
		}
	}

	/** Sockets of the registry and the exported objects, on the loop-back address only. */
	private static final class LocalSockets implements RMIServerSocketFactory, RMIClientSocketFactory,
		Serializable
	{
		private static final long serialVersionUID = 1L;

		@Override
		public ServerSocket createServerSocket(int port) throws IOException
		{
			return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException
		{
			return new Socket(InetAddress.getLoopbackAddress(), port);
		}

		@Override
		public boolean equals(Object obj)
		{
			return obj instanceof LocalSockets;
		}

		@Override
		public int hashCode()
		{
			return LocalSockets.class.hashCode();
		}
	}
}
