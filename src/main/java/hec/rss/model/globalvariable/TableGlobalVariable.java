/*
 * A table global variable: a named table of values (paired data) that each alternative gives.
 */
package hec.rss.model.globalvariable;

public class TableGlobalVariable extends GlobalVariable {

	public TableGlobalVariable(String name) {
		super(name);
	}

	@Override
	public GlobalVariableType getType() {
		return GlobalVariableType.TABLE;
	}
}
