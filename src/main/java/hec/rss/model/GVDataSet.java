/*
 * The alternative's values of the network global variables: one GlobalVariableData per variable,
 * found by the variable's index or name together with its type.
 */
package hec.rss.model;

import hec.rss.model.globalvariable.GlobalVariableData;
import hec.rss.model.globalvariable.GlobalVariableType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GVDataSet implements Serializable {

	private List<GlobalVariableData> _records = new ArrayList<GlobalVariableData>();

	public GVDataSet() {
	}

	public List<GlobalVariableData> getGVRecords() {
		return _records;
	}

	/**
	 * The value of the variable of the index and type, or null.
	 */
	public GlobalVariableData getGlobalVariableData(int index, GlobalVariableType type) {
		for (GlobalVariableData d : _records) {
			if (d.getIndex() == index && d.getType() == type) {
				return d;
			}
		}
		return null;
	}

	/**
	 * The value of the variable of the name and type, or null.
	 */
	public GlobalVariableData getGlobalVariableData(String name, GlobalVariableType type) {
		for (GlobalVariableData d : _records) {
			if (d.getName() != null && d.getName().equals(name) && d.getType() == type) {
				return d;
			}
		}
		return null;
	}
}
