/* Stand-in for the maker's class hec.properties.HECProperties (not obtainable): a store of
 * string properties kept by the application. Own code, written from the callers. */
package hec.properties;

import java.util.Properties;

public class HECProperties
{
	private final Properties _props = new Properties();

	public HECProperties()
	{
	}

	/** The value last set for key, or null. */
	public String getProp(String key)
	{
		return _props.getProperty(key);
	}

	/** Sets key to value; a null value removes key. */
	public void setProp(String key, String value)
	{
		if (value == null)
		{
			_props.remove(key);
		}
		else
		{
			_props.setProperty(key, value);
		}
	}
}
