/*
 * Bounds a series from below by a limit that an operation rule computes for each step. update
 * refreshes the base state, then asks the rule for one limit per row and stores the limits in the
 * second values array. holds compares the series value at the matching absolute step with that
 * limit. evaluate returns zero whenever the constraint holds and defers to the base evaluation
 * only on a violation. The rule must be set before update runs.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;
import hec.rss.model.OpRule;

/**
 * Inequality that holds while the series value stays at or above the
 * limit computed by an operation rule for each step.
 */
public final class LowerRuleInEqn
extends TargetStorageEquation
implements RSInEqn {

    private OpRule rule;


    public LowerRuleInEqn(int initialCapacity, double timeStep) {
        super(initialCapacity, timeStep);
        return;
    }


    public LowerRuleInEqn(int initialCapacity) {
        this(initialCapacity, 0);
        return;
    }


    public LowerRuleInEqn() {
        this(0);
        return;
    }


    public LowerRuleInEqn(int initialCapacity, double timeStep, NamedValues series) {
        this(initialCapacity, timeStep);
        setSeries(series);
        return;
    }


    /** Constructor with input series.
     * 
     * @param series Input series
     */
    public LowerRuleInEqn(NamedValues series) {
        this(0, 0, series);
        return;
    }


    // Getters and setters: rule
    public final void setRule(OpRule rule) {
        this.rule = rule;
        return;
    }
 

    public final OpRule getRule() {
        return (rule);
    }


    @Override
    public final void update(RunTimeStep simState) {
        super.update(simState);
        final int ROWS = getRowCount();
        // The copy lets the step move for each row without changing the caller's state; at step 5
        // with three rows, limits are computed for steps 5, 6 and 7.
        final RunTimeStep sState = new RunTimeStep(simState); // A copy
        for (int rowCnt = 0; rowCnt < ROWS; ++ rowCnt) {
            sState.step = simState.step + rowCnt;
            getValues2()[rowCnt] = rule.computeStepLimit(sState);
        }
        return;
    }


    @Override
    public final boolean holds(int step, RunTimeStep simState) {
        final double S = getSeries().getValue(simState.getStep() + step);
        // Equality counts as holding, so a value exactly at the limit makes evaluate return zero.
        if (S >= getValues2()[step])
            return (true);
        return (false);
    }


    @Override
    protected final double evaluate(int step, RunTimeStep simState) {
        if (holds(step, simState))
            return (0.0);
        return (super.evaluate(step, simState));
    }

}
