/*
 * Stand-in for the maker's interface hec.wqenginecore.dispersion.DispersionCoefSettings (not
 * obtainable). Own code, written from the callers: the dispersion coefficients of reaches and
 * reservoirs.
 */
package hec.wqenginecore.dispersion;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import hec.wqenginecore.WQConsistencyCheck;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface DispersionCoefSettings {

	/** geometry: the project's water-quality geometry. */
	WQConsistencyCheck checkConsistency(Object geometry);
}
