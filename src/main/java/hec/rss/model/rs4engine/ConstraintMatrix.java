/*
 * A constraint system ConstraintSolver sorts rows of: its rows, and their values at a point.
 */
package hec.rss.model.rs4engine;

public interface ConstraintMatrix extends RowMatrix {

	int getRowCount();

	/** out (one value per row) = the matrix times x */
	void evaluate(double[] x, double[] out);
}
