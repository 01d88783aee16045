/*
 * An inequality of the regulation: whether its row holds at a step. ConstraintSolver treats every
 * equation that is not one as an equality.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

public interface RSInEqn {

	boolean holds(int row, RunTimeStep step);
}
