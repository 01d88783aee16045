/*
 * How the reach cells are sized: by the RAS cross sections, by one global minimum/maximum length,
 * or by a minimum/maximum for each reach sub-domain (kept by the sub-domain's id). Null lengths
 * mean "not set".
 */
package hec.rss.plugins.waterquality.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import hec.wqengineimpl.geometry.WQSubDomainRef;

import java.util.HashMap;
import java.util.Map;

public class ReachCellLengthDefinition
{
	@JsonProperty
	private ReachCellLengthDefinitionType type = ReachCellLengthDefinitionType.RAS;
	@JsonProperty
	private Double globalMinimum;
	@JsonProperty
	private Double globalMaximum;
	@JsonProperty
	private Map<Integer, Double> minimums = new HashMap<>();
	@JsonProperty
	private Map<Integer, Double> maximums = new HashMap<>();

	public ReachCellLengthDefinitionType getType()
	{
		return type;
	}

	public void setType(ReachCellLengthDefinitionType type)
	{
		this.type = type;
	}

	public Double getGlobalMinimum()
	{
		return globalMinimum;
	}

	public void setGlobalMinimum(Double globalMinimum)
	{
		this.globalMinimum = globalMinimum;
	}

	public Double getGlobalMaximum()
	{
		return globalMaximum;
	}

	public void setGlobalMaximum(Double globalMaximum)
	{
		this.globalMaximum = globalMaximum;
	}

	/** The minimum cell length for the reach, or the global one when the reach has none. */
	public Double getMinimum(WQSubDomainRef ref)
	{
		Double value = type == ReachCellLengthDefinitionType.SubDomain ? minimums.get(ref.getElementId()) : null;
		return value != null ? value : globalMinimum;
	}

	/** The maximum cell length for the reach, or the global one when the reach has none. */
	public Double getMaximum(WQSubDomainRef ref)
	{
		Double value = type == ReachCellLengthDefinitionType.SubDomain ? maximums.get(ref.getElementId()) : null;
		return value != null ? value : globalMaximum;
	}

	public void setMinimum(WQSubDomainRef ref, Double value)
	{
		put(minimums, ref, value);
	}

	public void setMaximum(WQSubDomainRef ref, Double value)
	{
		put(maximums, ref, value);
	}

	static <V> void put(Map<Integer, V> map, WQSubDomainRef ref, V value)
	{
		if (value == null)
		{
			map.remove(ref.getElementId());
		}
		else
		{
			map.put(ref.getElementId(), value);
		}
	}
}
