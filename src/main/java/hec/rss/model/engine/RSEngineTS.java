/*
 * Stores one series of per-step values for the compute engine and links it to the functions that
 * set it, listen to it, or sit on its source or destination side. Each accepted setValue stores
 * the value, counts the update, notifies every listener entry and, when enabled, records history
 * and reports a HistoryEntry to the engine. Rule limits are kept per rule index alongside the
 * values and notify the listeners indexed by that rule. collectUpstream walks the source functions
 * to find terminal upstream series and linked storage functions, which upstreamSum and the linked
 * inflow and outflow sums then read with routing time shifts applied.
 */
package hec.rss.model.engine;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * RSEngineTS (Reservoir Simulation Engine Time Series) is the time series used by the compute engine.
 */
public class RSEngineTS {
	/** Side of a series a function sits on, as the series sees it (see AbstractFunction.addInputTS). */
	public enum TSDIR {SOURCE, DESTIN, REF}
	/** What the values of a series are: plain values, or a rule's minimum, maximum or specified limit. */
	public enum TSTYPE {VALUE, MINLIM, MAXLIM, SPECLIM}
	/** How a function uses a series it connects to: it listens to its changes or sets it. */
	public enum TSUSE {LISTEN, SET}
	/**
	 * Marks a step with no value. New series are filled with it, and valueAt falls back to the
	 * previous step when it finds it.
	 */
	public static final double MISSING_VALUE = -3.4028234663852886E38d;
	/**
	 * Once updateCounts reaches this at an index, setValue and setValueIfChanged ignore further
	 * values there, which bounds how often one step can change.
	 */
	public static final int MAX_UPDATES = 200;
	
	private ResSimEngine engine = null;  // reference to the engine this time series belongs to
	private String name;
	private double [] values;
	/**
	 * Number of accepted changes per step, kept in step with values. It is null when the series
	 * has no values.
	 */
	private int []updateCounts;
	private RSEngineTS.TSTYPE tsType = RSEngineTS.TSTYPE.VALUE;
	private List<TSEventEntry> listeners = new ArrayList<TSEventEntry>();  // functions that listen to this time series, & what timestep they use
		private List<RSFunction> setFunctions = new ArrayList<RSFunction>(); // functions that set this time series
	private List<RSFunction> sourceFunctions = new ArrayList<RSFunction>(); // functions on the source side of this time series
	private List<RSFunction> destinFunctions = new ArrayList<RSFunction>(); // functions on the destination side of this time series
	/**
	 * One array of limits per rule index, each sized to values and indexed by step. Rule slots
	 * hold null until ensureRuleLimits fills them.
	 */
	private List<RSRuleLimit[]> ruleLimits = new ArrayList<RSRuleLimit[]>();
	/**
	 * Listener lists per rule index. setRuleLimit notifies them when that rule's limit at a step
	 * changes; value changes do not.
	 */
	private List<List<TSEventEntry>> indexedListeners = new ArrayList<List<TSEventEntry>>();
	private List<List<TSEventEntry>> secondaryListeners = new ArrayList<List<TSEventEntry>>();
	private List<TSEventEntry> queuedListeners = new ArrayList<TSEventEntry>();
	/**
	 * One list per step of every value accepted while recordHistory is set. It is allocated by
	 * enableHistory.
	 */
	List<Double>[] history;
	boolean recordHistory = false;
	private boolean computeLimits = true;
	/**
	 * Filled by collectUpstream. linkedFunctions and linkedAdjustments are parallel lists, as are
	 * upstreamSeries and upstreamAdjustments; each adjustment list holds the routing reaches
	 * crossed to reach that entry.
	 */
	private List<StorageFunction> linkedFunctions = new ArrayList<StorageFunction>();
	private List<List<ReachRoutingTS>> linkedAdjustments = new ArrayList<List<ReachRoutingTS>>();
	private List<RSEngineTS> upstreamSeries = new ArrayList<RSEngineTS>();
	private List<List<ReachRoutingTS>> upstreamAdjustments = new ArrayList<List<ReachRoutingTS>>();
	/**
	 * Marks a series where the upstream search stops and which upstreamSum then counts.
	 */
	private boolean terminal = false;

