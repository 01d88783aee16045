/*
 * Stand-in for the maker's class hec.wqengineimpl.dispersion.WQDispersionCoefSettings (not
 * obtainable). Own code, written from the callers: a named set of dispersion settings: the reaches'
 * values and each reservoir's settings (by sub-domain reference).
 */
package hec.wqengineimpl.dispersion;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.dispersion.DispersionCoefSettings;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqengineimpl.geometry.WQSubDomainRef;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQDispersionCoefSettings implements DispersionCoefSettings {

	private String name;
	private String description;
	private WQReachDispersionSettings reachSettings = new WQReachDispersionSettings();
	private Map<WQSubDomainRef, WQReservoirDispersionSettings> reservoirSettings = new LinkedHashMap<>();

	private WQDispersionCoefSettings() {
	}

	public WQDispersionCoefSettings(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public WQReachDispersionSettings getReachSettings() {
		return reachSettings;
	}

	/** The settings of the reservoir, or null. */
	public WQReservoirDispersionSettings getReservoirSettings(SubDomainRef ref) {
		return reservoirSettings.get(new WQSubDomainRef(ref.getElementId()));
	}

	public void setReservoirSettings(SubDomainRef ref, WQReservoirDispersionSettings settings) {
		reservoirSettings.put(new WQSubDomainRef(ref.getElementId()), settings);
	}

	/** The engine's checks are not made by the stand-in: an empty check. */
	@Override
	public WQConsistencyCheck checkConsistency(Object geometry) {
		return new WQConsistencyCheck(name);
	}
}
