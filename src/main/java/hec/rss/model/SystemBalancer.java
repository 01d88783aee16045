/*
 * Keeps one ReservoirStorageModel per reservoir element and links the models along downstream
 * relations. For each step it finds one system value at which the reservoirs' summed computePower
 * meets a target. solveBalance refreshes every model, flags reservoirs that use operation rules,
 * and hands the step to BalanceFunction. It then brackets a root, refines it with
 * RmaMath.BrentsMethodSolve, and copies per-reservoir results into caller arrays. The flags,
 * previousStorages and releases arrays are scratch space that BalanceFunction overwrites on every
 * evaluation. Calls go in order: construct, setSolverContext, prepareWindow, then activateRules,
 * applyRule and solveBalance for each step.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.lang.Logger;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.lang.RmaMath;

/**
 * <p>
 * Solves a power balance problem across a series of reservoirs in a system.
 * </p>
 * 
 * <p>
 * This is a helper class that groups together all the physics objects for a
 * network of reservoirs. It knows how to compute an operating plan by invoking
 * other objects to compute and constrain operations at each reservoir.
 */
public final class SystemBalancer {

	/** used for debugging */
	private transient boolean debugEnabled = false;
	/** The system data */
	transient RssSystem system;

	/** List of physical objects in the system */
	transient ReservoirElement[] elements;

	/** The list of states parallels the elements */
	transient ReservoirStorageModel[] states;

	/**
	 * Flags indicate if a reservoir is active in the system computations.
	 */
	transient boolean[] flags;

	/** Storage values from previous timestep */
	transient double[] previousStorages;

	/** debugging output */
	BufferedWriter writer;

	/** Working area for the rootfinder */
	transient StorageTables solverContext;

	/**
	 * Working area
	 */
	private transient BalanceFunction balanceFunction;

	/** Release that is used for balance function */
	transient double[] releases;

	/**
	 * Leaves the system and models unset; the methods that check states for null then return empty
	 * results.
	 */
	public SystemBalancer() {

	}

	/**
	 * Models are built only when system and elements are both non-null and elements is non-empty.
	 */
	public SystemBalancer(RssSystem system, ReservoirElement[] elements) {
		this.system = system;
		this.elements = elements;
		setupElements(elements);
	}

	/**
	 * Must be set before solveBalance, because bracketRoot reads its zone count and every
	 * evaluation passes it on.
	 */
	final void setSolverContext(StorageTables context) {
		solverContext = context;
	}

	/**
	 * Solves the system balance for the given step range and stores the
	 * results.
	 * 
	 * @param stepRange
	 *            Current range of time to work on
	 * @param releaseRates
	 *            [output] values computed per reservoir
	 * @param statePtrs
	 *            [output] Computed storage values
	 * @param computedPower
	 *            [output] solved balance value per step, may be null
	 * @param powerFlows
	 *            [output] values computed per reservoir
	 */
	final void solveBalance(StepRange stepRange, double inflowTarget,
			double maxPower, double[] releaseRates,
			doubleArrayContainer[] statePtrs, doubleArrayContainer computedPower,
			double[] powerFlows) {

		// With no models nothing is computed and the output arrays are left as passed.
		if (states == null) {
			return;
		}

		// Update the storage at each reservoir to prepare for a system
		// balance.
		int last = states.length;
		// Every model, active or not, is updated for the step range before solving.
		for (int ii = 0; ii < last; ii++) {
			states[ii].updateStorage(stepRange);
		}

		fillActiveFlags(flags);

		// Setup, compute and try bracketing
		balanceFunction.setCurrent(stepRange, inflowTarget - maxPower);

		// The function's target is inflowTarget - maxPower, so inputs of 500 and 120 make the root
		// the value where summed power equals 380.
		double guess = balanceFunction.computeInitialBalance();

		// bracketRoot walks away from the initial guess in 0.01 steps; Brent's method then
		// searches between the guess and the point it returns.
		double lowerbound = balanceFunction.bracketRoot(guess);
		guess = RmaMath.BrentsMethodSolve(balanceFunction, guess, lowerbound,
				200, 1.0E-8);

		if (Logger.canDebug("ResSimOperations")) {
			System.out.println("ResSys Balance bisect search "
					+ stepRange.step.dateTimeString() + ", "
					+ String.valueOf(guess));
		}

		// computedPower is optional; when given, its array needs a slot at the step index.
		if (computedPower != null) {
			computedPower.array[stepRange.step.step] = guess;
		}

		// mag is the range's startIndex minus its endIndex and scales each model's first-step
		// power into releaseRates.
		int mag = stepRange.startIndex - stepRange.endIndex;
		// Results are read from each model after the solver finishes; all four arrays need at
		// least one slot per model.
		for (int ii = 0; ii < last; ii++) {
			releaseRates[ii] = states[ii].getFirstStepPower() * mag;
			powerFlows[ii] = states[ii].getComputedStorage();
			statePtrs[ii].array[stepRange.step.step] = states[ii]
					.getCurrentStorage();
		}

		// Always written as iteration 0, and does nothing unless writeHeader opened the file.
		writeIterationRow(stepRange, 0);

	}

