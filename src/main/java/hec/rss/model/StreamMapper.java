/*
 * Binds reservoir-network nodes and reservoir stream segments to reaches of a stream alignment,
 * matching by name or by index. A node that could be matched only by index is collected and flags
 * the network as modified. Segments are then resolved by name, with index as the fallback, and a
 * message is printed when the network was flagged.
 */
package hec.rss.model;

import hec.model.StreamSegment;

import java.util.ArrayList;
import java.util.Vector;

public final class StreamMapper {
	/**
	 * Returns false only when either argument is null; otherwise it returns true, whether or not
	 * anything was matched.
	 */
	public static boolean resolveStreams(hec.rss.model.RssSystem rssSystem, hec.clientapp.model.StreamAlignment profile) {
		ArrayList unmapped = new ArrayList();
		ArrayList allNodes = new ArrayList();
		if ((rssSystem == null) || (profile == null)) {
			return false;
		}
		boolean modified = false;
		hec.rss.model.RssNode node = null;
		Vector rnv = rssSystem.getNodeVector();
		int numRssNodes = rnv.size();
		hec.model.StreamElement mappedStream = null;
		boolean useStreamNames = false;
		hec.rss.model.RssSystem rss = rssSystem;

		if (rss.getVersion() > 1019) { // newer networks map nodes by stream name
			useStreamNames = true;
		}
		Vector rEle = rssSystem.getElementVector();
		Vector unMappedStreamCnt = new Vector();
		unMappedStreamCnt.addAll(rEle);
		for (int i = 0; i < numRssNodes; i++) {
			node = (RssNode) rnv.get(i);
			// A node with neither a non-negative index nor a non-blank name is skipped and is not
			// counted in allNodes.
			if ((node != null)
					&& ((node.getStreamIndex() >= 0) || ((node.getStreamName() != null) && (node.getStreamName().trim().length() > 0)))) {
				mappedStream = null;
				if (useStreamNames) {
					// The index lookup runs only after the name lookup fails, and its result
					// becomes the mapping; a node found by name is never added to unmapped.
					if ((mappedStream = profile.findReach(node.getStreamName())) == null && (mappedStream = profile.findReach(node
							.getStreamIndex())) != null) { // not found by name, found by index
						if (!modified) {
							modified = true;
						}
						unmapped.add(node);
					}
				} else {
					// On older networks, every node resolved by index lands in unmapped and marks
					// the network modified.
					if ((mappedStream = profile.findReach(node.getStreamIndex())) != null) { // found by index
						if (!modified) {
							modified = true;
						}
						unmapped.add(node);
					}
				}
				allNodes.add(node);
				// A failed lookup leaves the node's current stream untouched.
				if (mappedStream != null) {
					node.setStream(mappedStream);
				}
			}
		}

		if ((allNodes.size() > 0) && (hec.lang.Logger.canDebug("ResSimImport"))) {
			// debug, show resolve dialog.
			hec.rss.client.ResolveStreamNamesDialog clnt = new hec.rss.client.ResolveStreamNamesDialog(
					(java.awt.Frame) hec.appInterface.AppDaddy.getFrame(), true);
			clnt.setTitle(clnt.getTitle() + " - Debug Mode");
			clnt.setLocation(300, 200);
			clnt.fillForm(rssSystem, profile, unmapped);
			clnt.setVisible(true);
		}
		// mapping stream for reservoirs based on stream segments
		Vector resV = rssSystem.getElementVectorByClass("hec.rss.model.ReservoirElement");
		for (int i = 0; i < resV.size(); i++) {
			ReservoirElement resEle = (ReservoirElement) resV.get(i);
			Vector segmentVector = resEle.getStreamSegmentVector();
			if (segmentVector != null) {
				int cntOfSegment = segmentVector.size();
				for (int s = 0; s < cntOfSegment; s++) {
					StreamSegment segment = (StreamSegment) segmentVector.elementAt(s);
					if (segment != null) {
						hec.model.StreamElement stream = null;
						// Name wins over index; an empty name goes straight to the index lookup,
						// and a segment with no match keeps its stream.
						if (segment.streamName != null && segment.streamName.length() > 0) {
							stream = profile.findReach(segment.streamName);
						}
						if (stream == null) {
							stream = profile.findReach(segment.streamIndex);
						}
						if (stream != null) {
							segment.stream = stream;
						}

					}
				}
			}

		}

		if (modified) {
			String msg = "Reservoir Network: Element mapping to streams now by name and Network flagged as changed.";
			hec.clientapp.client.ClientApp.frame().printMessage(msg);
			System.out.println(msg);
			rssSystem.setModified(modified);
		}
		return true;
	}
}
