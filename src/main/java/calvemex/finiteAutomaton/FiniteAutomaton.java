package calvemex.finiteAutomaton;

import de.telratro.abstracttools.graph.Graph;
import de.telratro.abstracttools.graph.GraphNode;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class FiniteAutomaton {

  private Graph structure;
  private Object start;
  private LinkedList<Object> accepting;


  public FiniteAutomaton() {
    throw new Error("Unresolved compilation problems: \n\tThe constructor Graph() is undefined\n\tType mismatch: cannot convert from element type Object to GraphNode\n\tType mismatch: cannot convert from element type Object to GraphEdge\n\tType mismatch: cannot convert from element type Object to GraphNode\n\tType mismatch: cannot convert from element type Object to GraphNode\n\tType mismatch: cannot convert from Object to GraphNode\n\tType mismatch: cannot convert from element type Object to GraphNode\n\tThe constructor Graph() is undefined\n\tType mismatch: cannot convert from element type Object to GraphNode\n");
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
   * with removeFirst, so the caller's list is changed by the call.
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
        if (accepts(input, n.getLabel()))
          return true;
      }
      return false;
    }
  }


  public boolean isTransformationComplete(Collection<Object> collection) {
    throw new Error("Unresolved compilation problem: \n\tType mismatch: cannot convert from element type Object to GraphNode\n");
  }


  @Override
  public String toString() {
    throw new Error("Unresolved compilation problem: \n\tType mismatch: cannot convert from element type Object to GraphEdge\n");
  }


  public FiniteAutomaton minimize() {
    throw new Error("Unresolved compilation problems: \n\tType mismatch: cannot convert from element type Object to GraphNode\n\tType mismatch: cannot convert from element type Object to GraphNode\n\tType mismatch: cannot convert from Object to GraphNode\n");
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

  private void markAcceptanceDifferences(Graph graph) {
    throw new Error("Unresolved compilation problem: \n\tType mismatch: cannot convert from element type Object to GraphNode\n");
  }


  private Graph buildPairDependencyGraph() {
    throw new Error("Unresolved compilation problems: \n\tThe constructor Graph() is undefined\n\tType mismatch: cannot convert from element type Object to GraphNode\n");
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
