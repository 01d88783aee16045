/*
 * Evaluates one operating rule during a solving pass and turns its latest value into a correction
 * by passing it through registered controller nodes. Callers register adjusters with addAdjuster
 * before computeCorrection, because modes 6 and 7 look adjusters up by controller. Modes of 5 or
 * more store values per step, and lower modes keep a single currentValue. Mode 6 spreads a
 * downstream correction over lagged reservoirs, mode 7 spreads a system hydropower value, other
 * modes of 5 or more resolve against the rule's limit series through fallbackAdjuster, and lower
 * modes hand the value to every adjuster unbounded.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RuleEvaluator {
	OpRule rule;
	ControllerNode fallbackAdjuster;
	private List<ControllerNode> adjusters;
	/**
	 * Keyed by each adjuster's controller; a later adjuster with the same controller replaces the
	 * earlier one here, while the list keeps both.
	 */
	private Map<OpController, ControllerNode> adjustersByController;
	int currentValue;
	int[] stepValues;
	int mode;
	int order;
	int group;
	//RSS-Debug
	PrintWriter debugWriter;
	
	private RuleSolver context;
	
	RuleEvaluator(RuleSolver context, OpRule rule, int mode, int order, int group) {
		this.context = context;
		this.debugWriter = null;
		this.rule = rule;
		this.mode = mode;
		this.order = order;
		this.group = group;
		if (this.mode >= 5) {
			// One slot per step plus one, so computeCorrection and getValue can index directly by
			// step; modes below 5 leave this null and use currentValue instead.
			stepValues = new int[context._window.getNumSteps() + 1];
		}
	}
	public final String toString() {
		if (this.rule != null) {
			return this.rule.toString();
		} else {
			return super.toString();
		}
	}
	
	final void addAdjuster(ControllerNode adjuster) {
		if (adjusters == null) {
			// List and map are created together, so they are either both null or both present.
			adjusters = new ArrayList<ControllerNode>();
			adjustersByController = new HashMap<OpController, ControllerNode>();
		}
		adjusters.add(adjuster);
		adjustersByController.put(adjuster.controller, adjuster);
	}

	final void applyLimits(RunTimeStep lastRTS) {
		int runTimeSteps = 10;
		this.rule.evaluateLimits(lastRTS, runTimeSteps);
	}
	
	final int getValue(RunTimeStep rts) {
		if (this.mode >= 5) {
			// Returns whatever computeCorrection last stored for this step.
			return stepValues[rts.step];
		} else {
			return this.currentValue;
		}
	}
	
	final double computeCorrection(RunTimeStep lastRTS, int lastValue, RunTimeStep rts, int svcIter) {
		if (mode == 6) {
			//DOWNSTREAM
			//compute corrections
			stepValues[lastRTS.step] = lastValue;
			DownstreamOpRule downstreamRule = (DownstreamOpRule)this.rule;
			int downstreamReservoirCount = downstreamRule.reservoirs.length;
			double[] correction = new double[downstreamReservoirCount];
			// The log file is opened once per evaluator, and its header gets three columns per
			// downstream reservoir.
			if ((debugWriter == null) && RssSystem.debugEnabled) {
				try {
					String logFileName = String.format("resSimDERule-%s.out", this.toString());
					debugWriter = new PrintWriter(new BufferedWriter(new FileWriter(logFileName)));
					
					//output header
					String header = "startRts\ticnt\trts.step";
					for (ReservoirElement r : downstreamRule.reservoirs) {
						String name = r.getName();
						header = String.format("%s\t%s-step\t%s-Corr\t%s-Val", header, name, name, name);
					}
					header = String.format("%s\tcorrection", header);
					debugWriter.println(header);
				} catch (Exception e) {
					System.out.println(e);
				}
			}
			// Fills correction with one share per reservoir, in the order of
			// downstreamRule.reservoirs.
			downstreamRule.getDistributedCorrection(lastRTS, correction, this.context, rts, svcIter);
			
			//get results
			double resultCorrection = 0.0;
			RunTimeStep relativeRts = new RunTimeStep(lastRTS);
			ControllerNode adjuster;
			String logString = null;
			if (debugWriter != null) {
				logString = String.format("%d\t%d\t%d", rts.step, svcIter, lastRTS.step);
			}
			for (int c = 0; c < downstreamReservoirCount; ++ c) {
				// A reservoir whose controller has no registered adjuster adds nothing to the
				// result.
				if ((adjuster = this.adjustersByController.get(downstreamRule.reservoirs[c].getReservoirOp().getController())) != null
					) {
						int intervalLag = downstreamRule.getResIntLag(c);
						// Shifts back by the reservoir's lag: with lastRTS.step 12 and a lag of 3
						// the step is 9, and if rts.step is 10 then 9 < 10, so that reservoir is
						// skipped and logged as NA.
						relativeRts.step = lastRTS.step - intervalLag;
						if (relativeRts.step < rts.step) {
							if (debugWriter != null) {
								logString = String.format("%s\t%d\t%.4f\tNA", logString, relativeRts.step, correction[c]);
							}
						} else {
							// Starts from the last valid release at the lagged step and adds this
							// reservoir's share of the correction.
							double sourceValue = RuleSolver.lastValidValue(relativeRts.step, adjuster.getReleaseSeries())  + correction[c];
	
							resultCorrection += 
								adjuster.resolveValue(
									this,
									relativeRts, 
									lastValue,
									sourceValue
								);
							if (debugWriter != null) {
								logString = String.format("%s\t%d\t%.4f\t%.4f", logString, relativeRts.step, correction[c], sourceValue);
							}
						}
					}
				}
			if (debugWriter != null) {
				logString = String.format("%s\t%.4f", logString, resultCorrection);
				debugWriter.println(logString);
			}
			return resultCorrection;
		} else if (mode == 7) {
			//SYSTEM HYDROPOWER
			stepValues[lastRTS.step] = lastValue;
			SystemHydropowerRule systemRule = (SystemHydropowerRule)this.rule;
			SystemHydropowerOpRule[] reservoirRules = systemRule.getChildList();
			systemRule.getReservoirArray();
			
			//compute corrections
			double[] correction = new double[reservoirRules.length];
			systemRule.getDistributedValue(lastRTS, correction, this.context);
			
			//apply corrections
			double resultCorrection = 0.0;
			RunTimeStep relativeRts = new RunTimeStep(lastRTS);
			ControllerNode adjuster;

			for (int c = 0; c < reservoirRules.length; ++ c) {
				if (reservoirRules[c] != null && 
					(adjuster = this.adjustersByController.get(reservoirRules[c].getController())) != null
					) {

						// Unlike mode 6, every reservoir is resolved at the same step, with no
						// lag.
						relativeRts.step = lastRTS.step;
						
						resultCorrection += 
							adjuster.resolveValue(
								this,
								relativeRts, 
								lastValue,
								correction[c]
							);
					}
				}
			return resultCorrection;
		} else if (this.mode >= 5) {
			if ((debugWriter == null) && RssSystem.debugEnabled) {
				try {
					String logFileName = String.format("resSimDERule-%s.out", this.toString());
					debugWriter = new PrintWriter(new BufferedWriter(new FileWriter(logFileName)));
					
					//output header
					String header = "startRts\ticnt\trts.step\tlimitVal\tcorrectedVal";
					debugWriter.println(header);
				} catch (Exception e) {
					System.out.println(e);
				}
			}
			
			stepValues[lastRTS.step] = lastValue;
			// The rule's limit at this step becomes the target for fallbackAdjuster.
			double limit = this.rule.limitSeries.array[lastRTS.step];
			
			double result = 
				fallbackAdjuster.resolveValue(
					this, 
					lastRTS, 
					lastValue, 
					limit
				);
			if (debugWriter != null) {
				String logString = String.format("%d\t%d\t%d\t%.4f\t%.4f" , rts.step, svcIter, lastRTS.step, limit, result);
				debugWriter.println(logString);
			}
			return result;
		} else {
			this.currentValue = lastValue;
			if (adjusters != null) {
				for (ControllerNode adjuster : adjusters) {
					// Negative infinity as the source value places no bound on what each adjuster
					// resolves, and the returned values are not summed.
					adjuster.resolveValue(
						this,
						lastRTS, 
						lastValue,
						Double.NEGATIVE_INFINITY
					);
				}
			}
			// This branch always reports 1.0, whatever the adjusters produced.
			return 1.0;
		}
	}
}
