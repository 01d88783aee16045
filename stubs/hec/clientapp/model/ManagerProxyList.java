/*
 * Stand-in for the maker's class hec.clientapp.model.ManagerProxyList (not obtainable). Own code,
 * written from the callers: the proxies of the managers of one model type in a workspace, in a
 * Vector. It knows its container (the workspace) and the workspace object that managers loaded
 * through its proxies get (Manager.setWorkspace). A proxy added to the list learns the list.
 * Lookups of another type than the list's are passed to the container.
 */
package hec.clientapp.model;

import hec.io.Identifier;
import hec.model.ClassNameMapper;

import java.util.Collection;
import java.util.Vector;

public class ManagerProxyList extends Vector<ManagerProxy> {

	private static final long serialVersionUID = 1L;

	private final transient ManagerProxyListContainer _container;
	private final String _type;
	private transient Object _workspace;

	public ManagerProxyList(ManagerProxyListContainer container, String type) {
		_container = container;
		_type = type;
	}

	public ManagerProxyListContainer getContainer() {
		return _container;
	}

	/** The model type of the list's managers. */
	public String getType() {
		return _type;
	}

	/** The workspace object that managers loaded through the list's proxies get. */
	public Object getWorkspace() {
		return _workspace;
	}

	public void setWorkspace(Object workspace) {
		_workspace = workspace;
	}

	@Override
	public synchronized boolean add(ManagerProxy proxy) {
		adopt(proxy);
		return super.add(proxy);
	}

	@Override
	public void add(int index, ManagerProxy proxy) {
		adopt(proxy);
		super.add(index, proxy);
	}

	@Override
	public synchronized void addElement(ManagerProxy proxy) {
		adopt(proxy);
		super.addElement(proxy);
	}

	@Override
	public synchronized boolean addAll(Collection<? extends ManagerProxy> proxies) {
		for (ManagerProxy proxy : proxies) {
			adopt(proxy);
		}
		return super.addAll(proxies);
	}

	private void adopt(ManagerProxy proxy) {
		if (proxy != null) {
			proxy.setProxyList(this);
		}
	}

	/** The proxy of the manager with that identifier; null when there is none. */
	public ManagerProxy getManagerProxy(Identifier id) {
		if (id == null) {
			return null;
		}
		for (ManagerProxy proxy : this) {
			if (id.equals(proxy.getId())) {
				return proxy;
			}
		}
		return null;
	}

	/** As getManagerProxy(Identifier). */
	public ManagerProxy getManager(Identifier id) {
		return getManagerProxy(id);
	}

	/** The proxy of the manager of the class with that index; null when there is none. */
	public ManagerProxy getManagerProxy(String className, int index) {
		String wanted = ClassNameMapper.getClassName(className);
		for (ManagerProxy proxy : this) {
			if (proxy.getIndex() == index && wanted != null
					&& wanted.equals(ClassNameMapper.getClassName(proxy.getClassName()))) {
				return proxy;
			}
		}
		return null;
	}

	/**
	 * The proxy of the manager of the type and class with that index; a type other than the
	 * list's is looked up in the container. Null when there is none.
	 */
	public ManagerProxy getManagerProxy(String type, String className, int index) {
		if (type == null || _type == null || type.equalsIgnoreCase(_type)) {
			return getManagerProxy(className, index);
		}
		return _container != null ? _container.getManagerProxy(type, className, index) : null;
	}
}
