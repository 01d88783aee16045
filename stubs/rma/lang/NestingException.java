/* Stand-in for the maker's class rma.lang.NestingException (not obtainable): a checked exception
 * for a failure inside nested (parent/child) computations. Own code, written from the callers. */
package rma.lang;

public class NestingException extends Exception
{
	private static final long serialVersionUID = 1L;

	public NestingException()
	{
	}

	public NestingException(String message)
	{
		super(message);
	}
}
