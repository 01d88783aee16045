/* Stand-in for the maker's class hec.clientapp.client.ClientApp (not obtainable): the host
 * program's application object, base of the project's client program. Own code, written from the
 * callers. Everything runs in-process on local files: the application (made once by the program's
 * start), its main window (setFrame) and its open workspace (openWorkspace) are handed out by the
 * static accessors; the file manager and the application server are local objects. Application
 * properties (getAppProp/putAppProp) are kept in the preference file "<app type>/app.properties"
 * (see mil.army.usace.hec.rmi.model.PreferencesManager). */
package hec.clientapp.client;

import hec.clientapp.server.RmiAppImpl;
import hec.model.WatershedLocation;
import hec.properties.HECProperties;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

import mil.army.usace.hec.rmi.model.PreferencesManager;
import mil.army.usace.hec.rmi.server.LocalFileManager;
import mil.army.usace.hec.rmi.server.RMIServer;
import mil.army.usace.hec.rmi.server.RemoteWrapper;

public class ClientApp
{
	/** English units (unit system 1; SI is 2). */
	private static final int ENGLISH = 1;

	private static volatile ClientApp _app;
	private static volatile HecClientFrame _frame;
	private static volatile ClientWorkspace _workspace;

	private final String _appType;
	private final Properties _appProperties = new Properties();
	private final HECProperties _properties = new HECProperties();
	private final LocalFileManager _fileManager = new LocalFileManager();
	private final RemoteWrapper _fileManagerWrapper = new RemoteWrapper();
	private final RmiAppImpl _appServer;

	/**
	 * Makes the application of a type (the model key, for example the name of its workspace
	 * sub-directory); it becomes the one app() gives.
	 */
	protected ClientApp(String appType)
	{
		_appType = appType;
		_fileManagerWrapper.setRemote(_fileManager);
		_appServer = new RmiAppImpl(RMIServer.DEFAULT_PORT);
		_appServer.setName(appType);
		loadAppProperties();
		_app = this;
	}

	/** The application, or null before the program made it. */
	public static ClientApp app()
	{
		return _app;
	}

	/** The main window, or null before the program made it. */
	public static HecClientFrame frame()
	{
		return _frame;
	}

	/** The open workspace, or null when none is open. */
	public static ClientWorkspace Workspace()
	{
		return _workspace;
	}

	public HecClientFrame getFrame()
	{
		return _frame;
	}

	public ClientWorkspace getWorkspace()
	{
		return _workspace;
	}

	/** Sets the main window that frame() gives. */
	public void setFrame(HecClientFrame frame)
	{
		_frame = frame;
	}

	/**
	 * Opens the workspace in the directory (making it when there is none), makes it the open
	 * workspace and tells the frame's modes (resetWorkspace). The modes first save the managers
	 * of the workspace open before (validateManagers).
	 * @return the workspace, or null when the directory cannot be used or a mode stopped the change
	 */
	public ClientWorkspace openWorkspace(String directory)
	{
		if (_workspace != null && _frame != null && !_frame.validateManagers())
		{
			return null;
		}
		ClientWorkspace workspace = ClientWorkspace.open(directory, _fileManager);
		if (workspace == null)
		{
			return null;
		}
		if (_workspace != null && _workspace != workspace)
		{
			_workspace.saveWorkspace();
		}
		_workspace = workspace;
		_fileManager.setBaseDirectory(workspace.getWorkspacePath());
		if (_frame != null)
		{
			_frame.setTitle(_appType + " - " + workspace.getTitleName());
			for (ClientMode mode : _frame.modes())
			{
				mode.resetWorkspace();
			}
			if (_frame.getCurrentMode() != null)
			{
				_frame.getCurrentMode().updateManagerMaps();
			}
		}
		return workspace;
	}

	/** The application type, the key of its models ("rss" for example). */
	public String getAppType()
	{
		return _appType;
	}

	/** The application property of that key, or null. */
	public String getAppProp(String key)
	{
		synchronized (_appProperties)
		{
			return _appProperties.getProperty(key);
		}
	}

	/** Sets an application property and keeps it in the application's preference file. */
	public void putAppProp(String key, String value)
	{
		synchronized (_appProperties)
		{
			if (value == null)
			{
				_appProperties.remove(key);
			}
			else
			{
				_appProperties.setProperty(key, value);
			}
			BufferedWriter writer = PreferencesManager.getBufferedWriter(0, appPropertiesFile());
			if (writer != null)
			{
				try (BufferedWriter w = writer)
				{
					_appProperties.store(w, null);
				}
				catch (IOException e)
				{
					System.out.println("ClientApp: failed to keep application properties " + e);
				}
			}
		}
	}

	private void loadAppProperties()
	{
		BufferedReader reader = PreferencesManager.getBufferedReader(0, appPropertiesFile());
		if (reader != null)
		{
			try (BufferedReader r = reader)
			{
				_appProperties.load(r);
			}
			catch (IOException e)
			{
				System.out.println("ClientApp: failed to read application properties " + e);
			}
		}
	}

	private String appPropertiesFile()
	{
		return _appType + "/app.properties";
	}

	/** The program's settings (for this run). */
	public HECProperties getProperties()
	{
		return _properties;
	}

	/**
	 * The unit system values are shown in: the application property "UnitSystem" (1 English, 2 SI)
	 * when set, else the open workspace's, else English.
	 */
	public int getClientUnitSystem()
	{
		String value = getAppProp("UnitSystem");
		if (value != null)
		{
			try
			{
				return Integer.parseInt(value.trim());
			}
			catch (NumberFormatException e)
			{
				// not a number: as if unset
			}
		}
		return _workspace != null ? _workspace.getUnitSystem() : ENGLISH;
	}

	/** The user's name. */
	public String getUser()
	{
		return System.getProperty("user.name");
	}

	/**
	 * The directory of workspaces below a watershed's directory (appended to it), from the
	 * application property "BaseWorkspaceDirectory"; null when the workspaces are in the watershed's
	 * directory itself.
	 */
	public String getBaseWkspDirectory()
	{
		return getAppProp("BaseWorkspaceDirectory");
	}

	/** A holder of the file manager (getRemote() gives the RmiFileManager). */
	public RemoteWrapper getFileManager()
	{
		return _fileManagerWrapper;
	}

	/** The application server (it lists the workspaces of a watershed). */
	public RmiAppImpl getAppServer()
	{
		return _appServer;
	}

	/** The watershed of the open workspace: the directory that holds it (null with none open). */
	public WatershedLocation getWatershedLocation()
	{
		if (_workspace == null)
		{
			return null;
		}
		File parent = new File(_workspace.getWorkspacePath()).getAbsoluteFile().getParentFile();
		return new WatershedLocation(parent != null ? parent.getPath() : _workspace.getWorkspacePath());
	}

	public void postError(String message, String title)
	{
		postMessage(message, title, JOptionPane.ERROR_MESSAGE);
	}

	public void postWarning(String message, String title)
	{
		postMessage(message, title, JOptionPane.WARNING_MESSAGE);
	}

	/** Shows a message (in a dialog over the main window, and in its message area). */
	public void postMessage(String message, String title, int messageType)
	{
		if (_frame != null)
		{
			_frame.printMessage(message);
		}
		else
		{
			System.out.println(message);
		}
		if (!java.awt.GraphicsEnvironment.isHeadless())
		{
			Component parent = _frame;
			JOptionPane.showMessageDialog(parent, message, title, messageType);
		}
	}
}
