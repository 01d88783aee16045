/*
 * Stand-in for the maker's class hec.clientapp.model.ManagerProxy (not obtainable). Own code,
 * written from the callers: a handle on one manager of a workspace, for lists and choosers. It
 * describes the manager without loading it (name, description and class from its Identifier,
 * index as set; once loaded, those of the manager) and loads it when asked: loadManager makes an
 * instance of the manager's class (mapped by hec.model.ClassNameMapper), gives it its identifier,
 * proxy list and workspace, calls init() and readFile, and keeps it; getManager() loads it once.
 */
package hec.clientapp.model;

import hec.io.Identifier;
import hec.model.ClassNameMapper;

public class ManagerProxy {

	private Identifier _id;
	private String _className;
	private int _index = -1;
	private Manager _manager;
	private ManagerProxyList _proxyList;

	public ManagerProxy() {
	}

	public ManagerProxy(Identifier id) {
		_id = id;
	}

	public Identifier getId() {
		return _manager != null && _manager.getIdentifier() != null ? _manager.getIdentifier() : _id;
	}

	public void setId(Identifier id) {
		_id = id;
	}

	public String getName() {
		if (_manager != null) {
			return _manager.getName();
		}
		return _id != null ? _id.getName() : null;
	}

	public String getDescription() {
		if (_manager != null) {
			return _manager.getDescription();
		}
		return _id != null ? _id.getDescription() : null;
	}

	public int getIndex() {
		return _manager != null ? _manager.getIndex() : _index;
	}

	public void setIndex(int index) {
		_index = index;
	}

	/** The class of the manager (the loaded one's, else as set, else the identifier's). */
	public String getClassName() {
		if (_manager != null) {
			return _manager.getClass().getName();
		}
		if (_className != null) {
			return _className;
		}
		return _id != null ? _id.getClassName() : null;
	}

	public void setClassName(String className) {
		_className = className;
	}

	/** Takes an already loaded manager as this proxy's manager. */
	public void setManager(Manager manager) {
		_manager = manager;
		if (manager != null) {
			_className = manager.getClass().getName();
			_index = manager.getIndex();
			if (manager.getIdentifier() != null) {
				_id = manager.getIdentifier();
			}
		}
	}

	ManagerProxyList getProxyList() {
		return _proxyList;
	}

	void setProxyList(ManagerProxyList proxyList) {
		_proxyList = proxyList;
	}

	/** The manager, loaded on the first call; null when it cannot be loaded. */
	public Manager getManager() {
		if (_manager == null) {
			loadManager(null, null);
		}
		return _manager;
	}

	/**
	 * Loads the manager of the class from the file of the identifier (null: this proxy's class and
	 * identifier); the loaded manager stays with the proxy, and asking again for it gives it
	 * without reading. Null when the class cannot be made or the file cannot be read.
	 */
	public Manager loadManager(String className, Identifier id) {
		String cls = className != null ? className : getClassName();
		Identifier ident = id != null ? id : getId();
		if (_manager != null && (className == null || ClassNameMapper.getClassName(className)
				.equals(_manager.getClass().getName())) && (id == null || id.equals(_manager.getIdentifier()))) {
			return _manager;
		}
		if (cls == null) {
			return null;
		}
		Manager manager;
		try {
			Class<?> c = Class.forName(ClassNameMapper.getClassName(cls));
			manager = (Manager) c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
			System.err.println("ManagerProxy.loadManager: cannot make a " + cls + ": " + e);
			return null;
		}
		manager.init();
		manager.setIdentifier(ident);
		manager.setProxyList(_proxyList);
		if (_proxyList != null) {
			manager.setWorkspace(_proxyList.getWorkspace());
		}
		if (ident != null && !manager.readFile(ident)) {
			System.err.println("ManagerProxy.loadManager: cannot read " + ident.getPath());
			return null;
		}
		manager.setModified(false);
		setManager(manager);
		return manager;
	}

	@Override
	public String toString() {
		return getName();
	}
}