	/**
	 * Constructor
	 * @param engine
	 * @param size
	 * @param name 
	 */
	public RSEngineTS (ResSimEngine engine, int size, String name) {
		this.engine = engine;
		this.name = name;
		// With a size of 0 or less, values and updateCounts stay null and the value methods treat
		// the series as empty.
		if (size > 0) {
			values = new double [size];
			Arrays.fill(values, RSEngineTS.MISSING_VALUE);
			updateCounts = new int[size];
			Arrays.fill(updateCounts, 0);
		}
	}	
	/**
	 * Constructor
	 * @param engine
	 * @param values
	 * @param name 
	 */
	public RSEngineTS (ResSimEngine engine, double [] values, String name) {
		this.engine = engine;
		this.name = name;
		// The array is kept rather than copied, so later setValue writes change the caller's array
		// too.
		this.values = values;
		if (values != null && values.length > 0) {
			updateCounts = new int[values.length];
			Arrays.fill(updateCounts, 0);
		}
	}
	/**
	 * getValues
	 * @return values
	 */
	public double[] getValues() {
		return values;
	}
	/**
	 * getTSType
	 * @return tsType
	 */
	public RSEngineTS.TSTYPE getTsType() {
		return tsType;
	}
	/**
	 * setTSType
	 * @param tsType
	 */
	public void setTsType(RSEngineTS.TSTYPE tsType) {
		this.tsType = tsType;
	}
	public void writeSummary(BufferedWriter bw) {
		try {
			bw.write("ts\t" + name + "\t");
			for (RSFunction fun : setFunctions) {
				bw.write("S:" + fun.toString() + "\t");
			}
			for (TSEventEntry ent: listeners) {
				bw.write("L:" + ent.toString() + "\t");
			}
			bw.newLine();
		}
		catch (IOException e) {
			System.out.println(e);
		}
	}
	public void writeQueueObject(BufferedWriter bw, List<String> queueNames) throws IOException {
		// Objects are named 't_' plus the engine's PlantUML form of the series name, and
		// queueNames ensures each one is written only once.
		String nm = "t_" + engine.sanitize(name);
		if (!queueNames.contains(nm)) {
			bw.write("object\t" + nm + "\t<<Q-TS>>");
			bw.newLine();
			queueNames.add(nm);
		}
	}
	public void writeLoadDependencyObject(BufferedWriter bw, List<String> queueNames, int ruleIndex) throws IOException {
		// A per-rule object is written once, along with the base series object if that is not yet
		// written, and a dotted link from it to the base object.
		String nm = "t_" + engine.sanitize(name) + "_R" + ruleIndex;
		if (!queueNames.contains(nm)) {
			bw.write("object\t" + nm + "\t<<LD-TS>>");
			bw.newLine();
			queueNames.add(nm);
			String baseName = "t_" + engine.sanitize(name);
			if (!queueNames.contains(baseName)) {
				bw.write("object\t" + baseName + "\t<<Q-TS>>");
				bw.newLine();
				queueNames.add(baseName);
			}
			bw.write(nm + " .. " + baseName);
			bw.newLine();
		}
	}
	public void writeBlank(BufferedWriter bw) {
	}
/* setComputeLimits sets whether value and limit changes are reported to the engine
 *  together with the current rule limits
 */
	public void setComputeLimits(boolean doit) {
		computeLimits = doit;
	}
/* setEngine sets the reference to the engine that owns this time series
 */
	public void setEngine(ResSimEngine engine) {
		this.engine = engine;
	}
/* enableHistory allocates storage for recording values subject to change
 * during solution.
 */
	public void enableHistory(boolean enable) {
		// History is allocated only for a non-empty series. Otherwise, and when disabling,
		// recording is turned off and any stored history is dropped.
		if (enable){
			if (values != null && values.length > 0) {
				int length = values.length;
				history = new List [length];
				for (int i = 0; i < length; ++i) {
					history[i] = new ArrayList<Double>();
				};
				recordHistory = true;
				return;
			}
		};
		recordHistory = false;
		history = null;
	}
/* fillValues fills the values array with a single value
 */
	public void fillValues(double value) {
		if (values != null && values.length > 0) {
			Arrays.fill(values, value);
		}
	}
/* toString returns the name of the time series
 */
	@Override
	public String toString() {
		return name;
	}
/* getName returns the name of the time series
 */
	public String getName() {
		return name;
	}
/* valueAt returns the value at a time step index, or the previous value if that
 * one is missing.  Returns RSEngineTS.MISSING_VALUE if index is beyond 
 * time series limits.
 */
	public double valueAt(int index) {
		if (values != null && index >= 0 && index < values.length) {
			// Only one step is looked back, so if the previous step is also missing, MISSING_VALUE
			// is returned. Step 0 never looks back.
			if (values[index] == MISSING_VALUE && index > 0)
				return values[index - 1];
			return values[index];
		}
		return MISSING_VALUE;
	};
/* valueAtClamped returns the value at a time step index.  Uses index 0 if index < 0,
 * length - 1 if index exceeds time series limits, otherwise the time step index.
 */	
	public double valueAtClamped(int index) {
		if (values == null) {
			return MISSING_VALUE;
		} else {
			// Out-of-range indexes are clamped: -3 reads step 0 and length+2 reads the last step.
			// After that the same one-step fallback as valueAt applies.
			if (index < 0) {
				index = 0;
			} else if (index >= values.length) {
				index = values.length - 1;
			}
		}
		if (values[index] == MISSING_VALUE && index > 0)
			return values[index - 1];
		return values[index];
	}
/* setValue takes a value and a computeIndex, and sets the value in the 
 * time series at that computeIndex to that value..., if that
 * time index is within range of the time series dates.
 */
	public void setValue(double value, int index, RSFunction source) {
		// The new value is compared with the stored one, so an unchanged value does nothing and is
		// not counted as an update.
		if (values != null && index >= 0 && index < values.length && updateCounts[index] < MAX_UPDATES) {
			setValueIfChanged(value, index, source, values[index]);
		}
	}

