/*
 * Muskingum-Cunge routing over an eight-point cross section.
 */
package hec.rss.model;

public class MuskingumCunge8ptRouting extends MuskingumCungeRouting {

	public MuskingumCunge8ptRouting() {
		super();
		_channelType = ChannelType.EIGHT_POINT;
	}

	public MuskingumCunge8ptRouting(Element element) {
		super(element);
		_channelType = ChannelType.EIGHT_POINT;
	}
}
