/*
 * A pair record of the network import: the element of this network imported into (element) and
 * the element of the other network it is imported from (source), with two free slots.
 */
package hec.rss.model;

public class RecordBase {
	public Object first;
	public Object second;
	/** the element imported into */
	public Element element;
	/** the element imported from */
	public Element source;

	public RecordBase() {
	}
}
