/*
 * Stand-in for the maker's enum hec.wqenginecore.metstation.MetVariableTypes (not obtainable). Own
 * code, written from the callers: the meteorological variables a station gives, with their display
 * names.
 */
package hec.wqenginecore.metstation;

public enum MetVariableTypes {
	AIR_TEMPERATURE("Air Temperature"),
	ATMOSPHERIC_PRESSURE("Atmospheric Pressure"),
	CLOUDINESS("Cloudiness"),
	HUMIDITY("Humidity"),
	SHORTWAVE_RADIATION("Shortwave Radiation"),
	WIND_SPEED("Wind Speed");

	private final String name;

	MetVariableTypes(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
