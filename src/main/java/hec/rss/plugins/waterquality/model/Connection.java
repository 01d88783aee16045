/*
 * One RAS cross-section location (river, reach, station) used as the upstream or downstream link
 * of a reach sub-domain.
 */
package hec.rss.plugins.waterquality.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Connection
{
	private final String river;
	private final String reach;
	private final String station;

	@JsonCreator
	public Connection(@JsonProperty("river") String river, @JsonProperty("reach") String reach,
			@JsonProperty("station") String station)
	{
		this.river = river;
		this.reach = reach;
		this.station = station;
	}

	public String getRiver()
	{
		return river;
	}

	public String getReach()
	{
		return reach;
	}

	public String getStation()
	{
		return station;
	}

	@Override
	public String toString()
	{
		return river + " " + reach + " " + station;
	}
}
