/*
 * Holds the state of a prioritized least-change problem: a diagonal scaling, a bound point, and a
 * tableau of prioritized rows whose leading inequalityCount rows come from the constructor. The
 * constructor turns the first inequality on each variable into a diagonal entry and a bound, and
 * copies later inequality rows into the tableau. addPrioritizedConstraints or addConstraintRows
 * then fill the rows after those and re-express the whole tableau relative to the bounds. optimize
 * walks the rows in order, rebuilding simplex problems through solveWithRedundancy, and writes its
 * correction into both the aim point and solution. Priorities, tableau rows and per-row types stay
 * aligned by row index.
 */
package hec.rss.model.rs4engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rma.lang.RmaMath;

/**
 * Prioritized optimization over a set of linear constraints.
 * <p>
 * Rows of the tableau are added to the problem in order. For each row the
 * current simplex problem and a copy of it are solved; depending on how the
 * row's right hand side compares with the two results the row is dropped,
 * kept as an inequality or kept as an equality. Dual values and reduced costs
 * of the solver are used to turn further rows into equalities and to remove
 * columns from the problem.
 * </p><p>
 * Once no free columns remain, the correction applied to the aim point is
 * computed from the Lagrangian system of the last simplex problem and mapped
 * back through the diagonal coefficient matrix.
 * </p>
 */
public final class LinearPrioritizedOptimization {

    /** How a tableau row enters the simplex problem: the constraints and variables it adds. */
    enum ConstraintType {
        /** left out */
        CONSTR_VOID(0, 0),
        /** an inequality: a constraint with its slack variable */
        CONSTR_INEQ(1, 1),
        /** an equality */
        CONSTR_EQTN(1, 0);

        private final int numNewCons;
        private final int numNewVars;

        ConstraintType(int numNewCons, int numNewVars) {
            this.numNewCons = numNewCons;
            this.numNewVars = numNewVars;
        }

        int getNumNewCons() {
            return numNewCons;
        }

        int getNumNewVars() {
            return numNewVars;
        }
    }

    /** Diagonal matrix of the quadratic norm. */
    private double[] coefficients;

    /** Bound values of the variables. */
    private double[] bounds;

    /** The number of inequality constraints. */
    private int inequalityCount;

    /** The transformed tableau. */
    private LinearSystem tableau;

    /** The priorities of each constraint. */
    private int[] priorities;

    /** Last solution. */
    private transient double[] solution;

    /**
     * Returns the array the object holds. It is all zeros until optimize first succeeds, and each
     * success replaces it with a new array.
     */
    public final double[] getSolution() {
        return (solution);
    }


    /**
     * Constructor.
     *
     * @param consCnt The number of variables.
     * @param constrs The list of all prioritized constraints.
     * @param norm The base norm.
     */
    public LinearPrioritizedOptimization(int consCnt, List<InputEquation> constrs, LinearSystem norm) {
        super();
        // Row-major, consCnt by consCnt, but only diagonal entries are ever written, with the
        // value -type: a lower bound gives +1 and an upper bound -1.
        coefficients = new double[consCnt * consCnt];
        bounds = new double[consCnt];
        Arrays.fill(coefficients, 0.0);
        Arrays.fill(bounds, 0.0);
        final int normRows = norm.getRowCount();
        // Sized for every norm row, although only the inequality rows after a variable's first are
        // copied into it.
        tableau = new RoutingAssembler(normRows, consCnt);
        priorities = new int[normRows];
        // constr advances for every row of every equation, equality rows included, so it always
        // names the matching norm row.
        int constr = 0;
        int tabRow = 0;
        for (InputEquation ie : constrs) {
            final int type = classifyConstraint(ie);
            for (LinearRow r : ie.getRows()) {
                if (type != 0) { // Inequality rows only
                    final int[] ndx = r.getIndices();
                    // The row's first index is taken as the variable it bounds.
                    final int varNdx = ndx[0];
                    // The first inequality seen for a variable becomes its diagonal entry and
                    // bound; later ones are kept as tableau rows. Example: a minimum of 10 and
                    // then a capacity of 50 on variable 3 set coefficients[3*consCnt+3] = 1 and
                    // bounds[3] = 10, and copy the capacity's norm row into the tableau with
                    // priority +1.
                    if (coefficients[varNdx * consCnt + varNdx] == 0.0) {
                        coefficients[varNdx * consCnt + varNdx] = -type;
                        bounds[varNdx] = r.getConstant();
                    } else {
                        for (int varCnt = 0; varCnt < consCnt; ++ varCnt)
                            tableau.setEntry(tabRow, varCnt, norm.getEntry(constr, varCnt));
                        tableau.setRhsEntry(tabRow, norm.getRhsEntry(constr));
                        priorities[tabRow] = type;
                        ++ tabRow;
                    }
                }
                ++ constr;
            }
        }
        // optimize always takes these leading rows into the problem, and the methods that add rows
        // keep them.
        inequalityCount = tabRow;
        for (int constCnt = 0; constCnt < consCnt && coefficients[constCnt * consCnt + constCnt] != 0.0; ++ constCnt);
        solution = new double[consCnt];
        return;
    }


