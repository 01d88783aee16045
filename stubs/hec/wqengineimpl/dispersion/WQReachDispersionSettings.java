/*
 * Stand-in for the maker's reach dispersion settings (not obtainable; the callers reach them only
 * through WQDispersionCoefSettings.getReachSettings()). Own code, written from the callers: the
 * dispersion values of the reaches.
 */
package hec.wqengineimpl.dispersion;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.dispersion.ReachDispersionValues;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQReachDispersionSettings {

	private List<ReachDispersionValues> reachValues = new ArrayList<>();

	public WQReachDispersionSettings() {
	}

	public List<ReachDispersionValues> getReachValues() {
		return reachValues;
	}

	public void setReachValues(List<ReachDispersionValues> values) {
		reachValues = new ArrayList<>(values);
	}
}
