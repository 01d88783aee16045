/*
 * Stand-in for the maker's class hec.data.Parameter (not obtainable). Own code: the parameters the
 * program tags values with, by int id, with their names and their units in the English (1) and
 * SI (2) unit systems.
 */
package hec.data;

import java.util.Locale;

public class Parameter {

	public static final int PARAMID_ELEV = 1;
	public static final int PARAMID_FLOW = 2;
	public static final int PARAMID_STOR = 3;
	public static final int PARAMID_DEPTH = 4;
	public static final int PARAMID_LENGTH = 5;
	public static final int PARAMID_ENERGY = 6;
	public static final int PARAMID_PERCENT = 7;
	public static final int PARAMID_POWER = 8;

	/** id, name, English units, SI units. */
	private static final Object[][] TABLE = {
			{ PARAMID_ELEV, "Elev", "ft", "m" },
			{ PARAMID_FLOW, "Flow", "cfs", "cms" },
			{ PARAMID_STOR, "Stor", "ac-ft", "1000 m3" },
			{ PARAMID_DEPTH, "Depth", "ft", "m" },
			{ PARAMID_LENGTH, "Length", "ft", "m" },
			{ PARAMID_ENERGY, "Energy", "MWh", "MWh" },
			{ PARAMID_PERCENT, "Percent", "%", "%" },
			{ PARAMID_POWER, "Power", "MW", "MW" } };

	private final int _id;
	private final String _name;

	/** The parameter of that name (any case); IllegalArgumentException when there is none. */
	public Parameter(String name) {
		Object[] row = rowFor(name);
		if (row == null) {
			throw new IllegalArgumentException("Unknown parameter: " + name);
		}
		_id = (Integer) row[0];
		_name = (String) row[1];
	}

	private Parameter(Object[] row) {
		_id = (Integer) row[0];
		_name = (String) row[1];
	}

	public String getParameter() {
		return _name;
	}

	public int getParameterId() {
		return _id;
	}

	@Override
	public String toString() {
		return _name;
	}

	/** The names of all parameters. */
	public static String[] getAvailableParameters() {
		String[] names = new String[TABLE.length];
		for (int i = 0; i < TABLE.length; i++) {
			names[i] = (String) TABLE[i][1];
		}
		return names;
	}

	/** The name of a parameter id; null when unknown. */
	public static String getParamString(int parameterId) {
		Object[] row = rowFor(parameterId);
		return row == null ? null : (String) row[1];
	}

	/** The parameter of an id; null when unknown. */
	public static Parameter getParameter(int parameterId) {
		Object[] row = rowFor(parameterId);
		return row == null ? null : new Parameter(row);
	}

	/** The first parameter whose units (in either system) are these units or an alias; null if none. */
	public static Parameter getParameterForUnitsString(String units) {
		String name = Units.getUnitsForAlias(units);
		for (Object[] row : TABLE) {
			if (name.equals(row[2]) || name.equals(row[3])) {
				return new Parameter(row);
			}
		}
		return null;
	}

	/** The units of a parameter (by name) in a unit system (1 English, otherwise SI); null when unknown. */
	public static String getUnitsStringForSystem(String parameterName, int unitSystem) {
		Object[] row = rowFor(parameterName);
		return row == null ? null : units(row, unitSystem);
	}

	/** The units of a parameter (by id) in a unit system (1 English, otherwise SI); null when unknown. */
	public static String getUnitsStringForSystem(int parameterId, int unitSystem) {
		Object[] row = rowFor(parameterId);
		return row == null ? null : units(row, unitSystem);
	}

	private static String units(Object[] row, int unitSystem) {
		return (String) (unitSystem == Units.ENGLISH ? row[2] : row[3]);
	}

	private static Object[] rowFor(int id) {
		for (Object[] row : TABLE) {
			if ((Integer) row[0] == id) {
				return row;
			}
		}
		return null;
	}

	private static Object[] rowFor(String name) {
		if (name == null) {
			return null;
		}
		String n = name.trim().toLowerCase(Locale.ENGLISH);
		for (Object[] row : TABLE) {
			if (((String) row[1]).toLowerCase(Locale.ENGLISH).equals(n)) {
				return row;
			}
		}
		return null;
	}
}