	public void setValueIfChanged(double value, int index, RSFunction source, double lastValue) {
		if (values != null && index >= 0 && index < values.length && updateCounts[index] < MAX_UPDATES) {
			// Changes of 1e-8 or less are ignored. The comparison uses lastValue as passed in,
			// which can differ from the stored value when this method is called directly.
			if (Math.abs(value - lastValue) > 1.0E-8) {
				values[index] = value;
				++updateCounts[index];
				// Listeners are notified after the value and count are stored, so they read the
				// new value. Each one gets the step and the function that caused the change.
				for (TSEventEntry l : listeners) {
					l.valueChanged(index, source);
				}
				if (recordHistory) {
					history[index].add(value);
				};
				if (computeLimits && engine != null) {
					// The engine gets every rule's defined limit at this step, each a copy from
					// getRuleLimit. Rules without a defined limit leave a null slot, and with no
					// rules the array is null.
					RSRuleLimit[] limits = null;
					if (ruleLimits != null && ruleLimits.size() > 0) {
						int nRules  = ruleLimits.size();
						RSRuleLimit limit;
						limits = new RSRuleLimit[nRules];
						for (int i = 0; i < nRules; ++i) {
							limit = getRuleLimit(i,index);
							if (limit != null && limit.isDefined()) {
								limits[i] = limit;
							}
						}
					}
					engine.addHistoryEntry(new HistoryEntry(this, index, value, updateCounts[index], limits, source));
				}
			}
		}
	}

