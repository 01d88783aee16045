/*
 * Stand-in for the maker's interface hec.wqenginecore.parameter.ParameterSet (not obtainable). Own
 * code, written from the callers: the parameter settings and chosen options of a constituent set,
 * globally and per region.
 */
package hec.wqenginecore.parameter;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.WQConsistencyCheck;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface ParameterSet {

	/** The global setting of the parameter, or null. */
	ParameterSetting getParameterSetting(int parameterId);

	/** The setting of the parameter in the region (a reference made by the region set), or null. */
	ParameterSetting getParameterSetting(int parameterId, Object regionRef);

	ParameterOptionSetting getParameterOptionSetting(int optionId);

	ParameterOptionSetting getParameterOptionSetting(int optionId, Object regionRef);

	WQConsistencyCheck checkConsistency(ConstituentSet constituents);
}
