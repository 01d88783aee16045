/*
 * Solves a LinearSystem by explicit inversion and applies the result as a correction. solveAndAdd
 * puts the residual rhs − A·x into the input buffer, multiplies it by an inverted copy of A, and
 * adds that step to x. input, output and inverse are shared buffers, so each call overwrites
 * arrays returned by earlier calls.
 */
package hec.rss.model.rs4engine;

import java.util.Arrays;

import rma.lang.RmaMath;

public final class LinearSolver {
    private double[] input;
    
    private double[] output;
    
    private double[] inverse;

    /**
     * input has one slot per row, output one per column, and inverse rows × columns entries.
     */
    public LinearSolver(int rows, int columns) {
        this.input = new double[rows];
        this.output = new double[columns];
        this.inverse = new double[rows * columns];
    }

    public final double[] getInput() {
        return input;
    }

    public final double[] getOutput() {
        return output;
    }

    public final double[] getInverse() {
        return inverse;
    }

    /**
     * rSide first holds A·eqnValues, the subtraction leaves A·x − rhs, and scaling by −1 turns
     * that into rhs − A·x. Example: A=[2], rhs=[5], x=[1] gives 2, then −3, then 3.
     */
    public static void computeResidual(LinearSystem system, double[] eqnValues, double[] rSide) {
        int rows = system.getRowCount();
        int cols = system.getColCount();
        
        RmaMath.matMultAB(system.getMatrix(), eqnValues, rSide, rows, cols, 1);
        RmaMath.matSubtTo(system.getRhs(), rSide);
        RmaMath.matMultAS(rSide, -1.0, rows, 1);
    }

    public final double[] residualFor(LinearSystem system, double[] eqnValues) {
        computeResidual(system, eqnValues, this.input);
        return this.input;
    }

    public final double[] solveWithInverse(LinearSystem system) {
        double[] inv;
        int rows = system.getRowCount();
        int cols = system.getColCount();
        
        // Inverts a copy, so the system's own matrix is left unchanged; each call replaces the
        // inverse buffer.
        inv = this.inverse = Arrays.copyOf(system.getMatrix(), rows * cols);

        // If inversion fails, output is filled with NaN, and solveAndAdd then adds that NaN into
        // its target.
        if (RmaMath.invertMatrix(inv)) {
            RmaMath.matMultAB(inv, this.input, this.output, rows, cols, 1);
        } else {
            Arrays.fill(this.output, Double.NaN);
        }

        return this.output;
    }

    public final double[] solveFor(LinearSystem system, double[] values) {
        // Keeps the caller's array by reference, so a later residualFor call writes into that same
        // array.
        this.input = values;
        return this.solveWithInverse(system);
    }

    public static double[] addInto(double[] solved, double[] target) {
        RmaMath.matAddTo(solved, target);
        return target;
    }

    public final double[] addOutputTo(double[] target) {
        return addInto(this.output, target);
    }

    /**
     * The order is required: the residual must fill input before solving. The step is added in
     * place, so the returned target holds the corrected values. Example from computeResidual:
     * x=[1] becomes 1 + 3/2 = 2.5.
     */
    public final double[] solveAndAdd(LinearSystem system, double[] target) {
        this.residualFor(system, target);
        this.solveWithInverse(system);
        return this.addOutputTo(target);
    }
}
