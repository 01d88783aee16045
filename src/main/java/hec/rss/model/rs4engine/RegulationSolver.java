/*
 * Computes a diagonally scaled, line-searched step for the objective values. computeRegulated and
 * computeControl fill residuals of the objective and control systems. solveReduced then sums both
 * normal matrices, with the control part weighted by gain, scales them by the inverse square roots
 * of their diagonal, inverts and solves for a direction. The step is that direction scaled by
 * gradient over curvature. computeStep passes the step to LinearSolver.residualFor, and
 * updateCosts records the weighted quadratic costs. All buffers are sized from the constructor
 * counts, so an instance fits only systems of that shape.
 */
package hec.rss.model.rs4engine;

import java.util.Arrays;

import rma.lang.RmaMath;

public final class RegulationSolver {

  /**
   * Weight on the control terms relative to the objective terms; 1 by default.
   */
  private double gain;
  private double[] regulatedVals;
  private double[] controlVals;
  /**
   * Multiplies the squared scaling added to the diagonal before inversion; the constructor sets it
   * to 0.
   */
  private double penalty;
  /**
   * Dense stateCnt by stateCnt row-major matrix in which only the diagonal, at ii * stateCnt + ii,
   * is ever written.
   */
  private double[] invSqrtDiag;
  private double[] scaledBasis;
  private double[] gramMat;
  private double[] normalMat;
  private double[] rhsVec;
  private double[] constraintScaled;
  private double[] constraintGram;
  private double[] constraintNormal;
  private double[] constraintRhs;
  private double[] workMat;
  private double[] workVec;
  private double[] solutionVec;
  /**
   * One-element arrays so the matrix routines can write scalar results into them.
   */
  private double[] objGradient;
  private double[] curvature;
  private double[] direction;
  private double[] stepVec;
  /**
   * NaN until updateCosts first runs.
   */
  private double lastObj;
  private double lastCtrl;
  private double lastCost;

  public RegulationSolver(int regulatedCnt, int controlCnt, int stateCnt) {
    this(regulatedCnt, controlCnt, stateCnt, 1d);
  }

  public RegulationSolver(int regulatedCnt, int controlCnt, int stateCnt, double initGain) {
    this.setGain(initGain);
    this.regulatedVals = new double[regulatedCnt];
    this.controlVals = new double[controlCnt];
    this.penalty = 0d;
    this.invSqrtDiag = new double[stateCnt * stateCnt];
    // Off-diagonal entries of the scaling matrix stay zero.
    Arrays.fill(invSqrtDiag, 0d); // off-diagonal entries of the scaling matrix stay zero
    this.scaledBasis = new double[regulatedCnt * stateCnt];
    this.gramMat = new double[stateCnt * regulatedCnt];
    this.normalMat = new double[stateCnt * stateCnt];
    this.rhsVec = new double[stateCnt];
    this.constraintScaled = new double[controlCnt * stateCnt];
    this.constraintGram = new double[stateCnt * controlCnt];
    this.constraintNormal = new double[stateCnt * stateCnt];
    this.constraintRhs = new double[stateCnt];
    this.workMat = new double[stateCnt * stateCnt];
    this.workVec = new double[stateCnt];
    this.solutionVec = new double[stateCnt];
    this.objGradient = new double[1];
    this.curvature = new double[1];
    this.direction = new double[stateCnt];
    this.stepVec = new double[stateCnt];
    this.lastObj = Double.NaN;
    this.lastCtrl = Double.NaN;
    this.lastCost = Double.NaN;
  }

  public final void setGain(double val) {
    this.gain = val;
  }

  public final double getGain() {
    return this.gain;
  }

  public final double[] getRegulated() {
    return this.regulatedVals;
  }

  public final double[] getControl() {
    return this.controlVals;
  }

  public final double[] getDirection() {
    return this.direction;
  }

  public final double[] getStep() {
    return this.stepVec;
  }

  public final double getLastObj() {
    return this.lastObj;
  }

  public final double getLastCtrl() {
    return this.lastCtrl;
  }

  public final double getLastCost() {
    return this.lastCost;
  }

  public final double[] computeRegulated(CovarianceMatrix regulated, double[] vals) {
    LinearSolver.computeResidual(regulated, vals, this.regulatedVals);
    return this.regulatedVals;
  }

  public final double[] computeControl(LinearSystem control, double[] vals) {
    LinearSolver.computeResidual(control, vals, this.controlVals);
    return this.controlVals;
  }

