/*
 * A dense linear system: a row-major matrix of rowCount by colCount entries and a right-hand-side
 * vector of length rowCount. getEntry and setEntry index as row*colCount+col. It also builds fresh
 * identity, zero-matrix and zero-vector arrays that subclasses use for initial contents.
 */
package hec.rss.model.rs4engine;

import rma.lang.RmaMath;

public class LinearSystem implements ConstraintMatrix {
    private int rowCount;
    private int colCount;
    private double[] matrix;
    private double[] rhs;

    /**
     * Both arrays start zero-filled at the given sizes.
     */
    public LinearSystem(int rows, int cols) {
        this.setRowCount(rows);
        setColCount(cols);
        setMatrix(zeroMatrix(rows, cols));
        setRhs(zeroVector(rows));
    }
    
    /**
     * Row count comes from the rhs length and column count from matrix.length / rows; for example,
     * 6 entries with an rhs of 2 give a 2×3 system. Both arrays are stored as passed, not copied.
     * A null or empty rhs with a non-null matrix divides by zero and throws ArithmeticException.
     */
    public LinearSystem(double[] matrix, double[] rhs) {
        int rows = (rhs == null ? 0 : rhs.length);
        int cols = (matrix == null ? 0 : matrix.length / rows);

        this.setRowCount(rows);
        setColCount(cols);
        setMatrix(matrix);
        setRhs(rhs);
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public int getColCount() {
        return this.colCount;
    }

    public double[] getMatrix() {
        return this.matrix;
    }

    public void setMatrix(double[] matrix) {
        this.matrix = matrix;
    }

    public double[] getRhs() {
        return this.rhs;
    }

    public void setRhs(double[] rhs) {
        this.rhs = rhs;
    }

    /**
     * Returns a new size×size array with 1.0 on the diagonal and does not touch this object's
     * matrix.
     */
    public double[] identityMatrix(final int size) {
        double[] identity = new double[size * size];

        for (int n = 0; n < size; n++) {
            for (int i = 0; i < size; i++) {
                identity[n * size + i] = n == i ? 1.0 : 0.0;
            }
        }

        return identity;
    }

    /**
     * A new Java array is already zero-filled, so the result is all zeros; the loop only rewrites
     * zeros.
     */
    public double[] zeroMatrix(final int rows, final int cols) {
        double[] zero = new double[rows * cols];
        
        for (int n = 1; n < rows; n++) {
            for (int i = 1; i < cols; i++) {
                zero[n * cols + i] = 0.0;
                
            }
        }
        
        return zero;
    }

    /**
     * Already zero-filled on allocation; the loop changes nothing.
     */
    public double[] zeroVector(final int size) {
        double[] zero = new double[size];
        
        for (int n = 1; n < size; n++) {
                zero[n] = 0.0;
                
        }
        
        return zero;
    }

    /**
     * The stride here is colCount, whereas SquareMatrix.valueAt uses getRowCount() on its own
     * separate data array.
     */
    public double getEntry(int row, int col) {
        return this.getMatrix()[row * getColCount() + col];
    }
    
    public void setEntry(int row, int col, double value) {
        this.getMatrix()[row * getColCount() + col] = value;
    }
    
    public double getRhsEntry(int row) {
        return this.getRhs()[row];
    }
    
    public void setRhsEntry(int row, double value) {
        this.getRhs()[row] = value;
    }

    /** out = the matrix times x */
    @Override
    public void evaluate(double[] x, double[] out) {
        RmaMath.matMultAB(getMatrix(), x, out, getRowCount(), getColCount(), 1);
    }
}
