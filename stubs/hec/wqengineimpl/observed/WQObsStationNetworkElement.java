/*
 * Stand-in for the maker's class hec.wqengineimpl.observed.WQObsStationNetworkElement (not
 * obtainable). Own code, written from the callers: the network element an observed station is
 * mapped to in one network.
 */
package hec.wqengineimpl.observed;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQObsStationNetworkElement {

	private int elementId;
	private int networkId;

	private WQObsStationNetworkElement() {
	}

	public WQObsStationNetworkElement(int elementId, int networkId) {
		this.elementId = elementId;
		this.networkId = networkId;
	}

	public int getElementId() {
		return elementId;
	}

	public int getNetworkId() {
		return networkId;
	}

	public void setNetworkId(int networkId) {
		this.networkId = networkId;
	}
}
