/*
 * Integrates a reservoir's storage across one simulation step with adaptive, step-doubling
 * midpoint Runge-Kutta. The rate of change is the step's net inflow minus the outflow of the
 * connected outlets at the current elevation. integrate drives the loop, rungeKuttaStep takes
 * single midpoint steps, and evaluate supplies the derivative through the RmaDerivFunction
 * callback. Intermediate times and storages are sampled into fixed arrays, converted to elevations
 * and passed to every outlet to recompute its flow. All working arrays are single-element fields
 * reused across calls, so one instance must not integrate two steps at once.
 */
package hec.rss.model;

import hec.lang.Logger;
import hec.model.RunTimeStep;
import hec.rss.server.RssComputeOptions;

import java.util.Arrays;

import rma.lang.RmaDerivFunction;

/**
 * Class to perform Time Varying State Change Computations (COnservation)
 * 
 */
final class StorageIntegrator implements RmaDerivFunction {
	private RunTimeStep step;

	private Storage storage;

	private double netInflow;

	private int exactSteps;

	private int adjustedSteps;

	private double[] storageState;

	private double[] subStepTimes;

	private double[] subStepStorages;

	private int savedStepCount;

	private double errorTolerance;

	private int subStepCount;

	private int savedStepLimit;

	private int debugLevel;

	private double currentTime;

	private double nextStepSize, lastStepSize;

	private double errorScale;

	private double[] stateY;

	private double[] stateDerivative;

	private double[] tempY;

	private double[] tempDerivative;

	private double[] tempY2;

	private double[] tempDerivative2;

	private double startTime;

	private double endTime;

	private double timeStepSeconds;

	private double minStepSize;

	private int subStepSteps;

	private double savStepSize; // step size between saved sub-steps
	
	private ReservoirElement element;

	StorageIntegrator(ReservoirElement element) {
		this.element = element;
		this.storageState = new double[1];
		// The defaults allow 500 sub-steps and 500 saved points; the sample arrays have one extra
		// slot for the final point at the end of the step.
		this.subStepTimes = new double[501];
		this.subStepStorages = new double[501];
		this.errorTolerance = 1.e-5;
		this.subStepCount = 500;
		this.savedStepLimit = 500;
		this.stateY = new double[1];
		this.stateDerivative = new double[1];
		this.tempY = new double[1];
		this.tempDerivative = new double[1];
		this.tempY2 = new double[1];
		this.tempDerivative2 = new double[1];
		this.storage = element.getStorageFunction();
		
		this.debugLevel = Logger.getDebugLevel("ResSimStorageIntegration");

		RssComputeOptions options = element.getSystem()
				.getComputeOptions();
		// When compute options exist, they replace the defaults and the sample arrays are resized
		// to subStepCount + 1, while savedStepLimit only sets the sampling interval.
		if (options != null) {
			this.errorTolerance = options.getStorCalcErrTolFac();
			this.subStepCount = options.getStorCalcSubSteps();
			this.savedStepLimit = options.getStorCalcSavSteps();
			this.subStepTimes = new double[subStepCount + 1];
			this.subStepStorages = new double[subStepCount + 1];
		}
	}

