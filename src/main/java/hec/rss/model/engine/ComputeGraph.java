/*
 * A named part of the engine's network: the functions and series that belong to it, its nested
 * subgraphs and the queue of pending compute events of its functions (a function queues its
 * events in the graph it was made for). The root graph of the engine holds the iteration-block
 * graphs, which hold the physical and rule graphs. Graphs made with no parent only collect
 * functions and series (the visited and region sets of the engine's subgraph walks).
 *
 * compute marches over the steps of a window: at each step every graph runs its queued events up
 * to that step, then its subgraphs do, again and again until no event at or before the step is
 * left anywhere in the tree, so a change made by one graph is answered by the others before the
 * next step.
 */
package hec.rss.model.engine;

import hec.rss.model.RssSystem;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ComputeGraph {
	private static final Logger LOGGER = Logger.getLogger(ComputeGraph.class.getName());

	private ResSimEngine engine;
	private String name;
	private int order;
	private List<RSFunction> functions = new ArrayList<RSFunction>();
	private List<RSEngineTS> timeSeries = new ArrayList<RSEngineTS>();
	private List<ComputeGraph> subgraphs = new ArrayList<ComputeGraph>();
	private RSComputeQueue queue;

	public ComputeGraph(ResSimEngine engine, String name, int order) {
		this.engine = engine;
		this.name = name;
		this.order = order;
		queue = new RSComputeQueue(engine, this);
	}

	public ResSimEngine getEngine() {
		return engine;
	}

	public String getName() {
		return name;
	}

	public int getOrder() {
		return order;
	}

	@Override
	public String toString() {
		return name;
	}

	public ComputeGraph createSubgraph(String subName, int subOrder) {
		ComputeGraph sub = new ComputeGraph(engine, subName, subOrder);
		subgraphs.add(sub);
		return sub;
	}

	/** @return true when the function was not yet in this graph */
	public boolean addFunction(RSFunction function) {
		if (function == null || functions.contains(function)) {
			return false;
		}
		functions.add(function);
		return true;
	}

	public boolean containsFunction(RSFunction function) {
		return functions.contains(function);
	}

	public void addTimeSeries(RSEngineTS ts) {
		if (ts != null && !timeSeries.contains(ts)) {
			timeSeries.add(ts);
		}
	}

	public boolean containsTimeSeries(RSEngineTS ts) {
		return timeSeries.contains(ts);
	}

	public boolean isEmpty() {
		return functions.isEmpty() && timeSeries.isEmpty() && subgraphs.isEmpty();
	}

	/** adds the other graph's functions, series and subgraphs to this one */
	public void merge(ComputeGraph other) {
		if (other == null || other == this) {
			return;
		}
		for (RSFunction f : other.functions) {
			addFunction(f);
		}
		for (RSEngineTS ts : other.timeSeries) {
			addTimeSeries(ts);
		}
		for (ComputeGraph sub : other.subgraphs) {
			if (!subgraphs.contains(sub)) {
				subgraphs.add(sub);
			}
		}
	}

	/** the functions of this graph and of all its subgraphs, appended to the list (a new one if null) */
	public List<RSFunction> getFunctions(List<RSFunction> list) {
		if (list == null) {
			list = new ArrayList<RSFunction>();
		}
		for (RSFunction f : functions) {
			if (!list.contains(f)) {
				list.add(f);
			}
		}
		for (ComputeGraph sub : subgraphs) {
			sub.getFunctions(list);
		}
		return list;
	}

	public List<RSFunction> collectFunctions(ArrayList<RSFunction> list) {
		return getFunctions(list);
	}

	/** the function of that name in this graph, or also in its subgraphs when recursive; else null */
	public RSFunction findFunction(String functionName, boolean recursive) {
		for (RSFunction f : functions) {
			if (f.getName() != null && f.getName().equals(functionName)) {
				return f;
			}
		}
		if (recursive) {
			for (ComputeGraph sub : subgraphs) {
				RSFunction f = sub.findFunction(functionName, true);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	public void addEvent(ComputeEvent event) {
		queue.add(event);
	}

	public void removeEvent(ComputeEvent event) {
		queue.queue.remove(event);
	}

	public void setTimeSort(RSComputeQueue.TIMESORT sort) {
		queue.setTimeSort(sort);
	}

	/** computes the steps index to index + nsteps - 1, one step after the other */
	public void compute(int index, int nsteps) {
		for (int step = index; step < index + nsteps; step++) {
			if (!runThrough(index, step)) {
				return;
			}
		}
	}

	/**
	 * Runs the events of this graph and its subgraphs up to the step until none is left.
	 * @return false when the compute was canceled
	 */
	private boolean runThrough(int first, int step) {
		boolean busy = true;
		while (busy) {
			if (isCanceled()) {
				return false;
			}
			busy = false;
			if (hasEventThrough(step)) {
				queue.run(first, step - first + 1);
				busy = true;
			}
			for (ComputeGraph sub : subgraphs) {
				if (sub.hasPendingThrough(step)) {
					if (!sub.runThrough(first, step)) {
						return false;
					}
					busy = true;
				}
			}
		}
		return true;
	}

	private boolean hasEventThrough(int step) {
		for (ComputeEvent e : queue.queue) {
			if (e.index <= step) {
				return true;
			}
		}
		return false;
	}

	private boolean hasPendingThrough(int step) {
		if (hasEventThrough(step)) {
			return true;
		}
		for (ComputeGraph sub : subgraphs) {
			if (sub.hasPendingThrough(step)) {
				return true;
			}
		}
		return false;
	}

	private boolean isCanceled() {
		RssSystem system = engine == null ? null : engine.getSystem();
		return system != null && system.isComputeCanceled();
	}

	/**
	 * Writes the graph's functions and series as a PlantUML object diagram: the header lines
	 * first, then one object per function and series, then the links.
	 */
	public void writeNetworkUML(String fileName, List<String> header) {
		List<RSFunction> all = getFunctions(null);
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileName + ".txt"))) {
			writer.write("@startuml");
			writer.newLine();
			for (String line : header) {
				writer.write(line);
				writer.newLine();
			}
			List<String> written = new ArrayList<String>();
			for (RSFunction f : all) {
				f.writePlantUMLObj(writer, written);
			}
			for (RSFunction f : all) {
				f.writePlantUMLLink(writer);
			}
			writer.write("@enduml");
			writer.newLine();
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE, "exception in writeNetworkUML", e);
		}
	}
}