	/** Writes the header of the debug output file. */
	public final void writeHeader() {
		// Creates or truncates syspowerout2.csv in the working directory. The columns are Date,
		// Iteration and each model's storage headers, in the order writeIterationRow writes them.
		// An I/O failure is printed and not thrown.
		try {
			if (writer != null) {
				writer.close();
			}
			writer = new BufferedWriter(new FileWriter("syspowerout2.csv"));
			if (writer == null) {
				return;
			}

			writer.write("System Hydropower - System Balancing Output");
			writer.newLine();
			String sep = ",";
			writer.write("Date");
			writer.write(sep + "Iteration");

			int nelems = states.length;
			for (int ii = 0; ii < nelems; ii++) {
				states[ii].writeStorageHeaders(writer, sep);
			}
			writer.newLine();
			writer.flush();
		} catch (IOException nof) {
			System.out.println(nof);
		}

	}

	/**
	 * Skipped silently until writeHeader has opened the writer; I/O errors are printed rather than
	 * thrown.
	 */
	public final void writeIterationRow(StepRange step, int iteration) {
		try {
			if (writer == null) {
				return;
			}

			String sep = ",";
			writer.write(step.step.dateTimeString());
			writer.write(sep + Integer.toString(iteration));
			int nelems = states.length;
			for (int ii = 0; ii < nelems; ii++) {
				states[ii].writeStorageValues(writer, sep);
			}
			writer.newLine();
			writer.flush();
		} catch (IOException nof) {
			System.out.println(nof);
		}
	}

	/**
	 * Writes the header for the a two dimension table
	 */
	public final void writeElementHeaders(BufferedWriter writer, String sep)
			throws IOException {
		// Writes to the caller's writer, which stays open; a null writer writes nothing.
		if (writer == null) {
			return;
		}
		int nelem = states.length;
		for (int ii = 0; ii < nelem; ii++) {
			states[ii].writeOutputHeaders(writer, sep);
		}
	}

	/**
	 * Writes 1 row of data for all reservoirs
	 */
	public final void writeElementRows(BufferedWriter writer, String sep)
			throws IOException {
		// Iterates the models in the same order as writeElementHeaders, so each value lands under
		// its header.
		if (writer == null) {
			return;
		}
		int nelem = states.length;
		for (int ii = 0; ii < nelem; ii++) {
			states[ii].writeOutputValues(writer, sep);
		}
	}

	/**
	 * Activates system planning rules at reservoirs for a given timestep.
	 * 
	 * @param step
	 *            time
	 * @return The number of reservoirs with an active system rule.
	 */
	public final int activateRules(RunTimeStep step, SystemHydropowerRule rule) {
		if (states == null) {
			return 0;
		}

		int nelem = states.length;
		int activeRules = 0;

		List rules = new ArrayList();

		for (int ii = 0; ii < nelem; ii++) {

			// Every model is first reset to no system rule, so a rule enabled at an earlier step
			// does not carry over.
			states[ii].configureOperations(false, null);
			rules.clear();
			states[ii].getReservoir().getReservoirOp(false)
					.getActiveRules(step, rules);
			int size = rules.size();
			// Only the first SystemHydropowerOpRule whose parent is rule counts for each
			// reservoir. A pass-through-only match ends the search without enabling the model or
			// adding to the count.
			for (int jj = 0; jj < size; jj++) {
				OpRule oprule = (OpRule) rules.get(jj);
				if (oprule instanceof SystemHydropowerOpRule) {
					SystemHydropowerOpRule hrule = (SystemHydropowerOpRule) oprule;
					if (hrule.getParentRule() == rule) {
						if (!hrule.getPassThruOnly()) {
							states[ii].configureOperations(true, hrule);
							activeRules += 1;
						}
						break;
					}
				}
			}
		}
		return activeRules;
	}

	/**
	 * Computes bounds for each reservoir restricted by the rule.
	 */
	public final void applyRule(StepRange step, RuleSolver solver,
			SystemHydropowerRule rule) {
		if (states == null) {
			return;
		}

		int nelem = states.length;

		// Bounds are computed for every model, including ones activateRules left unconfigured.
		for (int ii = 0; ii < nelem; ii++) {
			states[ii].computeOperationBounds(step, solver, rule);

		}
		return;
	}

