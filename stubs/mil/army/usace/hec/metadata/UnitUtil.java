/*
 * Stand-in for the maker's class mil.army.usace.hec.metadata.UnitUtil (not obtainable). Own code:
 * the unit lookups and conversions of the hec.data.Units stand-in under this class's names.
 */
package mil.army.usace.hec.metadata;

import hec.data.Units;

public final class UnitUtil {

	private UnitUtil() {
	}

	/** value converted from one unit to another of the same kind. */
	public static double convertUnits(double value, String fromUnits, String toUnits) throws UnitsConversionException {
		try {
			return Units.convertUnits(value, fromUnits, toUnits);
		} catch (hec.data.UnitsConversionException e) {
			throw new UnitsConversionException(e);
		}
	}

	/** The canonical name of a unit or alias; the text itself when unknown. */
	public static String getBestMatch(String units) {
		return Units.getUnitsForAlias(units);
	}

	/** 1 for English units, 2 for SI units, 0 for units that are both or unknown. */
	public static int getUnitSystemForUnits(String units) {
		return Units.getUnitSystemForUnits(units);
	}

	/** The unit of the same kind as units in the named system ("English", otherwise SI). */
	public static String getUnitsInUnitSystem(String unitSystemName, String units) throws UnitsConversionException {
		int system = "English".equalsIgnoreCase(unitSystemName) ? Units.ENGLISH : Units.SI;
		try {
			return Units.getUnitsInSystem(system, units);
		} catch (hec.data.UnitsConversionException e) {
			throw new UnitsConversionException(e);
		}
	}
}
