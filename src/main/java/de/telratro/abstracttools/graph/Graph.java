/*
 * Stores a labeled graph as a label-to-node table plus two edge indexes, one keyed by source node
 * and one by destination node. It also gives every node a number from 0 upward, so callers can
 * work with an adjacency matrix. Edge-changing methods keep both indexes in step; in an undirected
 * graph each connection is held as two directed GraphEdge objects, one per direction, and methods
 * add, relabel and remove both. Degree and neighbor queries read the indexes, and the spanning
 * tree, reachability count, bridge test and Eulerian path build on those queries.
 */
package de.telratro.abstracttools.graph;

import de.telratro.abstracttools.HashCollection;
import de.telratro.abstracttools.OneOnOneMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * A directed or undirected Graph implementation. Applications can also be taught about an
 * Integer encoding of an adjacence matrix, that corresponds in an arbitrary (should be
 * consistent) way to the node labels in this graph.
 */
public class Graph<N, E> {
	/**
	 * Maps each label to its node; labels are unique keys, so a later put with the same label
	 * replaces the node.
	 */
	private Hashtable<N, GraphNode<N, E>> nodes = new Hashtable<N, GraphNode<N, E>>();

	/**
	 * Outgoing edges grouped by source node; getEdge and the destination queries scan this index.
	 */
	private HashCollection<GraphNode<N, E>, GraphEdge<N, E>> sourceEdgeMap = new HashCollection<GraphNode<N, E>, GraphEdge<N, E>>();

	/**
	 * Incoming edges grouped by destination node, read by the source queries and getInDegree.
	 */
	private HashCollection<GraphNode<N, E>, GraphEdge<N, E>> destEdgeMap = new HashCollection<GraphNode<N, E>, GraphEdge<N, E>>();

	/**
	 * Two-way mapping between node numbers and labels, used by the adjacency matrix and by
	 * getEulerianPath, which records numbers and turns them back into nodes.
	 */
	private OneOnOneMap<Integer, N> nodeNrToLabelMap = new OneOnOneMap<Integer, N>();

	/**
	 * Next free node number; after rebuildNodeEnumeration it equals the node count.
	 */
	private int nodeCounter = 0;

	/**
	 * Decides whether edge operations also maintain the reverse edge.
	 */
	private boolean isDirected;

	public Graph(boolean d) {
		isDirected = d;
	}

	// Gets the node with the given label.
	// If none exists, null is returned
	public GraphNode<N, E> getNode(N label) {
		return nodes.get(label);
	}

	/**
	 * Do not use this method if you don't know what you're doing! This overwrites the permutation
	 * between nodenumbers and labels if a label is used multiple times!
	 */
	public void addNode(GraphNode<N, E> n) {
		nodes.put(n.getLabel(), n);
		nodeNrToLabelMap.put(nodeCounter, n.getLabel());
		nodeCounter++;
	}

	/**
	 * A label that already exists is ignored, so repeated calls keep the node's number; in a fresh
	 * graph the third distinct label gets number 2.
	 */
	public void addNode(N label) {
		if (nodes.containsKey(label))
			return;
		nodes.put(label, new GraphNode<N, E>(label, this));
		nodeNrToLabelMap.put(nodeCounter, label);
		nodeCounter++;
	}

	public Collection<GraphNode<N, E>> getNodes() {
		return nodes.values();
	}

	public N getNodeLabelWithNr(int nr) {
		return nodeNrToLabelMap.getBForA(nr);
	}

	/**
	 * Translates the number to a label first, then looks that label up in nodes.
	 */
	public GraphNode<N, E> getNodeWithNr(int nr) {
		return nodes.get(nodeNrToLabelMap.getBForA(nr));
	}

	public int getNrOfNodeWithLabel(N label) {
		return nodeNrToLabelMap.getAForB(label);
	}

	public int getNrOfNode(GraphNode<N, E> gn) {
		return nodeNrToLabelMap.getAForB(gn.getLabel());
	}

	/**
	 * Both labels must name existing nodes; the asserts only fire when assertions are enabled,
	 * then the node-based overload does the work.
	 */
	public void connectNodes(N label1, N label2) {
		GraphNode<N, E> n1 = nodes.get(label1);
		assert n1 != null;
		GraphNode<N, E> n2 = nodes.get(label2);
		assert n2 != null;
		connectNodes(n1, n2);
	}

