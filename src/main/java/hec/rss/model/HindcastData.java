/*
 * Lookback (hindcast) setting of one object of the network: the object's key string, the variable
 * the setting is for, how the lookback value is given (type: 0 from the lookback series, 1 a
 * constant) and the constant value. Objects list the entries they take with getHindcastDataList;
 * the alternative keeps the edited entries and the run hands them back with applyHindcastData.
 */
package hec.rss.model;

public class HindcastData {

	private final String keyString;
	private final int variableId;
	private final int type;
	private double value;

	public HindcastData(String keyString, int variableId, int type) {
		this.keyString = keyString;
		this.variableId = variableId;
		this.type = type;
	}

	public String getKeyString() {
		return keyString;
	}

	public int getVariableId() {
		return variableId;
	}

	public int getType() {
		return type;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
