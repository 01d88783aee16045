/*
 * Stand-in for the maker's class hec.clientapp.model.SimulationPeriod (not obtainable). Own code,
 * written from the callers: a simulation period of the host, a manager (the program names the
 * class only, to map stored class names to it).
 */
package hec.clientapp.model;

public class SimulationPeriod extends Manager {

	public SimulationPeriod() {
	}
}
