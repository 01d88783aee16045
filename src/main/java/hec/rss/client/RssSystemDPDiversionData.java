/*
 * How diversions are drawn on the map and in the legend: a diamond at the diverting node filled in
 * fillColor and edged in outlineColor, and a dashed line to where the water goes in outlineColor.
 * getInstance() is the one shared set (the user's saved settings, else the defaults).
 */
package hec.rss.client;

import java.awt.Color;
import java.util.Properties;

public class RssSystemDPDiversionData {

	static final String FILL_COLOR = "RssSystem.Diversion.FillColor";
	static final String OUTLINE_COLOR = "RssSystem.Diversion.OutlineColor";

	private static RssSystemDPDiversionData _data;

	public Color fillColor = new Color(255, 0, 255);
	public Color outlineColor = new Color(128, 0, 128);

	public RssSystemDPDiversionData() {
	}

	/** The shared diversion draw data (see the class comment). */
	public static synchronized RssSystemDPDiversionData getInstance() {
		if (_data == null) {
			_data = new RssSystemDPDiversionData();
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
}
