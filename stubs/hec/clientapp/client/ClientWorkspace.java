/* Stand-in for the maker's class hec.clientapp.client.ClientWorkspace (not obtainable): the open
 * workspace, a directory of managers (model objects, each in a file of its own) and other files.
 * Own code, written from the callers; it works in-process on local files and serves as its own
 * RmiWorkspace (the base workspace of its child workspaces).
 *
 * The workspace file "workspace.wksp" in the directory (java.util.Properties text) keeps the title,
 * description, unit system (1 English, 2 SI), time zone and the list of managers: for each its
 * model type, class, index, name, description and file (relative to the directory). It is written
 * whenever that list changes and by saveWorkspace(). The managers of a model type are listed in one
 * ManagerProxyList; an index is a manager's number among those of its class (1, 2, ...; the
 * project refers to managers by it) and stays with it. Lookups go by class (and identifier or
 * index); the model type ("rss", or "" for the watershed's own managers) also names the
 * sub-directory of new managers' files. A manager is loaded (made with its class's no-argument
 * constructor, then readFile) on demand and stays loaded until unloaded; a proxy's getManager()
 * gives it only while it is loaded. The data lists (getDataListContainer) hold the watershed's
 * stations, read from "stations.dat" in the directory when it is there. */
package hec.clientapp.client;

import hec.clientapp.model.Manager;
import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyList;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.clientapp.rmi.csinterface.HecRmiWorkspace;
import hec.clientapp.rmi.csinterface.RmiDataListContainer;
import hec.clientapp.rmi.csinterface.RmiWorkspace;
import hec.io.Identifier;
import hec.model.ClassNameMapper;
import hec.watershed.model.StationSet;
import hec.watershed.model.StationSetDataList;
import hec.watershed.model.StationSetDataObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import mil.army.usace.hec.rmi.csinterface.RmiFileManager;
import mil.army.usace.hec.rmi.io.HecAsciiDeserializer;
import mil.army.usace.hec.rmi.server.LocalFileManager;
import mil.army.usace.hec.rmi.server.RemoteWrapper;

import rma.util.RMAIO;

public class ClientWorkspace implements ManagerProxyListContainer, HecRmiWorkspace
{
	/** The workspace file in the workspace's directory. */
	public static final String WORKSPACE_FILE = "workspace.wksp";
	/** The file of the watershed's stations in the workspace's directory. */
	private static final String STATIONS_FILE = "stations.dat";
	private static final int ENGLISH = 1;

	private final File _directory;
	private final RmiFileManager _fileManager;
	private final RemoteWrapper _wrapper = new RemoteWrapper();
	private final Map<String, ManagerProxyList> _lists = new LinkedHashMap<>();
	private final Map<String, RmiWorkspace> _children = new HashMap<>();
	private final Map<String, Integer> _reservedIndex = new HashMap<>();
	private final DataLists _dataLists = new DataLists();
	/** The files of the managers this object has read from or written to the workspace file. */
	private final Set<String> _seen = new HashSet<>();
	private String _title;
	private String _description = "";
	private int _unitSystem = ENGLISH;
	private TimeZone _timeZone = TimeZone.getTimeZone("GMT");
	private boolean _modified;

	private ClientWorkspace(File directory, RmiFileManager fileManager)
	{
		_directory = directory;
		_fileManager = fileManager;
		_title = directory.getName();
		_wrapper.setRemote(this);
	}

	/**
	 * Opens the workspace in the directory, making the directory and its workspace file when there
	 * are none (without making it the open workspace: see ClientApp.openWorkspace).
	 * @return the workspace, or null when the directory cannot be made or its file read
	 */
	public static ClientWorkspace open(String directory)
	{
		if (directory == null)
		{
			return null;
		}
		LocalFileManager fileManager = new LocalFileManager();
		File dir = new File(directory).getAbsoluteFile();
		fileManager.setBaseDirectory(dir.getPath());
		return open(directory, fileManager);
	}

