/*
 * How junctions are drawn on the map and in the legend: a circle junctionWidth pixels across,
 * filled in fillColor and edged in outlineColor, with its name beside it in nameFont when
 * drawName is set. getInstance() is the one shared set (the user's saved settings, else the
 * defaults).
 */
package hec.rss.client;

import java.awt.Color;
import java.awt.Font;
import java.util.Properties;

public class RssSystemDPJunctionData {

	static final String WIDTH = "RssSystem.Junction.Width";
	static final String FILL_COLOR = "RssSystem.Junction.FillColor";
	static final String OUTLINE_COLOR = "RssSystem.Junction.OutlineColor";
	static final String DRAW_NAME = "RssSystem.Junction.DrawName";
	static final String NAME_FONT = "RssSystem.Junction.NameFont";

	private static RssSystemDPJunctionData _data;

	public int junctionWidth = 9;
	public Color fillColor = new Color(255, 128, 0);
	public Color outlineColor = Color.black;
	public boolean drawName = false;
	public Font nameFont = new Font("Dialog", Font.PLAIN, 10);

	public RssSystemDPJunctionData() {
	}

	/** The shared junction draw data (see the class comment). */
	public static synchronized RssSystemDPJunctionData getInstance() {
		if (_data == null) {
			_data = new RssSystemDPJunctionData();
			_data.junctionWidth = RssDrawProperties.getInt(WIDTH, _data.junctionWidth);
			_data.fillColor = RssDrawProperties.getColor(FILL_COLOR, _data.fillColor);
			_data.outlineColor = RssDrawProperties.getColor(OUTLINE_COLOR, _data.outlineColor);
			_data.drawName = RssDrawProperties.getBoolean(DRAW_NAME, _data.drawName);
			_data.nameFont = RssDrawProperties.getFont(NAME_FONT, _data.nameFont);
		}
		return _data;
	}

	/** The values as draw properties to save. */
	Properties getProperties() {
		Properties props = new Properties();
		props.setProperty(WIDTH, Integer.toString(junctionWidth));
		RssDrawProperties.putColor(props, FILL_COLOR, fillColor);
		RssDrawProperties.putColor(props, OUTLINE_COLOR, outlineColor);
		props.setProperty(DRAW_NAME, Boolean.toString(drawName));
		RssDrawProperties.putFont(props, NAME_FONT, nameFont);
		return props;
	}
}