    public RSRuleLimit[] ensureRuleLimits(int ruleIndex) {
		// Pads the list with nulls up to ruleIndex, then creates that rule's array on first use,
		// sized to the number of steps.
		if (ruleLimits.size() <= ruleIndex) {
			int length = ruleLimits.size();
			for (int i = length; i <= ruleIndex; ++i)
				ruleLimits.add(null);
		};
		RSRuleLimit[] rL;
		if (ruleLimits.get(ruleIndex) == null) {
			rL = new RSRuleLimit[values.length];
			ruleLimits.set(ruleIndex,rL);
		} else {
			rL = ruleLimits.get(ruleIndex);
		};
		return rL;
    }
    
    public void setRuleLimit(RSRuleLimit limit, int index, RSFunction source, int ruleIndex) {

		// The limit object itself is stored, not a copy. A null limit or a step past the array end
		// is ignored.
		if (limit == null) {
			return;
		};
		
		RSRuleLimit[] ruleLimit = ensureRuleLimits(ruleIndex);
		if (index >= ruleLimit.length) {
			return;
		};
		RSRuleLimit lastLimit = ruleLimit[index];
		ruleLimit[index] = limit;
		// Only a change larger than 1e-8, as judged by RSRuleLimit.isDifferent, notifies this
		// rule's indexed listeners. It also reports a HistoryEntry that carries the current value
		// and update count.
		if (RSRuleLimit.isDifferent(lastLimit, limit, 1.0E-8)) {
			List<TSEventEntry> queueListeners = indexedListenersAt(ruleIndex);
			for (TSEventEntry e : queueListeners) {
				e.valueChanged(index, source);
			};
			if (computeLimits && engine != null) {
				RSRuleLimit[] limits = null;
				if (ruleLimits != null && ruleLimits.size() > 0) {
					int nRules  = ruleLimits.size();
					RSRuleLimit lim;
					limits = new RSRuleLimit[nRules];
					for (int i = 0; i < nRules; ++i) {
						lim = getRuleLimit(i,index);
						if (lim != null && lim.isDefined()) {
							limits[i] = lim;
						}
					}
				}
				engine.addHistoryEntry(new HistoryEntry(this, index, valueAt(index), updateCounts[index], limits, source));
			}
		}
    }
    public RSRuleLimit getCombinedLimit(int ruleCount, int index) {
		// Returns a new limit that starts reset and then combines the physical and rule limits for
		// the step.
		RSRuleLimit limit = new RSRuleLimit();
    	limit.reset();
    	combineLimits(ruleCount, index, limit);
    	return limit;
    }
    public void combineLimits(int ruleCount, int index, RSRuleLimit limit) {
    	RSRuleLimit rl = null;
		// Each setting function receives the result so far and returns the updated one, so
		// physical limits are chained across all setters before being applied.
		for (RSFunction fun : setFunctions) {
			rl = fun.getPhysicalLimits(index, rl);
		}
		if (rl != null) {
			limit.combine(rl);
		}
		// Only the first ruleCount rules whose priority is zero or more are used. Sorting with
		// null uses RSRuleLimit's natural ordering, which sets the order in which they are
		// combined.
		int nRules  = Math.min(ruleCount,ruleLimits.size());
		List<RSRuleLimit>limits = new ArrayList<RSRuleLimit>();
		for (int i = 0; i < nRules; ++i) {
			rl = getRuleLimit(i,index);
			if (rl != null && rl.getPriority() >= 0) {
				limits.add(rl);
			}
		}
		limits.sort(null);
		for (RSRuleLimit li: limits) {
			limit.combine(li);
		}
    };
    
