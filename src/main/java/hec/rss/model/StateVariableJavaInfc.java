/*
 * The Java form of a state variable's three scripts: a user class named by the state variable
 * (loaded with Class.forName, no-argument constructor) implements it instead of the Jython init,
 * main and cleanup scripts.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

public interface StateVariableJavaInfc {

	/** runs once per compute, before the first step (the init script) */
	void initialization(StateVariable stateVariable, RssSystem network);

	/** runs on each step and sets the state variable's value (the main script) */
	void main(StateVariable stateVariable, RunTimeStep currentRuntimestep, RssSystem network);

	/** runs once after the compute (the cleanup script) */
	void cleanUp(StateVariable stateVariable, RssSystem network);
}
