/*
 * Whether the reservoirs' layer heights come from one global height or are set per reservoir.
 */
package hec.rss.plugins.waterquality.model;

public enum ReservoirLayerHeightDefinitionType
{
	Global,
	SubDomain
}
