/*
 * Base for the steps that HierarchicalLayout.layout() runs in sequence, each subclass doing its
 * work in execute().
 */
package hec.rss.client.graph.layout;

/**
 * Superclass for all of the individual steps in the Hierarchy layout mechanism.
 */
abstract class LayoutPhase {

	/**
	 * Runs this phase.
	 */
	public void run() {
		// Only execute() is called here. report, validate and check have empty defaults that run()
		// never invokes, so their checks run only when called directly.
		execute();
	}

	/**
	 * Performs the work of this phase.
	 */
	protected abstract void execute();

	/**
	 * This method reports information for this phase.
	 */
	protected void report() {
	}

	/**
	 * This method contains any validation checks.
	 */
	protected void validate() {
	}

	/**
	 * This method check for isolated errors.
	 */
	protected void check() {
	}
}
