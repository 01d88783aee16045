/*
 * The layer heights of the geometry's reservoirs: one global height, or per reservoir (by its
 * sub-domain id) either a constant height or a list of variable heights. Null heights mean
 * "not set".
 */
package hec.rss.plugins.waterquality.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import hec.wqengineimpl.geometry.WQSubDomainRef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservoirLayerHeightDefinition
{
	@JsonProperty
	private ReservoirLayerHeightDefinitionType type = ReservoirLayerHeightDefinitionType.Global;
	@JsonProperty
	private Double globalHeight;
	@JsonProperty
	private Map<Integer, ReservoirLayerSpacingType> spacingTypes = new HashMap<>();
	@JsonProperty
	private Map<Integer, Double> constantHeights = new HashMap<>();
	@JsonProperty
	private Map<Integer, List<Double>> variableHeights = new HashMap<>();

	public ReservoirLayerHeightDefinitionType getType()
	{
		return type;
	}

	public void setType(ReservoirLayerHeightDefinitionType type)
	{
		this.type = type;
	}

	public Double getGlobalHeight()
	{
		return globalHeight;
	}

	public void setGlobalHeight(Double globalHeight)
	{
		this.globalHeight = globalHeight;
	}

	/** The reservoir's spacing type; CONSTANT when none was set. */
	public ReservoirLayerSpacingType getSpacingType(WQSubDomainRef ref)
	{
		ReservoirLayerSpacingType spacing = spacingTypes.get(ref.getElementId());
		return spacing != null ? spacing : ReservoirLayerSpacingType.CONSTANT;
	}

	public void setSpacingType(WQSubDomainRef ref, ReservoirLayerSpacingType spacingType)
	{
		ReachCellLengthDefinition.put(spacingTypes, ref, spacingType);
	}

	public Double getConstantHeight(WQSubDomainRef ref)
	{
		return constantHeights.get(ref.getElementId());
	}

	public void setConstantHeight(WQSubDomainRef ref, Double height)
	{
		ReachCellLengthDefinition.put(constantHeights, ref, height);
	}

	public List<Double> getVariableHeights(WQSubDomainRef ref)
	{
		return variableHeights.get(ref.getElementId());
	}

	public void setVariableHeights(WQSubDomainRef ref, List<Double> heights)
	{
		ReachCellLengthDefinition.put(variableHeights, ref, heights);
	}

	/**
	 * The layer heights to use for a reservoir, from the top of its range down: the global height,
	 * its constant height, or its variable heights, as the definition says. Null when undefined.
	 */
	public List<Double> getLayerHeights(WQSubDomainRef ref, double range)
	{
		Double height = type == ReservoirLayerHeightDefinitionType.Global ? globalHeight : null;
		if (type == ReservoirLayerHeightDefinitionType.SubDomain)
		{
			if (getSpacingType(ref) != ReservoirLayerSpacingType.CONSTANT)
			{
				return getVariableHeights(ref);
			}
			height = getConstantHeight(ref);
		}
		if (height == null || height <= 0 || range <= 0)
		{
			return null;
		}
		List<Double> heights = new java.util.ArrayList<>();
		for (int i = 0; range - i * height > 1e-9 * height; i++)
		{
			heights.add(Math.min(height, range - i * height));
		}
		return heights;
	}
}
