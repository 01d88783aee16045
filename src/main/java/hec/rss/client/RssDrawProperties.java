/*
 * The network draw properties of this application (made by ResDrawPropsFactory for app type
 * "rss"): the properties added are kept as application properties of the client, one per key
 * (colors as their RGB value, fonts as "name,style,size"). The draw data classes read their
 * saved values back through the static getters, falling back to their defaults when there is no
 * client application or no saved value.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.lang.ClientAppCheck;
import hec.res.client.ResDrawProperties;

import java.awt.Color;
import java.awt.Font;
import java.util.Properties;

public class RssDrawProperties implements ResDrawProperties {

	private final Properties _props = new Properties();

	public RssDrawProperties() {
	}

	@Override
	public void addProperties(Properties props) {
		_props.putAll(props);
	}

	@Override
	public void saveProperties() {
		if (!ClientAppCheck.haveClientApp()) {
			return;
		}
		for (String key : _props.stringPropertyNames()) {
			ClientApp.app().putAppProp(key, _props.getProperty(key));
		}
	}

	static void putColor(Properties props, String key, Color color) {
		props.setProperty(key, Integer.toString(color.getRGB()));
	}

	static void putFont(Properties props, String key, Font font) {
		props.setProperty(key, font.getName() + "," + font.getStyle() + "," + font.getSize());
	}

	private static String saved(String key) {
		return ClientAppCheck.haveClientApp() ? ClientApp.app().getAppProp(key) : null;
	}

	static Color getColor(String key, Color def) {
		String value = saved(key);
		try {
			return value == null ? def : new Color(Integer.parseInt(value), true);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static boolean getBoolean(String key, boolean def) {
		String value = saved(key);
		return value == null ? def : Boolean.parseBoolean(value);
	}

	static int getInt(String key, int def) {
		String value = saved(key);
		try {
			return value == null ? def : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static Font getFont(String key, Font def) {
		String value = saved(key);
		String[] parts = value == null ? new String[0] : value.split(",");
		try {
			return parts.length == 3 ? new Font(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2])) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
