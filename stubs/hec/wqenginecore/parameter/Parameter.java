/*
 * Stand-in for the maker's interface hec.wqenginecore.parameter.Parameter (not obtainable). Own
 * code, written from the callers: a water-quality parameter a library defines (range, default value
 * and theta).
 */
package hec.wqenginecore.parameter;

public interface Parameter {

	int getId();

	String getName();

	int getGroupId();

	Double getDefaultValue();

	Double getDefaultTheta();

	Double getAbsMin();

	Double getAbsMax();

	Double getNormalMin();

	Double getNormalMax();
}
