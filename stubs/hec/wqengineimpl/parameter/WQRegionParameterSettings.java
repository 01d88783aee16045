/*
 * Stand-in for the maker's per-region parameter settings (not obtainable; the callers reach it only
 * through WQParameterSet.getRegionParameterSettings()). Own code, written from the callers: the
 * parameter settings and chosen options of one region.
 */
package hec.wqengineimpl.parameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqengineimpl.region.WQRegionRef;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQRegionParameterSettings {

	private WQRegionRef regionRef;
	private List<WQParameterSetting> parameterSettings = new ArrayList<>();
	private Map<Integer, Integer> optionSettings = new LinkedHashMap<>();

	private WQRegionParameterSettings() {
	}

	public WQRegionParameterSettings(WQRegionRef regionRef) {
		this.regionRef = regionRef;
	}

	public WQRegionRef getRegionRef() {
		return regionRef;
	}

	/** The live list of the region's settings. */
	public List<WQParameterSetting> getParameterSettings() {
		return parameterSettings;
	}

	/** The live map option id to chosen option. */
	public Map<Integer, Integer> getOptionSettings() {
		return optionSettings;
	}
}
