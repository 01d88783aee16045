/*
 * Four doubles start at negative infinity, so any real value compared against them is larger.
 */
package hec.rss.model;

/**
  * Holds four values, each initialised to negative infinity.
*/
public class Extremes
{
	double maxX = Double.NEGATIVE_INFINITY;
	double maxY = Double.NEGATIVE_INFINITY;
	double maxZ = Double.NEGATIVE_INFINITY;
	double maxW = Double.NEGATIVE_INFINITY;
}
