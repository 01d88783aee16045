/*
 * Residual function a solver uses to find the reservoir elevation for a step. For a trial
 * elevation it stores the value in the elevation series, reruns every outlet, and returns the gap
 * between the storage at that elevation and the storage the step now holds. setStep must be called
 * first, since it binds the step, the elevation series and the mass-balance target that the other
 * methods use.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;

import rma.lang.RmaSVFunction;
import rma.util.RMAConst;

/**
 * Class to perform Time Varying State Change Computations (Solve functions)
 * 
 */
final class ElevationSolverFunction implements RmaSVFunction {
	private RunTimeStep step;

	private Storage storage;

	private double maxElevation;

	private double minElevation;

	private double storageTarget;

	private double previousElevation;

	private double elevation;

	private double computedElevation;

	private doubleArrayContainer elevationSeries;

	private ReservoirElement reservoir;

	ElevationSolverFunction(ReservoirElement res) {
		this.reservoir = res;
		this.storage = res.getStorageFunction();
		this.maxElevation = this.storage.getMaxElevation();
		this.minElevation = this.storage.getMinElevation();
		this.elevationSeries = null;
	}

	public final void printWarning(String mess) {
		if (this.reservoir._system != null) {
			this.reservoir._system
					.printWarningMessage("ReservoirSystem.GenerationErrorFunc: "
							+ mess
							+ " at "
							+ this.step.getHecTime().dateAndTime(4));
		}
	}

	public final void printError(String mess) {
		if (this.reservoir._system != null) {
			this.reservoir._system
					.printErrorMessage("ReservoirSystem.GenerationErrorFunc: "
							+ mess
							+ " at "
							+ this.step.getHecTime().dateAndTime(4));
		}
	}

	final void setStep(RunTimeStep tmpStep) {
		if (elevationSeries == null) {
			// Fetched once, on the first call, from id 10 of the storage object, which must be an
			// RssTSLocationObject.
			elevationSeries = ((RssTSLocationObject) storage).getTSContainer(RssModelVariableConstants.ELEV);
		}
		this.step = tmpStep;
		this.previousElevation = this.storage.getPreviousElevation(tmpStep);
		this.elevation = this.storage.getElevation(tmpStep);
		// An invalid current elevation falls back to the previous step's elevation as the starting
		// guess.
		if (!RMAConst.isValidValue(this.elevation)) {
			this.elevation = this.previousElevation;
		}
		this.computedElevation = this.elevation;
		// Target storage before outflow: previous storage plus the step's net inflow volume.
		this.storageTarget = this.storage.getPreviousStorage(tmpStep)
				+ this.storage.getNetInflowVolume(tmpStep);
	}

	final double computeOutflowElevation() {
		int subStepCount;
		for (subStepCount = reservoir.outlets.length - 1; subStepCount >= 0;
				subStepCount--) {
			// Returns 1 instead of an elevation when any outlet reports a nonzero status; outlets
			// run from last to first.
			if (reservoir.outlets[subStepCount].computeForecastStep(this.step) != 0) {
				reservoir._system
						.printMessage("ReservoirElement.computeForecast: Error at step "
								+ Integer.toString(this.step.step));
				return 1;
			}
		}
		// Mass balance: target minus outflow volume, converted to elevation; for example, a target
		// of 1000 and an outflow of 200 give the elevation for 800.
		double result = this.storageTarget 
				- storage.getOutflowVolume(this.step);
		return storage.storageToElevation(result);
	}

	/**
	 * Get the Previous Elevation.
	 * 
	 * @return double
	 */
	final double getPreviousElevation() {
		return this.previousElevation;
	}

	/*
	 * EVALUATE, may be called from other classes
	 */
	public final double evaluate(double theElevation) {
		double result;

		// Trial elevations are clamped to the storage function's range, so the series never
		// receives a value outside it.
		if ((theElevation) < this.minElevation)
			theElevation = this.minElevation;

		if ((theElevation) > this.maxElevation)
			theElevation = this.maxElevation;

		this.elevation = theElevation;
		// The clamped value is written into the series at this step before the outlets are
		// recomputed.
		this.elevationSeries.array[this.step.step] = theElevation;

		int subStepCount;
		for (subStepCount = reservoir.outlets.length - 1; subStepCount >= 0;
				subStepCount--) {
			if (reservoir.outlets[subStepCount].computeForecastStep(this.step) != 0) {
				reservoir._system
						.printMessage("ReservoirElement.computeForecast: Error at step "
								+ Integer.toString(this.step.step));
				return 1;
			}
		}

		result = storage.elevationToStorage(this.elevation)
				- storage.getStorage(this.step);
		return result;
	}
}
