/*
 * A balance or fixing row a physical function adds to an RSMatrixDistFunc (junction and storage
 * balances, fixed spillway and power plant rows); solved like any MatrixEquation.
 */
package hec.rss.model.engine;

public final class DistEquation extends MatrixEquation {
	public DistEquation(int row, double rhs, int[] cols, double[] coefs) {
		super(row, rhs, cols, coefs);
	}
}