	public void connectNodes(N label1, N label2, E edgeLabel) {
		GraphNode<N, E> n1 = nodes.get(label1);
		assert n1 != null;
		GraphNode<N, E> n2 = nodes.get(label2);
		assert n2 != null;
		connectNodes(n1, n2, edgeLabel);
	}

	public int getSize() {
		return nodes.size();
	}

	/**
	 * If n1→n2 exists, its label is overwritten in place, and in an undirected graph so is the
	 * label of n2→n1. Otherwise an undirected graph also checks n2→n1, and new edges are created
	 * only when neither direction exists, both directions for an undirected graph.
	 */
	public void connectNodes(GraphNode<N, E> n1, GraphNode<N, E> n2, E edgeLabel) {
		GraphEdge<N, E> oldOne = getEdge(n1, n2);
		if (oldOne == null) {
			if (!isDirected)
				oldOne = getEdge(n2, n1);
			if (oldOne == null) {
				GraphEdge<N, E> newOne = new GraphEdge<N, E>(n1, n2, edgeLabel);
				sourceEdgeMap.put(n1, newOne);
				destEdgeMap.put(n2, newOne);
				if (!isDirected) {
					newOne = new GraphEdge<N, E>(n2, n1, edgeLabel);
					sourceEdgeMap.put(n2, newOne);
					destEdgeMap.put(n1, newOne);
				}
			}
		} else {
			oldOne.setLabel(edgeLabel);
			if (!isDirected) {
				// Relies on the reverse edge being present, which holds when both directions were
				// created together.
				oldOne = getEdge(n2, n1);
				oldOne.setLabel(edgeLabel);
			}
		}
	}

	/**
	 * Always builds fresh unlabeled edges; an existing edge in either direction is swapped out
	 * through replaceEdge, so any previous label becomes null.
	 */
	public void connectNodes(GraphNode<N, E> n1, GraphNode<N, E> n2) {
		GraphEdge<N, E> newOne = new GraphEdge<N, E>(n1, n2);
		GraphEdge<N, E> oldOne = getEdge(n1, n2);
		if (oldOne != null)
			replaceEdge(oldOne, newOne);
		else {
			sourceEdgeMap.put(n1, newOne);
			destEdgeMap.put(n2, newOne);
		}
		if (!isDirected) {
			newOne = new GraphEdge<N, E>(n2, n1);
			oldOne = getEdge(n2, n1);
			if (oldOne != null)
				replaceEdge(oldOne, newOne);
			else {
				sourceEdgeMap.put(n2, newOne);
				destEdgeMap.put(n1, newOne);
			}
		}
	}

	/**
	 * Removes oldOne from both indexes under its own endpoints and adds newOne under its
	 * endpoints, so the two may connect different nodes. For an undirected graph the reverse of
	 * oldOne is looked up and replaced by a reversed copy of newOne that carries newOne's label.
	 */
	public void replaceEdge(GraphEdge<N, E> oldOne, GraphEdge<N, E> newOne) {
		assert oldOne != null;
		assert newOne != null;
		sourceEdgeMap.removeValue(oldOne.getSourceNode(), oldOne);
		sourceEdgeMap.put(newOne.getSourceNode(), newOne);
		destEdgeMap.removeValue(oldOne.getDestNode(), oldOne);
		destEdgeMap.put(newOne.getDestNode(), newOne);
		if (!isDirected) {
			GraphEdge<N, E> oldOneOtherDirection = getEdge(oldOne.getDestNode(), oldOne.getSourceNode());
			GraphEdge<N, E> newOneOtherDirection = new GraphEdge<N, E>(newOne.getDestNode(), newOne.getSourceNode(), newOne.getLabel());
			sourceEdgeMap.removeValue(oldOneOtherDirection.getSourceNode(), oldOneOtherDirection);
			sourceEdgeMap.put(newOneOtherDirection.getSourceNode(), newOneOtherDirection);
			destEdgeMap.removeValue(oldOneOtherDirection.getDestNode(), oldOneOtherDirection);
			destEdgeMap.put(newOneOtherDirection.getDestNode(), newOneOtherDirection);
		}
	}