	public final void integrate(RunTimeStep stepInternal) {
		this.step = stepInternal;
		this.netInflow = storage.getNetInflow(step);
		this.storageState[0] = storage.getPreviousStorage(step);

		this.startTime = 0.;
		this.endTime = step.getTimeStepSeconds();
		this.timeStepSeconds = this.endTime;
		// For example, a 3600 s step with 500 sub-steps gives a 7.2 s floor on the step size, and
		// 500 saved points gives a sample spacing of 7.2 s.
		this.minStepSize = this.timeStepSeconds / this.subStepCount;
		this.subStepSteps = this.subStepCount;
		this.savStepSize = this.endTime / this.savedStepLimit;
		// NEGATIVE_INFINITY marks the slots left unfilled for this step, since the arrays are
		// reused across steps.
		Arrays.fill(subStepTimes, Double.NEGATIVE_INFINITY);
		Arrays.fill(subStepStorages, Double.NEGATIVE_INFINITY);
		int savedIndex;
		double[] tempState = this.storageState;
		RmaDerivFunction outerThis = this;
		StorageIntegrator ourself = this;
		double[] y = tempState;

		// Adaptive step-size integration of the single storage state
		// variable over the time step.

		int returnStatus = 0;
		integration: {
			// make sure that the input values will work
			if (y == null ) {
				System.out
						.println("RmaMath.odeint2: error - invalid input array");
				returnStatus = -3;
			} else {

				double h;
				double nextSave; // latest saved value
				int dimofy;

				int nstp;

				dimofy = 0;
				// need length of y
				if (ourself.subStepTimes != null) {
					dimofy = ourself.subStepTimes.length;
					ourself.savedStepCount = 0;
				}

				ourself.currentTime = ourself.startTime;

				nextSave = ourself.currentTime;
				// The first trial step is the whole time step, and the inner loop shrinks it until
				// the error test passes.
				h = (ourself.endTime > ourself.startTime) ? Math
						.abs(ourself.timeStepSeconds) : -Math
						.abs(ourself.timeStepSeconds);
				ourself.adjustedSteps = 0;
				ourself.exactSteps = 0;
				ourself.stateY[0] = y[0];

				if (dimofy > 0) {
					// Starting two sample spacings back makes sure the point at time 0 is saved on
					// the first pass.
					nextSave = ourself.currentTime - 2. * ourself.savStepSize;
				}

				for (nstp = 0; nstp < ourself.subStepSteps; nstp++) {

					// each loop iteration uses a different step size
					outerThis
							.evaluate(ourself.currentTime, ourself.stateY,
									ourself.stateDerivative, (h * 0.5),
									ourself.stateY);

					// The error is measured relative to the state plus its change over h;
					// Double.MIN_VALUE keeps the scale nonzero when both are 0.
					ourself.errorScale = Math.abs(ourself.stateY[0])
							+ Math.abs(ourself.stateDerivative[0] * h)
							+ Double.MIN_VALUE;

					if (dimofy > 0) {
						// check for values to save
						if ((Math.abs(ourself.currentTime - nextSave) > Math
								.abs(ourself.savStepSize))) {
							if (ourself.savedStepCount < dimofy) {
								ourself.subStepTimes[ourself.savedStepCount] = ourself.currentTime;
								ourself.subStepStorages[ourself.savedStepCount] = ourself.stateY[0];
								nextSave = ourself.currentTime;
								ourself.savedStepCount++;
							}
						}
					}

					// check if the step needs to be reduced
					if (((ourself.currentTime + h - ourself.endTime) * (ourself.currentTime
							+ h - ourself.startTime)) > 0) {
						h = ourself.endTime - ourself.currentTime;
					}

					int maxTries;
					RmaDerivFunction _derivs;
					double t0;
					double h1, hh, errMax, sav;
					boolean sign = true;

					// The number of retries falls as outer iterations are used up, which keeps the
					// total bounded by subStepSteps.
					maxTries = subStepSteps - nstp;
					_derivs = outerThis;
					h1 = h;

					t0 = ourself.currentTime;
					ourself.tempY[0] = ourself.stateY[0];
					ourself.tempDerivative[0] = ourself.stateDerivative[0];
					int index = 0;

					while (true) {
						if (index++ < maxTries) {

							hh = h1 * 0.5;

							// step to the midpoint
							rungeKuttaStep(ourself.tempY, ourself.tempDerivative, t0,
									hh, _derivs, ourself.tempY2, ourself.tempDerivative2);

							ourself.currentTime = t0 + hh;
							_derivs.evaluate(ourself.currentTime, ourself.tempY2,
									ourself.stateDerivative, hh, ourself.tempY2);

							// error check
							sign = true;

							// sign becomes false when the quarter-step derivative lies outside the
							// range of the start and midpoint derivatives, meaning the rate is not
							// monotone over the step; such steps are halved whatever the error
							// estimate says.
							if (ourself.tempDerivative[0] > ourself.tempDerivative2[0]
									&& ourself.stateDerivative[0] > ourself.tempDerivative2[0] || 
									ourself.tempDerivative[0] < ourself.tempDerivative2[0]
									&& ourself.stateDerivative[0] < ourself.tempDerivative2[0]) {
								sign = false;
							}

							rungeKuttaStep(ourself.tempY2, ourself.stateDerivative,
									ourself.currentTime, hh, _derivs, ourself.stateY,
									ourself.tempDerivative2);

							ourself.currentTime = t0 + h1;

							if (ourself.currentTime == t0) {
								break;
							}

							rungeKuttaStep(ourself.tempY, ourself.tempDerivative, t0,
									h1, _derivs, ourself.tempY2, ourself.tempDerivative2);

							// The difference between two half steps and one full step is the
							// step-doubling error estimate.
							ourself.tempY2[0] = ourself.stateY[0]
									- ourself.tempY2[0];

							errMax = Math.abs((ourself.tempY2[0] / ourself.errorScale) / ourself.errorTolerance);

							// The negated test treats a NaN error as a failure too. A rejected
							// step shrinks by 0.9 * errMax^-0.5, but by no less than a factor of
							// 0.2: errMax 4 gives 0.45, and errMax 100 gives 0.09, which is raised
							// to 0.2.
							if (!(errMax <= 1.0) || sign == false) {
								if (sign == false) {
									h1 *= 0.5;
									continue;
								}
								sav = 0.9 * Math.exp(-0.5 * Math.log(errMax));
								if (sav < 0.2) {
									sav = 0.2;
								}
								h1 *= sav;
								continue;
							}
							ourself.lastStepSize = h1;
							// An accepted step grows by 0.9 * errMax^(-1/3), so errMax 0.5 gives
							// about 1.13 times h1; below 0.011 it quadruples.
							ourself.nextStepSize = errMax > 0.011
									? h1 * 0.9 * Math.exp(-0.333333333 * Math.log(errMax))
									: h1 * 4.0;
						}
						// Adds a third of the difference to the two-half-step result, an
						// extrapolation that raises the order of this second-order step.
						ourself.stateY[0] += ourself.tempY2[0] * 0.333333333;
						break;
					}

					// Counts accepted steps that kept the attempted size separately from reduced
					// ones; both counts appear only in warnings.
					if (ourself.lastStepSize == h) {
						ourself.exactSteps = ourself.exactSteps + 1;
					} else {
						ourself.adjustedSteps = ourself.adjustedSteps + 1;
					}

					// check if the integration is done
					if (((ourself.currentTime - ourself.endTime) * (ourself.endTime - ourself.startTime)) >= 0) {
						y[0] = ourself.stateY[0];
						if (dimofy != 0) {
							ourself.subStepTimes[ourself.savedStepCount] = ourself.currentTime;
							ourself.subStepStorages[ourself.savedStepCount] = ourself.stateY[0];
							ourself.savedStepCount++;
						}
						break integration;
					}
					// check if the step size needs to be reduced
					if (Math.abs(ourself.nextStepSize) <= ourself.minStepSize) {
						ourself.nextStepSize = ourself.minStepSize;
						returnStatus = -1;
					}

					h = ourself.nextStepSize;
				}
				// optimal step size failed to converge
				returnStatus = -2;
			}
		}

		if (returnStatus < 0) {
			// Status -1 is reported only at debug level above 4, while -2 is always logged and
			// also sent to the system's error output.
			if (returnStatus == -1 && debugLevel > 4) {
				Logger.warn(
						"ResSimStorageIntegration",
						"ResSim final Storage Integration "
								+ "took too small a sub-step, "
								+ this.exactSteps + " " + this.adjustedSteps
								+ " " + this.savedStepCount + " "
								+ element.getName() + " "
								+ step.dateTimeString());
			} else if (returnStatus == -2) {
				String msg = 
								"ResSim final Storage Integration "
								+ "took too many sub-steps and did not converge, "
								+ this.exactSteps + " " + this.adjustedSteps
								+ " " + this.savedStepCount + " "
								+ element.getName() + " "
								+ step.dateTimeString();
				Logger.warn(
						"ResSimStorageIntegration",msg);
				element._system.printErrorMessage(msg);
			}
		}

		// convert the saved sub-step storages to elevations
		for (savedIndex = 0; savedIndex < this.savedStepCount; savedIndex++) {
			// Converted in place, so from here on subStepStorages holds elevations, and these are
			// what the outlets receive.
			subStepStorages[savedIndex] = storage
					.storageToElevation(subStepStorages[savedIndex]);
		}

		// recompute the outlet flows for the saved sub-steps
		for (int subStepInt = element.outlets.length - 1; subStepInt >= 0; subStepInt--) {
			element.outlets[subStepInt].computeForecastStep(this.step,
					this.subStepTimes, this.subStepStorages,
					this.savedStepCount);
		}
	}

