/*
 * How reservoirs are drawn on the map and in the legend: a triangle filled in fillColor and edged
 * in outlineColor at the dam, and the lines from the reservoir's inflow nodes to the dam in
 * drawColor. getDefaultData() is the one shared set the network's map and legend use (the user's
 * saved settings, else the defaults); callers that colour reservoirs their own way clone it.
 */
package hec.rss.client;

import java.awt.Color;
import java.util.Properties;

public class RssSystemDPReservoirData implements Cloneable {

	static final String FILL_COLOR = "RssSystem.Reservoir.FillColor";
	static final String OUTLINE_COLOR = "RssSystem.Reservoir.OutlineColor";
	static final String DRAW_COLOR = "RssSystem.Reservoir.DrawColor";

	private static RssSystemDPReservoirData _data;

	public Color fillColor = new Color(0, 160, 0);
	public Color outlineColor = Color.black;
	public Color drawColor = new Color(0, 100, 0);

	public RssSystemDPReservoirData() {
	}

	/** The shared reservoir draw data (see the class comment). */
	public static synchronized RssSystemDPReservoirData getDefaultData() {
		if (_data == null) {
			_data = new RssSystemDPReservoirData();
			_data.fillColor = RssDrawProperties.getColor(FILL_COLOR, _data.fillColor);
			_data.outlineColor = RssDrawProperties.getColor(OUTLINE_COLOR, _data.outlineColor);
			_data.drawColor = RssDrawProperties.getColor(DRAW_COLOR, _data.drawColor);
		}
		return _data;
	}

	/** The values as draw properties to save. */
	Properties getProperties() {
		Properties props = new Properties();
		RssDrawProperties.putColor(props, FILL_COLOR, fillColor);
		RssDrawProperties.putColor(props, OUTLINE_COLOR, outlineColor);
		RssDrawProperties.putColor(props, DRAW_COLOR, drawColor);
		return props;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
