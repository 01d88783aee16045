/*
 * Gives each node a layer equal to the length of its longest path from a node with no incoming
 * edges, and sets layerCount. Ranking goes in rounds. The nodes ranked in the previous round offer
 * their targets, and a target takes the current layer once every one of its predecessors has a
 * layer.
 */
package hec.rss.client.graph.layout;

import java.util.HashSet;
import java.util.Iterator;

final class LongestPathRanking extends LayoutPhase {

	/*
	 * True when assertions are disabled.
	 */
	private static boolean assertionsDisabled = !HierarchicalLayout.class.desiredAssertionStatus();

	private HierarchicalLayout layout;

	LongestPathRanking(HierarchicalLayout dg) {
		layout = dg;
	}

	@Override
	public final void check() {
		// Precondition check: every node must still be unranked, layer -1, before execute runs.
		for (Iterator I = layout.nodes.iterator(); I.hasNext();) {
			LayoutNode jn = (LayoutNode) I.next();
			if (!assertionsDisabled && jn.layer != -1) {
				throw new AssertionError();
			}
		}
	}

	@Override
	protected final void execute() {
		HashSet R = new HashSet();
		HashSet sources = new HashSet();

		for (Iterator I = layout.nodes.iterator(); I.hasNext();) {
			LayoutNode jn = (LayoutNode) I.next();
			// Nodes with no incoming edges, isolated ones included, form round 0.
			if (jn.inEdges.size() == 0) {
				R.add(jn);
				sources.add(jn);
				jn.layer = 0;
			}
		}

		int layer = 1;
		HashSet readySet = new HashSet();
		// visited holds targets already found not ready in this round, so a node reached by
		// several edges is tested once per round. It is tested again later, when its last ranked
		// predecessor is in R.
		HashSet visited = new HashSet();

		while (!R.isEmpty()) {
			readySet.clear();
			visited.clear();
			for (Iterator J = R.iterator(); J.hasNext();) {
				LayoutNode node = (LayoutNode) J.next();
				for (Iterator K = node.outEdges.iterator(); K.hasNext();) {
					Edge edge = (Edge) K.next();
					LayoutNode twig = edge.target;

					if (!readySet.contains(twig)) {
						if (!visited.contains(twig)) {
							// a node is ready once all of its predecessors have a layer
							boolean ready = true;
							for (Iterator L = twig.inEdges.iterator(); L.hasNext();) {
								Edge edg = (Edge) L.next();
								LayoutNode nde = edg.source;
								if (nde.layer == -1) {
									ready = false;
									break;
								}
							}

							if (ready) {
								readySet.add(twig);
							} else {
								visited.add(twig);
							}
						}
					}
				}
			}

			for (Iterator J = readySet.iterator(); J.hasNext();) {
				LayoutNode node = (LayoutNode) J.next();
				node.layer = layer;
			}

			// Swapping makes the newly ranked nodes the next R, and the old set is cleared and
			// reused as readySet.
			HashSet tempSet = R;
			R = readySet;
			readySet = tempSet;

			layer++;
		}

		computeSourceRanks(sources);

		// layer ends two past the last ranked layer because of the empty final round. For a chain
		// A->B->C the layers are 0, 1, 2, layer ends at 4, and layerCount is 3.
		layout.layerCount = layer - 1;
	}

	/**
	 * Places each source node one layer above its nearest successor.
	 */
	public final void computeSourceRanks(HashSet sourceSet) {
		// Moves each source node with outgoing edges to one layer above its lowest-numbered
		// target, so targets on layers 3 and 5 put it on layer 2.
		for (Iterator I = sourceSet.iterator(); I.hasNext();) {
			LayoutNode jn = (LayoutNode) I.next();

			if (jn.inEdges.isEmpty() && jn.outEdges.size() > 0) {
				int minTargetLayer = ((Edge) jn.outEdges.get(0)).target.layer;

				for (Iterator J = jn.outEdges.iterator(); J.hasNext();) {
					Edge edge = (Edge) J.next();
					minTargetLayer = Math.min(minTargetLayer, edge.target.layer);
				}

				jn.layer = minTargetLayer - 1;
			}
		}
	}

	@Override
	public final void report() {
	}

	@Override
	public final void validate() {
		for (Iterator I = layout.nodes.iterator(); I.hasNext();) {
			LayoutNode jn = (LayoutNode) I.next();
			if (!assertionsDisabled && jn.layer < 0) {
				throw new AssertionError();
			}
			if (!assertionsDisabled && jn.layer >= layout.layerCount) {
				throw new AssertionError();
			}

			for (Iterator J = jn.outEdges.iterator(); J.hasNext();) {
				Edge edge = (Edge) J.next();
				if (!assertionsDisabled && edge.source.layer >= edge.target.layer) {
					throw new AssertionError();
				}
			}
		}
	}
}
