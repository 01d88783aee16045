/*
 * Stand-in for the maker's class hec.wqengineimpl.dispersion.WQReservoirDispersionSettings (not
 * obtainable). Own code, written from the callers: the dispersion settings of one reservoir, in
 * the unit system they were made for.
 */
package hec.wqengineimpl.dispersion;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQReservoirDispersionSettings {

	private int unitSystem;

	private WQReservoirDispersionSettings() {
	}

	public WQReservoirDispersionSettings(int unitSystem) {
		this.unitSystem = unitSystem;
	}

	public int getUnitSystem() {
		return unitSystem;
	}

	/** The reservoir's vertical diffusion coefficient (area per time, in the unit system). */
	private double diffusionCoefficient;

	public double getDiffusionCoefficient() {
		return diffusionCoefficient;
	}

	public void setDiffusionCoefficient(double value) {
		diffusionCoefficient = value;
	}
}
