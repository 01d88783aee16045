/*
 * The pool storage of a reservoir where it is known (the lookback routing of the full graph): one
 * row per step of the batch, "storage[n] = its value at the run step plus n". updateState hands
 * the solved steps to the reservoir's Storage, which follows them with its elevations and pool
 * flows.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;
import hec.rss.model.Storage;

public final class StorageEquation extends StatefulEquation {

	private NamedValues input;
	private Storage storage;

	public StorageEquation() {
		super(0);
		setInitialized(false);
		setDirty(true);
	}

	public void setInput(NamedValues storageSeries) {
		input = storageSeries;
	}

	public void setStorage(Storage pool) {
		storage = pool;
	}

	@Override
	public void update(RunTimeStep step) {
	}

	@Override
	protected LinearRow buildRow(RSVarList vars, RunTimeStep step, int n) {
		setUnitRow(vars, input, n);
		return buildRowAt(step, n);
	}

	@Override
	protected LinearRow buildRowAt(RunTimeStep step, int n) {
		LinearRow row = getRow(n);
		row.setConstant(input.getValue(step.getStep() + n));
		return row;
	}

	@Override
	public void updateState(RunTimeStep step, int n) {
		if (storage != null) {
			storage.updateSystemState(step, n);
		}
	}
}
