/*
 * Integrates reservoir storage across one time step with an adaptive-step midpoint scheme. The
 * storage rate is net inflow minus the outflow the controller allows at the current elevation.
 * integrate reads the step's inflow and storage limits, then advances storage in sub-steps sized
 * by an error estimate, keeping it at or above the inactive and minimum limits and sampling time
 * and storage along the way. Those samples become time and elevation pairs, which it hands to the
 * controller to recompute and distribute physical limits. All working arrays are one-element
 * fields reused across calls, so one instance cannot run two integrations at once.
 */
package hec.rss.model;

import hec.lang.Logger;
import hec.model.RunTimeStep;
import hec.rss.server.RssComputeOptions;

import java.util.Arrays;

import rma.lang.RmaDerivFunction;

final class StorageIntegrator2 implements RmaDerivFunction {
	private RunTimeStep step;
	private Storage storage;
	private double netInflow;
	private int unchangedSteps;
	private int changedSteps;
	/**
	 * Despite the name, this holds sample times in seconds from the step start. outputElevation
	 * holds the matching storages, which are converted to elevations after integration.
	 */
	private double[] outputStorage;
	private double[] outputElevation;
	private int outputCount;
	private double errorTolerance;
	private int maxSubSteps;
	private int maxSavedSteps;
	private int debugLevel;
	private double time;
	private double nextStepSize;
	private double lastStepSize;

	/**
	 * Error normaliser: |storage| + |rate × step| at the start of a sub-step, plus
	 * Double.MIN_VALUE so it is never zero.
	 */
	private double errorScale;
	/**
	 * One-element state arrays: the current storage and rate, the values saved at the start of a
	 * sub-step, and a trial pair that later also carries the error difference.
	 */
	private double[] stateStorage;
	private double[] stateDerivative;
	private double[] savedState;
	private double[] savedDerivative;
	private double[] trialState;
	private double[] trialDerivative;
	private double startTime;
	private double endTime;
	private double stepSeconds;
	private double minStepSize;
	private double outputInterval;
	private double guideCurveStorage;
	private double inactiveStorage;
	private double minStorage;
	private double[] instCapacity;
	private double[] instFlow;
	private OpController controller;
	private ReservoirOp reservoir;

	/**
	 * Defaults to 51 sub-steps and 51 saved steps, with the arrays one entry longer to hold the
	 * end point. Compute options, when present, replace these values and resize the arrays.
	 */
	StorageIntegrator2(ReservoirOp reservoir) {
		this.reservoir = reservoir;
		outputStorage = new double[52];
		outputElevation = new double[52];
		errorTolerance = 1.0E-5;
		maxSubSteps = 51;
		maxSavedSteps = 51;
		stateStorage = new double[1];
		stateDerivative = new double[1];
		savedState = new double[1];
		savedDerivative = new double[1];
		trialState = new double[1];
		trialDerivative = new double[1];
		instCapacity = new double[1];
		instFlow = new double[1];
		storage = reservoir.reservoirElement.getStorageFunction();
		debugLevel = Logger.getDebugLevel("ResSimStorageIntegration");

		RssComputeOptions opt = reservoir.reservoirElement.getSystem().getComputeOptions();
		if (opt != null) {
			errorTolerance = opt.getStorCalcErrTolFac();
			maxSubSteps = opt.getStorCalcSubSteps();
			maxSavedSteps = opt.getStorCalcSavSteps();
			outputStorage = new double[maxSavedSteps + 1];
			outputElevation = new double[maxSavedSteps + 1];
		}
	}

