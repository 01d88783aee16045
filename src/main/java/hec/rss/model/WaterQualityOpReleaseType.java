/*
 * How a water-quality rule releases through its control device: from the top of the pool down,
 * or from the bottom up.
 */
package hec.rss.model;

public enum WaterQualityOpReleaseType {
	TOP_OF_POOL,
	BOTTOM_OF_POOL
}
