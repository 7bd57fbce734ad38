/*
 * Builds a trie over every suffix of a source sequence, so every substring is a path from the
 * root. buildTree starts sortInTree at each index, which walks down from the root and calls
 * addChild once per following element. At each node, addChild records the source index of that
 * element. A node's position list therefore holds the end index of each occurrence of its prefix,
 * and its size is the occurrence count. getNodesForPrefixesOfLength gathers the nodes found at a
 * given depth.
 */
package calvemex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class PrefixTree<T> {
  
  private HashSet<T> alphabet = new HashSet<T>();
  private ArrayList<T> source = new ArrayList<T>();
  
  
  /**
   * Node for the tree representation. Keeps the source positions at which its prefix occurs.
   *
   */
  public static class PrefixTreeNode<T> {
    /**
     * Element on the edge leading to this node; null only for the root.
     */
    private T myDataPoint; 
    private PrefixTreeNode<T> parent;
    private HashMap<T, PrefixTreeNode<T>> children;
    /**
     * End indices in the source of each occurrence of this node's prefix, in insertion order.
     */
    private ArrayList<Integer> sourcePositions;
    
    public PrefixTreeNode(T data, PrefixTreeNode<T> parent)
    {
      myDataPoint = data;
      this.parent = parent;
      children = new HashMap<T, PrefixTree.PrefixTreeNode<T>>();
      sourcePositions = new ArrayList<Integer>();
    }
    
    public ArrayList<Integer> getPositions()
    {
      return sourcePositions;
    }
    
    public ArrayList<Integer> getChildPositionsFor(T b)
    {
      PrefixTreeNode<T> c = children.get(b);
      if (c == null)
        return null;
      else
        return c.getPositions();
    }
    
    public PrefixTreeNode<T> getChildFor(T b)
    {
      return children.get(b);
    }
    
    public PrefixTreeNode<T> getParent()
    {
      return parent;
    }
    
    public T getData()
    {
      return myDataPoint;
    }
    
    /**
     * An existing child for b is reused, so repeated prefixes share one node; sourceIndex is
     * appended either way.
     */
    public PrefixTreeNode<T> addChild(T b, int sourceIndex)
    {
      PrefixTreeNode<T> child = getChildFor(b);
      if (child == null)
      {
        child = new PrefixTreeNode<T>(b, this);
        children.put(b, child);
      }

      child.sourcePositions.add(sourceIndex);
      
      return child;
    }
    
    public String toString()
    {
      return toString("");
    }
    
    public String prefixString()
    {
      // Builds the prefix by concatenating element strings from the root down; the root's null
      // data contributes an empty string instead of the text null.
      String s = myDataPoint + "";
      if (myDataPoint == null)
        s = ""; //cheating
        
      if (parent != null)
        return parent.prefixString() + s;
      
      return s;
    }
    
    private String toString(String indent)
    {
      
      // One line per node, indented two spaces per level, such as "ab (2)" for a prefix occurring
      // twice.
      String s = indent + prefixString() + " (" + sourcePositions.size() + ")\n";
      
      for (PrefixTreeNode<T> c : children.values())
      {
        s += c.toString(indent + "  ");
      }
      
      return s;
    }
    
    /**
     * Depth-first walk that lowers len by one per level and collects nodes reached at zero.
     * Branches shorter than len add nothing, and the root is never added when len starts at zero.
     */
    public void getNodesForPrefixesOfLength(int len, LinkedList<PrefixTreeNode<T>> li)
    {
      if (len == 0)
      {
        //yes, we may add interior nodes ;)
        if (myDataPoint != null)
          li.add(this);
        return;
      }
      
      for (PrefixTreeNode<T> c : children.values())
        c.getNodesForPrefixesOfLength(len-1, li);
    }
  }
  
  private PrefixTreeNode<T> root;
  
  public List<PrefixTreeNode<T>> getNodesForPrefixesOfLength(int len)
  {
    LinkedList<PrefixTreeNode<T>> li = new LinkedList<PrefixTree.PrefixTreeNode<T>>();
    root.getNodesForPrefixesOfLength(len, li);
    return li;
  }

  /**
   * Construct a prefix tree for all substrings of col.
   * @param col
   */
  public PrefixTree(Collection<T> col)
  {
    source.addAll(col);
    
    root = new PrefixTreeNode<T>(null, null);
    
    buildAlphabet();
    
    buildTree();
  }
  
  public PrefixTree(T[] items)
  {
    root = new PrefixTreeNode<T>(null, null);
    
    for (T b : items)
      source.add(b); 
    
    buildAlphabet();
    
    buildTree();
  }
  
  private void buildAlphabet()
  {
    for (T b : source)
      alphabet.add(b);
  }
  
  /**
   * Boxes each char into a Character array for the generic array constructor.
   */
  public static PrefixTree<Character> getStringTree(String s)
  {
    Character[] chars = new Character[s.length()];
    for (int i=0; i<s.length(); i++)
      chars[i] = s.charAt(i);
    
    PrefixTree<Character> pt = new PrefixTree<Character>(chars);
    
    return pt;
  }
  
  
  /**
   * n elements cause n(n+1)/2 addChild calls; five elements give 15.
   */
  private void buildTree()
  {
    for (int i=0; i<source.size(); i++)
      sortInTree(root, i);
  }
  
  /**
   * For "tabab", start 1 walks a at 1 and b at 2, and start 3 walks a at 3 and b at 4. Node a ends
   * with positions [1, 3] and node ab with [2, 4].
   */
  private void sortInTree(PrefixTreeNode<T> node, int startIndex)
  {
    for (int i=startIndex; i<source.size(); i++)
    {
      T b = source.get(i);
            
      node = node.addChild(b, i);
    }
  }
  
  public static void main(String[] args)
  {
    String s = "tabab";
    
    PrefixTree<Character> pt = getStringTree(s);
    
    pt.getNodesForPrefixesOfLength(2);
    System.out.println(pt.root.toString());
  }
  
}
