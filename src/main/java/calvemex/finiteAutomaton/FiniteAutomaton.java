package calvemex.finiteAutomaton;

import de.telratro.abstracttools.graph.Graph;
import de.telratro.abstracttools.graph.GraphEdge;
import de.telratro.abstracttools.graph.GraphNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class FiniteAutomaton {

  private Graph structure;
  private Object start;
  private LinkedList<Object> accepting;


  public FiniteAutomaton() {
    this.structure = new Graph(true);
    this.accepting = new LinkedList<Object>();
  }


  public void addState(Object label) {
    this.structure.addNode(label);
  }


  public void addEdge(Object source, Object dest, Object symbol) {
    this.structure.connectNodes(source, dest, symbol);
  }


  public void removeState(Object label) {
    this.structure.removeNode(label);
  }


  public void removeEdge(Object source, Object dest) {
    this.structure.removeEdge(source, dest);
  }


  public void setStartState(Object label) {
    assert(this.structure.getNode(label) != null);
    this.start = label;
  }


  public void addAcceptingState(Object label) {
    assert(this.structure.getNode(label) != null);
    this.accepting.add(label);
  }


  public boolean isAccepting(Object label) {
    return this.accepting.contains(label);
  }


  public boolean isStarting(Object label) {
    return label.equals(this.start);
  }


  /**
   * evaluates a given input, wether it should be accepted or not
   * (i.e. this method returns true, if the input is accepted)
   * @param input a FIFO queue with the input characters as objects
   */
  public boolean accepts(LinkedList<Object> input) {
    assert(this.start!=null);
    assert(this.accepting.size()>0);
    return this.accepts(input, this.start);
  }

  /**
   * Recursive search over the transitions for the first input symbol. The input list is consumed
   * with removeFirst, so the caller's list is changed by the call; each destination is tried with
   * a copy of the rest, so no branch consumes the input of another.
   */
  private boolean accepts(LinkedList<Object> input, Object current) {
    // Once all input is consumed, the result depends only on whether the state reached is
    // accepting.
    if(input.size() == 0) {
      return isAccepting(current);
    }
    else {
      Object o = input.getFirst();
      input.removeFirst();
      LinkedList<GraphNode> l = this.structure.getDestinations(current, o);
      Iterator<GraphNode> iterator = l.iterator();
      while (iterator.hasNext()) {
        GraphNode n = iterator.next();
        if (accepts(new LinkedList<Object>(input), n.getLabel()))
          return true;
      }
      return false;
    }
  }


  /**
   * True iff every state has a transition for every symbol of the given alphabet.
   */
  public boolean isTransformationComplete(Collection<Object> collection) {
    for(Object o : this.structure.getNodes()) {
      GraphNode n = (GraphNode)o;
      for(Object symbol : collection) {
        if(this.structure.getDestinations(n.getLabel(), symbol).size() == 0)
          return false;
      }
    }
    return true;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("states:");
    for(Object o : this.structure.getNodes())
      sb.append(" ").append(o);
    sb.append("\nstart: ").append(this.start);
    sb.append("\naccepting: ").append(this.accepting);
    for(Object o : this.structure.getEdges()) {
      GraphEdge e = (GraphEdge)o;
      sb.append("\n").append(e.getSourceNode()).append(" -").append(e.getLabel()).append("-> ").append(e.getDestNode());
    }
    return sb.toString();
  }


  /**
   * Merges the states that no input distinguishes. Expects a complete deterministic automaton
   * (see isTransformationComplete); every state becomes the class of the states equivalent to it,
   * labelled with the label of one of them.
   */
  public FiniteAutomaton minimize() {
    Graph pairs = buildPairDependencyGraph();
    markAcceptanceDifferences(pairs);

    // union-find over the state labels: the unmarked pairs are the equivalent states
    HashMap<Object, Object> representative = new HashMap<Object, Object>();
    for(Object o : this.structure.getNodes())
      representative.put(((GraphNode)o).getLabel(), ((GraphNode)o).getLabel());
    for(Object o : pairs.getNodes()) {
      HashSet label = (HashSet)((GraphNode)o).getLabel();
      if(label.size() == 2) {
        Object p = findRepresentative(representative, getFirst(label).getLabel());
        Object q = findRepresentative(representative, getLast(label).getLabel());
        if(!p.equals(q))
          representative.put(p, q);
      }
    }

    FiniteAutomaton m = new FiniteAutomaton();
    for(Object label : representative.keySet())
      m.addState(findRepresentative(representative, label));
    for(Object o : this.structure.getEdges()) {
      GraphEdge e = (GraphEdge)o;
      m.addEdge(findRepresentative(representative, e.getSourceNode().getLabel()),
          findRepresentative(representative, e.getDestNode().getLabel()), e.getLabel());
    }
    m.setStartState(findRepresentative(representative, this.start));
    for(Object a : this.accepting) {
      Object r = findRepresentative(representative, a);
      if(!m.isAccepting(r))
        m.addAcceptingState(r);
    }
    return m;
  }

  private static Object findRepresentative(HashMap<Object, Object> representative, Object label) {
    Object r = representative.get(label);
    while(!r.equals(label)) {
      label = r;
      r = representative.get(label);
    }
    return r;
  }

  /**
   * Marks every pair that depends on n. A label of size 2 is an unmarked pair. Adding "m" makes it
   * size 3, so each pair is marked and recursed into at most once, which also stops cycles.
   */
  private void propagateAcceptanceDifferences(Graph dependencies, GraphNode n) {

    LinkedList<GraphNode> l = dependencies.getSources(n);
    for(GraphNode d : l) {
      HashSet label = (HashSet)d.getLabel();
      if(label.size() == 2) {
        label.add("m");
        propagateAcceptanceDifferences(dependencies, d);
      }
    }

  }

  /**
   * Marks the pairs of which exactly one state accepts, and with them every pair that leads to
   * such a pair.
   */
  private void markAcceptanceDifferences(Graph graph) {
    for(Object o : graph.getNodes()) {
      GraphNode n = (GraphNode)o;
      HashSet label = (HashSet)n.getLabel();
      if(label.size() == 2
          && isAccepting(getFirst(label).getLabel()) != isAccepting(getLast(label).getLabel())) {
        label.add("m");
        propagateAcceptanceDifferences(graph, n);
      }
    }
  }


  /**
   * One node per unordered pair of distinct states, labelled with the set of the two state nodes,
   * and an edge from {p,q} to {d(p,a),d(q,a)} for every symbol a under which they part.
   */
  private Graph buildPairDependencyGraph() {
    Graph g = new Graph(true);
    LinkedList<GraphNode> states = new LinkedList<GraphNode>();
    for(Object o : this.structure.getNodes())
      states.add((GraphNode)o);

    for(int i = 0; i < states.size(); i++)
      for(int j = i+1; j < states.size(); j++)
        g.addNode(pair(states.get(i), states.get(j)));

    HashSet<Object> symbols = this.structure.getAllEdgeLabels();
    for(int i = 0; i < states.size(); i++)
      for(int j = i+1; j < states.size(); j++)
        for(Object a : symbols) {
          LinkedList<GraphNode> dp = this.structure.getDestinations(states.get(i).getLabel(), a);
          LinkedList<GraphNode> dq = this.structure.getDestinations(states.get(j).getLabel(), a);
          if(dp.size() > 0 && dq.size() > 0 && !dp.getFirst().equals(dq.getFirst()))
            g.connectNodes(pair(states.get(i), states.get(j)), pair(dp.getFirst(), dq.getFirst()), a);
        }
    return g;
  }

  private static HashSet<GraphNode> pair(GraphNode p, GraphNode q) {
    HashSet<GraphNode> s = new HashSet<GraphNode>();
    s.add(p);
    s.add(q);
    return s;
  }

  /**
   * The set may hold the marker string alongside the two nodes, so a non-node element is skipped.
   */
  private GraphNode getFirst(HashSet s) {
    Iterator iter = s.iterator();
    Object o = iter.next();
    if(!(o instanceof GraphNode))
      o = iter.next();

    return (GraphNode)o;
  }

  /**
   * Steps past the first node, skipping the marker wherever it sits, to return the second node.
   */
  private GraphNode getLast(HashSet s) {
    Iterator iter = s.iterator();
    Object o = iter.next();
    if(!(o instanceof GraphNode))
      o = iter.next();
    o = iter.next();
    if(!(o instanceof GraphNode))
      o = iter.next();

    return (GraphNode)o;
  }


}