	/**
	 * Linear scan of n1's outgoing edges for one whose destination equals n2; returns null when n1
	 * has no index entry or no edge matches.
	 */
	public GraphEdge<N, E> getEdge(GraphNode<N, E> n1, GraphNode<N, E> n2) {
		assert n1 != null;
		assert n2 != null;
		if (sourceEdgeMap.get(n1) != null) {
			for (GraphEdge<N, E> e : sourceEdgeMap.get(n1))
				if (e.getDestNode().equals(n2))
					return e;
			return null;
		}
		return null;
	}

	/**
	 * Same scan as the node overload, after resolving both labels to nodes.
	 */
	public GraphEdge<N, E> getEdge(N label1, N label2) {
		assert label1 != null;
		assert label2 != null;
		GraphNode<N, E> n1 = nodes.get(label1);
		GraphNode<N, E> n2 = nodes.get(label2);
		assert n1 != null;
		assert n2 != null;
		if (sourceEdgeMap.get(n1) != null) {
			for (GraphEdge<N, E> e : sourceEdgeMap.get(n1))
				if (e.getDestNode().equals(n2))
					return e;
			return null;
		}
		return null;
	}

	/**
	 * Collects the out-edges of all nodes into a HashSet. In an undirected graph the two
	 * directions of a connection are equal and hash alike under GraphEdge, so the set keeps one
	 * edge per connection.
	 */
	public HashSet<GraphEdge<N, E>> getEdges() {
		HashSet<GraphEdge<N, E>> h = new HashSet<GraphEdge<N, E>>();
		for (GraphNode<N, E> n : getNodes()) {
			if (sourceEdgeMap.get(n) != null)
				h.addAll(sourceEdgeMap.get(n));
		}
		return h;
	}

	/**
	 * Get all nodes connected starting from the node nodeLabel by an edge carrying the label
	 * edgeLabel
	 * 
	 * The edge label should not be null!
	 */
	public LinkedList<GraphNode<N, E>> getDestinations(N nodeLabel, Object edgeLabel) {
		// Labels are compared with edgeLabel.equals, so edges with a null label never match; an
		// unknown node label yields an empty list.
		assert edgeLabel != null;
		LinkedList<GraphNode<N, E>> l = new LinkedList<GraphNode<N, E>>();
		GraphNode<N, E> n = getNode(nodeLabel);
		if (n != null) {
			for (GraphEdge<N, E> e : sourceEdgeMap.get(n))
				if (edgeLabel.equals(e.getLabel()))
					l.add(e.getDestNode());
			return l;
		}
		return l;
	}

	/**
	 * Get all nodes connected ending in the node nodeLabel by an edge carrying the label edgeLabel
	 */
	public LinkedList<GraphNode<N, E>> getSources(N nodeLabel, Object edgeLabel) {
		// Mirror of getDestinations that walks the incoming index and collects source nodes.
		assert nodeLabel != null;
		assert edgeLabel != null;
		LinkedList<GraphNode<N, E>> l = new LinkedList<GraphNode<N, E>>();
		GraphNode<N, E> n = getNode(nodeLabel);
		if (n != null) {
			for (GraphEdge<N, E> e : destEdgeMap.get(n))
				if (edgeLabel.equals(e.getLabel()))
					l.add(e.getSourceNode());
			return l;
		}
		return l;
	}

	/**
	 * Every out-edge contributes its destination, so a node reached by two edges would appear
	 * twice; an unknown label gives an empty list.
	 */
	public LinkedList<GraphNode<N, E>> getDestinations(N nodeLabel) {
		LinkedList<GraphNode<N, E>> l = new LinkedList<GraphNode<N, E>>();
		GraphNode<N, E> n = getNode(nodeLabel);
		if (n != null) {
			for (GraphEdge<N, E> e : sourceEdgeMap.get(n))
				l.add(e.getDestNode());
			return l;
		}
		return l;
	}

	/**
	 * Get all edges starting at the given node.
	 */
	public LinkedList<GraphEdge<N, E>> getDestEdges(GraphNode<N, E> gn) {
		// Builds a new list of the same edge objects, so callers can burn or remove edges while
		// iterating the result.
		LinkedList<GraphEdge<N, E>> l = new LinkedList<GraphEdge<N, E>>();
		if (gn != null) {
			for (GraphEdge<N, E> e : sourceEdgeMap.get(gn))
				l.add(e);
			return l;
		}
		return l;
	}

