/*
 * The "rss" child workspace of a workspace: the program's own part of it, the directory "rss"
 * below the base workspace's directory (networks, alternatives and the water-quality files live
 * there). It keeps the workspace-wide compute options (RssComputeOptions) and advanced options
 * (RssAdvancedOptions) in the file "rss.options" of that directory: they are read once, when first
 * asked for (defaults when there is no file or it cannot be read), and written whenever one of
 * them is set, so the option panels and the start share one copy. The program's start makes it and
 * adds it to the base workspace under the name "rss". The members declare RemoteException like
 * those of every remote workspace; the callers catch it.
 */
package hec.rss;

import hec.clientapp.rmi.csinterface.HecRmiWorkspace;
import hec.clientapp.rmi.csinterface.RmiWorkspace;
import hec.rss.server.RssAdvancedOptions;
import hec.rss.server.RssComputeOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;

import mil.army.usace.hec.rmi.csinterface.RmiFileManager;

public class RssRmiWorkspace implements HecRmiWorkspace
{
	/** The name of the child workspace, and of its directory below the base workspace's. */
	public static final String NAME = "rss";
	/** The file of the options in the child workspace's directory. */
	static final String OPTIONS_FILE = "rss.options";

	private final RmiWorkspace _base;
	private RssComputeOptions _computeOptions;
	private RssAdvancedOptions _advancedOptions;

	public RssRmiWorkspace(RmiWorkspace base)
	{
		_base = base;
	}

	@Override
	public RmiWorkspace getBaseWorkspace()
	{
		return _base;
	}

	/** The directory "rss" below the base workspace's directory. */
	@Override
	public String getWorkspacePath() throws RemoteException
	{
		return new File(_base.getWorkspacePath(), NAME).getPath();
	}

	/** Writes the options (the base workspace writes its own files). */
	@Override
	public synchronized void saveWorkspace(String user) throws RemoteException
	{
		writeOptions();
	}

	/** The base workspace's child of that name ("" the base workspace, "rss" this one). */
	@Override
	public RmiWorkspace getChildWorkspace(String name) throws RemoteException
	{
		return _base.getChildWorkspace(name);
	}

	@Override
	public RmiFileManager getFileManager() throws RemoteException
	{
		return _base.getFileManager();
	}

	public synchronized RssComputeOptions getRssComputeOptions() throws RemoteException
	{
		readOptions();
		return _computeOptions;
	}

	public synchronized void setRssComputeOptions(RssComputeOptions options) throws RemoteException
	{
		readOptions();
		_computeOptions = options != null ? options : new RssComputeOptions();
		writeOptions();
	}

	public synchronized RssAdvancedOptions getRssAdvancedOptions() throws RemoteException
	{
		readOptions();
		return _advancedOptions;
	}

	public synchronized void setRssAdvancedOptions(RssAdvancedOptions options) throws RemoteException
	{
		readOptions();
		_advancedOptions = options != null ? options : new RssAdvancedOptions();
		writeOptions();
	}

	private File optionsFile() throws RemoteException
	{
		return new File(getWorkspacePath(), OPTIONS_FILE);
	}

	/** Reads the options once; what the file lacks (or all, without a readable file) is the default. */
	private void readOptions() throws RemoteException
	{
		if (_computeOptions != null && _advancedOptions != null)
		{
			return;
		}
		File file = optionsFile();
		if (file.isFile())
		{
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
			{
				Object compute = in.readObject();
				Object advanced = in.readObject();
				if (compute instanceof RssComputeOptions)
				{
					_computeOptions = (RssComputeOptions) compute;
				}
				if (advanced instanceof RssAdvancedOptions)
				{
					_advancedOptions = (RssAdvancedOptions) advanced;
				}
			}
			catch (IOException | ClassNotFoundException e)
			{
				System.out.println("RssRmiWorkspace: cannot read " + file + ", using the default options: " + e);
			}
		}
		if (_computeOptions == null)
		{
			_computeOptions = new RssComputeOptions();
		}
		if (_advancedOptions == null)
		{
			_advancedOptions = new RssAdvancedOptions();
		}
	}

	private void writeOptions() throws RemoteException
	{
		if (_computeOptions == null && _advancedOptions == null)
		{
			return;
		}
		readOptions();
		File file = optionsFile();
		File dir = file.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs())
		{
			throw new RemoteException("cannot make the directory " + dir);
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
		{
			out.writeObject(_computeOptions);
			out.writeObject(_advancedOptions);
		}
		catch (IOException e)
		{
			throw new RemoteException("cannot write " + file, e);
		}
	}

	@Override
	public String toString()
	{
		return NAME;
	}
}
