/*
 * Holds pending compute events in an ordered list and runs them for the engine. add places each
 * event by time step, forward or backward as chosen by setTimeSort, and by function order within a
 * step, and rejects duplicates found through matches. run keeps taking the first event that lies
 * inside the requested window and executes it. Running an event may queue more events, so the loop
 * goes on until the queue is empty, holds only events past the window, or the system reports
 * cancellation.
 */
package hec.rss.model.engine;

import hec.rss.model.RssSystem;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RSComputeQueue  {
	/** Order of the queued steps: earliest first, or latest first. */
	public enum TIMESORT {FORWARD, BACKWARD}
	private static final Logger logger = Logger.getLogger(RSComputeQueue.class.getName());

	private ResSimEngine engine;
	private ComputeGraph graph;
	private RSComputeQueue.TIMESORT timeSort = RSComputeQueue.TIMESORT.FORWARD;
	protected LinkedList<ComputeEvent> queue = 	new LinkedList<ComputeEvent>();

	public RSComputeQueue(ResSimEngine engine, ComputeGraph graph) {
		this.engine = engine;
		this.graph = graph;
		logger.setLevel(Level.FINE);
		}

/**
 * run will compute events in the queue that are within index (inclusive) and nstep steps 
 */
	public void run (int index, int nsteps) {
		ComputeEvent event;
		ComputeEvent [] toPrint;
		if (engine == null) {
			logger.severe ("RSComputeQueue: error Engine is null, cannot run!");
			return;
		}
		logger.fine ("Run that compute from step " + index + " for " + nsteps + " steps");
		RssSystem system = engine.getSystem();
		while (!queue.isEmpty()) {
			if( system.isComputeCanceled() ) {
				system.printMessage( "Compute Canceled in RSComputeQueue");
				break;
			}
		  	// get event at head of queue (at least one that is in time window)
			boolean found = false;
			int iMatch = 0;
			// Scans from the head for the first event whose index is below index + nsteps; events
			// at or past that bound stay queued for a later run. For index 4 and nsteps 2, an
			// event at step 6 is skipped and one at step 5 runs. Steps before index are not
			// excluded.
			for (ComputeEvent e : queue) {
				if (e.index < index + nsteps) {  // event lies within the time window
					found = true;
					break;
				};
				iMatch++;
			};
			if (!found) {
				return; 
			};
			event = queue.remove(iMatch);
			event.run();
			// With debug on in mode 0 the engine records the event, the remaining queue size and up to
			// the first ten queued events, or null when the queue is empty.
			if (engine.isDebug() && engine.getMode() == 0) {
				engine.addPendingEvent(event);
				engine.addPendingCount(queue.size());
				toPrint = null;
				int nn = Math.min(queue.size(),10);
				if (nn > 0) {
					toPrint = new ComputeEvent[nn];
					for (int i = 0; i < nn; ++i) {
						toPrint[i] = queue.get(i);
					}
				}
				engine.addProcessedEvents(toPrint);
			}
		}
	}
	public boolean isQueued(ComputeEvent event) { 
		boolean found = false;
		for (ComputeEvent e : queue) {
			if (e.matches(event)) {
				found = true;
				break;
			}
		};
		return found;
	};
/**
 * add adds event to queue in proper position.  Returns true if added new event; returns false if null or already in queue.
 */
	public boolean add(ComputeEvent event) {
		if (event == null) {
			return false;
		}
		if (isQueued(event)) {
			return false;
		}
		int order = event.function.getOrder();
		int index = event.index;
		int ndx = 0;
		// The new event goes before the first queued event that should follow it: in FORWARD order
		// one at a later step, in BACKWARD order one at an earlier step, or one at the same step
		// with a higher function order. Ties go after existing events, so arrival order is kept.
		// For example, forward with queue [(3, order 2), (5, order 1)], an event at step 3 with
		// order 1 lands first, and one at step 4 lands between them.
		for (ComputeEvent e : queue) {
			if (timeSort == RSComputeQueue.TIMESORT.FORWARD) {
				// if earlier index, insert before current function.
				if (index < e.index) {
					queue.add(ndx, event);
					return true;
				}
			} else if (timeSort == RSComputeQueue.TIMESORT.BACKWARD) {
				// if later index, insert before current function.
				if (index > e.index) {
					queue.add(ndx, event);
					return true;
				}
			};
			if (index == e.index && 
				order < e.function.getOrder()) {
				queue.add(ndx, event);
				return true;
			};
			ndx++;
		};
		queue.add(event);
		return true;
	}
	public void setTimeSort(RSComputeQueue.TIMESORT sort) {
		timeSort = sort;
	}
}