    /** Add a list of new prioritized constraints.
     *
     * @param constrs The list of all prioritized constraints.
     * @param norm The base norm.
     */
    public final void addPrioritizedConstraints(List<RankedItem> constrs, LinearSystem norm) {
        // A sorted copy is used, so constrs keeps the order that the numbering in ncons relies on.
        final List<RankedItem> lcons = new ArrayList<>();
        lcons.addAll(constrs);
        RankedItem.sortByRank(lcons);
        // Only items of rank -1 at the head of the sorted list are removed.
        while (lcons.size() > 0 && lcons.get(0).getRank() == -1)
            lcons.remove(0);
        // Maps each row to its norm row, numbered in the unsorted order of constrs, so sorted rows
        // still find their norm data. Lookups use the rows' equals and hashCode.
        final Map<LinearRow, Integer> ncons = new HashMap<>();
        int constr = 0;
        Iterator<RankedItem> cIter = constrs.iterator();
        while (cIter.hasNext()) {
            final RankedItem pc = cIter.next();
            Iterator<LinearRow> rIter = pc.getRows().iterator();
            while (rIter.hasNext()) {
                final LinearRow r = rIter.next();
                ncons.put(r, constr);
                ++ constr;
            }
        }
        int consCnt = inequalityCount;
        cIter = lcons.iterator();
        while (cIter.hasNext()) {
            final RankedItem pc = cIter.next();
            consCnt += pc.getRowCount();
        }
        final int varCnt = norm.getColCount();
        // Arrays.copyOf keeps the leading rows and truncates or zero-pads to inequalityCount plus
        // the rows of the kept items.
        tableau = new LinearSystem(Arrays.copyOf(tableau.getMatrix(), consCnt * varCnt),
                Arrays.copyOf(tableau.getRhs(), consCnt));
        priorities = Arrays.copyOf(priorities, consCnt);
        // New rows start right after the constructor's inequality rows.
        int tabRow = inequalityCount;
        cIter = lcons.iterator();
        while (cIter.hasNext()) {
            final RankedItem item = cIter.next();
            final int type = classifyConstraint(item);
            Iterator<LinearRow> rIter = item.getRows().iterator();
            while (rIter.hasNext()) {
                final LinearRow r = rIter.next();
                constr = ncons.get(r);
                for (int varCnt0 = 0; varCnt0 < varCnt; ++ varCnt0)
                    tableau.setEntry(tabRow, varCnt0, norm.getEntry(constr, varCnt0));
                tableau.setRhsEntry(tabRow, norm.getRhsEntry(constr));
                priorities[tabRow] = type;
                ++ tabRow;
            }
        }
        // The transform is applied to every row, including the leading inequality rows.
        tableau = transformTableau(tableau);
        return;
    }


