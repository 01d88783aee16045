/*
 * Stand-in for the maker's class hec.clientapp.model.Manager (not obtainable). Own code, written
 * from the callers: a model object the workspace keeps in a file of its own (a network, an
 * alternative, a data set, a water-quality set...). It has a name, a description, an index (its
 * number among the managers of its class), the Identifier of its file, the time it was last
 * written (kept in the file by subclasses that persist it), a modified flag (unsaved changes), a
 * read-only flag, the workspace it belongs to and the proxy list the workspace lists it in.
 *
 * readFile/writeFile only keep these records (the identifier; the file's time on reading, the
 * current time on writing) and return true: each subclass reads and writes its own file and calls
 * them first. refreshData copies the name, description and index of another manager.
 *
 * The workspace is any object (usually a RemoteWrapper of the workspace's RmiWorkspace);
 * getWorkspace() gives it as a RemoteWrapper. Messages go to the user interface when it is a
 * hec.model.MessagePrinter, else to the console.
 */
package hec.clientapp.model;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.model.MessagePrinter;

import java.rmi.Remote;

import mil.army.usace.hec.rmi.server.DSSFileManager;
import mil.army.usace.hec.rmi.server.RemoteWrapper;

import rma.lang.Modifiable;

public abstract class Manager implements NamedType, Modifiable {

	/** When the manager was last written (milliseconds since 1970). */
	protected long _lastModifiedTime;
	/** The list the workspace lists this manager in. */
	protected ManagerProxyList _proxyList;

	private String _name;
	private String _description;
	private int _index = -1;
	private Identifier _identifier = new Identifier();
	private boolean _modified;
	private boolean _readOnly;
	private boolean _reloadOk = true;
	private Object _workspace;
	private Object _userInterface;
	private RemoteWrapper _dssFileManagerWrapper;

	protected Manager() {
	}

	protected Manager(String name) {
		_name = name;
	}

	/** Called once after the manager is made, before its file is read; nothing to do here. */
	public void init() {
	}

	@Override
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	@Override
	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public int getIndex() {
		return _index;
	}

	public void setIndex(int index) {
		_index = index;
	}

	public Identifier getIdentifier() {
		return _identifier;
	}

	public void setIdentifier(Identifier identifier) {
		_identifier = identifier;
	}

	public long getLastModifiedTime() {
		return _lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		_lastModifiedTime = lastModifiedTime;
	}

	@Override
	public boolean isModified() {
		return _modified;
	}

	@Override
	public void setModified(boolean modified) {
		boolean changed = _modified != modified;
		_modified = modified;
		if (changed) {
			for (hec.event.ModifiableListener listener : new java.util.ArrayList<>(_modifiableListeners)) {
				listener.modifiedStateChanged(this, modified);
			}
		}
	}

	/** Listeners told when the modified flag changes. */
	private final transient java.util.List<hec.event.ModifiableListener> _modifiableListeners = new java.util.ArrayList<>();

	public void addModifiableListener(hec.event.ModifiableListener listener) {
		if (listener != null && !_modifiableListeners.contains(listener)) {
			_modifiableListeners.add(listener);
		}
	}

	public void removeModifiableListener(hec.event.ModifiableListener listener) {
		_modifiableListeners.remove(listener);
	}

	public boolean getReadOnly() {
		return _readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		_readOnly = readOnly;
	}

	public void setReloadOk(boolean reloadOk) {
		_reloadOk = reloadOk;
	}

	public ManagerProxyList getProxyList() {
		return _proxyList;
	}

	public void setProxyList(ManagerProxyList proxyList) {
		_proxyList = proxyList;
	}

	/** The workspace as a RemoteWrapper (a new wrapper of it when it was given unwrapped); or null. */
	public RemoteWrapper getWorkspace() {
		if (_workspace == null || _workspace instanceof RemoteWrapper) {
			return (RemoteWrapper) _workspace;
		}
		RemoteWrapper wrapper = new RemoteWrapper();
		if (_workspace instanceof Remote) {
			wrapper.setRemote((Remote) _workspace);
		}
		return wrapper;
	}

	public void setWorkspace(Object workspace) {
		_workspace = workspace;
	}

	public Object getUserInterface() {
		return _userInterface;
	}

	public void setUserInterface(Object userInterface) {
		_userInterface = userInterface;
	}

	/** A RemoteWrapper of the record (DSS) file manager (an in-process DSSFileManager). */
	public RemoteWrapper getDSSFileManagerWrapper() {
		if (_dssFileManagerWrapper == null) {
			_dssFileManagerWrapper = new RemoteWrapper();
			_dssFileManagerWrapper.setRemote(new DSSFileManager());
		}
		return _dssFileManagerWrapper;
	}

	/** Takes the identifier of the file and its time; the subclass reads the file. */
	public boolean readFile(Identifier identifier) {
		if (identifier != null) {
			_identifier = identifier;
			HecFile file = identifier.getFile();
			if (file != null && file.exists()) {
				_lastModifiedTime = file.lastModified();
			}
		}
		return true;
	}

	/** Takes the identifier of the file and the current time; the subclass writes the file. */
	public boolean writeFile(Identifier identifier) {
		if (identifier != null) {
			_identifier = identifier;
		}
		_lastModifiedTime = System.currentTimeMillis();
		return true;
	}

	/** Copies the name, description and index of the other manager (of the same kind). */
	public boolean refreshData(Manager other) {
		if (other == null) {
			return false;
		}
		setName(other.getName());
		setDescription(other.getDescription());
		setIndex(other.getIndex());
		return true;
	}

	public void printErrorMessage(String message) {
		if (_userInterface instanceof MessagePrinter) {
			((MessagePrinter) _userInterface).printErrorMessage(message);
		} else {
			System.err.println(message);
		}
	}

	public void printWarningMessage(String message) {
		if (_userInterface instanceof MessagePrinter) {
			((MessagePrinter) _userInterface).printLogMessage("Warning: " + message);
		} else {
			System.out.println("Warning: " + message);
		}
	}

	@Override
	public String toString() {
		return _name;
	}
}
