/*
 * Stand-in for the maker's class hec.model.StreamSegment (not obtainable). Own code, written from
 * the callers: the part of a stream (StreamElement, found by name or else by index) between two
 * coordinates along it (see StreamElement for coordinates).
 */
package hec.model;

public class StreamSegment {

	public StreamElement stream;
	public String streamName;
	public int streamIndex = -1;
	public double upstreamCoord;
	public double downstreamCoord;

	public StreamSegment() {
	}
}
