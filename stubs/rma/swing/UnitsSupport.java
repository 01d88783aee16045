/* Part of the stand-in for the maker's package rma.swing (not obtainable): unit labels and
 * conversions for the stand-in components, handed on to the hec.data stand-ins. Own code. */
package rma.swing;

import hec.data.Parameter;
import hec.data.Units;

final class UnitsSupport
{
	/** The placeholder for a units label in texts such as "Tolerance (%S)". */
	static final String UNITS_MARK = "%S";

	private UnitsSupport()
	{
	}

	/** The unit label of parameterId in unitSystem, or "" when either is not set. */
	static String unitsString(int parameterId, int unitSystem)
	{
		if (parameterId < 0 || unitSystem <= 0)
		{
			return "";
		}
		try
		{
			String units = Parameter.getUnitsStringForSystem(parameterId, unitSystem);
			return units == null ? "" : units;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/** text with each units placeholder replaced by the unit label. */
	static String replaceUnits(String text, int parameterId, int unitSystem)
	{
		if (text == null || !text.contains(UNITS_MARK))
		{
			return text;
		}
		return text.replace(UNITS_MARK, unitsString(parameterId, unitSystem));
	}

	/** value of parameterId converted from one unit system to another; unchanged when either
	 * system is not set, they agree, the value is undefined, or the units cannot be converted. */
	static double convert(double value, int parameterId, int fromSystem, int toSystem)
	{
		if (parameterId < 0 || fromSystem <= 0 || toSystem <= 0 || fromSystem == toSystem
				|| Double.isNaN(value) || Double.isInfinite(value) || value == -Float.MAX_VALUE)
		{
			return value;
		}
		try
		{
			return Units.convertUnits(value, parameterId, fromSystem, toSystem);
		}
		catch (Exception e)
		{
			return value;
		}
	}
}