	/**
	 * Checks both for a null node and for a missing index entry, returning an empty list in either
	 * case; the spanning tree and the adjacency matrix call this overload.
	 */
	public LinkedList<GraphNode<N, E>> getDestinations(GraphNode<N, E> n) {
		LinkedList<GraphNode<N, E>> l = new LinkedList<GraphNode<N, E>>();
		if (n != null && sourceEdgeMap.get(n) != null) {
			for (GraphEdge<N, E> e : sourceEdgeMap.get(n))
				l.add(e.getDestNode());
			return l;
		}
		return l;
	}

	/**
	 * Returns all destination nodes - but not using the edges in burnedEdges
	 */
	public LinkedList<GraphNode<N, E>> getDestinations(GraphNode<N, E> n, HashSet<GraphEdge<N, E>> burnedEdges) {
		// burnedEdges is tested with contains, so in an undirected graph burning one direction
		// also hides the reverse, since both directions are equal and share a hash.
		LinkedList<GraphNode<N, E>> l = new LinkedList<GraphNode<N, E>>();
		if (n != null) {
			for (GraphEdge<N, E> e : sourceEdgeMap.get(n))
				if (!burnedEdges.contains(e))
					l.add(e.getDestNode());
			return l;
		}
		return l;
	}

	/**
	 * Collects the source node of every incoming edge; an unknown label gives an empty list.
	 */
	public LinkedList<GraphNode<N, E>> getSources(N nodeLabel) {
		LinkedList<GraphNode<N, E>> l = new LinkedList<GraphNode<N, E>>();
		GraphNode<N, E> n = getNode(nodeLabel);
		if (n != null) {
			for (GraphEdge<N, E> e : destEdgeMap.get(n))
				l.add(e.getSourceNode());
			return l;
		}
		return l;
	}

	public LinkedList<GraphNode<N, E>> getSources(GraphNode<N, E> n) {
		LinkedList<GraphNode<N, E>> l = new LinkedList<GraphNode<N, E>>();
		if (n != null) {
			for (GraphEdge<N, E> e : destEdgeMap.get(n))
				l.add(e.getSourceNode());
			return l;
		}
		return l;
	}

	/**
	 * Removes source→dest from both indexes and, in an undirected graph, dest→source as well. The
	 * result is decided by e after these steps, so for an undirected graph it reflects the reverse
	 * lookup.
	 */
	public boolean removeEdge(N source, N destination) {
		GraphNode<N, E> n1 = getNode(source);
		GraphNode<N, E> n2 = getNode(destination);
		if (n1 != null && n2 != null) {
			GraphEdge<N, E> e = getEdge(n1, n2);
			if (e != null) {
				sourceEdgeMap.removeValue(n1, e);
				destEdgeMap.removeValue(n2, e);
				if (!isDirected) {
					e = getEdge(n2, n1);
					sourceEdgeMap.removeValue(n2, e);
					destEdgeMap.removeValue(n1, e);
				}
			}
			if (e != null)
				return true;
			return false;
		}
		return false;
	}

	/**
	 * Same steps as the label overload, working on the nodes directly.
	 */
	public boolean removeEdge(GraphNode<N, E> source, GraphNode<N, E> destination) {
		GraphEdge<N, E> e = getEdge(source, destination);
		if (e != null) {
			sourceEdgeMap.removeValue(source, e);
			destEdgeMap.removeValue(destination, e);
			if (!isDirected) {
				e = getEdge(destination, source);
				sourceEdgeMap.removeValue(destination, e);
				destEdgeMap.removeValue(source, e);
			}
		}
		if (e != null)
			return true;
		return false;
	}

	/**
	 * Membership is checked before removal so the result tells whether the edge was present; e is
	 * then reused for the reverse edge, which is removed only if it is found.
	 */
	public boolean removeEdge(GraphEdge<N, E> e) {
		boolean c = containsEdge(e);
		sourceEdgeMap.removeValue(e.getSourceNode(), e);
		destEdgeMap.removeValue(e.getDestNode(), e);
		if (!isDirected) {
			e = getEdge(e.getDestNode(), e.getSourceNode());
			if (e != null) {
				sourceEdgeMap.removeValue(e.getSourceNode(), e);
				destEdgeMap.removeValue(e.getDestNode(), e);
			}
		}
		return c;
	}

