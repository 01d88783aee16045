/*
 * Stand-in for the maker's class hec.wqengineimpl.parameter.WQParameterSet (not obtainable). Own
 * code, written from the callers: the global parameter settings and chosen options of a
 * constituent set, and those of each region.
 */
package hec.wqengineimpl.parameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.parameter.ParameterOptionSetting;
import hec.wqenginecore.parameter.ParameterSet;
import hec.wqenginecore.parameter.ParameterSetting;
import hec.wqengineimpl.region.WQRegionRef;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQParameterSet implements ParameterSet {

	private List<WQParameterSetting> parameterSettings = new ArrayList<>();
	private Map<Integer, Integer> optionSettings = new LinkedHashMap<>();
	private List<WQRegionParameterSettings> regionParameterSettings = new ArrayList<>();

	public WQParameterSet() {
	}

	/** The live list of the global settings. */
	public List<WQParameterSetting> getParameterSettings() {
		return parameterSettings;
	}

	/** The live map option id to chosen option (global). */
	public Map<Integer, Integer> getOptionSettings() {
		return optionSettings;
	}

	/** The live list of the regions' settings. */
	public List<WQRegionParameterSettings> getRegionParameterSettings() {
		return regionParameterSettings;
	}

	/** The settings of the region, made (empty) when it has none yet. */
	public WQRegionParameterSettings getRegionParameterSettings(WQRegionRef ref) {
		WQRegionParameterSettings rps = findRegion(ref);
		if (rps == null) {
			rps = new WQRegionParameterSettings(ref);
			regionParameterSettings.add(rps);
		}
		return rps;
	}

	@Override
	public ParameterSetting getParameterSetting(int parameterId) {
		return find(parameterSettings, parameterId);
	}

	@Override
	public ParameterSetting getParameterSetting(int parameterId, Object regionRef) {
		WQRegionParameterSettings rps = findRegion(regionRef);
		return rps == null ? null : find(rps.getParameterSettings(), parameterId);
	}

	@Override
	public ParameterOptionSetting getParameterOptionSetting(int optionId) {
		return option(optionSettings, optionId);
	}

	@Override
	public ParameterOptionSetting getParameterOptionSetting(int optionId, Object regionRef) {
		WQRegionParameterSettings rps = findRegion(regionRef);
		return rps == null ? null : option(rps.getOptionSettings(), optionId);
	}

	/** The engine's checks are not made by the stand-in: an empty check. */
	@Override
	public WQConsistencyCheck checkConsistency(ConstituentSet constituents) {
		return new WQConsistencyCheck(constituents == null ? "" : constituents.getName());
	}

	private WQRegionParameterSettings findRegion(Object regionRef) {
		for (WQRegionParameterSettings rps : regionParameterSettings) {
			if (rps.getRegionRef().equals(regionRef)) {
				return rps;
			}
		}
		return null;
	}

	private static WQParameterSetting find(List<WQParameterSetting> list, int parameterId) {
		for (WQParameterSetting s : list) {
			if (s.getParameterId() == parameterId) {
				return s;
			}
		}
		return null;
	}

	private static ParameterOptionSetting option(Map<Integer, Integer> map, int optionId) {
		Integer chosen = map.get(optionId);
		return chosen == null ? null : () -> chosen;
	}
}
