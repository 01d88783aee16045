/*
 * A table global variable: a named table of values (paired data), entered with the variable.
 */
package hec.rss.model.globalvariable;

public class TableGlobalVariable extends GlobalVariable {

	/** the table by column (values[c][row], x first); no rows until given */
	private double[][] _values = new double[0][];

	public TableGlobalVariable(String name) {
		super(name);
	}

	public double[][] getValues() {
		return _values;
	}

	public void setValues(double[][] values) {
		_values = values;
	}

	@Override
	public GlobalVariableType getType() {
		return GlobalVariableType.TABLE;
	}
}
