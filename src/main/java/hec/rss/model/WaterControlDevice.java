/*
 * A water-quality withdrawal device on an outlet element: it draws the outlet's release from
 * chosen levels of the pool. It owns the release series of its ports (variable 70, one per port,
 * named after the device's key and the port number).
 */
package hec.rss.model;

public abstract class WaterControlDevice extends RssTSLocationObject {

	protected transient Element _element;

	public WaterControlDevice() {
		super();
	}

	public Element getElement() {
		return _element;
	}

	void setElement(Element element) {
		_element = element;
	}

	@Override
	public RssSystem getSystem() {
		return _element == null ? null : _element.getSystem();
	}

	public abstract WaterControlDeviceType getDeviceType();

	/** the number of ports whose release series the device keeps */
	public int getNumberOfPorts() {
		return 1;
	}

	/** makes the release series of each port */
	@Override
	public void updateTSProxyList() {
		for (int port = 1; port <= getNumberOfPorts(); port++) {
			String name = getDSSBpart(port);
			if (getTSRecordProxy(name, RssModelVariableConstants.FLOW_PORT) == null) {
				addTSRecordProxy(name, RssModelVariableConstants.FLOW_PORT);
			}
		}
	}
}
