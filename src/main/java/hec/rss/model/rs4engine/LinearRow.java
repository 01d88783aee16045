/*
 * Sparse linear row with parallel arrays of flat column indices and coefficients plus a constant
 * term. Callers allocate a fixed number of entries and then fill each slot with setEntry or with
 * setIndex and setValue. flatIndex maps a column and a block position into one number.
 */
package hec.rss.model.rs4engine;

public final class LinearRow
{
    // region Fields
    private int[] indices;
    private double[] values;
    private double constant;
    // endregion Fields

    // region Constructors
    private LinearRow(int[] indices, double[] values, double constant) // region constructor (3)
    {
        setIndices(indices);
        setValues(values);
        setConstant(0);
    } // endregion constructor

    LinearRow(int columnCount) // region constructor (2)
    {
        // Both arrays start as columnCount zeros, and the constant starts at 0.
        this(new int[columnCount], new double[columnCount], 0);
    } // endregion constructor

    LinearRow() // region constructor (1)
    {
        this(0); // endregion constructor
    } // endregion Constructors

    // region Methods
    public final void allocate(int columnCount) // region allocate method
    {
        // This replaces both arrays, so any entries written earlier are discarded.
        setIndices(new int[columnCount]);
        setValues(new double[columnCount]);
    } // endregion allocate method

    
    public final int[] getIndices()
    {
        return indices;
    }

    public final void setIndices(int[] indices)
    {
        this.indices = indices;
    }
    
    public final double[] getValues()
    {
        return values;
    }

    public final void setValues(double[] values)
    {
        this.values = values;
    }
    
    public final double getConstant()
    {
        return constant;
    }

    public final void setConstant(double constant)
    {
        this.constant = constant;
    }
    
    
    public final void setIndex(int index, int column, int block, int blockSize) // region setIndex method
    {
        // index must be below the allocated length, or Java throws ArrayIndexOutOfBoundsException.
        indices[index] = flatIndex(column, block, blockSize);
    } // endregion setIndex method
    
    
    public final void setValue(int index, double value) // region setValue method
    {
        values[index] = value;
    } // endregion setValue method
    
    
    public final void setEntry(int index, int column, int block, int blockSize, double value) // region setEntry method
    {
        setIndex(index, column, block, blockSize);
        setValue(index, value);
    } // endregion setEntry method
    
    
    public static int flatIndex(int column, int block, int blockWidth) // region flatIndex method
    {
        // Example: column 3, block 1 and a block width of 4 give 3*4+1 = 13.
        return column * blockWidth + block;
    } // endregion flatIndex method

    // endregion Methods
}
