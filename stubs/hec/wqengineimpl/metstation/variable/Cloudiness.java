/*
 * Stand-in for the maker's class hec.wqengineimpl.metstation.variable.Cloudiness (not
 * obtainable). Own code, written from the callers: the cloudiness variable of a met station, as a
 * fraction of the sky covered.
 */
package hec.wqengineimpl.metstation.variable;

import hec.wqenginecore.metstation.MetVariableTypes;
import hec.wqengineimpl.metstation.WQMetVariable;

public class Cloudiness extends WQMetVariable {

	public Cloudiness() {
		super(MetVariableTypes.CLOUDINESS, getDefaultUnits());
	}

	public static String getDefaultUnits() {
		return "fraction";
	}
}
