/*
 * Stand-in for the maker's class mil.army.usace.hec.metadata.Parameter (not obtainable). Own
 * code: parameter id constants, the same ids as the hec.data.Parameter stand-in.
 */
package mil.army.usace.hec.metadata;

public final class Parameter {

	public static final int PARAMID_ELEV = hec.data.Parameter.PARAMID_ELEV;

	private Parameter() {
	}
}
