/*
 * Caps an input series at a constant for each step. evaluate returns zero unless the input at the
 * absolute step exceeds the constant. holds applies the same test against the constant of the
 * built row for that step, so that row must exist first.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

/**
 * Inequality bounding an input series from above by a constant.
 */
public final class CapacityInEqn
extends ConstantRegEquation
implements RSInEqn {
    
    public CapacityInEqn(int initialCapacity, double capacity) {
        super(initialCapacity, capacity);
        return;
    }

    public CapacityInEqn(int initialCapacity) {
        this(initialCapacity, 0.0);
        return;
    }

    public CapacityInEqn() {
        this(0);
        return;
    }


    public CapacityInEqn(int initialCapacity, double capacity, NamedValues series) {
        this(initialCapacity, capacity);
        setInput(series);
        return;
    }
 

    public CapacityInEqn(NamedValues series) {
        this(0, 0.0, series);
        return;
    }


    @Override
    protected final double evaluate(int step, RunTimeStep simState) {
        final double IN = getInput().getValue(simState.getStep() + step);
        // The comparison is strict: with capacity 100, an input of 100 gives 0.0 and holds, while
        // 120 goes to the base evaluation and fails holds.
        if (IN > getConstant())
            return (super.evaluate(step, simState));
        return (0.0);
    }


    @Override
    public final boolean holds(int step, RunTimeStep simState) {
        final double IN = getInput().getValue(simState.getStep() + step);
        final double C = getRow(step).getConstant();
        if (IN <= C)
            return (true);
        return (false);
    }

}
