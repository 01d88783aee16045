/*
 * Stand-in for the maker's class hec.wqenginecore.dispersion.ReachDispersionValues (not
 * obtainable). Own code, written from the callers: the dispersion coefficients of one reach (by
 * sub-domain id): a constant and the values at its upper and lower ends.
 */
package hec.wqenginecore.dispersion;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class ReachDispersionValues {

	private int reachId;
	private Double constant;
	private Double upperEnd;
	private Double lowerEnd;

	public ReachDispersionValues() {
	}

	public int getReachId() {
		return reachId;
	}

	public void setReachId(int reachId) {
		this.reachId = reachId;
	}

	public Double getConstant() {
		return constant;
	}

	public void setConstant(Double constant) {
		this.constant = constant;
	}

	public Double getUpperEnd() {
		return upperEnd;
	}

	public void setUpperEnd(Double upperEnd) {
		this.upperEnd = upperEnd;
	}

	public Double getLowerEnd() {
		return lowerEnd;
	}

	public void setLowerEnd(Double lowerEnd) {
		this.lowerEnd = lowerEnd;
	}
}
