/*
 * Holds release bounds and the rule groups that set them.
 */
package hec.rss.model;

final class BoundsResult {
	double lowerBound = 0.;
	double upperBound = Double.MAX_VALUE;
	int lowerSource = 0;
	int upperSource = 0;
}