	/**
	 * Sum of each model's computePriorInflow for the range; 0.0 with no models.
	 */
	public final double totalEnergy(StepRange step) {
		if (states == null) {
			return 0.0;
		}
		double energy = 0.0;
		int nelem = states.length;

		for (int ii = 0; ii < nelem; ii++) {
			energy += states[ii].computePriorInflow(step);
		}
		return energy;
	}

	/**
	 * Sum of each model's computeForwardInflow for the range; 0.0 with no models.
	 */
	public final double totalPower(StepRange step) {
		if (states == null) {
			return 0.0;
		}
		double power = 0.0;
		int nelem = states.length;

		for (int ii = 0; ii < nelem; ii++) {
			power += states[ii].computeForwardInflow(step);
		}
		return power;
	}

	/**
	 * Fills out the flags array with true values for the reservoirs that use
	 * operation rules and returns how many there are.
	 */
	public final int fillActiveFlags(boolean[] flags) {
		// The loop runs to flags.length, so states must be at least as long as flags; every slot
		// is overwritten.
		int nactive = 0;
		for (int ii = 0; ii < flags.length; ii++) {
			flags[ii] = states[ii].isUseOperationRules();
			if (flags[ii]) {
				nactive += 1;
			}
		}
		return nactive;
	}

	/**
	 * Returns the numbers of elements in the system that needs to be balanced.
	 */
	public final int getElementCount() {
		if (states == null) {
			return 0;
		}
		return states.length;
	}

	/**
	 * Constructs additional information needed for a network of
	 * ReservoirStorageModels.
	 * 
	 */
	public final void setupElements(ReservoirElement[] elements) {
		// A missing system or empty element list leaves states and the scratch arrays unchanged.
		if (system == null) {
			return;
		}
		if (elements == null) {
			return;
		}

		int nelems = elements.length;
		if (nelems == 0) {
			return;
		}

		// The count comes from the argument but entries are read from the elements field, so both
		// must be the same array, as the constructor passes.
		states = new ReservoirStorageModel[nelems];
		for (int ii = 0; ii < nelems; ii++) {
			// A null element leaves a null model slot and is skipped when linking.
			if (this.elements[ii] == null) {
				continue;
			}
			states[ii] = new ReservoirStorageModel(this, this.elements[ii],
					this.elements);
		}

		for (int ii = 0; ii < nelems; ii++) {
			if (this.elements[ii] == null) {
				continue;
			}

			// Fill out the inflowing reservoirs
			List downstream = system.getDownstreamElements(this.elements[ii],
					true);
			// Each other element jj in ii's downstream list becomes an inflow system of ii, and ii
			// becomes an outflow system of jj. With B downstream of A, states[A] gets states[B]
			// and states[B] gets states[A].
			for (int jj = 0; jj < nelems; jj++) {
				if (jj == ii) {
					continue;
				}
				if (downstream.contains(this.elements[jj])) {
					states[ii].addInflowSystem(states[jj]);
					states[jj].addOutflowSystem(states[ii]);
				}
			}
		}

		// One slot per element, shared with BalanceFunction.
		flags = new boolean[nelems];
		previousStorages = new double[nelems];
		releases = new double[nelems];
	}

	/**
	 * Prepares the models for a given time window.
	 * 
	 */
	public final void prepareWindow(RunTimeWindow window) {
		// Requires states. A new BalanceFunction is built for each window, so solveBalance cannot
		// run before the first prepareWindow.
		for (int ii = 0; ii < states.length; ii++) {
			states[ii].initWindow(window);
		}

		// balance function is used by rootfinder to compute balance
		balanceFunction = new BalanceFunction(this);

		// Turn on continuous debug
		if (Boolean.getBoolean("RSSYSPOWDEBUG")) {
			// Reached when the JVM system property RSSYSPOWDEBUG is true, and the header is
			// written at once. Otherwise the writer keeps any earlier value.
			debugEnabled = true;
			writeHeader();
		} else {
			debugEnabled = false;
		}
	}

	public final ReservoirStorageModel getElementState(int eIndex) {
		// Returns null when there are no models or the index is outside 0 to length-1.
		if (states == null || eIndex < 0 || eIndex >= states.length) {
			return null;
		}
		return states[eIndex];
	}

	public final ReservoirStorageModel findElementState(Element found) {
		// Compares getReservoir() by identity; the first match wins, and the result is null when
		// none match.
		if (states == null || states.length == 0) {
			return null;
		}
		for (int ii = 0; ii < states.length; ii++) {
			if (states[ii].getReservoir() == found) {
				return states[ii];
			}
		}
		return null;
	}
}
