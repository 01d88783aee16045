/*
 * Stand-in for the maker's class hec.wqenginecore.dataSource.table.TableData (not obtainable). Own
 * code, written from the callers: a time series typed in as a table of date strings and values.
 */
package hec.wqenginecore.dataSource.table;

import hec.wqenginecore.dataSource.Data;

public class TableData extends Data {

	private String variableName;
	private String[] dates = new String[0];
	private double[] values = new double[0];

	public TableData() {
		super("Table");
	}

	public TableData(TableData other) {
		super(other);
		variableName = other.variableName;
		dates = other.dates.clone();
		values = other.values.clone();
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String name) {
		variableName = name;
	}

	public String[] getDates() {
		return dates;
	}

	public double[] getValues() {
		return values;
	}

	public void setTimeSeries(String[] dates, double[] values) {
		this.dates = dates == null ? new String[0] : dates.clone();
		this.values = values == null ? new double[0] : values.clone();
	}

	@Override
	public String getType() {
		return "TableData";
	}

	@Override
	public boolean isEmpty() {
		return values.length == 0;
	}
}
