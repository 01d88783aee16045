/*
 * The value an alternative gives one global variable: for a scalar or string its text, for a
 * series or table the DSS file and pathname it is read from.
 */
package hec.rss.model.globalvariable;

import java.io.Serializable;

public class GlobalVariableData implements Serializable {

	private String _name;
	private String _description = "";
	private GlobalVariableType _type;
	private int _index = -1;
	private String _value;
	private String _dssFilename;
	private String _dssPathname;

	public GlobalVariableData(String name, GlobalVariableType type) {
		_name = name;
		_type = type;
	}

	public String getName() {
		return _name;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public GlobalVariableType getType() {
		return _type;
	}

	/**
	 * Index of the network global variable the value is for.
	 */
	public int getIndex() {
		return _index;
	}

	public void setIndex(int index) {
		_index = index;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}

	public String getDSSFilename() {
		return _dssFilename;
	}

	public String getDSSPathname() {
		return _dssPathname;
	}

	public void setDSSLocation(String filename, String pathname) {
		_dssFilename = filename;
		_dssPathname = pathname;
	}
}