    /**
     * Classify the constraint type.
     * <code>
     *    -1 = lower bound (minimum or lower rule)
     *    +1 = upper bound (capacity or upper rule)
     *     0 = any other equation
     * </code>
     *
     * @param pc The constraint.
     * @return -1, +1 or 0 as listed above.
     */
    private static int classifyConstraint(RegulatedEquation pc) {
        final int RET;
        // Subclasses of these four types are classified the same way through instanceof.
        if ((pc instanceof MinimumInEqn) || (pc instanceof LowerRuleInEqn))
            RET = -1;
        else if ((pc instanceof CapacityInEqn) || (pc instanceof UpperRuleInEqn))
            RET = +1;
        else
            RET = 0;
        return (RET);
    }


    /** Add new constraints.
     *
     * @param newCons Rows of the constraints.
     */
    public final void addConstraintRows(LinearSystem newCons) {
        // Rows are written from inequalityCount on, replacing the rows set there earlier. The
        // tableau must already hold inequalityCount plus the rows of newCons, and only the column
        // count of newCons is copied.
        final int varCnt = newCons.getColCount();
        final int consCnt = newCons.getRowCount();
        for (int consCnt0 = 0; consCnt0 < consCnt; ++ consCnt0) {
            for (int varCnt0 = 0; varCnt0 < varCnt; ++ varCnt0)
                tableau.setEntry(inequalityCount + consCnt0, varCnt0, newCons.getEntry(consCnt0, varCnt0));
            tableau.setRhsEntry(inequalityCount + consCnt0, newCons.getRhsEntry(consCnt0));
        }
        tableau = transformTableau(tableau);
        return;
    }


    /** Set up a simplex problem from the leading rows of the tableau and solve it.
     * While the solver reports redundant constraints, the redundant rows are
     * voided and the problem is set up and solved again.
     *
     * @param inactiveCnt Number of leading tableau rows taken into the problem.
     * @param consTs Types of the tableau rows.
     * @param coefUSEs Columns of the tableau used in the problem.
     * @return Last simplex solved, or <code>null</code> if the constraints are unfeasible.
    */
    private SimplexSolver solveWithRedundancy(int inactiveCnt,
            LinearPrioritizedOptimization.ConstraintType[] consTs, boolean[] coefUSEs) {
        // Repeats until the solver reports no redundancy. Each redundant pass voids rows in
        // consTs, and the caller sees that change too.
        for (;;) {
            //  Find out how many variables are needed
            int varCnt = 0;
            // The problem has one column per used tableau column plus the new variables of every
            // row taken in.
            for (final boolean coefUSE : coefUSEs)
                if (coefUSE)
                    ++ varCnt;
            for (int inactive = 0; inactive < inactiveCnt; ++ inactive)
                varCnt += consTs[inactive].getNumNewVars();
            int consCnt = 0;
            for (int inactive = 0; inactive < inactiveCnt; ++ inactive)
                consCnt += consTs[inactive].getNumNewCons();
            final double[] C = new double[varCnt];
            Arrays.fill(C, 0.0);
            final double[] A = new double[consCnt * varCnt];
            Arrays.fill(A, 0.0);
            final double[] b = new double[consCnt];
            final int tableauVarCnt = tableau.getColCount();
            final double[] tableauMatrix = tableau.getMatrix();
            final double[] tableauRhs = tableau.getRhs();
            int consCnt0 = 0;
            int varCnt0 = 0;
            // Void rows add nothing, equality rows copy the used columns, and inequality rows also
            // get a slack column. Example: with three used columns, an inequality after one
            // earlier row that added one variable gets its slack at column 3 + 1 = 4.
            for (int rowNdx = 0; rowNdx < inactiveCnt; ++ rowNdx) {
                final LinearPrioritizedOptimization.ConstraintType consT = consTs[rowNdx];
                switch (consT) {
                    case CONSTR_EQTN: {
                        int varCntI = 0;
                        for (int colNdx = 0; colNdx < tableauVarCnt; ++ colNdx)
                            if (coefUSEs[colNdx])
                                A[consCnt0 * varCnt + varCntI++] = tableauMatrix[rowNdx * tableauVarCnt + colNdx];
                        b[consCnt0] = tableauRhs[rowNdx];
                        break;
                    }
                    // The slack coefficient is the row's priority, +1 or -1, so the slack's sign
                    // follows whether the row bounds from above or from below.
                    case CONSTR_INEQ: {
                        int varCntI = 0;
                        for (int colNdx = 0; colNdx < tableauVarCnt; ++ colNdx)
                            if (coefUSEs[colNdx])
                                A[consCnt0 * varCnt + varCntI++] = tableauMatrix[rowNdx * tableauVarCnt + colNdx];
                        // Slack column of this inequality
                        A[consCnt0 * varCnt + varCntI + varCnt0] = priorities[rowNdx];
                        b[consCnt0] = tableauRhs[rowNdx];
                        break;
                    }
                    default:
                        break;
                }
                varCnt0 += consT.getNumNewVars();
                consCnt0 += consT.getNumNewCons();
            }
            // An objective is set only when columns outnumber constraints. It is the next tableau
            // row, inactiveCnt, taken over the used columns with zero cost on slacks, when that row
            // exists.
            if (varCnt > consCnt && inactiveCnt < tableau.getRowCount()) {
                // Objective taken from the next tableau row
                int varCntI = 0;
                for (int colNdx = 0; colNdx < tableauVarCnt; ++ colNdx)
                    if (coefUSEs[colNdx])
                        C[varCntI++] = tableauMatrix[inactiveCnt * tableauVarCnt + colNdx];
            }
            SimplexSolver SS = new SimplexSolver(new LinearSystemData(C, A, b));
            SS.initializeBasis();
            switch (SS.getState()) {
                case CONSTRAINTS_UNFEASIBLE:
                    return (null);
                case CONSTRAINTS_REDUNDANT:
                    // The flags index the solver's rows, which match the non-void tableau rows in
                    // order; constCnt advances only on those rows to keep the two aligned.
                    final boolean[] constrs = SS.getRowBasic();
                    for (int rowNdx = 0, constCnt = 0, numCons = consTs.length; rowNdx < numCons; ++ rowNdx)
                        if (consTs[rowNdx] != ConstraintType.CONSTR_VOID) {
                            if (constrs[constCnt])
                                // Redundant row is dropped
                                consTs[rowNdx] = ConstraintType.CONSTR_VOID;
                            ++ constCnt;
                        }
                    break;
                default:
                    // Every other state returns the solver for the caller to optimize.
                    return (SS);
            }
        }
    }


