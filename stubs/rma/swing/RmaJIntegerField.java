/* Stand-in for the maker's class rma.swing.RmaJIntegerField (not obtainable): a text field for a
 * whole number. Own code, written from the callers: Integer.MIN_VALUE stands for "no value" and
 * shows as an empty field; text outside the bounds is refused when the field loses the focus. */
package rma.swing;

public class RmaJIntegerField extends RmaJTextField
{
	private static final int UNDEFINED = Integer.MIN_VALUE;

	private int _minValue = Integer.MIN_VALUE;
	private int _maxValue = Integer.MAX_VALUE;

	public RmaJIntegerField()
	{
		super();
		setHorizontalAlignment(RIGHT);
	}

	/** A field showing value, columns wide. */
	public RmaJIntegerField(int value, int columns)
	{
		super(columns);
		setHorizontalAlignment(RIGHT);
		setValue(value);
		setModified(false);
	}

	/** Shows value; Integer.MIN_VALUE leaves the field empty. */
	public void setValue(int value)
	{
		setText(value == UNDEFINED ? "" : Integer.toString(value));
	}

	/** The number in the field, or Integer.MIN_VALUE when it is empty or not a whole number. */
	public int getValue()
	{
		try
		{
			return Integer.parseInt(getText().trim());
		}
		catch (NumberFormatException e)
		{
			return UNDEFINED;
		}
	}

	/** Empties the field. */
	public void clearPerformed()
	{
		setText("");
	}

	public void setMinValue(int minValue)
	{
		_minValue = minValue;
	}

	public void setMaxValue(int maxValue)
	{
		_maxValue = maxValue;
	}

	/** True when the text is empty (and may be) or is a whole number within the bounds. */
	@Override
	boolean isInputValid()
	{
		String text = getText().trim();
		if (text.isEmpty())
		{
			return isEmptyOk();
		}
		try
		{
			int value = Integer.parseInt(text);
			return value >= _minValue && value <= _maxValue;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
}
