/*
 * Stand-in for the maker's class hec.model.RunInfo (not obtainable). Own code, written from the
 * callers: what the host knows of one model run of a simulation, by the run's name.
 */
package hec.model;

public class RunInfo {

	public String runName;

	public RunInfo() {
	}
}
