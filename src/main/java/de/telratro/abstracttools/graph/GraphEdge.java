/*
 * Represents a directed edge between two nodes with an optional, changeable label, tied to the
 * graph of its source node. Equality follows that graph: a directed graph needs the same source
 * and destination, while an undirected one also accepts the reversed pair. The hash is built from
 * the two node numbers in sorted order, so reversed edges hash alike.
 */
package de.telratro.abstracttools.graph;

public class GraphEdge<N, E> {
	private GraphNode<N, E> source;

	private GraphNode<N, E> dest;

	private E label;

	private Graph<N, E> myGraph;

	public GraphEdge(GraphNode<N, E> from, GraphNode<N, E> to) {
		source = from;
		dest = to;
		label = null;
		myGraph = from.getGraph();
	}

	public GraphEdge(GraphNode<N, E> from, GraphNode<N, E> to, E label) {
		source = from;
		dest = to;
		this.label = label;
		myGraph = from.getGraph();
	}

	public GraphNode<N, E> getSourceNode() {
		return source;
	}

	public GraphNode<N, E> getDestNode() {
		return dest;
	}

	public void setLabel(E lab) {
		label = lab;
	}

	@Override
	public int hashCode() {
		// Endpoints numbered 5 and 3 are sorted to a=3 and b=5, giving 3*65536+5 = 196613; the
		// value depends on the graph's current node numbering.
		int a = myGraph.getNrOfNode(source);
		int b = myGraph.getNrOfNode(dest);
		if (a > b) {
			int z = a;
			a = b;
			b = z;
		}
		return (a << 16) + b;
	}

	public E getLabel() {
		return label;
	}

	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}
		if (other instanceof GraphEdge<?, ?>) {
			@SuppressWarnings("unchecked")
			GraphEdge<N, E> oe = (GraphEdge<N, E>) other;
			if (myGraph.isDirected()) {
				if (oe.getSourceNode().equals(source) && oe.getDestNode().equals(dest))
					return true;
				return false;
			} else {
				if ((source.equals(oe.source) && dest.equals(oe.dest)) || (source.equals(oe.dest) && dest.equals(oe.source)))
					return true;
				return false;
			}
		}
		return false;
	}

	/**
	 * True when n is either endpoint.
	 */
	public boolean covers(GraphNode<N, E> n) {
		if (!n.equals(source) && !n.equals(dest))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return (source.toString() + " ---[" + label + "]--> " + dest.toString());
	}

}
