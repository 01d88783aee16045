/*
 * Supplies a time-series input equation whose row constants are looked up in one long array by
 * absolute step, so the same array serves every simulation step without being rebuilt. Unlike the
 * per-row variant, update never allocates the array. It must be set through setValues and must
 * cover the current step plus every row.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

/**
 * Input equation whose row constants are read from an array of values,
 * indexed by the current simulation step plus the row.
 * 
 */
public class SeriesValueVariable
extends TimeSeriesInputEquation {

    private double[] values;


    /** Constructor.
     * 
     */
    public SeriesValueVariable(int initialCapacity) {
        super(initialCapacity);
        setDirty(true);
        return;
    }

    
    public SeriesValueVariable() {
        this(0);
        return;
    }


    public SeriesValueVariable(int initialCapacity, NamedValues series) {
        this(initialCapacity);
        setSeries(series);
        return;
    }


    /** Constructor with input series.
     * 
     * @param series Input series
     */
    public SeriesValueVariable(NamedValues series) {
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
        return;
    }


    @Override
    protected LinearRow buildRow(RSVarList vars, RunTimeStep simState, int step) {
        // The row from the base build is discarded, and the returned row comes from buildRowAt,
        // which writes the constant.
        super.buildRow(vars, simState, step);
        return (buildRowAt(simState, step));
    }


    @Override
    protected LinearRow buildRowAt(RunTimeStep simState, int step) {
        final LinearRow RET = super.buildRowAt(simState, step);
        // The index adds the current simulation step to the row: at step 10, row 2 reads
        // values[12].
        RET.setConstant(getValues()[simState.getStep() + step]);
        return (RET);
    }

}
