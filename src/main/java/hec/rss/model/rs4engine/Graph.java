/*
 * The edge and terminal structure of a routing graph. An Edge keeps the nodes that feed it (in
 * nodes) and the nodes it feeds (out nodes); an EdgeTerminal is a node that attaches to edges, as an
 * in node through attachTo and as an out node through attachTail, remembering the last edge of
 * each kind as its tip and its tail.
 */
package hec.rss.model.rs4engine;

import java.util.ArrayList;
import java.util.List;

final class Graph {

	private Graph() {
	}

	/** Something that can be attached to an edge of type E. */
	interface EdgeAttachable<E> {
		void attachTo(E edge);

		void attachTail(E edge);
	}

	/** An edge with its in and out nodes, in the order they were added. */
	static class Edge<N> {
		private final List<N> inNodes = new ArrayList<>();
		private final List<N> outNodes = new ArrayList<>();

		public void addInNode(N node) {
			inNodes.add(node);
		}

		public void addOutNode(N node) {
			outNodes.add(node);
		}

		public int getInNodeCount() {
			return inNodes.size();
		}

		public int getOutNodeCount() {
			return outNodes.size();
		}

		public N getInNode(int i) {
			return inNodes.get(i);
		}

		public N getOutNode(int i) {
			return outNodes.get(i);
		}
	}

	/** A node attached to edges of type E: an in node of its tip, an out node of its tail. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	static class EdgeTerminal<E extends Edge> implements EdgeAttachable<E> {
		private E tip;
		private E tail;

		@Override
		public void attachTo(E edge) {
			edge.addInNode(this);
			tip = edge;
		}

		@Override
		public void attachTail(E edge) {
			edge.addOutNode(this);
			tail = edge;
		}

		public E getTip() {
			return tip;
		}

		public E getTail() {
			return tail;
		}
	}
}
