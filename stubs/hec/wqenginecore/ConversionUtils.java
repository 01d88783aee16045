/*
 * Stand-in for the maker's class hec.wqenginecore.ConversionUtils (not obtainable). Own code,
 * written from the callers: the short-wave solar radiation at a place and time, from a plain
 * clear-sky formula (not the engine's model).
 */
package hec.wqenginecore;

import hec.heclib.util.HecTime;

public final class ConversionUtils {

	private static final double SOLAR_CONSTANT = 1367.0;

	private ConversionUtils() {
	}

	/**
	 * Clear-sky short-wave radiation in W/m2 at the given (standard, not daylight-saving) time.
	 * Longitude and meridian are taken as degrees west whatever their sign; dustCoefficient (0..1)
	 * takes that fraction off the clear-sky value. The last two inputs of the engine's model are
	 * not used by this stand-in.
	 */
	public static double computeSolarRaditation(HecTime time, double latitude, double longitude,
			double nearestMeridian, double dustCoefficient, double unusedA, double unusedB) {
		int dayOfYear = time.dayOfYear();
		double hours = time.minutesSinceMidnight() / 60.0;
		double b = 2 * Math.PI * (dayOfYear - 81) / 364.0;
		double equationOfTime = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
		// four minutes per degree between the local longitude and the time zone's meridian
		double offsetMinutes = 4 * (Math.abs(nearestMeridian) - Math.abs(longitude));
		double solarHours = hours + (offsetMinutes + equationOfTime) / 60.0;
		double hourAngle = Math.toRadians(15 * (solarHours - 12));
		double declination = Math.toRadians(23.45 * Math.sin(2 * Math.PI * (284 + dayOfYear) / 365.0));
		double lat = Math.toRadians(latitude);
		double cosZenith = Math.sin(lat) * Math.sin(declination)
				+ Math.cos(lat) * Math.cos(declination) * Math.cos(hourAngle);
		if (cosZenith <= 0) {
			return 0;
		}
		double extraterrestrial = SOLAR_CONSTANT * (1 + 0.033 * Math.cos(2 * Math.PI * dayOfYear / 365.0));
		double airMass = 1 / cosZenith;
		double transmission = Math.pow(0.7, Math.pow(airMass, 0.678));
		double dust = Math.max(0, Math.min(1, dustCoefficient));
		return extraterrestrial * cosZenith * transmission * (1 - dust);
	}
}
