/*
 * Pairs a reservoir with one of its elements; toString joins their texts with a space and throws
 * if either is null.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.ReservoirElement;

/**
 * NetworkRow is a wrapper class.  It is a reservoir 
 * and corresponding diversion/dam.
 * 
 */
public final class NetworkRow
{
	private ReservoirElement reservoir;
	/**
	 * Package-visible so ReservoirRowChangeListener can read which element type a row holds.
	 */
	Element element;

	NetworkRow(ReservoirElement res, Element elem)
	{
		this.reservoir = res;
		this.element = elem;
	}

	public final String toString()
	{
		return reservoir.toString() + " " + element.toString();
	}
}
