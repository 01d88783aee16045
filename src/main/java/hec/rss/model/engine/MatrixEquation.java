/*
 * One row of the linear system an RSMatrixDistFunc solves: the sum of coefs[k] times the variable
 * in column cols[k] equals rhs. The row is the number its function gave it; the solver keeps the
 * rows in the order they were added.
 */
package hec.rss.model.engine;

public class MatrixEquation {
	final int row;
	final double rhs;
	final int[] cols;
	final double[] coefs;

	public MatrixEquation(int row, double rhs, int[] cols, double[] coefs) {
		this.row = row;
		this.rhs = rhs;
		this.cols = cols;
		this.coefs = coefs;
	}

	public int getRow() {
		return row;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < cols.length; k++) {
			sb.append(k == 0 ? "" : " + ").append(coefs[k]).append("*x").append(cols[k]);
		}
		return sb.append(" = ").append(rhs).toString();
	}
}
