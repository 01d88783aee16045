/*
 * Stores a square matrix as a row-major array that starts as the identity, next to the row
 * assembly it inherits from RoutingAssembler. After the inherited backward assembly, it copies
 * each regulated equation's values onto the diagonal. weightedSquares and quadraticForm read only
 * that diagonal and use its entries as weights.
 */
package hec.rss.model.rs4engine;

import java.util.List;

public class SquareMatrix extends RoutingAssembler {
    /**
     * Row-major entries with getRowCount() as the stride. The constructor sets it to the identity,
     * so any diagonal entry that addBackwardEntries does not overwrite stays 1.0.
     */
    private double[] data;

    public SquareMatrix(int rowCount, int colCount) {
        super(rowCount, colCount);
        setData(identityMatrix(rowCount));
    }

    public double[] getData() {
        return data;
    }

    public void setData(double[] data) {
        this.data = data;
    }

    @Override
    public void addForwardEntries(List<? extends RowBuilder> parts) {
        super.addForwardEntries(parts);
    }

    // Places the values of each regulated equation along the diagonal, in order.
    @Override
    public void addBackwardEntries(List<? extends RowBuilder> parts) {
        super.addBackwardEntries(parts);
        
        int size = parts.size();
        // next is the diagonal slot for the next value and advances only when a value is written.
        // Example: parts [regulated with 2 values, other part, regulated with 1 value] fill (0,0),
        // (1,1) and (2,2); all values written must fit within getRowCount().
        int next = 0;

        for (int p = 0; p < size; p++) {
            RowBuilder part;
            
            if ((part = parts.get(p)) instanceof RegulatedEquation) {
                RegulatedEquation rn = (RegulatedEquation) part;
                double[] vals = rn.getValues();
                int addSize = part.getRowCount();
                
                // A regulated part whose value count differs from its row count is skipped
                // entirely and does not advance next.
                if (addSize == vals.length) {
                    for (int i = 0; i < addSize; i++) {
                        this.setValueAt(next, next, vals[i]);
                        ++next;
                    }
                }
            }
        }
    }

    /**
     * The stride is getRowCount(), so the index is only right while rows equal columns.
     */
    public double valueAt(int row, int col) {
        return data[row * getRowCount() + col];
    }

    public void setValueAt(int row, int col, double value) {
        data[row * getRowCount() + col] = value;
    }

    /**
     * Sets products[i] to values[i] squared times diagonal entry i, ignoring off-diagonal entries.
     * Both arrays need at least getRowCount() elements. Example: values {2,3} with diagonal
     * {0.5,4} give {2,36}.
     */
    public void weightedSquares(double[] values, double[] products) {
        int len = getRowCount();

        for (int i = 0; i < len; i++) {
            products[i] = values[i] * valueAt(i, i) * values[i];
        }
    }

    /**
     * Sums the same terms as weightedSquares, so the example above gives 38. Zero rows give 0.0.
     */
    public double quadraticForm(double[] values) {
        int len = getRowCount();
        double result = 0.0;

        for (int i = 0; i < len; i++) {
            result += values[i] * valueAt(i, i) * values[i];
        }

        return result;
    }

}
