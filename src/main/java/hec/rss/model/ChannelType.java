/*
 * The channel of a Muskingum-Cunge routing: an eight-point cross section or a prismatic channel.
 */
package hec.rss.model;

public enum ChannelType {
	EIGHT_POINT, PRISMATIC_RECTANGULAR, PRISMATIC_TRAPEZOIDAL
}
