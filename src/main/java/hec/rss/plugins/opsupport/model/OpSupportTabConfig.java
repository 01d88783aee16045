/*
 * One tab of the operation-support window: its name and its model variables in the order of the
 * grid's columns, with the grid's commands on a column and a row (a column of -1 is every
 * column, a row of -1 the first or the last step as the command takes it). Its lines in the
 * configuration run from "Tab:<name>" to "TabEnd".
 */
package hec.rss.plugins.opsupport.model;

import hec.rss.model.RssRun;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class OpSupportTabConfig {

	private final OpSupportConfig _osConfig;
	private String _name;
	private final List<OpSupportModelVariable> _variables = new ArrayList<>();

	public OpSupportTabConfig(OpSupportConfig osConfig, String name) {
		_osConfig = osConfig;
		_name = name;
	}

	public OpSupportConfig getOsConfig() {
		return _osConfig;
	}

	public String getName() {
		return _name;
	}

	public int getNumModelVariables() {
		return _variables.size();
	}

	/** the variable of the column; null outside the columns */
	public OpSupportModelVariable getModelVariable(int col) {
		return col >= 0 && col < _variables.size() ? _variables.get(col) : null;
	}

	public OpSupportModelVariable getModelVariable(String name) {
		for (OpSupportModelVariable var : _variables) {
			if (var.getName().equals(name)) {
				return var;
			}
		}
		return null;
	}

	public int getModelVariablePosition(OpSupportModelVariable var) {
		return _variables.indexOf(var);
	}

	public void addModelVariable(OpSupportModelVariable var) {
		var.setTab(this);
		_variables.add(var);
		var.initCompute(_osConfig.getRssRun(), this);
	}

	public void removeModelVariable(OpSupportModelVariable var) {
		_variables.remove(var);
	}

	/** the column's variable, or every variable for column -1 */
	private List<OpSupportModelVariable> columns(int col) {
		if (col < 0) {
			return _variables;
		}
		OpSupportModelVariable var = getModelVariable(col);
		return var == null ? List.of() : List.of(var);
	}

	public void computeRession(int col, int row) {
		columns(col).forEach(var -> var.computeRecession(row));
	}

	public void clearTimeSeries(int col, int fromRow, int toRow) {
		columns(col).forEach(var -> var.clearTimeSeries(fromRow, toRow));
	}

	public void calcLocal(int col, int row) {
		columns(col).forEach(var -> var.calcLocal(row));
	}

	public void setToObs(int col, int row) {
		columns(col).forEach(var -> var.setToObs(row));
	}

	/** writes the edited series (local flows to their records, overrides to the run's) */
	public boolean saveData() {
		boolean ok = true;
		for (OpSupportModelVariable var : _variables) {
			ok &= var.saveData();
		}
		return ok;
	}

	/** reads the series again */
	public void refreshData() {
		_variables.forEach(OpSupportModelVariable::refreshData);
	}

	public void initCompute(RssRun run) {
		_variables.forEach(var -> var.initCompute(run, this));
	}

	void write(BufferedWriter out) {
		RMAIO.fout(out, "Tab:" + _name);
		_variables.forEach(var -> var.write(out));
		RMAIO.fout(out, "TabEnd");
	}

	/** reads the lines after "Tab:", up to and including "TabEnd" */
	void read(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("TabEnd")) {
			if ("ModelVariable".equals(RMAIO.getType(line, ":").trim())) {
				OpSupportModelVariable var = new OpSupportModelVariable(RMAIO.getParam(line, ":"));
				var.setTab(this);
				var.read(in);
				_variables.add(var);
			}
		}
	}
}
