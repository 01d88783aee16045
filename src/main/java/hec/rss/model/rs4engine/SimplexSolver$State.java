package hec.rss.model.rs4engine;

/**
 * States of a {@link SimplexSolver}: where the set-up of the basis and the iteration ended.
 * The solver's code names this enum by its binary name, SimplexSolver$State.
 */
public enum SimplexSolver$State {
	INITIAL,
	CANONICAL,
	BASIS_SIZE_ERROR,
	BASIS_DEGENERATE,
	BASIS_UNFEASIBLE,
	CONSTRAINTS_REDUNDANT,
	CONSTRAINTS_UNFEASIBLE,
	OPTIMUM_UNIQUE,
	OPTIMUM_BOUND_SET,
	OPTIMUM_UNBOUND_SET,
	OPTIMUM_INFINITE,
	EXCEEDED_MAXCNT
}
