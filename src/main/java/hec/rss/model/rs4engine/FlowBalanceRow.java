/*
 * Builds one balance row per step from two lists of variables, weighting each addend +1 and each
 * subtract -1 against a zero constant. buildRow resolves each variable's position through the
 * shared variable list, stores the row for the step, and returns it through buildRowAt. buildRowAt
 * only reads that stored row, so buildRow must run for a step before buildRowAt is used on it.
 * update and updateState do nothing, because no coefficient depends on the simulation state.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A row equation adding the addends and subtracting the subtracts,
 * with a zero constant:
 * <code>
 *    sum of addends - sum of subtracts = 0
 * </code>
 */
public final class FlowBalanceRow extends StatefulEquation {

    /** Terms added */
    private List<NamedValues> addends = new ArrayList<>();


    /** Terms subtracted */
    private List<NamedValues> subtracts = new ArrayList<>();


    /** Constructor
     * 
     */
    public FlowBalanceRow(int initialCapacity) {
        super(initialCapacity);
        setInitialized(false);
        setDirty(false);
        return;
    }

    public FlowBalanceRow() {
        this(0);
        return;
    }


    public FlowBalanceRow(int initialCapacity, List<NamedValues> addends, List<NamedValues> subtracts) {
        this(initialCapacity);
        setAddends(addends);
        setSubtracts(subtracts);
        return;
    }


    public FlowBalanceRow(List<NamedValues> addends, List<NamedValues> subtracts) {
        this(0, addends, subtracts);
        return;
    }


    public final List<NamedValues> getAddends() {
        return (addends);
    }


    public final void setAddends(List<NamedValues> addends) {
        // The list is stored, not copied, so a later addAddend also grows the caller's list;
        // setSubtracts behaves the same way.
        this.addends = addends;
        return;
    }


    public final List<NamedValues> getSubtracts() {
        return (subtracts);
    }


    public final void setSubtracts(List<NamedValues> subtracts) {
        this.subtracts = subtracts;
        return;
    }


    // Getters and setters: addends
    public final void addAddend(NamedValues addend) {
        getAddends().add(addend);
        return;
    }


    public final NamedValues getAddend(int index) {
        return (getAddends().get(index));
    }
 

    // Getters and setters: subtracts
    public final void addSubtract(NamedValues subtract) {
        getSubtracts().add(subtract);
        return;
    }


    public final NamedValues getSubtract(int index) {
        return (getSubtracts().get(index));
    }


    public final int addendCount() {
        return (getAddends().size());
    }


    public final int subtractCount() {
        return (getSubtracts().size());
    }


    /**
     * Equals the number of entries a built row holds.
     */
    public final int termCount() {
        return (addendCount() + subtractCount());
    }


    @Override
    public final void update(RunTimeStep simState) {
        // Nothing to do
        return;
    }

    @Override
    protected final LinearRow buildRow(RSVarList vars, RunTimeStep simState, int step) {
        final int ADDENDS = addendCount();
        final int SUBTRACTS = subtractCount();
        final int TERMS = ADDENDS + SUBTRACTS;
        final LinearRow RET = new LinearRow(TERMS);
        for (int addCnt = 0; addCnt < ADDENDS; ++ addCnt) {
            final NamedValues addend = getAddend(addCnt);
            // Entry slots 0 to ADDENDS-1 hold addends and the following slots hold subtracts. A
            // variable absent from vars gets index -1 from ArrayList.indexOf. Example: addends A
            // and B with subtract C give A + B - C = 0.
            RET.setEntry(addCnt, vars.indexOf(addend), step, getRowCount(), + 1.0);
        }
        for (int subCnt = 0; subCnt < SUBTRACTS; ++ subCnt) {
            final NamedValues subtract = getSubtract(subCnt);
            RET.setEntry(ADDENDS + subCnt, vars.indexOf(subtract), step, getRowCount(), - 1.0);
        }
        RET.setConstant(0.0);
        // Caching the row lets buildRowAt answer without rebuilding it.
        setRow(step, RET);
        return (buildRowAt(simState, step));
    }


    @Override
    protected final LinearRow buildRowAt(RunTimeStep simState, int step) {
        return (getRow(step));
    }


    @Override
    public final void updateState(RunTimeStep simState, int step) {
        // Nothing is needed in this method
        return;
    }

}
