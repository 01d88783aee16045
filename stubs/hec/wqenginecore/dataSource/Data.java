/*
 * Stand-in for the maker's class hec.wqenginecore.dataSource.Data (not obtainable). Own code,
 * written from the callers: a source of input data for the water-quality engine (a constant, a DSS
 * record, a table, a spreadsheet range...). Each kind is a subclass; saved with its kind's name.
 */
package hec.wqenginecore.dataSource;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import hec.wqenginecore.dataSource.ambient.AmbientData;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.elevation.ElevationData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.latlong.LatLongData;
import hec.wqenginecore.dataSource.obs.ObservedData;
import hec.wqenginecore.dataSource.pairedData.PairedCurveData;
import hec.wqenginecore.dataSource.pairedData.PairedData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
@JsonSubTypes({ @JsonSubTypes.Type(AmbientData.class), @JsonSubTypes.Type(ConstantData.class),
		@JsonSubTypes.Type(ElevationData.class), @JsonSubTypes.Type(ExcelData.class),
		@JsonSubTypes.Type(LatLongData.class), @JsonSubTypes.Type(ObservedData.class),
		@JsonSubTypes.Type(PairedCurveData.class), @JsonSubTypes.Type(PairedData.class),
		@JsonSubTypes.Type(TableData.class), @JsonSubTypes.Type(DssData.class) })
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public abstract class Data {

	private String name;
	private String description;
	private String units;
	private String[] availableUnits = new String[0];

	protected Data(String name) {
		this.name = name;
	}

	/** Copies the fields of another data source. */
	protected Data(Data other) {
		name = other.name;
		description = other.description;
		units = other.units;
		availableUnits = other.availableUnits.clone();
	}

	/** The name of the kind, as the engine knows it (e.g. "DSSData"). */
	public abstract String getType();

	/** True when no data have been given yet. */
	public abstract boolean isEmpty();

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

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public String[] getAvailableUnits() {
		return availableUnits;
	}

	public void setAvailableUnits(String[] units) {
		availableUnits = units == null ? new String[0] : units.clone();
	}

	@Override
	public String toString() {
		return name;
	}
}