	/**
	 * Resolves the label and returns false for an unknown one.
	 */
	public boolean removeNode(N label) {
		GraphNode<N, E> n = nodes.get(label);
		if (n == null)
			return false;
		return removeNode(n);
	}

	/**
	 * Don't use this method - it also dirties the permutation between nodenumbers and labels!
	 */
	public boolean removeNode(GraphNode<N, E> n) {
		// Edges are copied into l before removeEdge runs, so the removal loops work on a snapshot
		// rather than on what the indexes hand out while those indexes change.
		LinkedList<GraphEdge<N, E>> l = new LinkedList<GraphEdge<N, E>>();
		// The incident edges are removed first, then the node itself.
		if (nodes.containsKey(n.getLabel())) {
			for (GraphEdge<N, E> e : sourceEdgeMap.get(n))
				l.add(e);
			for (GraphEdge<N, E> e : l)
				removeEdge(e);

			l.clear();
			for (GraphEdge<N, E> e : destEdgeMap.get(n))
				l.add(e);
			for (GraphEdge<N, E> e : l)
				removeEdge(e);
			// Dropping the node would leave a gap in the numbering, so all remaining nodes are
			// renumbered afterwards.
			nodes.remove(n.getLabel());
			rebuildNodeEnumeration();
			return true;
		}
		return false;
	}

	/**
	 * Numbers the remaining labels 0..size-1 in the Hashtable's key iteration order, so surviving
	 * nodes may get new numbers; after removing one of three nodes, the two left get 0 and 1.
	 */
	private void rebuildNodeEnumeration() {
		nodeCounter = 0;
		nodeNrToLabelMap = new OneOnOneMap<Integer, N>();
		for (N label : nodes.keySet()) {
			nodeNrToLabelMap.put(nodeCounter, label);
			nodeCounter++;
		}
	}

	/**
	 * Matches by endpoints only, not by edge identity or label.
	 */
	public boolean containsEdge(GraphEdge<N, E> e) {
		if (getEdge(e.getSourceNode(), e.getDestNode()) != null)
			return true;
		else
			return false;
	}

	/**
	 * Returns null both when there is no edge and when the edge has no label.
	 */
	public Object getEdgeLabel(N source, N dest) {
		GraphEdge<N, E> e = getEdge(source, dest);
		if (e != null)
			return e.getLabel();
		return null;
	}

	/**
	 * Counts the entries stored under n in the incoming index.
	 */
	public int getInDegree(GraphNode<N, E> n) {
		assert n != null;
		return destEdgeMap.getNumberOfEntries(n);
	}

	public int getInDegree(N label) {
		assert label != null;
		GraphNode<N, E> n = getNode(label);
		assert n != null;
		return destEdgeMap.getNumberOfEntries(n);
	}

	public int getOutDegree(GraphNode<N, E> n) {
		assert n != null;
		return sourceEdgeMap.getNumberOfEntries(n);
	}

	public int getOutDegree(N label) {
		assert label != null;
		GraphNode<N, E> n = getNode(label);
		assert n != null;
		return sourceEdgeMap.getNumberOfEntries(n);
	}

	/**
	 * Goes through getEdges, so in an undirected graph each connection contributes its label once.
	 */
	public HashSet<Object> getAllEdgeLabels() {
		HashSet<Object> labels = new HashSet<Object>();
		for (GraphEdge<N, E> e : getEdges()) {
			labels.add(e.getLabel());
		}
		return labels;
	}

