/*
 * Puts a ManagerProxy into a selector list: it shows the proxy's name and description without
 * loading the manager, and hands the proxy back for loading. Two wrappers are equal when they wrap
 * the same proxy.
 */
package hec.rss.wq.model;

import hec.clientapp.model.ManagerProxy;
import hec.lang.NamedType;

import java.util.Objects;

public class ManagerProxyWrapper implements NamedType {

	private final ManagerProxy _managerProxy;

	public ManagerProxyWrapper(ManagerProxy managerProxy) {
		_managerProxy = managerProxy;
	}

	public ManagerProxy getManagerProxy() {
		return _managerProxy;
	}

	@Override
	public String getName() {
		return _managerProxy != null ? _managerProxy.getName() : null;
	}

	@Override
	public String getDescription() {
		return _managerProxy != null ? _managerProxy.getDescription() : null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ManagerProxyWrapper)) {
			return false;
		}
		return Objects.equals(_managerProxy, ((ManagerProxyWrapper) obj)._managerProxy);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(_managerProxy);
	}

	@Override
	public String toString() {
		return getName();
	}
}
