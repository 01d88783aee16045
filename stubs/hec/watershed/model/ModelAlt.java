/*
 * Stand-in for the maker's class hec.watershed.model.ModelAlt (not obtainable). Own code, written
 * from the callers: a model alternative of the host, a manager (the program names the class only:
 * the default class of a simulation run's alternatives and the class stored data name).
 */
package hec.watershed.model;

import hec.clientapp.model.Manager;

public class ModelAlt extends Manager {

	public ModelAlt() {
	}
}
