/*
 * Holds one node's stream identity for list display: its stream name if it has one, otherwise its
 * stream index as text, with indexBased recording which was used.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

/**
 * StreamEntry is a wrapper class used to expose only
 * stream ID information in a few different Lists.
 * 
 */
final class StreamEntry
{
	RssNode node;

	String streamId;

	String streamKey;

	boolean indexBased;// if false, it's name based

	private String displayName;

	private Element upstreamElement;


	StreamEntry(RssNode node, RssSystem system)
	{
		// if node has a stream name use that, else stream index
		this.node = node;
		upstreamElement = node.getUpstreamElement();
		// getStreamName must not return null; an empty name selects the index path, so stream
		// index 3 gives streamId "3".
		if (this.node.getStreamName().length() > 0)
		{
			this.streamId = node.getStreamName();
			this.indexBased = false;
		}
		else
		{
			this.streamId = Integer.toString(node.getStreamIndex());
			this.indexBased = true;
		}
		streamKey = streamId;
		// The display text comes from the system's name for the node's key string, not from the
		// stream id.
		displayName = system.getNameForKeyString(this.node.getName());
	}

	public final String toString()
	{
		return displayName;
	}
	
	public final String getElementType()
	{
		// A node with no upstream element reports an empty type string.
		return upstreamElement != null? upstreamElement.getElementType() : "";
	}
}
