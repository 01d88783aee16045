/*
 * Identifies one RAS cross section by its river, reach and station names: a cell value of the
 * connections table and an element of its sorted combo-box list. Keys sort by river, then reach,
 * then station (numerically when both stations are numbers); the key with three empty names shows
 * as an empty cell.
 */
package hec.rss.wq.client.geometry;

import java.util.Objects;

public class CrossSectionKey implements Comparable<CrossSectionKey>
{
	private final String _river;
	private final String _reach;
	private final String _station;

	public CrossSectionKey(String river, String reach, String station)
	{
		_river = river != null ? river : "";
		_reach = reach != null ? reach : "";
		_station = station != null ? station : "";
	}

	public String getRiver()
	{
		return _river;
	}

	public String getReach()
	{
		return _reach;
	}

	public String getStation()
	{
		return _station;
	}

	public String getRiverName()
	{
		return _river;
	}

	public String getReachName()
	{
		return _reach;
	}

	public String getStationName()
	{
		return _station;
	}

	@Override
	public int compareTo(CrossSectionKey other)
	{
		int result = _river.compareTo(other._river);
		if (result == 0)
		{
			result = _reach.compareTo(other._reach);
		}
		if (result == 0)
		{
			result = compareStations(_station, other._station);
		}
		return result;
	}

	private static int compareStations(String s1, String s2)
	{
		try
		{
			int result = Double.compare(Double.parseDouble(s1.trim()), Double.parseDouble(s2.trim()));
			if (result != 0)
			{
				return result;
			}
		}
		catch (NumberFormatException e)
		{
			// not both numbers: compared as text
		}
		return s1.compareTo(s2);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof CrossSectionKey))
		{
			return false;
		}
		CrossSectionKey other = (CrossSectionKey) obj;
		return _river.equals(other._river) && _reach.equals(other._reach) && _station.equals(other._station);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(_river, _reach, _station);
	}

	@Override
	public String toString()
	{
		if (_river.isEmpty() && _reach.isEmpty() && _station.isEmpty())
		{
			return "";
		}
		return _river + " " + _reach + " " + _station;
	}
}
