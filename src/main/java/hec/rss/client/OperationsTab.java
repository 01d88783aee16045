/*
 * A tab of the operations editor: it shows one reservoir's operations, builds its controls when
 * first shown, and saves its edits into the operations.
 */
package hec.rss.client;

import hec.rss.model.ReservoirOp;

public interface OperationsTab
{
	void clearForm();

	void setReservoirOp(ReservoirOp op);

	boolean areControlsCreated();

	void createControls();

	/** false when the edits do not validate (the tab says why) */
	boolean savePanel();
}
