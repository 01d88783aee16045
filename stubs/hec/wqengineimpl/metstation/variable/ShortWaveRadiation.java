/*
 * Stand-in for the maker's class hec.wqengineimpl.metstation.variable.ShortWaveRadiation (not
 * obtainable). Own code, written from the callers: the short-wave radiation variable of a met
 * station; computed radiation is in W/m2.
 */
package hec.wqengineimpl.metstation.variable;

import hec.wqenginecore.metstation.MetVariableTypes;
import hec.wqengineimpl.metstation.WQMetVariable;

public class ShortWaveRadiation extends WQMetVariable {

	public ShortWaveRadiation() {
		super(MetVariableTypes.SHORTWAVE_RADIATION, getDefaultComputedUnits(), "langley/day");
	}

	public static String getDefaultComputedUnits() {
		return "W/m2";
	}
}
