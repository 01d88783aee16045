/*
 * Stand-in for the maker's class hec.wqengineimpl.geometry.WQSubDomainRef (not obtainable). Own
 * code, written from the callers: a reference to a sub-domain by its id. Equal references are
 * equal keys; as a JSON map key it is written as the id.
 */
package hec.wqengineimpl.geometry;

import java.lang.reflect.Method;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainRef;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQSubDomainRef implements SubDomainRef {

	private int elementId;

	private WQSubDomainRef() {
	}

	/** elementId: the id of the referenced sub-domain. */
	public WQSubDomainRef(int elementId) {
		this.elementId = elementId;
	}

	/** The map-key form written by toString. */
	public static WQSubDomainRef valueOf(String key) {
		return new WQSubDomainRef(Integer.parseInt(key.trim()));
	}

	@Override
	public int getElementId() {
		return elementId;
	}

	/** Looks the id up in the geometry's getSubDomainList(). */
	@Override
	public SubDomain getSubDomain(Object geometry) {
		if (geometry == null) {
			return null;
		}
		try {
			Method m = geometry.getClass().getMethod("getSubDomainList");
			Object list = m.invoke(geometry);
			if (list instanceof List) {
				for (Object o : (List<?>) list) {
					if (o instanceof SubDomain && ((SubDomain) o).getId() == elementId) {
						return (SubDomain) o;
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("not a water-quality geometry: " + geometry, e);
		}
		return null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof WQSubDomainRef && ((WQSubDomainRef) o).elementId == elementId;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(elementId);
	}

	@Override
	public String toString() {
		return Integer.toString(elementId);
	}
}