    /** Minimize the linear system on the prioritized set of constraints
     * and add the resulting correction to the aim point.
     *
     * @param aimPTR Aim point; the computed correction is added to it.
     * @return <code>true</code> if a correction was computed and applied.
     */
    public final boolean optimize(double[] aimPTR) {
        // Find out how many variables are needed
        final int varCnt = tableau.getColCount();
        // All columns start in use. pruneByDual can only switch them off, so the used set only
        // shrinks.
        final boolean[] coefUSEs = new boolean[varCnt];
        Arrays.fill(coefUSEs, true);
        final int consCnt = tableau.getRowCount();
        final LinearPrioritizedOptimization.ConstraintType[] consTs = new LinearPrioritizedOptimization.ConstraintType[consCnt];
        Arrays.fill(consTs, LinearPrioritizedOptimization.ConstraintType.CONSTR_VOID);
        // The inequality rows set up in the constructor always enter the problem
        int priority = 0;
        for (; priority < inequalityCount; ++ priority)
            consTs[priority] = chooseConstraintType(0, priorities[priority], coefUSEs, consTs, null, null);
        SimplexSolver SSMin = solveWithRedundancy(priority, consTs, coefUSEs);
        if (SSMin == null)
            return (false);
        // Add the remaining rows one by one while the problem has free columns
        while (priority < consCnt && SSMin.getColumnCount() > SSMin.getRowCount()) {
            SimplexSolver SSMax = SimplexSolver.copy(SSMin);
            // Holds the row's right hand side, the minimum of that row over the feasible set from
            // SSMin, and its maximum from the copy SSMax.
            final double[] maxmin = new double[] {
                tableau.getRhsEntry(priority),
                SSMin.minimize(),
                SSMax.maximize()
            };
            switch (SSMax.getState()) {
                // Reaching the iteration limit in either solver ends the optimization without
                // changing the aim point.
                case EXCEEDED_MAXCNT:
                    return (false);
                default:
                    switch (SSMin.getState()) {
                        case EXCEEDED_MAXCNT:
                            return (false);
                        default:
                            // Example: with minimum 2 and maximum 8, rhs 1 gives 1 (the row stays
                            // above it), rhs 10 gives 2 (the row stays below it), rhs 5 gives 0 and
                            // the row is kept according to its priority.
                            consTs[priority] = chooseConstraintType(maxmin[0] <= maxmin[1] ? 1
                                            : (maxmin[0] >= maxmin[2] ? 2 : 0),
                                    priorities[priority], coefUSEs, consTs, SSMin, SSMax);
                            // The row just typed is now taken in, and the problem is rebuilt with
                            // any pruned rows and columns.
                            SSMin = solveWithRedundancy(++ priority, consTs, coefUSEs);
                            if (SSMin == null)
                                return (false);
                    }
            }
        }
        final int colCnt = SSMin.getColumnCount();
        final int rowCnt = SSMin.getRowCount();
        // Rows ran out while columns were still free, so no correction is computed.
        if (colCnt > rowCnt)
            return (false);
        // The aim point must have one entry per variable, matching the square size of coefficients
        // and the length of bounds.
        final int aimCnt = aimPTR == null ? 0 : aimPTR.length;
        final double[] currentQ = new double[aimCnt];
        final double[] shifted = Arrays.copyOf(aimPTR, aimCnt);
        // currentQ becomes the diagonal scaling applied to the aim point taken relative to the
        // bounds.
        RmaMath.matSubtTo(bounds, shifted);
        RmaMath.matMultAB(coefficients, shifted, currentQ, aimCnt, aimCnt, 1);
        // Setup Lagrangian system
        final double[] lam = new double[colCnt];
        Arrays.fill(lam, 0.0);
        // Used columns take their currentQ value, and the slack columns after them stay zero.
        for (int colNdx = 0, varCntI = 0; colNdx < varCnt; ++ colNdx)
            if (coefUSEs[colNdx])
                lam[varCntI++] = currentQ[colNdx];
        final LinearSystemData data = SSMin.getProblem();
        final LinearSystem LP = new LinearSystem(data.getSecond(), data.getThird());
        final LinearSolver lagrange = new LinearSolver(rowCnt, colCnt);
        // The constraint matrix and right hand side of the last problem form the system that is
        // solved against lam.
        lagrange.solveAndAdd(LP, lam);
        final double[] x = lagrange.getOutput();
        int varCntI = 0;
        final double[] p = new double[varCnt];
        // Solved columns take the solver's output, and removed columns take -currentQ.
        for (int colNdx = 0; colNdx < varCnt; ++ colNdx)
            if (coefUSEs[colNdx])
                p[colNdx] = x[varCntI++];
            else
                p[colNdx] = -currentQ[colNdx];
        // Map the adjustment back through the coefficient matrix
        double[] nexSol = new double[p.length];
        // Mapping through the diagonal again gives the step for each variable, which is both
        // stored and added to the aim point in place.
        RmaMath.matMultAB(coefficients, p, nexSol, nexSol.length, nexSol.length, 1);
        solution = nexSol;
        for (int colNdx = 0; colNdx < varCnt; ++ colNdx)
            aimPTR[colNdx] += solution[colNdx];
        return (true);
    }


