/*
 * The layer spacing of one reservoir: one constant height, or a list of variable heights.
 */
package hec.rss.plugins.waterquality.model;

public enum ReservoirLayerSpacingType
{
	CONSTANT,
	VARIABLE
}
