/*
 * Provides the function whose root SystemBalancer seeks. evaluate maps a trial value through
 * ReservoirSysOp into per-reservoir storages, then runs each model's step, storage and power
 * computations. It returns summed power minus the target given to setCurrent. The function
 * overwrites the owner's scratch arrays and model states directly, so every evaluation changes the
 * system's working state. setCurrent must run before the other methods, since they all use the
 * current step.
 */
package hec.rss.model;

import rma.lang.RmaSVFunction;

/**
 * <p>
 * A utility class that computes the difference between the sum of the values
 * computed across all reservoirs and a given target value.
 */
final class BalanceFunction implements RmaSVFunction {
	/** The system balancer */
	private SystemBalancer owner;

	/** The timestep currently being solved. */
	private StepRange currentStep;

	/** The target to achieve */
	private double balanceTarget;

	/**
	 * Constructs a BalanceFunction.
	 * 
	 * @param balancer
	 *            The owner of this function.
	 */
	BalanceFunction(SystemBalancer balancer) {
		this.owner = balancer;
	}

	/**
	 * Nothing is reported when the owner has no system; the message carries the current step's
	 * time, so setCurrent must have run.
	 */
	public final void printWarning(String text) {
		if (owner.system != null) {
			owner.system.printWarningMessage("ReservoirSystem."
					+ "GenerationErrorFunc: " + text + " at "
					+ currentStep.step.getHecTime().dateAndTime(4));
		}
	}

	/**
	 * Prints an error message to the system.
	 * 
	 * @param text
	 *            Description of the error.
	 */
	public final void printError(String text) {
		// Same rules as printWarning, sent as an error message.
		if (owner.system != null) {
			owner.system.printErrorMessage("ReservoirSystem."
					+ "GenerationErrorFunc: " + text + " at "
					+ currentStep.step.getHecTime().dateAndTime(4));
		}
	}

	final void setCurrent(StepRange step, double balanceTarget) {
		currentStep = step;
		this.balanceTarget = balanceTarget;
	}

	/**
	 * When the guess evaluates at or below zero, the walk moves down 0.01 at a time until the
	 * value turns positive or the trial falls below 1. Otherwise it moves up until the value turns
	 * negative or passes the zone count. From 2.5 it tries 2.49, 2.48 and so on, each a full
	 * evaluation. A limit can end the walk before any sign change.
	 */
	final double bracketRoot(double guess) {

		double zeroPt = 0.0;
		double priorPt = 0.0;

		priorPt = zeroPt = evaluate(guess);

		double minGuess = guess;
		int nzones = owner.solverContext.getTotalZoneCount();
		if (zeroPt <= 0.0) {
			// Try going down. but double check min guess
			while (priorPt <= 0.0 && minGuess >= 1.0) {
				minGuess -= 0.01;
				priorPt = evaluate(minGuess);
			}
		} else {
			// try going up. but double check maxGuess
			while (priorPt >= 0.0 && minGuess <= nzones) {
				minGuess += 0.01;
				priorPt = evaluate(minGuess);
			}
		}
		return minGuess;
	}

	final double computeInitialBalance() {
		int nelem = owner.elements.length;
		// Ensure the storage values are in 'previousStorages'.
		for (int ii = 0; ii < nelem; ii++) {
			// Previous storages are refreshed from each element's storage function before
			// getSystemBalance writes a starting value into guess[0].
			owner.previousStorages[ii] = owner.elements[ii]
					.getStorageFunction().getPreviousStorage(currentStep.step);
		}
		double guess[] = new double[1];

		ReservoirSysOp.getSystemBalance(owner.system, owner.elements,
				owner.flags, currentStep.step, owner.solverContext,
				owner.previousStorages, owner.releases, 0.0,
				guess, null);

		return guess[0];
	}

	/** Implements RMASVFunction interface. */
	public final double evaluate(double storage) {
		double sum = 0.0;

		// Turns the trial value into one value per reservoir in owner.releases.
		ReservoirSysOp.getSystemBalanceForCoef(owner.system, owner.elements,
				owner.flags, currentStep.step, owner.solverContext, storage,
				owner.releases);

		int nelem = owner.states.length;
		// Only flagged reservoirs take the computed value as current storage.
		for (int ii = 0; ii < nelem; ii++) {
			if (!owner.flags[ii]) {
				continue;
			}
			owner.states[ii].setCurrentStorage(owner.releases[ii]);
		}

		// Setup Power Calculations and rules
		for (int ii = 0; ii < nelem; ii++) {
			owner.states[ii].beginStep(currentStep);
		}

		// Each pass finishes for every model before the next starts: all beginStep calls precede
		// any computeStorage, and all storages are computed before power is summed.
		for (int ii = 0; ii < nelem; ii++) {
			owner.states[ii].computeStorage(currentStep);
		}

		for (int ii = 0; ii < nelem; ii++) {
			sum += owner.states[ii].computePower(currentStep);
		}

		return sum - balanceTarget;
	}
}
