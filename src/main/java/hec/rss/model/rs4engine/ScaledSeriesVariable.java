/*
 * Multiplies each row constant of a series-indexed input equation by a settable factor,
 * overwriting the constant the parent has just written.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

/**
 * Series value variable whose row constants are multiplied by a scale factor.
 *
 */
public final class ScaledSeriesVariable
extends SeriesValueVariable {

    /**
     * Defaults to 0.0, so every constant is zero until setScale is called.
     */
    private double scale;

	public ScaledSeriesVariable(int initialCapacity) {
		super(initialCapacity);
        return;
	}

	public ScaledSeriesVariable() {
        this(0);
        return;
	}

    public ScaledSeriesVariable(int initialCapacity, NamedValues series) {
        this(initialCapacity);
        setSeries(series);
        return;
    }


    /** Constructor with input series.
     * 
     * @param series Input series
     */
    public ScaledSeriesVariable(NamedValues series) {
        this(0, series);
        return;
    }

	public final double getScale() {
		return (scale);
	}

	public final void setScale(double scale) {
		this.scale = scale;
		return;
	}

    @Override
    public final void update(RunTimeStep simState) {
        super.update(simState);
        return;
    }


    @Override
    protected final LinearRow buildRow(RSVarList vars, RunTimeStep simState, int step) {
        // The parent build already dispatches to this class's buildRowAt, and this second call
        // recomputes the same scaled constant.
        super.buildRow(vars, simState, step);
        return (buildRowAt(simState, step));
    }


    @Override
    protected final LinearRow buildRowAt(RunTimeStep simState, int step) {
        final LinearRow RET = super.buildRowAt(simState, step);
        // Example: scale 0.5 at step 10, row 2 with values[12] = 40 gives a constant of 20.
        RET.setConstant(getScale() * getValues()[simState.getStep() + step]);
        return (RET);
    }

}