    /** Computes the type a tableau row takes in the problem.
     *
     * @param num Outcome of comparing the row's right hand side with the solvers:
     *   1 if it does not exceed the value of <code>SSMin</code>, 2 if it is not below
     *   the value of <code>SSMax</code>, 0 otherwise.
     * @param priority Priority of the row.
     * @param coefUSEs Columns used in the problem; may be updated.
     * @param consTs All constraint types; may be updated.
     * @param SSMin First solver of the last iteration.
     * @param SSMax Copy of the first solver of the last iteration.
     * @return The type of the row.
     */
    private LinearPrioritizedOptimization.ConstraintType chooseConstraintType(int num, int priority,
            boolean[] coefUSEs, LinearPrioritizedOptimization.ConstraintType[] consTs,
            SimplexSolver SSMin, SimplexSolver SSMax) {
        final LinearPrioritizedOptimization.ConstraintType RET;
        // Outcomes 1 and 2 void the row. The matching solver then prunes, unless the row's
        // priority already points that way: -1 skips pruning for outcome 1 and +1 skips it for
        // outcome 2. The row is still void in consTs while pruning, so duals map only onto rows
        // already in the problem.
        switch (num) {
            case 1:
                if (priority != -1)
                    pruneByDual(SSMin, coefUSEs, consTs);
                RET = ConstraintType.CONSTR_VOID;
                break;
            case 2:
                if (priority != +1)
                    pruneByDual(SSMax, coefUSEs, consTs);
                RET = ConstraintType.CONSTR_VOID;
                break;
            // Undecided rows are kept as inequalities when they carry a bound priority and as
            // equalities otherwise.
            default:
                switch (priority) {
                    case -1:
                    case +1:
                        RET = ConstraintType.CONSTR_INEQ;
                        break;
                    default:
                        RET = ConstraintType.CONSTR_EQTN;
                }
        }
        return (RET);
    }


