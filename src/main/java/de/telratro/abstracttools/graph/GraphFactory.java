/*
 * Builds a Graph with integer edge weights from a list of node labels and a square weight matrix,
 * where entry [i][j] gives the edge from labels[i] to labels[j]. The two overloads do the same
 * work for int and for String labels. Each first checks the row count, then adds every label as a
 * node and rejects duplicate labels. It then checks each row's length and connects every pair
 * whose entry is not Integer.MIN_VALUE.
 */
package de.telratro.abstracttools.graph;

import java.util.HashSet;

public class GraphFactory {
    static Graph<Integer, Integer> getWeightedIntGraph(int[] labels, int[][] verbindungsMatrix) {
        if (verbindungsMatrix.length != labels.length) {
            throw new RuntimeException("Size of adjacency-matrix rows does not match size of node list.");
        }
        HashSet<Integer> labelMenge = new HashSet<Integer>();
        Graph<Integer, Integer> g = new Graph<Integer, Integer>(false);
        for( int i = 0; i<labels.length; i++) {
            labelMenge.add(labels[i]);
            g.addNode(labels[i]);
        }
        // The set holds each distinct label once, so a smaller size means a repeat: labels {1, 2,
        // 1} give size 2 < 3. The nodes already added go into a graph that is never returned.
        if (labelMenge.size()<labels.length) throw new RuntimeException("Duplicate node labels encountered.");
        for (int i=0; i<labels.length; i++) {
            // The column count is checked row by row, so rows before a short one are already
            // connected when this throws; the partly built graph is then dropped.
            if (verbindungsMatrix[i].length != labels.length) throw new RuntimeException("Size of adjacency-matrix columns does not match size of node list.");
            for (int j=0; j<labels.length; j++) {
                int w = verbindungsMatrix[i][j];
                // Integer.MIN_VALUE marks a missing edge, so every other value, 0 included,
                // creates one. Diagonal entries connect a node to itself, and for a symmetric
                // matrix connectNodes is called for both (i, j) and (j, i).
                if (w != Integer.MIN_VALUE) g.connectNodes(labels[i], labels[j], w);
            }
        };
        return g;
    }
    static Graph<String, Integer> getWeightedIntGraph(String[] labels, int[][] verbindungsMatrix) {
        if (verbindungsMatrix.length != labels.length) {
            throw new RuntimeException("Size of adjacency-matrix rows does not match size of node list.");
        }
        HashSet<String> labelMenge = new HashSet<String>();
        Graph<String, Integer> g = new Graph<String, Integer>(false);
        for( int i = 0; i<labels.length; i++) {
            labelMenge.add(labels[i]);
            g.addNode(labels[i]);
        }
        if (labelMenge.size()<labels.length) throw new RuntimeException("Duplicate node labels encountered.");
        for (int i=0; i<labels.length; i++) {
            if (verbindungsMatrix[i].length != labels.length) throw new RuntimeException("Size of adjacency-matrix columns does not match size of node list.");
            for (int j=0; j<labels.length; j++) {
                int w = verbindungsMatrix[i][j];
                if (w != Integer.MIN_VALUE) g.connectNodes(labels[i], labels[j], w);
            }
        };
        return g;
    }

}
