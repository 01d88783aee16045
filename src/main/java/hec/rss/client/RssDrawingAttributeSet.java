/*
 * The drawing attributes of the network's map layer: on/off switches for each kind of element
 * ("Reservoirs", "Reaches", "Junctions", "Diversions", all on at first). RssSystemGlyph leaves out
 * the kinds switched off.
 */
package hec.rss.client;

import hec.watershed.client.HecModelDrawingAttributeSet;

public class RssDrawingAttributeSet extends HecModelDrawingAttributeSet {

	public static final String NETWORK_NAME = "Network";
	public static final String RESERVOIRS = "Reservoirs";
	public static final String REACHES = "Reaches";
	public static final String JUNCTIONS = "Junctions";
	public static final String DIVERSIONS = "Diversions";

	public RssDrawingAttributeSet() {
		super();
		_attributes.put(RESERVOIRS, Boolean.TRUE);
		_attributes.put(REACHES, Boolean.TRUE);
		_attributes.put(JUNCTIONS, Boolean.TRUE);
		_attributes.put(DIVERSIONS, Boolean.TRUE);
		setName(NETWORK_NAME);
	}

	@Override
	public RssDrawingAttributeSet clone() {
		return (RssDrawingAttributeSet) super.clone();
	}
}
