/*
 * Builds a system from a source SquareMatrix. propagateCovariance chains three matrix products,
 * the last one landing in this object's matrix. It then copies the source's diagonal data and
 * right-hand side. Finally it adds the new matrix times mean to that right-hand side and subtracts
 * the first product times residual. The three buffers are sized once from the constructor
 * arguments and the source's column count, then reused on every call.
 */
package hec.rss.model.rs4engine;

import java.util.Arrays;

import rma.lang.RmaMath;

public final class CovarianceMatrix extends SquareMatrix {
    private SquareMatrix source;
    private double[] sourceProduct;
    private double[] covarianceBuffer;
    private double[] workVector;

    public CovarianceMatrix(int rowCount, int colCount, SquareMatrix source) {
        super(rowCount, colCount);
        this.source = source;
        
        // The buffer sizes use the source's column count here, so the source must already have its
        // final shape.
        int len = this.source.getColCount();
        
        sourceProduct = new double[rowCount * len];
        covarianceBuffer = new double[len * colCount];
        workVector = new double[rowCount];
    }

    public final SquareMatrix getSource() {
        return source;
    }

    public final void propagateCovariance(
            double[] system, double[] inflowTransports, double[] covariance,
            double[] residual, double[] mean) {
        int rowCount = source.getRowCount();
        int colCount = source.getColCount();
        // len is the column count of inflowTransports read with colCount rows. Integer division
        // drops any remainder, so its length should be a multiple of colCount.
        int len = inflowTransports.length / colCount;
        
        RmaMath.matMultAB(source.getMatrix(), system, sourceProduct, rowCount, colCount, colCount);
        RmaMath.matMultAB(inflowTransports, covariance, covarianceBuffer, colCount, len, len);
        RmaMath.matMultAB(sourceProduct, covarianceBuffer, getMatrix(), rowCount, colCount, len);
        
        // These are copies, so later writes to this object's data or rhs leave the source's arrays
        // unchanged.
        setData(Arrays.copyOf(source.getData(), rowCount * rowCount));
        setRhs(Arrays.copyOf(source.getRhs(), rowCount));

        // Both products reuse workVector, so rhs must absorb the first result before the second
        // overwrites it. The net effect is rhs = source rhs + matrix·mean −
        // sourceProduct·residual.
        RmaMath.matMultAB(getMatrix(), mean, workVector, rowCount, len, 1);
        RmaMath.matAddTo(workVector, getRhs());
        RmaMath.matMultAB(sourceProduct, residual, workVector, rowCount, colCount, 1);
        RmaMath.matSubtTo(workVector, getRhs());
    }
}
