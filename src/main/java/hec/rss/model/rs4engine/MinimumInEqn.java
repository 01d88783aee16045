/*
 * Keeps an input series at or above a constant for each step. evaluate returns zero unless the
 * input at the absolute step falls below the constant. holds applies the same test against the
 * constant of the built row for that step, so that row must exist first.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

/**
 * Inequality bounding an input series from below by a constant.
 */
public final class MinimumInEqn
extends ConstantRegEquation
implements RSInEqn {
    
    public MinimumInEqn(int initialCapacity, double minimum) {
        super(initialCapacity, minimum);
        return;
    }

    public MinimumInEqn(int initialCapacity) {
        this(initialCapacity, 0.0);
        return;
    }

    public MinimumInEqn() {
        this(0);
        return;
    }


    public MinimumInEqn(int initialCapacity, double minimum, NamedValues series) {
        this(initialCapacity, minimum);
        setInput(series);
        return;
    }
 

    public MinimumInEqn(NamedValues series) {
        this(0, 0.0, series);
        return;
    }


    @Override
    protected final double evaluate(int step, RunTimeStep simState) {
        final double IN = getInput().getValue(simState.getStep() + step);
        // The comparison is strict: with a minimum of 10, an input of 10 gives 0.0 and holds,
        // while 8 goes to the base evaluation and fails holds.
        if (IN < getConstant())
            return (super.evaluate(step, simState));
        return (0.0);
    }


    @Override
    public final boolean holds(int step, RunTimeStep simState) {
        final double IN = getInput().getValue(simState.getStep() + step);
        final double M = getRow(step).getConstant();
        if (IN >= M)
            return (true);
        return (false);
    }

}
