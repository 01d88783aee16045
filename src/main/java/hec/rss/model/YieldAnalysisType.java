/*
 * Kind of yield analysis of an alternative.
 */
package hec.rss.model;

public enum YieldAnalysisType {
	RESERVOIR,
	WATER_ACCOUNT,
	REVERSE_RESERVOIR,
	REVERSE_WATER_ACCOUNT,
	RESERVOIR_STORAGE_VS_YIELD_ANALYSIS
}
