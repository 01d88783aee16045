/* Stand-in for the maker's class rma.swing.RmaJDecimalField (not obtainable): a text field for a
 * decimal number. Own code, written from the callers: setValue shows a number formatted (a
 * ParamDouble converted to the display unit system), getValue parses the text back (into the
 * ParamDouble's own unit system), an empty field reads as the undefined value through
 * getValueUndefined, and text outside the bounds is refused when the field loses the focus. */
package rma.swing;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;

import hec.data.ParamDouble;

public class RmaJDecimalField extends RmaJTextField
{
	/** The undefined value: what getValueUndefined returns for an empty field. */
	private static final double UNDEFINED = -Float.MAX_VALUE;

	private DecimalFormat _format = new DecimalFormat("#,##0.####");
	private double _minValue = Double.NEGATIVE_INFINITY;
	private double _maxValue = Double.POSITIVE_INFINITY;
	private int _displayUnitsSystem;
	// The parameter, unit system and precision of the last ParamDouble shown; -1/0/-1 when the
	// value is a plain number.
	private int _parameterId = -1;
	private int _valueUnitSystem;
	private int _precision = -1;

	public RmaJDecimalField()
	{
		super();
		setHorizontalAlignment(RIGHT);
	}

	/** A field showing value, columns wide. */
	public RmaJDecimalField(double value, int columns)
	{
		super(columns);
		setHorizontalAlignment(RIGHT);
		setValue(value);
		setModified(false);
	}

	/** Shows value; an undefined or infinite value leaves the field empty. */
	public void setValue(double value)
	{
		_parameterId = -1;
		_valueUnitSystem = 0;
		_precision = -1;
		showValue(value);
	}

	/** Shows the value of p converted to the display unit system (when one is set). */
	public void setValue(ParamDouble p)
	{
		if (p == null)
		{
			setValue(UNDEFINED);
			return;
		}
		_parameterId = p.getParameterId();
		_valueUnitSystem = p.getUnitSystem();
		_precision = p.getPrecision();
		showValue(UnitsSupport.convert(p.getValue(), _parameterId, _valueUnitSystem, displaySystem()));
		// A label set for this field shows the units of the new parameter.
		Object label = getClientProperty("labeledBy");
		if (label instanceof RmaJLabel)
		{
			((RmaJLabel) label).updateUnits();
		}
	}

	/** The number in the field (in the unit system of the last ParamDouble shown); 0 when the
	 * field is empty or does not hold a number. */
	public double getValue()
	{
		double value = parse(getText());
		if (Double.isNaN(value))
		{
			return 0.0;
		}
		return UnitsSupport.convert(value, _parameterId, displaySystem(), _valueUnitSystem);
	}

	/** Like getValue, but the undefined value when the field is empty or does not hold a
	 * number. */
	public double getValueUndefined()
	{
		double value = parse(getText());
		if (Double.isNaN(value))
		{
			return UNDEFINED;
		}
		return UnitsSupport.convert(value, _parameterId, displaySystem(), _valueUnitSystem);
	}

	/** The value as a ParamDouble of the last one shown (its parameter, unit system and
	 * precision); null when the field does not hold a number. */
	public ParamDouble getParamValue()
	{
		if (Double.isNaN(parse(getText())))
		{
			return null;
		}
		return new ParamDouble(getValue(), _parameterId, _valueUnitSystem, _precision);
	}

	/** The format the field shows numbers in (the field's own object). */
	public DecimalFormat getDecimalFormatter()
	{
		return _format;
	}

	public void setDecimalFormat(DecimalFormat format)
	{
		double value = parse(getText());
		boolean modified = isModified();
		_format = format;
		if (!Double.isNaN(value))
		{
			setText(format(value));
		}
		setModified(modified);
	}

	/** The unit system ParamDouble values are shown in. */
	public void setDisplayUnitsSystem(int unitSystem)
	{
		double value = getValueUndefined();
		_displayUnitsSystem = unitSystem;
		if (value != UNDEFINED && _parameterId >= 0)
		{
			boolean modified = isModified();
			showValue(UnitsSupport.convert(value, _parameterId, _valueUnitSystem, displaySystem()));
			setModified(modified);
		}
		Object label = getClientProperty("labeledBy");
		if (label instanceof RmaJLabel)
		{
			((RmaJLabel) label).updateUnits();
		}
	}

	/** The unit system the field shows its value in (0 when not known). */
	int getDisplayUnitsSystem()
	{
		return displaySystem();
	}

	int getParameterId()
	{
		return _parameterId;
	}

	public void setMinValue(double minValue)
	{
		_minValue = minValue;
	}

	public void setMaxValue(double maxValue)
	{
		_maxValue = maxValue;
	}

	/** True when the text is empty (and may be) or is a number within the bounds. */
	@Override
	boolean isInputValid()
	{
		String text = getText().trim();
		if (text.isEmpty())
		{
			return isEmptyOk();
		}
		double value = parse(text);
		return !Double.isNaN(value) && value >= _minValue && value <= _maxValue;
	}

	private int displaySystem()
	{
		return _displayUnitsSystem > 0 ? _displayUnitsSystem : _valueUnitSystem;
	}

	private void showValue(double value)
	{
		if (Double.isNaN(value) || Double.isInfinite(value) || value == UNDEFINED)
		{
			setText("");
		}
		else
		{
			setText(format(value));
		}
	}

	private String format(double value)
	{
		if (_precision >= 0)
		{
			DecimalFormat format = (DecimalFormat) _format.clone();
			format.setMinimumFractionDigits(_precision);
			format.setMaximumFractionDigits(_precision);
			return format.format(value);
		}
		return _format.format(value);
	}

	/** The number in text, or NaN when there is none. */
	private double parse(String text)
	{
		if (text == null)
		{
			return Double.NaN;
		}
		text = text.trim();
		if (text.isEmpty())
		{
			return Double.NaN;
		}
		DecimalFormatSymbols symbols = _format.getDecimalFormatSymbols();
		String plain = text.replace(String.valueOf(symbols.getGroupingSeparator()), "")
				.replace(symbols.getDecimalSeparator(), '.');
		try
		{
			return Double.parseDouble(plain);
		}
		catch (NumberFormatException e)
		{
			ParsePosition pos = new ParsePosition(0);
			Number n = _format.parse(text, pos);
			return n != null && pos.getIndex() == text.length() ? n.doubleValue() : Double.NaN;
		}
	}
}
