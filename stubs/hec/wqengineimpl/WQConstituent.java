/*
 * Stand-in for the maker's class hec.wqengineimpl.WQConstituent (not obtainable). Own code, written
 * from the callers: a constituent of a library: id, names, library, unit, reference value and
 * whether it is carried with the flow (advected).
 */
package hec.wqengineimpl;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.Constituent;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQConstituent implements Constituent {

	private int id;
	private String name;
	private String displayName;
	private String libraryName;
	private String unit;
	private Double referenceValue;
	private boolean isAdvected = true;

	public WQConstituent() {
	}

	public WQConstituent(int id, String name, String displayName, String libraryName, String unit,
			Double referenceValue) {
		this.id = id;
		this.name = name;
		this.displayName = displayName;
		this.libraryName = libraryName;
		this.unit = unit;
		this.referenceValue = referenceValue;
	}

	/** A copy with the same values. */
	public WQConstituent copy() {
		WQConstituent c = new WQConstituent(id, name, displayName, libraryName, unit, referenceValue);
		c.isAdvected = isAdvected;
		return c;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String getLibraryName() {
		return libraryName;
	}

	public void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}

	@Override
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Override
	public Double getReferenceValue() {
		return referenceValue;
	}

	public void setReferenceValue(Double value) {
		referenceValue = value;
	}

	@Override
	public boolean getIsAdvected() {
		return isAdvected;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
