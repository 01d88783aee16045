/* Stand-in for the maker's interface rma.lang.RmaDerivFunction (not obtainable): the right-hand
 * side of an ordinary differential equation dy/dt = f(t, y) for an integrator. Own code, written
 * from the callers. */
package rma.lang;

public interface RmaDerivFunction
{
	/**
	 * Writes the derivatives at time t and state y into dydt. h is the current step size and
	 * yStart the state at the start of the step.
	 */
	void evaluate(double t, double[] y, double[] dydt, double h, double[] yStart);
}
