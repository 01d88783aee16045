/* Stand-in for the maker's class hec.lang.LongContainer (not obtainable): a mutable long, used
 * as an out-parameter and as a hash key (equal by value). Own code, written from the callers. */
package hec.lang;

import java.io.Serializable;

public class LongContainer implements Serializable
{
	private static final long serialVersionUID = 1L;

	public long _value;

	public LongContainer()
	{
	}

	public LongContainer(long value)
	{
		_value = value;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof LongContainer && ((LongContainer) obj)._value == _value;
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(_value);
	}
}
