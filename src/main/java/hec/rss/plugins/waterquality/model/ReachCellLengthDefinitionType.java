/*
 * How the cells of the geometry's reaches are sized: from the RAS cross sections, from one global
 * minimum/maximum length, or from a minimum/maximum set for each reach sub-domain.
 */
package hec.rss.plugins.waterquality.model;

public enum ReachCellLengthDefinitionType
{
	RAS,
	Global,
	SubDomain
}