	/**
	 * True when every node's GraphNode.getDegree is even; connectivity is not checked, and an
	 * empty graph passes.
	 */
	public boolean isEulerianCirclePossible() {
		for (GraphNode<N, E> n : nodes.values()) {
			if (n.getDegree() % 2 == 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Accepts zero or two odd-degree nodes: degrees 3, 3, 2 give two odd nodes and true, while 1,
	 * 1, 1, 1 give four and false.
	 */
	public boolean isEulerianPathPossible() {
		int oddDegreeNodeCount = 0;
		for (GraphNode<N, E> n : nodes.values()) {
			if (n.getDegree() % 2 == 1) {
				oddDegreeNodeCount++;
			}
		}
		if (oddDegreeNodeCount == 0 || oddDegreeNodeCount == 2) {
			return true;
		}
		return false;
	}

	/**
	 * Row and column indexes are node numbers, so this needs the numbers 0..size-1 with no gaps,
	 * as addNode and rebuildNodeEnumeration keep them. m[i][k] is 1 when node i has an edge to
	 * node k; an undirected edge between nodes 0 and 2 sets both m[0][2] and m[2][0].
	 */
	public int[][] getAdjacencyMatrix() {
		int[][] m = new int[getSize()][getSize()];
		for (int i = 0; i < getSize(); i++) {
			N nodeLabel = getNodeLabelWithNr(i);
			GraphNode<N, E> gn = getNode(nodeLabel);
			for (GraphNode<N, E> d : getDestinations(gn)) {
				int k = getNrOfNodeWithLabel(d.getLabel());
				m[i][k] = 1;
			}
		}
		return m;
	}

	public boolean isDirected() {
		return isDirected;
	}

	/**
	 * Gives the same set as getEdges, skipping nodes that have no outgoing entry.
	 */
	public HashSet<GraphEdge<N, E>> getEdgeSet() {
		HashSet<GraphEdge<N, E>> edges = new HashSet<GraphEdge<N, E>>();
		for (GraphNode<N, E> gn : nodes.values()) {
			if (sourceEdgeMap.get(gn) == null)
				continue;
			for (GraphEdge<N, E> e : sourceEdgeMap.get(gn)) {
				edges.add(e);
			}
		}
		return edges;
	}

	/**
	 * Returns a spanning tree for this graph - if the graph is unconnected, the tree returned does
	 * not contain all nodes.
	 * 
	 * The method returns either null if the graph had no nodes, otherwise the tree, rooted a first
	 * node it finds. All edges in the returned tree-graph are undirected.( TODO: Edge labels )
	 */
	public Graph<N, E> getSpanningTreeDepthFirst() {
		// Starts at whichever node the Hashtable yields first. The root's neighbors are attached
		// before the loop; after that, pop and addFirst make stack work last-in first-out, so the
		// most recently found node is expanded next. detected stops a node from being attached
		// twice, which keeps the result a tree; the tree's edges carry no labels.
		if (getSize() == 0)
			return null;
		GraphNode<N, E> currentNode = nodes.values().iterator().next();
		Graph<N, E> tree = new Graph<N, E>(false);
		tree.addNode(currentNode.getLabel());
		HashSet<GraphNode<N, E>> detected = new HashSet<GraphNode<N, E>>();
		detected.add(currentNode);
		LinkedList<GraphNode<N, E>> stack = new LinkedList<GraphNode<N, E>>();
		for (GraphNode<N, E> c : getDestinations(currentNode)) {
			tree.addNode(c.getLabel());
			tree.connectNodes(currentNode.getLabel(), c.getLabel());
			stack.add(c);
			detected.add(c);
		}
		while (!stack.isEmpty()) {
			currentNode = stack.pop();
			for (GraphNode<N, E> c : getDestinations(currentNode)) {
				if (!detected.contains(c)) {
					tree.addNode(c.getLabel());
					tree.connectNodes(currentNode.getLabel(), c.getLabel());
					stack.addFirst(c);
					detected.add(c);
				}
			}
		}
		return tree;
	}

	/**
	 * Gets the number of nodes reachable from the node n, not using the edges in burnedEdges.
	 * Nodes already in visited are counted as well.
	 */
	public int numberOfNodesReachableFrom(GraphNode<N, E> n, HashSet<GraphNode<N, E>> visited, HashSet<GraphEdge<N, E>> burnedEdges) {
		// Depth-first recursion that adds each newly reached destination to visited. The return
		// value is the size of visited, so it includes whatever the caller put in beforehand, and
		// n itself only if some path leads back to it.
		for (GraphNode<N, E> c : getDestinations(n, burnedEdges)) {
			if (!visited.contains(c)) {
				visited.add(c);
				numberOfNodesReachableFrom(c, visited, burnedEdges);
			}
		}
		return visited.size();
	}

	/**
	 * Same count with no burned edges.
	 */
	public int numberOfNodesReachableFrom(GraphNode<N, E> n, HashSet<GraphNode<N, E>> visited) {
		return numberOfNodesReachableFrom(n, visited, new HashSet<GraphEdge<N, E>>());
	}

	/**
	 * Returnes true if the edge is causing the graph to be unconnected when it is removed.
	 * Optionally, edgeset burnedEdges can contain edges that cannot be used for traversal.
	 */
	public boolean isBridge(GraphEdge<N, E> e, HashSet<GraphEdge<N, E>> burnedEdges) {
		// This temporarily changes the graph: the edge is removed and then re-added with its
		// label.
		int reachableWithEdge = numberOfNodesReachableFrom(e.getSourceNode(), new HashSet<GraphNode<N, E>>(), burnedEdges);
		removeEdge(e);
		int reachableWithoutEdge = numberOfNodesReachableFrom(e.getSourceNode(), new HashSet<GraphNode<N, E>>(), burnedEdges);
		// Re-adds the edge through connectNodes, which creates new edge objects, with both
		// directions in an undirected graph.
		connectNodes(e.getSourceNode(), e.getDestNode(), e.getLabel());
		if (reachableWithEdge != reachableWithoutEdge)
			return true;
		return false;
	}

	/**
	 * Returns a Eulerian path if this graph has one.
	 */
	public LinkedList<GraphNode<N, E>> getEulerianPath() {
		// Greedy walk: start at an odd-degree node if one exists, else at the first node. At each
		// step take the only unused out-edge, or else the first unused one that isBridge does not
		// flag, burn it and move to its destination. The walk ends once burnedEdges holds as many
		// edges as getEdgeSet, and the method returns null when a node has no unused edge left.
		if (getSize() == 0)
			return null;
		if (!this.isEulerianPathPossible())
			return null;
		// In an undirected graph this counts one edge per connection, matching burnedEdges, where
		// adding one direction also covers the reverse.
		int totalEdgeCount = getEdgeSet().size();
		HashSet<GraphEdge<N, E>> burnedEdges = new HashSet<GraphEdge<N, E>>();
		LinkedList<Integer> path = new LinkedList<Integer>();
		GraphNode<N, E> gn = null;
		for (GraphNode<N, E> n : nodes.values()) {
			if (n.getDegree() % 2 == 1) {
				gn = n;
				break;
			}
		}
		if (gn == null)
			gn = nodes.values().iterator().next();
		while (burnedEdges.size() < totalEdgeCount) {
			// Records node numbers rather than nodes; they are mapped back to nodes at the end.
			path.add(getNrOfNode(gn));
			LinkedList<GraphEdge<N, E>> li = new LinkedList<GraphEdge<N, E>>();
			for (GraphEdge<N, E> e : getDestEdges(gn)) {
				if (!burnedEdges.contains(e))
					li.add(e);
			}
			if (li.isEmpty())
				return null;
			if (li.size() == 1) {
				GraphEdge<N, E> e = li.getFirst();
				burnedEdges.add(e);
				gn = e.getDestNode();
			} else {
				// prefer an edge that is not a bridge
				for (GraphEdge<N, E> e : li) {
					if (!isBridge(e, burnedEdges)) {
						burnedEdges.add(e);
						gn = e.getDestNode();
						break;
					}

				}
			}
		}
		// Adds the final node, reached by the last burned edge.
		path.add(getNrOfNode(gn));
		LinkedList<GraphNode<N, E>> li = new LinkedList<GraphNode<N, E>>();
		for (int a : path) {
			li.add(getNodeWithNr(a));
		}
		return li;
	}

	/**
	 * Undirected sample with 8 nodes and 13 connections. Counting the listed connections, nodes 0
	 * and 7 have three each and all others an even number, the pattern isEulerianPathPossible
	 * accepts.
	 */
	private static void test1() {
		Graph<Integer, Integer> g = new Graph<Integer, Integer>(false);
		g.addNode(0);
		g.addNode(1);
		g.addNode(2);
		g.addNode(3);
		g.addNode(4);
		g.addNode(5);
		g.addNode(6);
		g.addNode(7);

		g.connectNodes(0, 1);
		g.connectNodes(0, 2);
		g.connectNodes(0, 3);
		g.connectNodes(1, 3);
		g.connectNodes(2, 3);
		g.connectNodes(2, 4);
		g.connectNodes(2, 5);
		g.connectNodes(3, 5);
		g.connectNodes(3, 6);
		g.connectNodes(3, 7);
		g.connectNodes(4, 5);
		g.connectNodes(5, 7);
		g.connectNodes(6, 7);
		LinkedList<GraphNode<Integer, Integer>> li = g.getEulerianPath();
		System.out.println(li);
	}

	public static void main(String[] args) {
		test1();
	}
}
