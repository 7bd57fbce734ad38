package calvemex.wordtrees;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 *  Summary of the algorithm:
 *  
 *  - Store double links for the tree and all links 
 *    going to child nodes of a certain node.  
 *  - Keep the trie minimized (if a subword is stored as part of another word 
 *    it should not be stored with its own node or its own links in the trie)
 */
public class WordNode {
	
	
	/**
	 * Stores the parent node of this node in the trie.
	 * The parent node is null in the root node of the tree.
	 */
	private WordNode parent;
	
	/**
	 * Stores the char associated to this node.
	 */
	private char myChar;
	
	/**
	 * Maps the chars of the child nodes to the child nodes of this node.
	 */
	private Hashtable<Character,WordNode> children;

	/**
	 * The root reports this char from getChar, whatever char it was built with.
	 */
	public static final char START_SYMBOL = '#';
	

	/**
	 * Tells whether this node represents a valid word.
	 */
	private boolean wordNode;

	/**
	 * Stores an additional object for this node of the tree.
	 */
	private Object value;
	
	 
	public WordNode(char c, boolean isWordNode, WordNode par, Object val) {
		myChar = c;
		parent = par;
		children = new Hashtable<Character,WordNode>();
		wordNode = isWordNode;
		value = val;
	}
	
	public char getChar(){
		// The root is known only by its null parent, not by its char.
		if (parent == null) {
			return START_SYMBOL;
		}else {
			return myChar;
		}
	}
	
	public boolean hasChild(char c){
		return children.containsKey(c);
	}
	
	public WordNode getChild(char c){
		return children.get(c);
	}
	
	
	
	/**
	 * Tells whether this node is the root node of the tree.
	 */
	public boolean isRootNode() {
		if (parent == null) {
			return true;
		}else {
			return false;
		}
	}
	
	public WordNode getRootNode() {
		if (isRootNode()) {
			return this;
		}else {
			return parent.getRootNode();
		}
	}
	
	public boolean isValidWord() {
		return wordNode;
	}
	
	public String getWord() {
		if (isRootNode()){
			return "";
		}else {
			return parent.getWord()+myChar;
		}
	}

	public Object getValue() {
		return value; 
	}
	
	public void setValue(Object v) {
		value = v;
	}
	
	/**
	 * Returns a list of all words that extend the pattern represented by this node.
	 * 
	 * @return
	 */
	public List<String> getAllSuccessors() {
		LinkedList<String> l = new LinkedList<String>();
		String suff = getWord();
		if (wordNode) {
			l.add(suff);
		}
		for (WordNode child : children.values()){
			l.addAll(child.getAllSuccessors(suff));
		}
		return l;
	}

	private List<String> getAllSuccessors(String subWord) {
		LinkedList<String> l = new LinkedList<String>();
		String nSubWord;
		if (parent != null){
			// Adds this node's char after the prefix, so child words read in insertion order; the
			// root adds nothing.
			nSubWord = subWord+myChar;
		}else {
			nSubWord = subWord;
		}
		if (wordNode){
			l.add(nSubWord);
		}
		// Child order follows the Hashtable, so the list has no fixed order.
		for (Character c : children.keySet()){
			l.addAll(children.get(c).getAllSuccessors(nSubWord));
		}
		return l;
	}

	public WordNode getRelativeNode(String subword) {
		if (subword == null){
			throw new IllegalArgumentException("Cannot search node for null suffix.");
		}
		if (subword.length() == 0){
			// The empty string matches this node itself.
			return this;
		}
		char c = getFirstChar(subword);
		WordNode child = children.get(c);
		if (child != null) {
			return child.getRelativeNode(removeFirstChar(subword));
		}else {
			return null;
		}		
	}

	public Object getObjectForRelativeNode(String subword) {
		WordNode n = getRelativeNode(subword);
		// Throws NullPointerException when no node matches the subword.
		return n.value;
	}

	public boolean insertWordRelatively(String w, Object val) {
		if (w == null) throw new IllegalArgumentException("Cannot insert null word.");
		// An empty word is rejected without change, so the root is never marked as a word.
		if (w == null || w.length() <= 0) return false;
		char c = getFirstChar(w);
		w = removeFirstChar(w);
		WordNode n = children.get(c);
		if (n == null){
			// A new node is a word only when it takes the last char; longer words get inner nodes
			// that are not words.
			n = new WordNode(c,w.length() == 0,this,null);
			children.put(c,n);
			if (w.length() == 0) {
				n.value = val;
			}else {
				n.insertWordRelatively(w, val);
			}
			// A new branch always means a new word, so this returns true.
			return true;
		}else {
			if (w.length() == 0){
				boolean wasWordNode = n.wordNode;
				n.wordNode = true;
				n.value = val;
				// True only when an existing prefix node becomes a word for the first time;
				// storing again just replaces the value and gives false.
				return wasWordNode ^ n.wordNode;
			}else {
				return n.insertWordRelatively(w, val);
			}
		}		
	}
	
	private char getLastChar(String s){
		return s.charAt(s.length() -1);
	}

	private char getFirstChar(String s){
		return s.charAt(0);
	}
	
	private String removeLastChar(String s) {
		return s.substring(0, s.length()-1);
	}
	
	private String removeFirstChar(String s) {
		return s.substring(1);
	}
	
}