	public void connect(RSFunction source, RSEngineTS.TSUSE tsuse, RSEngineTS.TSDIR tsdir, int computeInterval) {
		// LISTEN appends a listener entry on every call, so connecting twice notifies twice. SET
		// and the direction lists keep each function only once.
		if (tsuse == RSEngineTS.TSUSE.LISTEN) {
			TSEventEntry event = new TSEventEntry(source, computeInterval);
			addListenerEntry(event);
		} else if (tsuse == RSEngineTS.TSUSE.SET) {
			if (!setFunctions.contains(source)) {
				setFunctions.add(source);
			}
		};
		if (tsdir == RSEngineTS.TSDIR.SOURCE) {
			if (!sourceFunctions.contains(source)) {
				sourceFunctions.add(source);
			}
		} else if (tsdir == RSEngineTS.TSDIR.DESTIN) {
			if (!destinFunctions.contains(source)) {
				destinFunctions.add(source);
			}
		}
	}
	
	public List<TSEventEntry> indexedListenersAt(int index) {
		// Pads with nulls up to index and creates the list on first use. The returned list is the
		// stored one, so callers can append to it.
		if (indexedListeners.size() <= index) {
			int length = indexedListeners.size();
			for (int i = length; i <= index; ++i)
				indexedListeners.add(null);
		};
		List<TSEventEntry> queue;
		if (indexedListeners.get(index) == null) {
			queue = new ArrayList<TSEventEntry>();
			indexedListeners.set(index,queue);
		} else {
			queue = indexedListeners.get(index);
		};
		return queue;
	}

	public List<TSEventEntry> secondaryListenersAt(int index) {
		if (secondaryListeners.size() <= index) {
			int length = secondaryListeners.size();
			for (int i = length; i <= index; ++i)
				secondaryListeners.add(null);
		};
		List<TSEventEntry> queue;
		if (secondaryListeners.get(index) == null) {
			queue = new ArrayList<TSEventEntry>();
			secondaryListeners.set(index,queue);
		} else {
			queue = secondaryListeners.get(index);
		};
		return queue;
	}
	
	public void addIndexedListener(RSFunction source, int computeInterval, int index) {
		TSEventEntry event = new TSEventEntry(source, computeInterval);
		List<TSEventEntry> queue = indexedListenersAt(index);
		queue.add(event);
	}
	
	public void addQueuedListener(RSFunction source, int computeInterval) {
		TSEventEntry event = new TSEventEntry(source, computeInterval);
		queuedListeners.add(event);
	}
	
	private void addListenerEntry(TSEventEntry listener) {
		listeners.add(listener);
	}
	
	public boolean hasListener (RSFunction listener) {
		// Matches by identity, not equals.
		for (TSEventEntry l : listeners) {
			if (l.function == listener) {
				return true;
			}
		}
		return false;
	}

	public void removeListener (RSFunction listener) {
		// Walks backward so that removing an entry does not shift entries still to be checked.
		// Every entry for the function is removed.
		for (int  i = listeners.size() - 1; i >= 0; i--) {
			TSEventEntry l = listeners.get(i);
			if (l.function == listener) {
				listeners.remove(i);
			}
		}
	}

