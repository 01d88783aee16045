/* Stand-in for the maker's interface rma.services.tz.TimeZoneDisplayService (not obtainable):
 * the time zone times are displayed in. Own code, written from the callers. */
package rma.services.tz;

import java.util.TimeZone;

public interface TimeZoneDisplayService
{
	TimeZone getTimeZone();
}
