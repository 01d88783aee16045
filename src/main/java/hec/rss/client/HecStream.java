/*
 * Kinds of stream system a network can be mapped to (RssSystem.getSystemType()): the default
 * (0), and a series system, where the streams follow one another, so the last stream of the
 * resolve table stays editable.
 */
package hec.rss.client;

final class HecStream {

	/** the streams of the system follow one another */
	static final int SERIES_SYSTEM = 1;

	private HecStream() {
	}
}
