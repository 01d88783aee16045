/*
 * Stand-in for the maker's class hec.wqenginecore.StateVariableIdentifier (not obtainable). Own
 * code, written from the callers: names one state variable of the engine (name and index).
 */
package hec.wqenginecore;

public class StateVariableIdentifier {

	private String name;
	private int index;

	public StateVariableIdentifier() {
	}

	public StateVariableIdentifier(String name, int index) {
		this.name = name;
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}
}
