/* Stand-in for the maker's interface rma.lang.RmaSVFunction (not obtainable): a function of a
 * single variable, as solved by RmaMath.BrentsMethodSolve, which reports its trouble through
 * printWarning/printError. Own code, written from the callers. */
package rma.lang;

public interface RmaSVFunction
{
	double evaluate(double x);

	void printWarning(String text);

	void printError(String text);
}
