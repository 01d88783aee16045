/*
 * Stand-in for the maker's class hec.data.Units (not obtainable). Own code: a table of the units
 * the program shows, with their aliases, what they measure, their factor (and offset, for
 * temperatures) to a common base unit, their unit system (1 English, 2 SI, 0 either) and their
 * counterpart in the other system; conversions go through the base unit.
 */
package hec.data;

import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Units {

	public static final int ENGLISH = 1;
	public static final int SI = 2;

	/** One unit: base = (value + offset) * factor. */
	static final class Unit {
		final String name;
		final String kind;
		final double factor;
		final double offset;
		final int system;
		final String counterpart;
		final String[] aliases;

		Unit(String name, String kind, double factor, double offset, int system, String counterpart, String... aliases) {
			this.name = name;
			this.kind = kind;
			this.factor = factor;
			this.offset = offset;
			this.system = system;
			this.counterpart = counterpart;
			this.aliases = aliases;
		}
	}

	private static final List<Unit> UNITS = new ArrayList<>();

	static {
		// length, base metre
		add("ft", "length", 0.3048, 0, ENGLISH, "m", "feet", "foot");
		add("m", "length", 1.0, 0, SI, "ft", "meter", "meters", "metre", "metres");
		add("in", "length", 0.0254, 0, ENGLISH, "mm", "inch", "inches");
		add("mm", "length", 0.001, 0, SI, "in", "millimeter", "millimeters");
		add("cm", "length", 0.01, 0, SI, "in", "centimeter", "centimeters");
		add("mi", "length", 1609.344, 0, ENGLISH, "km", "mile", "miles");
		add("km", "length", 1000.0, 0, SI, "mi", "kilometer", "kilometers");
		// flow, base m3/s
		add("cfs", "flow", 0.028316846592, 0, ENGLISH, "cms", "ft3/s", "ft3/sec", "cu ft/s");
		add("kcfs", "flow", 28.316846592, 0, ENGLISH, "cms", "1000 cfs");
		add("cms", "flow", 1.0, 0, SI, "cfs", "m3/s", "m3/sec", "cu m/s", "cumecs");
		add("gpm", "flow", 0.0000630901964, 0, ENGLISH, "cms");
		// volume, base m3
		add("ac-ft", "volume", 1233.48183754752, 0, ENGLISH, "1000 m3", "acre-ft", "acre-feet", "af", "acft");
		add("kaf", "volume", 1233481.83754752, 0, ENGLISH, "1000 m3", "1000 ac-ft", "kac-ft");
		add("1000 m3", "volume", 1000.0, 0, SI, "ac-ft", "1000m3", "1000 cu m", "tcm");
		add("m3", "volume", 1.0, 0, SI, "ft3", "cu m");
		add("ft3", "volume", 0.028316846592, 0, ENGLISH, "m3", "cu ft");
		// area, base m2
		add("acre", "area", 4046.8564224, 0, ENGLISH, "ha", "acres");
		add("ha", "area", 10000.0, 0, SI, "acre", "hectare", "hectares");
		add("ft2", "area", 0.09290304, 0, ENGLISH, "m2", "sq ft");
		add("m2", "area", 1.0, 0, SI, "ft2", "sq m");
		add("mi2", "area", 2589988.110336, 0, ENGLISH, "km2", "sq mi");
		add("km2", "area", 1000000.0, 0, SI, "mi2", "sq km");
		// temperature, base degree Celsius
		add("F", "temperature", 5.0 / 9.0, -32.0, ENGLISH, "C", "degF", "deg F", "°F", "Fahrenheit");
		add("C", "temperature", 1.0, 0, SI, "F", "degC", "deg C", "°C", "Celsius");
		// speed, base m/s
		add("ft/s", "speed", 0.3048, 0, ENGLISH, "m/s", "fps", "ft/sec");
		add("m/s", "speed", 1.0, 0, SI, "ft/s", "m/sec");
		add("mph", "speed", 0.44704, 0, ENGLISH, "kph", "mi/hr");
		add("kph", "speed", 1.0 / 3.6, 0, SI, "mph", "km/h", "km/hr");
		// radiation, base W/m2
		add("W/m2", "radiation", 1.0, 0, SI, "langley/day", "W/m^2", "watt/m2");
		add("langley/day", "radiation", 41840.0 / 86400.0, 0, ENGLISH, "W/m2", "ly/day");
		// the same in both systems
		add("MWh", "energy", 1.0, 0, 0, "MWh", "MWH");
		add("MW", "power", 1.0, 0, 0, "MW");
		add("%", "percent", 1.0, 0, 0, "%", "percent");
		add("mg/l", "concentration", 1.0, 0, 0, "mg/l", "mg/L");
	}

	private Units() {
	}

	private static void add(String name, String kind, double factor, double offset, int system, String counterpart,
			String... aliases) {
		UNITS.add(new Unit(name, kind, factor, offset, system, counterpart, aliases));
	}

	/** The unit named by name or one of its aliases (ignoring case and surrounding blanks); null if none. */
	static Unit find(String units) {
		if (units == null) {
			return null;
		}
		String u = units.trim();
		for (Unit unit : UNITS) {
			if (unit.name.equals(u)) {
				return unit;
			}
		}
		String lower = u.toLowerCase(Locale.ENGLISH);
		for (Unit unit : UNITS) {
			if (unit.name.toLowerCase(Locale.ENGLISH).equals(lower)) {
				return unit;
			}
			for (String alias : unit.aliases) {
				if (alias.toLowerCase(Locale.ENGLISH).equals(lower)) {
					return unit;
				}
			}
		}
		return null;
	}

	/** The canonical name of a unit or alias; the text itself (or "" for null) when unknown. */
	public static String getUnitsForAlias(String alias) {
		Unit unit = find(alias);
		if (unit != null) {
			return unit.name;
		}
		return alias == null ? "" : alias.trim();
	}

	/** 1 for English units, 2 for SI units, 0 for units that are both or unknown. */
	public static int getUnitSystemForUnits(String units) {
		Unit unit = find(units);
		return unit == null ? 0 : unit.system;
	}

	/** The unit of the same kind as units in a unit system (1 English, 2 SI). */
	public static String getUnitsInSystem(int system, String units) throws UnitsConversionException {
		Unit unit = find(units);
		if (unit == null) {
			throw new UnitsConversionException("Unknown units: " + units);
		}
		if (unit.system == 0 || unit.system == system) {
			return unit.name;
		}
		return unit.counterpart;
	}

	/** value converted from one unit to another of the same kind. */
	public static double convertUnits(double value, String fromUnits, String toUnits) throws UnitsConversionException {
		Unit from = find(fromUnits);
		Unit to = find(toUnits);
		check(from, to, fromUnits, toUnits);
		return convert(value, from, to);
	}

	/** Converts the values in place from one unit to another of the same kind. */
	public static void convertUnits(double[] values, String fromUnits, String toUnits) throws UnitsConversionException {
		Unit from = find(fromUnits);
		Unit to = find(toUnits);
		check(from, to, fromUnits, toUnits);
		for (int i = 0; i < values.length; i++) {
			values[i] = convert(values[i], from, to);
		}
	}

	/** value of the parameter converted from its units in one system to those in another. */
	public static double convertUnits(double value, int parameterId, int fromSystem, int toSystem)
			throws UnitsConversionException {
		if (fromSystem == toSystem) {
			return value;
		}
		String from = Parameter.getUnitsStringForSystem(parameterId, fromSystem);
		String to = Parameter.getUnitsStringForSystem(parameterId, toSystem);
		if (from == null || to == null) {
			throw new UnitsConversionException("No units for parameter " + parameterId);
		}
		return convertUnits(value, from, to);
	}

	/**
	 * Converts the series' values (and units) to the unit of the same kind in unitSystem (1
	 * English, 2 SI). Series in units that are the same in both systems or unknown, and a
	 * unitSystem other than 1 or 2, are left as they are.
	 */
	public static void convertUnits(TimeSeriesContainer tsc, int unitSystem) {
		if (tsc == null || (unitSystem != ENGLISH && unitSystem != SI)) {
			return;
		}
		Unit from = find(tsc.units);
		if (from == null || from.system == 0 || from.system == unitSystem) {
			return;
		}
		Unit to = find(from.counterpart);
		if (tsc.values != null) {
			for (int i = 0; i < tsc.values.length; i++) {
				if (!TimeSeriesContainer.isMissing(tsc.values[i])) {
					tsc.values[i] = convert(tsc.values[i], from, to);
				}
			}
		}
		tsc.units = to.name;
	}

	private static void check(Unit from, Unit to, String fromUnits, String toUnits) throws UnitsConversionException {
		if (from == null) {
			throw new UnitsConversionException("Unknown units: " + fromUnits);
		}
		if (to == null) {
			throw new UnitsConversionException("Unknown units: " + toUnits);
		}
		if (!from.kind.equals(to.kind)) {
			throw new UnitsConversionException("Cannot convert " + fromUnits + " to " + toUnits);
		}
	}

	private static double convert(double value, Unit from, Unit to) {
		double base = (value + from.offset) * from.factor;
		return base / to.factor - to.offset;
	}
}