	static ClientWorkspace open(String directory, RmiFileManager fileManager)
	{
		if (directory == null)
		{
			return null;
		}
		File dir = new File(directory).getAbsoluteFile();
		try
		{
			Files.createDirectories(dir.toPath());
		}
		catch (IOException e)
		{
			System.out.println("ClientWorkspace: cannot make " + dir + ": " + e);
			return null;
		}
		ClientWorkspace workspace = new ClientWorkspace(dir, fileManager);
		File file = new File(dir, WORKSPACE_FILE);
		if (file.isFile())
		{
			if (!workspace.read(file))
			{
				return null;
			}
		}
		else
		{
			workspace.saveWorkspace();
		}
		return workspace;
	}

	// ------------------------------------------------------------ workspace file

	private boolean read(File file)
	{
		Properties props = load(file);
		if (props == null)
		{
			return false;
		}
		_title = props.getProperty("title", _directory.getName());
		_description = props.getProperty("description", "");
		_unitSystem = parseInt(props.getProperty("unitSystem"), ENGLISH);
		_timeZone = TimeZone.getTimeZone(props.getProperty("timeZone", "GMT"));
		readManagers(props);
		_modified = false;
		return true;
	}

	private static Properties load(File file)
	{
		Properties props = new Properties();
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8))
		{
			props.load(reader);
			return props;
		}
		catch (IOException e)
		{
			System.out.println("ClientWorkspace: cannot read " + file + ": " + e);
			return null;
		}
	}

	/** Lists the managers of the workspace file that this object has not seen there or written. */
	private void readManagers(Properties props)
	{
		int count = parseInt(props.getProperty("manager.count"), 0);
		for (int i = 0; i < count; i++)
		{
			String key = "manager." + i + ".";
			String className = props.getProperty(key + "class");
			String path = props.getProperty(key + "path");
			if (className == null || path == null || !_seen.add(makeAbsolutePath(path)))
			{
				continue;
			}
			Identifier id = new Identifier(makeAbsolutePath(path));
			id.setName(props.getProperty(key + "name", id.getName()));
			id.setDescription(props.getProperty(key + "description", ""));
			id.setClassName(className);
			WorkspaceProxy proxy = new WorkspaceProxy(props.getProperty(key + "type", ""), id, className,
				parseInt(props.getProperty(key + "index"), 1));
			list(proxy._type).add(proxy);
		}
	}

	private static int parseInt(String s, int dflt)
	{
		try
		{
			return s == null ? dflt : Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return dflt;
		}
	}

	/**
	 * Writes the workspace file (title, settings and the list of managers). Managers that another
	 * client on the directory listed there since this object read it stay listed.
	 */
	public synchronized void saveWorkspace()
	{
		File file = new File(_directory, WORKSPACE_FILE);
		Properties onFile = file.isFile() ? load(file) : null;
		if (onFile != null)
		{
			readManagers(onFile);
		}
		Properties props = new Properties();
		props.setProperty("title", _title != null ? _title : _directory.getName());
		props.setProperty("description", _description != null ? _description : "");
		props.setProperty("unitSystem", String.valueOf(_unitSystem));
		props.setProperty("timeZone", _timeZone.getID());
		int i = 0;
		for (WorkspaceProxy proxy : proxies())
		{
			Identifier id = proxy.getId();
			if (id == null || id.getPath() == null)
			{
				continue;
			}
			String key = "manager." + i + ".";
			props.setProperty(key + "type", proxy._type);
			props.setProperty(key + "class", proxy.getClassName());
			props.setProperty(key + "index", String.valueOf(proxy.getIndex()));
			props.setProperty(key + "name", proxy.getName() != null ? proxy.getName() : "");
			props.setProperty(key + "description", proxy.getDescription() != null ? proxy.getDescription() : "");
			props.setProperty(key + "path", getRelativePath(id.getPath()));
			_seen.add(makeAbsolutePath(getRelativePath(id.getPath())));
			i++;
		}
		props.setProperty("manager.count", String.valueOf(i));
		File temp = new File(_directory, WORKSPACE_FILE + ".tmp");
		try
		{
			try (Writer writer = Files.newBufferedWriter(temp.toPath(), StandardCharsets.UTF_8))
			{
				props.store(writer, "workspace");
			}
			Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			_modified = false;
		}
		catch (IOException e)
		{
			System.out.println("ClientWorkspace: cannot write " + file + ": " + e);
		}
	}

	/** As saveWorkspace(). */
	@Override
	public void saveWorkspace(String user)
	{
		saveWorkspace();
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	public boolean isModified()
	{
		return _modified;
	}

	// ------------------------------------------------------------ settings

	@Override
	public String getWorkspacePath()
	{
		return _directory.getPath();
	}

	/** The workspace's title (its directory's name unless set). */
	public String getTitleName()
	{
		return _title;
	}

	/** The workspace as an identifier: its directory, named by its title. */
	public Identifier getIdentifier()
	{
		Identifier id = new Identifier(_directory.getPath());
		id.setName(_title);
		id.setDescription(_description);
		id.setIsDirectory(true);
		return id;
	}

	/** The unit system of the workspace's data: 1 English, 2 SI. */
	public int getUnitSystem()
	{
		return _unitSystem;
	}

	/** Sets the unit system of the workspace's data (1 English, 2 SI); the program sets it. */
	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
		saveWorkspace();
	}

	/** The time zone of the watershed's data (GMT unless set). */
	public TimeZone getWatershedTimeZone()
	{
		return _timeZone;
	}

	/** Sets the time zone of the watershed's data; the program sets it. */
	public void setWatershedTimeZone(TimeZone timeZone)
	{
		if (timeZone != null)
		{
			_timeZone = timeZone;
			saveWorkspace();
		}
	}

	/** The time zone's offset from GMT in whole hours. */
	public int getGmtOffset()
	{
		return _timeZone.getRawOffset() / 3600000;
	}

	/** The path with a relative one taken against the workspace's directory. */
	public String makeAbsolutePath(String path)
	{
		if (path == null)
		{
			return null;
		}
		File file = new File(path);
		return file.isAbsolute() ? file.getPath() : new File(_directory, path).getPath();
	}

	/** The path relative to the workspace's directory ("/" separated) when it lies in it; else as given. */
	public String getRelativePath(String path)
	{
		if (path == null)
		{
			return null;
		}
		File file = new File(makeAbsolutePath(path)).toPath().normalize().toFile();
		if (file.toPath().startsWith(_directory.toPath()))
		{
			return _directory.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
		}
		return path;
	}

	// ------------------------------------------------------------ RmiWorkspace

	/** This workspace (the base one). */
	@Override
	public RmiWorkspace getBaseWorkspace()
	{
		return this;
	}

	/**
	 * The child workspace of that name (names compare without case); "" gives this workspace.
	 * Null when there is none.
	 */
	@Override
	public RmiWorkspace getChildWorkspace(String name)
	{
		if (name == null || name.isEmpty())
		{
			return this;
		}
		synchronized (_children)
		{
			return _children.get(name.toLowerCase());
		}
	}

	/** Adds (or replaces) a child workspace of the workspace; the program adds its model's. */
	public void addChildWorkspace(String name, RmiWorkspace child)
	{
		synchronized (_children)
		{
			_children.put(name.toLowerCase(), child);
		}
	}

	@Override
	public RmiFileManager getFileManager()
	{
		return _fileManager;
	}

	/** The data lists of the workspace (one per class of data object). */
	public RmiDataListContainer getDataListContainer()
	{
		return _dataLists;
	}

	// ------------------------------------------------------------ files

	/** Makes a new, empty file (and its directories); null when it exists or cannot be made. */
	public Identifier createFile(Identifier id)
	{
		try
		{
			return _fileManager.newFile(ClientApp.app() != null ? ClientApp.app().getUser() : null, absolute(id));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** Opens an existing file; null when there is none. */
	public Identifier openFile(Identifier id, boolean lock)
	{
		try
		{
			return _fileManager.openFile(ClientApp.app() != null ? ClientApp.app().getUser() : null, absolute(id));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	private Identifier absolute(Identifier id)
	{
		if (id != null && id.getPath() != null)
		{
			String path = makeAbsolutePath(id.getPath());
			if (!path.equals(id.getPath()))
			{
				id.setPath(path);
			}
		}
		return id;
	}

	// ------------------------------------------------------------ managers: lists

	private ManagerProxyList list(String type)
	{
		String key = type == null ? "" : type;
		synchronized (_lists)
		{
			ManagerProxyList list = _lists.get(key);
			if (list == null)
			{
				list = new ManagerProxyList(this, key);
				list.setWorkspace(_wrapper);
				_lists.put(key, list);
			}
			return list;
		}
	}

	private List<WorkspaceProxy> proxies()
	{
		List<WorkspaceProxy> all = new ArrayList<>();
		synchronized (_lists)
		{
			for (ManagerProxyList list : _lists.values())
			{
				for (ManagerProxy proxy : list)
				{
					if (proxy instanceof WorkspaceProxy)
					{
						all.add((WorkspaceProxy) proxy);
					}
				}
			}
		}
		return all;
	}

	private static boolean sameClass(String a, String b)
	{
		if (a == null || b == null)
		{
			return false;
		}
		return a.equals(b) || ClassNameMapper.getClassName(a).equals(ClassNameMapper.getClassName(b));
	}

	private List<WorkspaceProxy> proxiesOf(String className)
	{
		List<WorkspaceProxy> of = new ArrayList<>();
		for (WorkspaceProxy proxy : proxies())
		{
			if (className == null || sameClass(className, proxy.getClassName()))
			{
				of.add(proxy);
			}
		}
		return of;
	}

	private WorkspaceProxy find(Identifier id)
	{
		if (id == null)
		{
			return null;
		}
		String path = id.getPath() != null ? makeAbsolutePath(id.getPath()) : null;
		for (WorkspaceProxy proxy : proxies())
		{
			Identifier pid = proxy.getId();
			if (pid == id)
			{
				return proxy;
			}
			if (path != null && pid != null && pid.getPath() != null
				&& new File(path).equals(new File(makeAbsolutePath(pid.getPath()))))
			{
				return proxy;
			}
		}
		return null;
	}

	private WorkspaceProxy find(Manager manager)
	{
		for (WorkspaceProxy proxy : proxies())
		{
			if (proxy._loaded == manager)
			{
				return proxy;
			}
		}
		return manager == null ? null : find(manager.getIdentifier());
	}

	/** The identifiers of the managers of the class. */
	public Vector getManagerIDList(String className)
	{
		return getManagerIDList(null, className);
	}

	/** The identifiers of the managers of the class (the model type is not needed to find them). */
	public Vector getManagerIDList(String modelType, String className)
	{
		Vector<Identifier> ids = new Vector<>();
		for (WorkspaceProxy proxy : proxiesOf(className))
		{
			ids.add(proxy.getId());
		}
		return ids;
	}

	/** The proxies of the managers of the class. */
	@Override
	public Vector<ManagerProxy> getManagerProxyList(String modelType, String className)
	{
		return new Vector<>(proxiesOf(className));
	}

	/** The proxy of the manager with that identifier, or null. */
	public ManagerProxy getManagerProxy(String modelType, Identifier id)
	{
		return find(id);
	}

	/** As getManagerProxy(type, identifier). */
	public ManagerProxy getManager(String modelType, Identifier id)
	{
		return find(id);
	}

	/** The proxy of the manager of the class with that index, or null. */
	@Override
	public ManagerProxy getManagerProxy(String modelType, String className, int index)
	{
		for (WorkspaceProxy proxy : proxiesOf(className))
		{
			if (proxy.getIndex() == index)
			{
				return proxy;
			}
		}
		return null;
	}

	/**
	 * An identifier for a new manager of the class named name, with its file in the sub-directory
	 * of the workspace (a model type such as "rss", or a path below it) named after name with the
	 * extension.
	 */
	public Identifier getManagerIdentifier(String subDirectory, String className, String name, String extension)
	{
		String ext = extension == null || extension.isEmpty() ? ""
			: extension.charAt(0) == '.' ? extension : "." + extension;
		String fileName = RMAIO.userNameToFileName(name) + ext;
		String relative = subDirectory == null || subDirectory.isEmpty() ? fileName
			: subDirectory.replace('\\', '/') + "/" + fileName;
		Identifier id = new Identifier(makeAbsolutePath(relative));
		id.setName(name);
		id.setClassName(className);
		return id;
	}

	// ------------------------------------------------------------ managers: life cycle

	private int nextIndex(String className)
	{
		String key = ClassNameMapper.getClassName(className);
		int max = 0;
		for (WorkspaceProxy proxy : proxiesOf(className))
		{
			max = Math.max(max, proxy.getIndex());
		}
		synchronized (_reservedIndex)
		{
			max = Math.max(max, _reservedIndex.getOrDefault(key, 0));
			_reservedIndex.put(key, max + 1);
		}
		return max + 1;
	}

	private static Manager instantiate(String className)
	{
		try
		{
			Class<?> cls = Class.forName(ClassNameMapper.getClassName(className));
			Constructor<?> ctor = cls.getDeclaredConstructor();
			ctor.setAccessible(true);
			return (Manager) ctor.newInstance();
		}
		catch (ReflectiveOperationException | ClassCastException | LinkageError e)
		{
			System.out.println("ClientWorkspace: cannot make a " + className + ": " + e);
			return null;
		}
	}

	private void attach(Manager manager, String modelType)
	{
		manager.setProxyList(list(modelType));
		manager.setWorkspace(_wrapper);
	}

	/** As newManager(type, className) for a manager of the watershed (type ""). */
	public Manager newManager(String className)
	{
		return newManager("", className);
	}

	/**
	 * A new manager of the class, with a new index and an identifier (its path is set by the
	 * caller); it is listed once saved. Null when the class cannot be made.
	 */
	public Manager newManager(String modelType, String className)
	{
		Manager manager = instantiate(className);
		if (manager == null)
		{
			return null;
		}
		manager.init();
		Identifier id = new Identifier();
		id.setClassName(manager.getClass().getName());
		manager.setIdentifier(id);
		manager.setIndex(nextIndex(manager.getClass().getName()));
		attach(manager, modelType);
		manager.setModified(false);
		return manager;
	}

	/** Opens (loads once) the manager with that identifier; null when it cannot be read. */
	public Manager openManager(Identifier id)
	{
		return openManager(null, id);
	}

	/** As openManager(identifier). */
	public Manager openManager(String modelType, Identifier id)
	{
		WorkspaceProxy proxy = find(id);
		if (proxy == null)
		{
			if (id == null || id.getClassName() == null || id.getPath() == null
				|| !new File(makeAbsolutePath(id.getPath())).isFile())
			{
				return null;
			}
			proxy = new WorkspaceProxy(modelType, absolute(id), id.getClassName(), nextIndex(id.getClassName()));
			list(proxy._type).add(proxy);
			saveWorkspace();
		}
		return load(proxy, null, null);
	}

	/** Opens (loads once) the manager of the class with that identifier. */
	public Manager loadManager(String modelType, String className, Identifier id)
	{
		WorkspaceProxy proxy = find(id);
		return proxy == null ? null : load(proxy, className, null);
	}

	private synchronized Manager load(WorkspaceProxy proxy, String className, Identifier id)
	{
		Identifier ident = id != null ? id : proxy.getId();
		if (proxy._loaded != null && (className == null || sameClass(className, proxy._loaded.getClass().getName()))
			&& (id == null || id.equals(proxy._loaded.getIdentifier())))
		{
			return proxy._loaded;
		}
		Manager manager = instantiate(className != null ? className : proxy.getClassName());
		if (manager == null || ident == null)
		{
			return null;
		}
		manager.init();
		manager.setIdentifier(ident);
		manager.setIndex(proxy.getIndex());
		attach(manager, proxy._type);
		if (!manager.readFile(ident))
		{
			System.out.println("ClientWorkspace: cannot read " + ident.getPath());
			return null;
		}
		manager.setIdentifier(ident);
		manager.setIndex(proxy.getIndex());
		if (manager.getName() == null)
		{
			manager.setName(ident.getName());
		}
		if (manager.getDescription() == null)
		{
			manager.setDescription(ident.getDescription());
		}
		manager.setModified(false);
		proxy.loaded(manager);
		return manager;
	}

	/** Forgets the loaded manager of that identifier (the next open reads its file again). */
	public void unloadManager(String modelType, Identifier id)
	{
		WorkspaceProxy proxy = find(id);
		if (proxy != null)
		{
			proxy.loaded(null);
		}
	}

	/** As saveManager(type, manager) for a manager of the watershed (type ""). */
	public boolean saveManager(Manager manager)
	{
		return saveManager("", manager);
	}

	/**
	 * Writes the manager to the file of its identifier (a path given relative is taken against the
	 * workspace's directory; without a path, a file named after the manager in the model type's
	 * sub-directory), listing it when it is new.
	 */
	@Override
	public synchronized boolean saveManager(String modelType, Manager manager)
	{
		if (manager == null)
		{
			return false;
		}
		Identifier id = manager.getIdentifier();
		if (id == null)
		{
			id = new Identifier();
			manager.setIdentifier(id);
		}
		if (id.getPath() == null)
		{
			String name = manager.getName() != null ? manager.getName() : "manager" + manager.getIndex();
			id.setPath(getManagerIdentifier(modelType, manager.getClass().getName(), name,
				manager.getClass().getSimpleName()).getPath());
		}
		absolute(id);
		if (id.getName() == null)
		{
			id.setName(manager.getName());
		}
		if (id.getClassName() == null)
		{
			id.setClassName(manager.getClass().getName());
		}
		WorkspaceProxy proxy = find(manager);
		boolean listed = proxy != null;
		if (proxy == null)
		{
			int index = manager.getIndex();
			if (index <= 0 || getManagerProxy(modelType, manager.getClass().getName(), index) != null)
			{
				index = nextIndex(manager.getClass().getName());
			}
			manager.setIndex(index);
			proxy = new WorkspaceProxy(modelType, id, manager.getClass().getName(), index);
		}
		attach(manager, proxy._type);
		if (!write(manager, id))
		{
			return false;
		}
		proxy.setId(id);
		proxy.loaded(manager);
		if (!listed)
		{
			list(proxy._type).add(proxy);
		}
		saveWorkspace();
		return true;
	}

	private static boolean write(Manager manager, Identifier id)
	{
		File file = new File(id.getPath());
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs())
		{
			return false;
		}
		if (!manager.writeFile(id))
		{
			return false;
		}
		manager.setModified(false);
		return true;
	}

	/**
	 * Saves the manager under the identifier (as a new manager of the workspace when it was listed
	 * under another one, which keeps its old file).
	 */
	public synchronized boolean saveManagerAs(String modelType, Manager manager, Identifier id)
	{
		if (manager == null || id == null)
		{
			return false;
		}
		WorkspaceProxy old = find(manager);
		if (old != null && find(id) != old)
		{
			old.loaded(null);
			manager.setIndex(nextIndex(manager.getClass().getName()));
		}
		manager.setIdentifier(id);
		return saveManager(modelType, manager);
	}

	/**
	 * Saves a copy of source as target: source's data are written to target's file and read into
	 * target, which keeps its own identifier, name, description and index and is then saved.
	 */
	public synchronized boolean saveManagerAs(String modelType, Manager source, Manager target)
	{
		if (source == null || target == null || target.getIdentifier() == null)
		{
			return false;
		}
		Identifier targetId = absolute(target.getIdentifier());
		String name = target.getName();
		String description = target.getDescription();
		int index = target.getIndex();
		Identifier sourceId = source.getIdentifier();
		boolean sourceModified = source.isModified();
		File dir = new File(targetId.getPath()).getAbsoluteFile().getParentFile();
		if (dir != null)
		{
			dir.mkdirs();
		}
		boolean copied = source.writeFile(targetId);
		source.setIdentifier(sourceId);
		source.setModified(sourceModified);
		if (!copied || !target.readFile(targetId))
		{
			return false;
		}
		target.setIdentifier(targetId);
		target.setName(name);
		target.setDescription(description);
		target.setIndex(index);
		return saveManager(modelType, target);
	}

	/**
	 * Moves the manager to the file of the new identifier (its name becomes the identifier's): it
	 * is written there and its old file is deleted.
	 */
	public synchronized boolean renameManager(String modelType, Manager manager, Identifier newId)
	{
		if (manager == null || newId == null || newId.getPath() == null)
		{
			return false;
		}
		WorkspaceProxy proxy = find(manager);
		if (proxy == null)
		{
			return false;
		}
		Identifier oldId = proxy.getId();
		absolute(newId);
		if (newId.getClassName() == null)
		{
			newId.setClassName(proxy.getClassName());
		}
		if (newId.getName() != null)
		{
			manager.setName(newId.getName());
		}
		else
		{
			newId.setName(manager.getName());
		}
		if (newId.getDescription() == null)
		{
			newId.setDescription(manager.getDescription());
		}
		manager.setIdentifier(newId);
		if (!write(manager, newId))
		{
			manager.setIdentifier(oldId);
			return false;
		}
		if (oldId != null && oldId.getPath() != null
			&& !new File(oldId.getPath()).getAbsoluteFile().equals(new File(newId.getPath()).getAbsoluteFile()))
		{
			new File(oldId.getPath()).delete();
		}
		proxy.setId(newId);
		proxy.loaded(manager);
		saveWorkspace();
		return true;
	}

	/** Removes the manager from the workspace, deleting its file when asked. */
	public synchronized boolean deleteManager(String modelType, Identifier id, boolean deleteFile)
	{
		WorkspaceProxy proxy = find(id);
		if (proxy == null)
		{
			return false;
		}
		synchronized (_lists)
		{
			for (ManagerProxyList list : _lists.values())
			{
				list.remove(proxy);
			}
		}
		proxy.loaded(null);
		if (deleteFile && proxy.getId() != null && proxy.getId().getPath() != null)
		{
			new File(proxy.getId().getPath()).delete();
		}
		saveWorkspace();
		return true;
	}

	@Override
	public String toString()
	{
		return _title;
	}

	/** A proxy of a listed manager: getManager() gives it only while it is loaded. */
	private final class WorkspaceProxy extends ManagerProxy
	{
		final String _type;
		Manager _loaded;

		WorkspaceProxy(String type, Identifier id, String className, int index)
		{
			super(id);
			_type = type == null ? "" : type;
			setClassName(className);
			setIndex(index);
		}

		void loaded(Manager manager)
		{
			_loaded = manager;
			Identifier id = getId();
			setManager(manager);
			if (manager == null)
			{
				setId(id);
			}
		}

		/** The manager while it is loaded, else null. */
		@Override
		public Manager getManager()
		{
			return _loaded;
		}

		/** Loads the manager (of the class, from the identifier's file; null: the proxy's). */
		@Override
		public Manager loadManager(String className, Identifier id)
		{
			return load(this, className, id);
		}
	}

	/**
	 * The data lists of the workspace. The stand-in knows one: that of the watershed's station sets
	 * (hec.watershed.model.StationSet), a list of one StationSetDataObject whose station set is
	 * read from the file "stations.dat" in the workspace's directory (written by
	 * mil.army.usace.hec.rmi.io.HecAsciiSerializer) when it is there, else empty.
	 */
	private final class DataLists implements RmiDataListContainer
	{
		private StationSetDataList _stationSets;

		@Override
		public synchronized Object getDataList(String className)
		{
			if (!StationSet.class.getName().equals(className))
			{
				return null;
			}
			if (_stationSets == null)
			{
				_stationSets = new StationSetDataList(new StationSetDataObject(readStationSet()));
			}
			return _stationSets;
		}

		private StationSet readStationSet()
		{
			StationSet stations = new StationSet();
			File file = new File(_directory, STATIONS_FILE);
			if (file.isFile())
			{
				try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8))
				{
					if (!new HecAsciiDeserializer(reader).deserializeObject(stations))
					{
						System.out.println("ClientWorkspace: no station set in " + file);
						stations = new StationSet();
					}
				}
				catch (IOException e)
				{
					System.out.println("ClientWorkspace: cannot read " + file + ": " + e);
					stations = new StationSet();
				}
			}
			return stations;
		}

		@Override
		public RmiWorkspace getWorkspace()
		{
			return ClientWorkspace.this;
		}
	}
}
