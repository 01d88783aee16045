/*
 * A release element at the leaf of a controller tree. The solver hands it the release it decided.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

public interface OpControllableElement extends OpControllable {

	/**
	 * Stores the decided release for the step.
	 *
	 * @param release the release in flow units
	 * @param step the step the release applies to
	 * @param flag 1 when the release comes from the rule solver
	 */
	void commitOperation(double release, RunTimeStep step, int flag);
}
