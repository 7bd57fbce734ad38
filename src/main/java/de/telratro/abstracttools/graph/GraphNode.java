/*
 * Pairs a label with the graph the node belongs to; equality and the string form use only the
 * label, while the degree is asked of the owning graph.
 */
package de.telratro.abstracttools.graph;

public class GraphNode<N, E> {
    private N label;
    private Graph<N, E> myGraph;

    public GraphNode(N label, Graph<N, E> g) {
        this.label = label;
        this.myGraph = g;
    }

    public void addToGraph(Graph<N, E> g) {
        if (g==null) throw new IllegalArgumentException("The specified graph must not be null.");
        myGraph = g;
    }
    public N getLabel() {
        return label;
    }
    public Graph<N, E> getGraph() {
        return myGraph;
    }

    /**
     * Only labels are compared, so nodes with equal labels in different graphs count as equal.
     */
    public boolean equals(Object other) {
        if (other==null) return false;
        if (other instanceof GraphNode<?, ?>) {
            return ((GraphNode<N,E>)other).label.equals(this.label);
        }
        return false;
    }

    public String toString() {
        return this.label.toString();
    }
    public int getDegree() {
        // Needs a graph set by the constructor or by addToGraph, since the count comes from that
        // graph's destinations of this node.
        return myGraph.getDestinations(this).size();
    }

}
