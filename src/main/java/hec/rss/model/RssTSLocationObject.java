/*
 * Base of every network object that owns time series: functions, state variables, rules, operation
 * sets, water accounts and water control devices. It holds the name, description and index, tells
 * its observers when the name changes ("NAME_CHANGED"), and keeps the object's time-series record
 * proxies. A proxy is found by model variable id, or by name and id; a proxy made from an id alone
 * is named after the object's key string in its network. getTSContainer hands out the compute array
 * of a proxy, bound first to the input or output data set of the network's alternative.
 */
package hec.rss.model;

import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordProxy;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.lang.NamedType;
import hec.model.TSLocation;
import hec.rss.model.reports.AltInputReportSettings;

import java.lang.reflect.Field;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public abstract class RssTSLocationObject extends Observable
	implements NamedType, TSLocation, RssTSLocation, AsciiSerializable, Cloneable {

	/** argument sent to the observers when the name changes */
	public static final String NAME_CHANGED = "NAME_CHANGED";

	protected String _name = "";
	protected String _description = "";
	protected int _index = -1;

	/** the record proxies of this object, rebuilt by updateTSProxyList */
	protected transient Vector<TSRecordProxy> _tsProxyList = new Vector<TSRecordProxy>();
	private transient boolean _modified = false;
	/** the observers of this object, kept here so that a clone gets its own list */
	private transient Vector<Observer> _observers = new Vector<Observer>();

	public RssTSLocationObject() {
		super();
	}

	@Override
	public String getName() {
		return _name;
	}

	/**
	 * Observers hear "NAME_CHANGED" only when the name really changes.
	 */
	public void setName(String name) {
		String old = _name;
		_name = name;
		if (old == null ? name != null : !old.equals(name)) {
			setChanged();
			notifyObservers(NAME_CHANGED);
		}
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

	/** the network this object belongs to; subclasses that know it override this */
	@Override
	public RssSystem getSystem() {
		return null;
	}

	/** the same as getSystem */
	public RssSystem getNetwork() {
		return getSystem();
	}

	public boolean isModified() {
		return _modified;
	}

	/** a change of this object also marks its network changed */
	public void setModified(boolean modified) {
		_modified = modified;
		RssSystem sys = getSystem();
		if (modified && sys != null) {
			sys.setModified(true);
		}
	}

	@Override
	public synchronized void addObserver(Observer o) {
		if (o == null) {
			throw new NullPointerException();
		}
		if (!_observers.contains(o)) {
			_observers.add(o);
		}
	}

	@Override
	public synchronized void deleteObserver(Observer o) {
		_observers.remove(o);
	}

	@Override
	public synchronized void deleteObservers() {
		_observers.clear();
	}

	@Override
	public synchronized int countObservers() {
		return _observers.size();
	}

	/** tells the observers, the latest added first, when the object has changed */
	@Override
	public void notifyObservers(Object arg) {
		Observer[] observers;
		synchronized (this) {
			if (!hasChanged()) {
				return;
			}
			observers = _observers.toArray(new Observer[0]);
			clearChanged();
		}
		for (int i = observers.length - 1; i >= 0; i--) {
			observers[i].update(this, arg);
		}
	}

	/** the key string of this object, the name of its id-only proxies */
	public String getKeyString() {
		RssSystem sys = getSystem();
		if (sys == null) {
			return getName();
		}
		return sys.getKeyStringForObject(this);
	}

	/**
	 * The B part for the series of the given index: the location name of this object, with the
	 * index appended for a positive one (ports of a device, for example).
	 */
	public String getDSSBpart(int index) {
		String key = getKeyString();
		if (index > 0) {
			return key + "~" + index;
		}
		return key;
	}

	public Vector<TSRecordProxy> getTSRecordProxyList() {
		return _tsProxyList;
	}

	/** the proxy of the given model variable id, or null */
	@Override
	public TSRecordProxy getTSRecordProxy(int variableId) {
		return proxyOf(_tsProxyList, variableId);
	}

	/** the proxy of the model variable id in the list, or null */
	static TSRecordProxy proxyOf(Vector<TSRecordProxy> proxies, int variableId) {
		for (TSRecordProxy proxy : proxies) {
			if (proxy.getVariableId() == variableId) {
				return proxy;
			}
		}
		return null;
	}

	/** the proxy of the given name and model variable id, or null */
	public TSRecordProxy getTSRecordProxy(String name, int variableId) {
		for (TSRecordProxy proxy : _tsProxyList) {
			if (proxy.getVariableId() == variableId && name != null && name.equals(proxy.getName())) {
				return proxy;
			}
		}
		return null;
	}

	/** adds (or returns the present) proxy of the id, named after this object's key string */
	public TSRecordProxy addTSRecordProxy(int variableId) {
		TSRecordProxy proxy = getTSRecordProxy(variableId);
		if (proxy != null) {
			return proxy;
		}
		proxy = RssModelVariableSet.newTSRecordProxy(getSystem(), this, variableId);
		proxy.setName(getKeyString());
		_tsProxyList.add(proxy);
		return proxy;
	}

	/** adds (or returns the present) proxy of the given name and id */
	public TSRecordProxy addTSRecordProxy(String name, int variableId) {
		return addTSRecordProxy(name, RssModelVariableSet.getParamName(variableId), variableId);
	}

	/** adds (or returns the present) proxy of the given name, parameter name and id */
	public TSRecordProxy addTSRecordProxy(String name, String paramName, int variableId) {
		TSRecordProxy proxy = getTSRecordProxy(name, variableId);
		if (proxy != null) {
			return proxy;
		}
		proxy = RssModelVariableSet.newTSRecordProxy(getSystem(), this, variableId);
		proxy.setName(name);
		if (paramName != null) {
			proxy.setParamName(paramName);
		}
		_tsProxyList.add(proxy);
		return proxy;
	}

	public boolean removeTSRecordProxy(TSRecordProxy proxy) {
		return _tsProxyList.remove(proxy);
	}

	/** the compute array holder of the proxy of the id, or null */
	public doubleArrayContainer getTSContainer(int variableId) {
		return containerOf(getSystem(), getTSRecordProxy(variableId));
	}

	/** the compute array holder of the proxy of the name and id, or null */
	public doubleArrayContainer getTSContainer(String name, int variableId) {
		return containerOf(getSystem(), getTSRecordProxy(name, variableId));
	}

	/** the compute array of the proxy of the id, or null */
	public double[] getTSArray(int variableId) {
		doubleArrayContainer c = getTSContainer(variableId);
		return c == null ? null : c.array;
	}

	/** the compute array holder of the proxy (bound first to the network's data), or null */
	static doubleArrayContainer containerOf(RssSystem sys, TSRecordProxy proxy) {
		if (proxy == null) {
			return null;
		}
		if (sys != null) {
			sys.bindProxy(proxy);
		}
		return proxy.getTSContainer();
	}

	/** the input (true) or output (false) data set of the network's alternative */
	@Override
	public TSDataSet getTSDataSet(boolean input) {
		RssSystem sys = getSystem();
		return sys == null ? null : sys.getTSDataSet(input);
	}

	/** makes the proxies this object needs; subclasses add theirs */
	public void updateTSProxyList() {
	}

	/** adds the proxies a compute of the given mode (0 compute, 1 lookback) needs */
	public Vector getActiveTSProxies(Vector list, int mode) {
		if (list == null) {
			list = new Vector();
		}
		return list;
	}

	/** writes this object's part of the alternative input report; nothing by default */
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
	}

	@Override
	public Object getFieldObject(Field field) {
		try {
			return field.get(this);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	@Override
	public boolean setFieldObject(Field field, Object obj) {
		try {
			field.set(this, obj);
			return true;
		} catch (IllegalAccessException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * A copy with its own (empty) proxy and observer lists; subclasses copy their own arrays and
	 * parts.
	 */
	@Override
	public synchronized Object clone() {
		try {
			RssTSLocationObject copy = (RssTSLocationObject) super.clone();
			copy._tsProxyList = new Vector<TSRecordProxy>();
			copy._observers = new Vector<Observer>();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	@Override
	public String toString() {
		return getName();
	}
}
