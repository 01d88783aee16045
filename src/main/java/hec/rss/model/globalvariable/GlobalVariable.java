/*
 * A network global variable: a named value the rules, zones and scripts of the network can read.
 * Its index identifies it in the network.
 */
package hec.rss.model.globalvariable;

import java.io.Serializable;

public abstract class GlobalVariable implements Serializable {

	private String _name = "";
	private String _description = "";
	private int _index = -1;

	protected GlobalVariable(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public int getIndex() {
		return _index;
	}

	public void setIndex(int index) {
		_index = index;
	}

	public abstract GlobalVariableType getType();

	@Override
	public String toString() {
		return _name;
	}
}