	final int getLength() {
		if (values == null) {
			return 0;
		} else {
			return values.length;
		}
	}
	final int getUpdateCount(int index) {
		// Returns -1 for a step outside the series or when no counts exist.
		if (updateCounts != null && index >= 0 && index < values.length) {
			return updateCounts[index];
		};
		return -1;
	}
	public void notifyReset() {
		// Replays every non-missing step to every listener with a null source. values must be
		// non-null here.
		int length = values.length;
		for (TSEventEntry listener: listeners) {
			for (int i = 0; i < length; i++) {
				if (values[i] != RSEngineTS.MISSING_VALUE) {
					listener.valueChanged(i,null);
				}
			}
		}
	}
	public void addConnectedFunctions(List<RSFunction> functions) {
		if (functions == null) {
			return;
		}
		functions.addAll(getSourceFunctions());
		functions.addAll(getDestinationFunctions());
	}
	public void addDependentFunctions(List<RSFunction> dependentFunctions) {
		if (dependentFunctions == null) {
			return;
		}
		// Recurses through each newly added listener's function. The contains check stops cycles
		// and repeated visits.
		for (TSEventEntry listener: listeners) {
			if (!dependentFunctions.contains(listener.function)) {
				dependentFunctions.add(listener.function);
				listener.function.getDependentFunctions(dependentFunctions);
			}
		}
	}
	/**
	 *  @return a list of functions that set this time series 
	 */
	public List<RSFunction> getSetFunctions() {
		// Returns a copy, so callers can change the list without altering the connections.
		List<RSFunction> list = new ArrayList<RSFunction>();
		for (RSFunction function: setFunctions) {
			list.add(function);
		}
		return list;
	}
	/**
	 * @return a list of functions that listen to this time series
	 */
	public List<RSFunction> getListenerFunctions() {
		List<RSFunction> list = new ArrayList<RSFunction>();
		for (TSEventEntry listener: listeners) {
			list.add(listener.function);
		}
		return list;
	}
	/**
	 * @return a list of functions from which this time series is set
	 */
	public List<RSFunction> getSourceFunctions() {
		List<RSFunction> list = new ArrayList<RSFunction>();
		for (RSFunction function: sourceFunctions) {
			list.add(function);
		}
		return list;
	}
	/**
	 * @return a list of functions to which the value of this time series is sent
	 */
	public List<RSFunction> getDestinationFunctions() {
		List<RSFunction> list = new ArrayList<RSFunction>();
		for (RSFunction function: destinFunctions) {
			list.add(function);
		}
		return list;
	}
	/* getRuleLimit returns a copy of the user specified rule limit for this time step,
	 * or an undefined limit if there is none
	 */
    public RSRuleLimit getRuleLimit(int ruleIndex, int computeIndex) {
		// Always returns a new limit. It is a copy of the stored one, or undefined when the rule
		// index is negative or unknown, the rule has no array, or the step has no limit.
		RSRuleLimit limit;
		limit = new RSRuleLimit();
		if (ruleIndex >= 0) {
			if (ruleLimits == null || ruleIndex >= ruleLimits.size()) {
				limit.setUndefined();
				return limit;
			}
			RSRuleLimit[] looks;
			if ((looks = ruleLimits.get(ruleIndex)) != null) {
				if (computeIndex >= looks.length || looks[computeIndex] == null) {
					limit.setUndefined();
				} else {
					limit.copyFrom(looks[computeIndex]);
				}
			} else {
				limit.setUndefined();
			}
		} else {
			limit.setUndefined();
		}
		return limit;
    };

	public double getCurrentValue(int index) {
		return valueAt(index);
    };
	
	public void collectUpstream () {
		// Clears earlier results so a repeated call rebuilds them from the current graph. testing
		// collects visited series and functions across the whole search.
		upstreamSeries.clear();
		upstreamAdjustments.clear();
		linkedFunctions.clear();
		linkedAdjustments.clear();
		List<Object> testing = new ArrayList<Object>();
		List<ReachRoutingTS> adjusters = new ArrayList<ReachRoutingTS>();
		findUpstream (testing, adjusters, linkedFunctions, upstreamSeries, linkedAdjustments, upstreamAdjustments);
	}
	final void findUpstream (List<Object> testing, List<ReachRoutingTS> adjusters, 
			List<StorageFunction> linkedTo, List<RSEngineTS> upstreamSeries, 
			List<List<ReachRoutingTS>> linkedAdjustments, 
			List<List<ReachRoutingTS>> upstreamAdjustments) {
		testing.add(this);
		// A terminal series is recorded once, with a copy of the reaches crossed so far. Otherwise
		// each unvisited source function is either recorded as a storage link or asked to carry on
		// the search upstream with the same lists.
		if (this.isTerminal()) {
			if (!upstreamSeries.contains(this)) {
				upstreamSeries.add(this);
				ArrayList<ReachRoutingTS> localDustments = new ArrayList<ReachRoutingTS>();
				localDustments.addAll(adjusters);
				upstreamAdjustments.add(localDustments);
			}
		} else {
			for (RSFunction src : sourceFunctions) {
				if (!testing.contains(src)) {
					if (src instanceof StorageFunction) { 
						if (!linkedTo.contains(src)) {
							linkedTo.add((StorageFunction)(src));
							ArrayList<ReachRoutingTS> localDustments = new ArrayList<ReachRoutingTS>();
							localDustments.addAll(adjusters);
							linkedAdjustments.add(localDustments);
						}
					} else {
						src.findUpstreamStorAndInflow (testing, adjusters, linkedTo, 
								upstreamSeries, linkedAdjustments, upstreamAdjustments); 
					}
				}
			}
		}
	}

