/*
 * Wraps a WQObsStation so it displays as the station's name, and carries an Element that callers
 * set and read back.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.model.Element;
import hec.wqengineimpl.observed.WQObsStation;

public class ObservedStationNode
{
	final WQObsStation station;
	private Element element;

	public ObservedStationNode(WQObsStation wqObsStation)
	{
		station = wqObsStation;
	}

	public void setElement(Element element) {
		this.element = element;

	}

	public Element getElement() {
		return this.element;
	}

	@Override
	public String toString()
	{
		return station.getName();
	}
}