  /**
   * regulatedVals and controlVals must already hold the residuals from computeRegulated and
   * computeControl; solve calls them in that order. The result is always true.
   */
  public final boolean solveReduced(CovarianceMatrix regulated, SquareMatrix regCntrl) {
    int objEqnRowCnt = regulated.getRowCount();
    int constraintRowCnt = regCntrl.getRowCount();
    int stateVarCnt = regulated.getColCount();

    // Diagonal scaling from the objective and gain-weighted control normal matrices
    // A^T W A
    RmaMath.matMultAtB(regulated.getMatrix(), regulated.getData(), this.gramMat,
            objEqnRowCnt, stateVarCnt, objEqnRowCnt);
    RmaMath.matMultAB(this.gramMat, regulated.getMatrix(), this.normalMat, stateVarCnt,
            objEqnRowCnt, stateVarCnt);
    // B^T V B
    RmaMath.matMultAtB(regCntrl.getMatrix(), regCntrl.getData(), this.constraintGram,
            constraintRowCnt, stateVarCnt, constraintRowCnt);
    RmaMath.matMultAB(this.constraintGram, regCntrl.getMatrix(), this.constraintNormal,
            stateVarCnt, constraintRowCnt, stateVarCnt);
    // gain * (B^T V B)
    RmaMath.matMultAS(this.constraintNormal, this.gain, stateVarCnt, stateVarCnt);
    // A^T W A + gain * (B^T V B)
    this.workMat = Arrays.copyOf(this.normalMat, stateVarCnt * stateVarCnt);
    RmaMath.matAddTo(this.constraintNormal, this.workMat);
    // A diagonal of 4 gives a scale of 0.5. A diagonal of 0 gives 0, which zeroes that variable's
    // direction component instead of producing NaN.
    for (int ii = 0; ii < stateVarCnt; ++ii) {
      double val = Math.sqrt(workMat[ii * stateVarCnt + ii]);
      if (val == 0) {
        //Edge case: keep the scaler at zero to avoid NaN-related exceptions.
        this.invSqrtDiag[ii * stateVarCnt + ii] = 0d;
      } else {
        this.invSqrtDiag[ii * stateVarCnt + ii] = 1d / val;
      }
    }

    // Scaled objective terms
    RmaMath.matMultAB(regulated.getMatrix(), this.invSqrtDiag, this.scaledBasis,
            objEqnRowCnt, stateVarCnt, stateVarCnt);
    RmaMath.matMultAtB(this.scaledBasis, regulated.getData(), this.gramMat,
            objEqnRowCnt, stateVarCnt, objEqnRowCnt);
    RmaMath.matMultAB(this.gramMat, this.scaledBasis, this.normalMat, stateVarCnt,
            objEqnRowCnt, stateVarCnt);
    // objective right-hand side
    RmaMath.matMultAB(this.gramMat, this.regulatedVals, this.rhsVec, stateVarCnt,
            objEqnRowCnt, 1);
    // Scaled control terms
    RmaMath.matMultAB(regCntrl.getMatrix(), this.invSqrtDiag, this.constraintScaled,
            constraintRowCnt, stateVarCnt, stateVarCnt);
    RmaMath.matMultAtB(this.constraintScaled, regCntrl.getData(), this.constraintGram,
            constraintRowCnt, stateVarCnt, constraintRowCnt);
    // Gain is applied once to the scaled control product, so both the control normal matrix and
    // its right-hand side carry it.
    RmaMath.matMultAS(this.constraintGram, this.gain, stateVarCnt, constraintRowCnt);
    RmaMath.matMultAB(this.constraintGram, this.constraintScaled, this.constraintNormal,
            stateVarCnt, constraintRowCnt, stateVarCnt);
    // control right-hand side
    RmaMath.matMultAB(this.constraintGram, this.controlVals, this.constraintRhs,
            stateVarCnt, constraintRowCnt, 1);

    // penalty term
    RmaMath.matMultAtB(this.invSqrtDiag, this.invSqrtDiag, this.workMat,
            stateVarCnt, stateVarCnt, stateVarCnt);
    // workMat holds the squared scaling, which is scaled by penalty; both scaled normal matrices
    // are added before it is inverted in place.
    RmaMath.matMultAS(this.workMat, this.penalty, stateVarCnt, stateVarCnt);
    RmaMath.matAddTo(this.normalMat, this.workMat);
    RmaMath.matAddTo(this.constraintNormal, this.workMat);
    // now invert big square thing
    RmaMath.invertMatrix(this.workMat);
    // rhs
    this.workVec = Arrays.copyOf(this.rhsVec, stateVarCnt);
    RmaMath.matAddTo(this.constraintRhs, this.workVec);
    // Multiplying by the scaling matrix again maps the scaled solution back to unscaled variables.
    RmaMath.matMultAB(this.workMat, this.workVec, this.solutionVec, stateVarCnt, stateVarCnt, 1);
    // undo the scaling
    RmaMath.matMultAB(this.invSqrtDiag, this.solutionVec, this.direction,
            stateVarCnt, stateVarCnt, 1);

    // Now calculate line search scaler
    // gradient terms
    RmaMath.matMultAB(regulated.getData(), regulated.getMatrix(), this.scaledBasis,
            objEqnRowCnt, objEqnRowCnt, stateVarCnt);
    // The line search reuses the scaled buffers as scratch and works with the unscaled
    // coefficients, since the scaled contents are no longer needed.
    RmaMath.matMultAtB(this.regulatedVals, this.scaledBasis, this.rhsVec, objEqnRowCnt, 1,
            stateVarCnt);
    RmaMath.matMultAtB(regulated.getMatrix(), this.scaledBasis, this.normalMat,
            objEqnRowCnt, stateVarCnt, stateVarCnt);
    RmaMath.matMultAB(regCntrl.getData(), regCntrl.getMatrix(), this.constraintScaled,
            constraintRowCnt, constraintRowCnt, stateVarCnt);
    RmaMath.matMultAS(this.constraintScaled, this.gain, constraintRowCnt, stateVarCnt);
    RmaMath.matMultAtB(this.controlVals, this.constraintScaled, this.constraintRhs,
            constraintRowCnt, 1, stateVarCnt);
    RmaMath.matMultAtB(regCntrl.getMatrix(), this.constraintScaled, this.constraintNormal,
            constraintRowCnt, stateVarCnt, stateVarCnt);
    this.workVec = Arrays.copyOf(this.rhsVec, stateVarCnt);
    RmaMath.matAddTo(this.constraintRhs, this.workVec);
    // gradient along the direction
    RmaMath.matMultAB(this.workVec, this.direction, this.objGradient, 1, stateVarCnt, 1);
    // curvature along the direction
    this.workMat = Arrays.copyOf(this.normalMat, stateVarCnt * stateVarCnt);
    RmaMath.matAddTo(this.constraintNormal, this.workMat);
    RmaMath.matMultAB(this.workMat, this.direction, this.workVec, stateVarCnt, stateVarCnt, 1);
    RmaMath.matMultAtB(this.direction, this.workVec, this.curvature, stateVarCnt, 1, 1);

    double alpha = 1d;
    // A gradient of 3 over a curvature of 6 gives alpha 0.5; with a curvature magnitude of 1e-8 or
    // less, alpha stays 1 and the full direction is used.
    if (Math.abs(this.curvature[0]) > 1e-8) {
      // don't divide by zero!
      alpha = this.objGradient[0] / this.curvature[0];
    }

    // Scale the direction by alpha
    this.stepVec = Arrays.copyOf(this.direction, stateVarCnt);
    // stepVec is a new scaled copy, so direction keeps the unscaled direction.
    RmaMath.matMultAS(stepVec, alpha, stateVarCnt, 1);
    return true;
  }

  public final double[] computeStep(double[] vals) {
    return LinearSolver.addInto(this.stepVec, vals);
  }

  /**
   * Runs both residual computations before solveReduced, as that method requires.
   */
  public final double[] solve(CovarianceMatrix regulated, SquareMatrix regCntrl, double[] vals) {
    this.computeRegulated(regulated, vals);
    this.computeControl(regCntrl, vals);
    this.solveReduced(regulated, regCntrl);
    return this.computeStep(vals);
  }

  /**
   * Compute total squared residual of regulation equations and control
   * equations
   */
  public final void updateCosts(CovarianceMatrix regulated, SquareMatrix regCntrl) {
    this.lastObj = regulated.quadraticForm(this.getRegulated());
    this.lastCtrl = regCntrl.quadraticForm(this.getControl());
    // With an objective cost of 2, a control cost of 3 and gain 0.5, the total is 3.5.
    this.lastCost = this.lastObj + (this.gain * this.lastCtrl);
  }
}
