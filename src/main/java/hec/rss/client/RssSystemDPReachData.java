/*
 * How reaches are drawn on the map and in the legend: a bar filled in fillColor and edged in
 * outlineColor. getDefaultData() is the one shared set the network's map and legend use (the
 * user's saved settings, else the defaults); callers that colour reaches their own way clone it.
 */
package hec.rss.client;

import java.awt.Color;
import java.util.Properties;

public class RssSystemDPReachData implements Cloneable {

	static final String FILL_COLOR = "RssSystem.Reach.FillColor";
	static final String OUTLINE_COLOR = "RssSystem.Reach.OutlineColor";

	private static RssSystemDPReachData _data;

	public Color fillColor = new Color(0, 128, 255);
	public Color outlineColor = new Color(0, 0, 160);

	public RssSystemDPReachData() {
	}

	/** The shared reach draw data (see the class comment). */
	public static synchronized RssSystemDPReachData getDefaultData() {
		if (_data == null) {
			_data = new RssSystemDPReachData();
			_data.fillColor = RssDrawProperties.getColor(FILL_COLOR, _data.fillColor);
			_data.outlineColor = RssDrawProperties.getColor(OUTLINE_COLOR, _data.outlineColor);
		}
		return _data;
	}

	/** The values as draw properties to save. */
	Properties getProperties() {
		Properties props = new Properties();
		RssDrawProperties.putColor(props, FILL_COLOR, fillColor);
		RssDrawProperties.putColor(props, OUTLINE_COLOR, outlineColor);
		return props;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