	public final void integrate(OpController controller, RunTimeStep step) {
		this.controller = controller;
		this.step = step;
		// Everything the rate function needs is read once per step, so netInflow stays constant
		// across all sub-steps.
		netInflow = storage.getNetInflow(step);
		guideCurveStorage = reservoir.getGuideCurveStorage(step);
		inactiveStorage = reservoir.getInactiveStorage(step);
		minStorage = storage.getMinStorage();
		stateStorage[0] = storage.getPreviousStorage(step);
		startTime = 0.0;
		endTime = step.getTimeStepSeconds();
		stepSeconds = endTime;
		// For a 3600 s step and 51 sub-steps, the smallest step is 3600 / 51 / 10 ≈ 7.06 s, and
		// samples are kept at most every 3600 / 51 ≈ 70.6 s.
		minStepSize = stepSeconds / maxSubSteps / 10.0;
		outputInterval = endTime / maxSavedSteps;

		// Unused entries stay at negative infinity, and outputCount tells how many entries are
		// valid.
		Arrays.fill(outputStorage, Double.NEGATIVE_INFINITY);
		Arrays.fill(outputElevation, Double.NEGATIVE_INFINITY);

		int iret = 0;
		double[] t = stateStorage;
		RmaDerivFunction func = this;
		double[] y = t;
		StorageIntegrator2 i = this;
		// adaptive step-size integration of the storage over the time step
		integration: {
			if (y != null) {
				int numStor = 0;
				if (i.outputStorage != null) {
					numStor = i.outputStorage.length;
				}

				i.outputCount = 0;

				double prevOutputTime;
				i.time = i.startTime;
				prevOutputTime = i.time;
				// The first trial step is the whole time step, signed by the direction of
				// integration.
				double h = i.endTime > i.startTime ? Math.abs(i.stepSeconds) : -Math.abs(i.stepSeconds);
				i.changedSteps = 0;
				i.unchangedSteps = 0;
				i.stateStorage[0] = y[0];

				if (numStor > 0) {
					// Backdating the last sample by two intervals ensures the first sub-step
					// always records its starting point.
					prevOutputTime = i.time - i.outputInterval * 2.0;
				}

				for (int ksub = 0; ksub < i.maxSubSteps; ++ksub) {
					// Computes the rate at the start of the sub-step, used both for the error
					// scale and as the starting derivative below.
					func.evaluate(i.time, i.stateStorage, i.stateDerivative, h * 0.5, i.stateStorage);
					i.errorScale = Math.abs(i.stateStorage[0]) + Math.abs(i.stateDerivative[0] * h) + Double.MIN_VALUE;
					if (numStor > 0 && Math.abs(i.time - prevOutputTime) > Math.abs(i.outputInterval) && i.outputCount < numStor) {
						i.outputStorage[i.outputCount] = i.time;
						i.outputElevation[i.outputCount] = i.stateStorage[0];
						prevOutputTime = i.time;
						i.outputCount += 1;
					}

					// The product is positive only when time + h falls outside the span, so the
					// step is cut to land exactly on endTime.
					if ((i.time + h - i.endTime) * (i.time + h - i.startTime) > 0.0) {
						h = i.endTime - i.time;
					}

					// Retries within this sub-step share the remaining sub-step budget.
					int maxRStepHalvings = i.maxSubSteps - ksub;
					RmaDerivFunction rhsK = func;
					double derivHstep = h;
					double t0 = i.time;
					i.savedState[0] = i.stateStorage[0];
					i.savedDerivative[0] = i.stateDerivative[0];
					double nextStepH = derivHstep;
					int iter = 0;
					// set when the step no longer advances the time
					boolean timeStalled = false;

					// Step doubling: two half steps and one full step are taken from the same
					// start. Their difference, left in trialState, is the error estimate.
					while (iter++ < maxRStepHalvings) {
						double stepH = nextStepH * 0.5;
						i.advanceSubstep(i.savedState, i.savedDerivative, t0, stepH, rhsK, i.trialState, i.trialDerivative);
						i.time = t0 + stepH;
						rhsK.evaluate(i.time, i.trialState, i.stateDerivative, stepH, i.trialState);
						i.advanceSubstep(i.trialState, i.stateDerivative, i.time, stepH, rhsK, i.stateStorage, i.trialDerivative);
						i.time = t0 + nextStepH;
						// A step too small to change the time ends the retries without applying
						// the correction below.
						if (i.time == t0) {
							timeStalled = true;
							break;
						}

						i.advanceSubstep(i.savedState, i.savedDerivative, t0, nextStepH, rhsK, i.trialState, i.trialDerivative);
						i.trialState[0] = i.stateStorage[0] - i.trialState[0];
						double errorRatio = Math.abs(i.trialState[0] / i.errorScale / i.errorTolerance);
						// An accepted step grows the next one by 0.9 × ratio^(-1/3), or fourfold
						// below 0.011, where that factor would pass about 4. A rejected step
						// shrinks by 0.9 × ratio^(-1/2), but never below a fifth. For example,
						// storage 1000, rate × step 50 and a difference of 0.02 give a ratio of
						// about 1.9, so h shrinks to about 0.65 of itself.
						if (errorRatio <= 1.0) {
							i.lastStepSize = nextStepH;
							double newStepH;
							if (errorRatio > 0.011) {
								newStepH = 0.9 * nextStepH * Math.exp(-0.333333333 * Math.log(errorRatio));
							} else {
								newStepH = nextStepH * 4.0;
							}
							i.nextStepSize = newStepH;
							break;
						}

						double shrinkFactor = 0.9 * Math.exp(-0.5 * Math.log(errorRatio));
						if (shrinkFactor < 0.2) {
							shrinkFactor = 0.2;
						}

						nextStepH *= shrinkFactor;
					}

					if (!timeStalled) {
						// Adds a third of the difference to the two-half-step result to cancel the
						// leading error term, then holds storage at or above the minimum.
						i.stateStorage[0] += i.trialState[0] * 0.333333333;
						if (i.stateStorage[0] < i.minStorage) {
							i.stateStorage[0] = i.minStorage;
						}
					}

					// Counts sub-steps whose accepted size equals the size first tried, for the
					// diagnostic message.
					if (i.lastStepSize == h) {
						i.unchangedSteps += 1;
					} else {
						i.changedSteps += 1;
					}

					// Once endTime is reached, the final sample is recorded and the method leaves
					// with a return code of 0.
					if ((i.time - i.endTime) * (i.endTime - i.startTime) >= 0.0) {
						stateStorage[0] = i.stateStorage[0];
						if (numStor != 0) {
							i.outputStorage[i.outputCount] = i.time;
							i.outputElevation[i.outputCount] = i.stateStorage[0];
							i.outputCount += 1;
						}

						break integration;
					}

					// If storage is at or below the inactive limit after an unreduced or
					// minimum-size step, it is pinned there for the rest of the step. Samples are
					// recorded at the current time and at endTime, and the return code is 1.
					if ((i.lastStepSize == h || i.lastStepSize <= i.minStepSize) && i.stateStorage[0] <= i.inactiveStorage) {
						i.stateStorage[0] = i.inactiveStorage;
						i.outputCount = Math.min(i.outputCount, Math.max(numStor - 2, 0));
						if (i.outputCount < numStor) {
							i.outputStorage[i.outputCount] = i.time;
							i.outputElevation[i.outputCount] = i.stateStorage[0];
							i.outputCount += 1;
						}
						if (i.outputCount < numStor) {
							i.outputStorage[i.outputCount] = i.endTime;
							i.outputElevation[i.outputCount] = i.stateStorage[0];
							i.outputCount += 1;
						}
						iret = 1;
						break integration;
					}

					// A step at or below the minimum is raised to the minimum and flagged -1, but
					// integration continues.
					if (Math.abs(i.nextStepSize) <= i.minStepSize) {
						if (i.debugLevel > 9) {
							Logger.debug("ResSimStorageIntegration", String.format("integrationsub step size too small, %s", new Object[]{i.reservoir.reservoirElement.getName()}));
						}

						i.nextStepSize = i.minStepSize;
						iret = -1;
					}

					h = i.nextStepSize;
				}

				// Running out of sub-steps before endTime records the last state as holding to the
				// end and sets -2, which is reported as a warning below.
				if (i.debugLevel > 9) {
					Logger.debug("ResSimStorageIntegration", String.format("too many integration steps, %s", new Object[]{i.reservoir.reservoirElement.getName()}));
				}

				i.outputCount = Math.min(i.outputCount, numStor - 2);
				i.outputStorage[i.outputCount] = i.time;
				i.outputElevation[i.outputCount] = i.stateStorage[0];
				i.outputCount += 1;
				i.outputStorage[i.outputCount] = i.endTime;
				i.outputElevation[i.outputCount] = i.stateStorage[0];
				i.outputCount += 1;
				iret = -2;
			} else {
				i.reservoir.printErrorMessage("RmaMath.odeint2: error - invalid input array");
				iret = -3;
			}
		}

		if (iret < 0) {
			if (iret == -2) {
				String text = "ResSim Storage Integration for max limit";
				text = text + " took too many sub-steps and did not converge, ";
				text = text + unchangedSteps + " " + changedSteps + " " + outputCount + " ";
				text = text + reservoir.reservoirElement.getName() + " " + step.dateTimeString();
				Logger.warn("ResSimStorageIntegration", text);
				reservoir.printErrorMessage(text);
			}
		} else if (debugLevel > 9) {
			String text = "ResSim Storage Integration ";
			text = text + unchangedSteps + " " + changedSteps + " " + outputCount + " ";
			text = text + reservoir.reservoirElement.getName() + " " + step.dateTimeString();
			Logger.debug("ResSimStorageIntegration", text);
		}

		// Samples are converted from storage to elevation only at this point, after all the
		// integration logic has used storage.
		for (int i1 = 0; i1 < outputCount; ++i1) {
			outputElevation[i1] = storage.storageToElevation(outputElevation[i1]);
		}

		// The controller receives times and elevations with the count of valid samples, then
		// distributes the recalculated limits.
		reservoir._controller.recalcPhysicalLimits(step, outputStorage, outputElevation, outputCount);
		reservoir._controller.distributePhysicalLimits(step);
	}