	public boolean isTerminal() {
		return terminal;
	}
	public void setTerminal(boolean terminal) {
		this.terminal = terminal;
	}
	public double upstreamSum(int computeIndex) {
		double value = 0.;
		for (int i = 0; i < upstreamSeries.size(); ++i) {
			RSEngineTS tsr = upstreamSeries.get(i);
			// Each upstream series is read at the step shifted back by its routing lags, clamped
			// to step 0.
			int index = applyAdjustments (computeIndex, upstreamAdjustments.get(i));
			value += tsr.valueAt(Math.max(0,index));
		}
		return value;
	}
	private static int applyAdjustments (int index, List<ReachRoutingTS> adjustments) {
		int adjustedIndex = index;
		for (ReachRoutingTS rr : adjustments) {
			// Each reach's rounded peak value is subtracted in turn, and the next reach reads at
			// the step already shifted. For step 10 with peaks 2.4 and then 1.6, the first gives 8
			// and the second reads at 8 and gives 6.
			double shifter = rr.getPeakValue(adjustedIndex);
			adjustedIndex -= (int)(Math.round(shifter));
		}
		return adjustedIndex;
	}
	public double sumLinkedInflow(int computeIndex, List<StorageFunction> includedReservoirs) {
		double inflow = 0.;
		for (int i = 0; i < linkedFunctions.size(); ++i) {
			StorageFunction sf = linkedFunctions.get(i);
			// A null list includes every linked storage function; otherwise functions not in the
			// list are skipped.
			if (includedReservoirs != null && !includedReservoirs.contains(sf)) {
				continue;
			}
			int index = applyAdjustments(computeIndex,linkedAdjustments.get(i));
			// A shifted step of 0 or below reads storage at step 1.
			if (index > 0) {
			   inflow += sf.getStorage (index);
			} else {
			   inflow += sf.getStorage (1);
			}
		};
		return inflow;
	};
	public double sumLinkedOutflow(int computeIndex, List<StorageFunction> includedReservoirs) {
		double outflow = 0.;
		for (int i = 0; i < linkedFunctions.size(); ++i) {
			StorageFunction sf = linkedFunctions.get(i);
			if (includedReservoirs != null && !includedReservoirs.contains(sf)) {
				continue;
			}
			int index = applyAdjustments(computeIndex,linkedAdjustments.get(i));
			// A shifted step below 0 reads zone storage at step 0.
			if (index >= 0) {
			    outflow += sf.getZoneStorage (index);
			} else {
			    outflow += sf.getZoneStorage (0);
			}
		};
		return outflow;
	};
	public void propagateToLinks(RSFunction fun, int index) {
		StorageFunction sf;
		RSEngineTS output;
		// Registers the given function as a listener on each linked storage function's output
		// series, carrying its routing reaches and the given index. Every call appends new entries.
		for (int i = 0; i < linkedFunctions.size(); ++i) {
			sf = linkedFunctions.get(i);
			output = sf.getOutputTS();
			List<ReachRoutingTS> adjust = linkedAdjustments.get(i);
			output.addListenerEntry(new TSEventEntry(fun, index, adjust));
		};
    }
	
};
