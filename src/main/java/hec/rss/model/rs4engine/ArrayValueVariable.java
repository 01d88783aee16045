/*
 * Supplies a time-series input equation whose row constants come from an array with one entry per
 * row. update lets the base class refresh, then sizes the array to the current row count, and
 * building a row copies that row's entry into the row constant. Values set before an update that
 * changes the row count are lost, because the array is replaced.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

/**
 * Input equation whose row constants are read from an array holding
 * one value per row.
 * 
 */
public class ArrayValueVariable
extends TimeSeriesInputEquation {

    private double[] values;


    /** Constructor.
     * 
     */
    public ArrayValueVariable(int initialCapacity) {
        super(initialCapacity);
        setDirty(true);
        return;
    }

    
    public ArrayValueVariable() {
        this(0);
        return;
    }


    public ArrayValueVariable(int initialCapacity, NamedValues series) {
        this(initialCapacity);
        setSeries(series);
        return;
    }


    /** Constructor with input series.
     * 
     * @param series Input series
     */
    public ArrayValueVariable(NamedValues series) {
        this(0, series);
        return;
    }


    /** Accessor.
     * 
     * @return Values
     */
    public double[] getValues() {
        return (values);
    }


    /** Mutator.
     * 
     * @param values Values
     */
    public void setValues(double[] values) {
        this.values = values;
        return;
    }


    @Override
    public void update(RunTimeStep simState) {
        super.update(simState);
        final int ROWS = getRowCount();
        if ((getValues() == null)
                || (getValues().length != ROWS)) {
            // A new array is zero-filled, so after a row-count change every constant is 0.0 until
            // setValues supplies data; an array of matching length is kept as it is.
            setValues(new double[ROWS]);
        }
        return;
    }


    @Override
    protected LinearRow buildRow(RSVarList vars, RunTimeStep simState, int step) {
        super.buildRow(vars, simState, step);
        // The row from the base build is discarded, and the returned row comes from buildRowAt,
        // which writes the constant.
        return (buildRowAt(simState, step));
    }


    @Override
    protected LinearRow buildRowAt(RunTimeStep simState, int step) {
        final LinearRow RET = super.buildRowAt(simState, step);
        // The index is relative to the row: row 2 always reads values[2], whatever the simulation
        // step.
        RET.setConstant(getValues()[step]);
        return (RET);
    }

}