	/**
	 * Takes one midpoint (second-order Runge-Kutta) step of size sf from sa: a half Euler step,
	 * the rate evaluated there, then a full step from sa using that rate. Each stage is held at
	 * the inactive storage, with its rate rewritten as 2 × (limit − start) / sf. This can change
	 * the caller's sad array.
	 */
	private void advanceSubstep(double[] sa, double[] sad, double tb, double sf, RmaDerivFunction func, double[] ss, double[] ssd) {
		ss[0] = sa[0] + sad[0] * sf * 0.5;
		double ts = tb + sf * 0.5;
		if (ss[0] < inactiveStorage) {
			ss[0] = inactiveStorage;
			sad[0] = 2.0 * (ss[0] - sa[0]) / sf;
		}

		func.evaluate(ts, ss, ssd, sf, sa);
		ss[0] = sa[0] + ssd[0] * sf;
		if (ss[0] < inactiveStorage) {
			ss[0] = inactiveStorage;
			ssd[0] = 2.0 * (ss[0] - sa[0]) / sf;
		}

	}

	/**
	 * Computes the rate of change of storage: net inflow, less the controlled release plus
	 * capacity flow at this storage's elevation, divided by Storage.DSDT_TO_Q. The result depends
	 * only on the storage value.
	 */
	@Override
	public final void evaluate(double t, double[] stateStorage, double[] stateDerivative, double h, double[] stateStart) {
		double storageTS = stateStorage[0];
		double elevationTS = storage.storageToElevation(storageTS);
		instCapacity[0] = 0.0;
		instFlow[0] = 0.0;
		reservoir._controller.getInstFlowCap(step, elevationTS, instCapacity, instFlow);
		double flowFrom = instFlow[0] + instCapacity[0];
		double dsDtTSU = netInflow;
		double totInstFlow = dsDtTSU - flowFrom;
		double dsDtTS = totInstFlow / Storage.DSDT_TO_Q;
		stateDerivative[0] = dsDtTS;
	}
}