    /** Uses the dual vector and the reduced costs of a solved problem to turn
     * rows into equalities and to remove columns from the problem.
     *
     * @param SS Solved linear program.
     * @param coefUSEs Columns used in the problem; columns with non-zero reduced cost are removed.
     * @param consTs Constraint types; non-void rows with non-zero dual value become equalities.
     */
    private static void pruneByDual(SimplexSolver SS,
            boolean[] coefUSEs, ConstraintType[] consTs) {
        // Duals are indexed by solver row, meaning the non-void rows in tableau order; a row with
        // a non-zero dual becomes an equality.
        final double[] duals =  SS.getDualVector();
        for (int numCons0 = 0, consCnt = 0, consCnt0 = consTs.length; numCons0 < consCnt0; ++ numCons0) {
            if (consTs[numCons0] != LinearPrioritizedOptimization.ConstraintType.CONSTR_VOID) {
                if (duals[consCnt] != 0.0)
                    consTs[numCons0] = LinearPrioritizedOptimization.ConstraintType.CONSTR_EQTN;
                ++ consCnt;
            }
        }
        // Reduced costs are read only for used columns, in order. A used column with a non-zero
        // reduced cost is dropped for the rest of optimize. Example: coefUSEs true, false, true
        // with reduced costs 0 and 3.2 drops column 2.
        final double[] rdcCosts = SS.getReducedCosts();
        for (int colNdx = 0, varCnt = 0, colCount = coefUSEs.length; colNdx < colCount; ++ colNdx) {
            if (coefUSEs[colNdx]) {
                if (rdcCosts[varCnt] != 0.0)
                    coefUSEs[colNdx] = false;
                ++ varCnt;
            }
        }
        return;
    }


    /**
     * Transform a tableau.
     *
     *  @param tab The tableau.
     *  @return The transformed tableau.
     */
    private LinearSystem transformTableau(LinearSystem tab) {
        final int rCnt = tab.getRowCount();
        final int cCnt = tab.getColCount();
        final LinearSystem ret = new LinearSystem(rCnt, cCnt);
        // Columns are scaled by the diagonal entries, so a row [1, 1] with diagonal 1 and -1
        // becomes [1, -1].
        RmaMath.matMultAB(tab.getMatrix(), coefficients, ret.getMatrix(), rCnt, cCnt, cCnt);
        // The product of each row with bounds is negated, and then the original right hand side is
        // added to it.
        RmaMath.matMultAB(tab.getMatrix(), bounds, ret.getRhs(), rCnt, cCnt, 1);
        RmaMath.matMultAS(ret.getRhs(), -1.0, rCnt, 1);
        RmaMath.matAddTo(tab.getRhs(), ret.getRhs());
        return (ret);
    }

}