	// nvar must be one.
	private static void rungeKuttaStep(double[] y, double[] dydx, double x,
			double h, RmaDerivFunction _derivs, double[] yout,
			double[] derivOut) {
		double xh;
		int i;
		int ndum = 1;
		double onehalf = 0.5;

		for (i = 0; i < ndum; i++) {
			// Midpoint method for one variable: half an Euler step, then the derivative at the
			// midpoint into derivOut, then a full step with that derivative. yout must not be the
			// same array as y, because y is read after yout is written.
			yout[i] = y[i] + dydx[i] * h * onehalf;
		}

		xh = x + h * onehalf;

		_derivs.evaluate(xh, yout, derivOut, h, y);

		for (i = 0; i < ndum; i++) {
			yout[i] = y[i] + derivOut[i] * h;
		}
	}

	/*
	 * Rate of change of storage from the net inflow and the connected outflows.
	 */
	@Override
	public final void evaluate(double currentTime, double[] stateY,
			double[] stateDerivative, double timeStep, double[] yt) {
		// Outflow depends on the elevation for the trial storage, while the net inflow is fixed
		// for the whole step.
		double elevation = storage.storageToElevation(stateY[0]);
		double netInflow = this.netInflow;
		int index;
		double connectedOutFlow = 0.0;
		int subStepCount = this.element.outlets.length;
		// Sums the outlets from index 1 upward, so outlet 0 is left out of the rate.
		for (index = 1; index < subStepCount; index++) {
			connectedOutFlow += this.element.outlets[index].computeSubStepFlow(
					this.step, currentTime, elevation);
		}
		stateDerivative[0] = (netInflow - connectedOutFlow) / Storage.DSDT_TO_Q;
	}
}
