package de.telratro.abstracttools;

import calvemex.AbstractBinaryRelation;
import calvemex.ListUtils;
import calvemex.StringUtils;
import calvemex.UnaryRelation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class TreeNode implements javax.swing.tree.TreeNode {
    /**
     *  Name of the node.
     **/
    protected String name;

    /**
     *  Children of the node.
     **/
    protected LinkedList<TreeNode> children;
    
    /**
     *  the value.
     **/
    protected Object value;
    
    /**
     * Parent of the node in the tree.
     **/
    protected TreeNode parent;

    /**
     * Number of sub nodes below this node.
     **/
    protected int numberOfSubNodes;
    
    /**
     * Number of sub nodes below this node excluding hidden nodes.
     **/
    protected int numberOfVisibleSubNodes;    

    /**
     * If the node is hidden.
     **/
    protected boolean hidden;
    
    /**
     * Depth under the deepest leaf.
     **/
    protected int leafDepth;

    /**
     * Create a new TreeNode.
     **/
    public TreeNode(String name, Object value) {
	// "/" is forbidden in names because the path methods split names on that separator.
	if ( (name != null) && (name.indexOf('/') >= 0) ) {
	    throw new RuntimeException("The name of a TreeNode may not contain \"/\".");
	}
	this.children = new LinkedList<TreeNode>();
	this.numberOfSubNodes = 0;
	this.numberOfVisibleSubNodes = 0;
	// A null name is stored as the empty string, so name is never null after construction.
	if (name != null) {
	    this.name = name;
	}
	else {
	    this.name = "";
	}
	this.value = value;
	this.parent = null;
	this.hidden = false;
	this.leafDepth = 0;
    }

    /**
     * Get the name of the TreeNode.
     * @return the name.
     **/
    public String getName() {
	return name;
    }

    /**
     * Get the basicName(String) of this node.
     * A basicName is this node's name without special extensions that signify equal named nodes.
     * @return the basic name.
     **/
    public String getBasicName() {
	//Is it a normal named node ?
	//Yes:give the name.
	//No: eat the postfix
	int i = name.indexOf(TreeNode.nameCopyPrefix);
	// A name counts as a copy only if it has the prefix, a later postfix and a parseable integer
	// of at least 0 between them. For example, "x-nameCopy-[2]" yields "x". Any other name is
	// returned unchanged.
	if (i >= 0) {
	    int j = name.indexOf(TreeNode.nameCopyPostfix);

	    if (j >= 0) {
		String n = name.substring(i + TreeNode.nameCopyPrefix.length(),j);
		try {
		    int k = Integer.parseInt(n);

		    if (k >= 0) {
			return name.substring(0,i);
		    }
		}
		catch (NumberFormatException e) {
		}
	    }
	}
	return name;
    }

    /**
     * Get the value of the TreeNode.
     * @return the value.
     **/
    public Object getValue() {
	return value;
    }

    /**
     * Get the depth of the node in the tree.
     * (This is computed every time and thus expensive.)
     * Hidden nodes are not counted.
     * @return the depth.
     **/
    public int getDepthExcludeHidden() {
	if (parent == null) {
	    //This is the root node.
	    return 0;
	}
	if (hidden) {
	    return parent.getDepthExcludeHidden();
	}
	else {
	    return 1 + parent.getDepthExcludeHidden();
	}
    }

    /**
     * Compute the depth of the node in the tree.
     * (This is computed every time and thus expensive.) Hidden nodes count as normal nodes.
     * @return the depth.
     **/
    public int getDepth() {
	if (parent == null) {
	    //This is the root node.
	    return 0;
	}
	else {
	    //Go up the tree.
	    return 1 + parent.getDepth();
	}
    }


    /**
     * Get the depth of the subtree under the deepest leaf.
     * @return the sub tree depth.
     **/
    public int getSubTreeDepth() {
	return leafDepth;
    }

    /**
     * Get the child that has the name name. Hidden children are also searched.
     * To get a result you have to complete the path to the target and all intermediate nodes must be visible.
     * @param name The searched name.
     * @return The writable child.
     **/
    public TreeNode getChildWithNameExcludeHidden(String name) {
	Iterator<TreeNode> iter;
	TreeNode tn;
	String start;

	iter = getChildren().listIterator(0);
	
	while (iter.hasNext()) {
	    tn = (TreeNode)iter.next();

	    // A hidden child is entered only when the first path field names it exactly. The rest of
	    // the path is then resolved inside it, so a hidden level is never skipped by a plain name.
	    if (tn.hidden) {
		start = StringUtils.getNextField(name, "/");
		if ( (start == null) || (!start.equals(tn.getName()))) {
		    continue;
		}
		name = StringUtils.eatNextField(name, "/");
		return tn.getChildWithNameExcludeHidden(name);
	    }
	    else {
		if (tn.nameEquals(name)) {
		    return tn;
		}
	    }
	}
	return null;
    }

    /**
     * Get the child that has the name name.
     * @param name The searched name.
     * @return The writable child.
     **/
    public TreeNode getChildWithName(String name) {
	Iterator iterator;
	TreeNode child;

	iterator = getChildren().iterator();

	while(iterator.hasNext()) {
	    child = (TreeNode)iterator.next();
	    // A child literally named "*" acts as a wildcard and matches any searched name.
	    if (child.getName().equals(name) || child.getName().equals("*")) {
		return child;
	    }
	}
	return null;
    }

    /**
     * Get the child that has the value value.
     * The searched nodes must be visible.
     * @param o The value.
     * @return The writable child.
     **/
    public TreeNode getChildWithValueExcludeHidden(Object o) {
	Iterator<TreeNode> iter;
	TreeNode child, n;

	iter = getChildren().listIterator(0);
	
	while (iter.hasNext()) {
	    child = (TreeNode)iter.next();

	    if (child.hidden) {
		n = child.getChildWithValueExcludeHidden(o);
		if (n != null) {
		    return n;
		}
	    }
	    else {
		if (child.getValue().equals(o)) {
		    return child;
		}
	    }
	}
	return null;
    }

    /**
     * Get the child that has the value value.
     * @param o The value.
     * @return The writable child.
     **/
    public TreeNode getChildWithValue(Object o) {
	Iterator iterator;
	TreeNode child;
	Object childVal;

	iterator = getChildren().iterator();

	while(iterator.hasNext()) {
	    child = (TreeNode)iterator.next();
	    childVal = child.getValue();
	    // Children with a null value never match, even when o is null.
	    if ( (childVal != null) && childVal.equals(o)) {
		return child;
	    }
	}
	return null;
    }

    /**
     * Get a successor that has the name name. Hidden elements also are excluded.
     * The search will be depth first.
     * To get a result you have to complete the path to the target and all intermediate nodes must be visible.
     * @param name The searched name.
     * @return The successor.
     **/
    public TreeNode getSuccessorWithNameExcludeHidden(String name) {
	Iterator<TreeNode> iter;
	TreeNode tn, s, n;
	String start;

	iter = getChildren().listIterator(0);

	if (this.name.equals(name)) {
	    return this;
	}

	while (iter.hasNext()) {
	    tn = (TreeNode)iter.next();
	    if (tn.hidden) {
		start = StringUtils.getNextField(name, "/");
		if ( (start == null) || (!start.equals(tn.getName()))) {
		    continue;
		}
		s = tn.getSuccessorWithNameExcludeHidden(StringUtils.eatNextField(name, "/"));
		if (s != null) {
		    return s;
		}
	    }
	    else {
		if (tn.nameEquals(name)) {
		    return tn;
		}
		else {
		    n = tn.getSuccessorWithNameExcludeHidden(name);
		    if (n != null) {
			return n;
		    }
		}
	    }
	}
	return null;
    }

    /**
     * Get a successor that has the name name. Hidden elements are included.
     * The search will be depth first.
     * The searched node must be a successor of this node.
     * @param name The searched name.
     * @return The successor.
     **/
    public TreeNode getSuccessorWithName(String name) {
	Iterator<TreeNode> iter;
	TreeNode tn, n;

	iter = getChildren().listIterator(0);
	if (this.name.equals(name)) {
	    return this;
	}
	while (iter.hasNext()) {
	    tn = (TreeNode)iter.next();

	    if (tn.nameEquals(name)) {
		return tn;
	    } else {
		n = tn.getSuccessorWithName(name);
		if (n != null) {
		    return n;
		}
	    }
	}
	return null;
    }

    /**
     * Get the nodes that have the property.
     * @param r The relation that defines the property.
     * @return a list of all nodes having this property.
     **/
    public LinkedList<TreeNode> getSuccessorsWithProperty(UnaryRelation<TreeNode> r) {
	LinkedList<TreeNode> l;

	l = new LinkedList<TreeNode>();
	getSuccessorsWithProperty(r, l);
	return l;
    }

    /**
     * Get the nodes that have the property.
     * @param r The relation that defines the property.
     * @param l The already found nodes.
     **/
    protected void getSuccessorsWithProperty(UnaryRelation<TreeNode> r, LinkedList<TreeNode> l) {
	if (r.inRelation(this)) {
	    l.add(this);
	}
	for (TreeNode c : getChildren()) {
	    c.getSuccessorsWithProperty(r, l);
	}
    }
    


    /**
     * Get a list of the successors that have a given name or a variation of it
     * (i.e. when names are copied they get extended names to have
     * a natural number after them).
     * The goal is to get a list of elements belonging to single set defined by the name.
     * This node and all its successors are searched.
     * @param name The basic name.
     * @return The list of TreeNodes.
     **/
    public LinkedList<TreeNode> getSuccessorsWithBasicName(String name) {
	Iterator<TreeNode> iter;
	LinkedList<TreeNode> l;
	TreeNode tn;

	l = new LinkedList<TreeNode>();

	// This node itself is included when its name is the basic name or one of its copies.
	if (getCopyNumber(name) >= 0) {
	    l.add(this);
	}

	iter = getChildren().listIterator(0);
	while (iter.hasNext()) {
	    tn = (TreeNode)iter.next();

	    l.addAll(tn.getSuccessorsWithBasicName(name));
	}
	return l;
    }


    /**
     * Find the set of elements with a given basic name that are closest.
     * @param name The basic name.
     * @return The set of the nearest elements.
     **/
    public LinkedList<TreeNode> getNearestSuccessorsWithBasicName(String name) {
	return breadthFirstSearch(new AbstractBinaryRelation<TreeNode, Object>() {
		public boolean inRelation(TreeNode a, Object b) {
		    return a.getBasicName().equals(b);
		}
	    }, name);
    }

    /**
     * Breadth first of binary Relation.
     * @param o The object that will be searched for.
     * @return The elements that are closest.
     **/
    public LinkedList<TreeNode> breadthFirstSearch(AbstractBinaryRelation<TreeNode, Object> r,Object o) {
	int i;
	LinkedList<TreeNode> results;

	results = new LinkedList<TreeNode>();

	//i may go as deep as the deepest leaf.
	for (i=0; (results.size() == 0) && (i <= leafDepth) ; i++) {
	    results = getElementsInDistance(r, o, i);
	}
	return results;
    }

    /**
     * Breadth first of binary Relation.
     * @param o The object that will be searched for.
     * @param distance The distance.
     * @return The elements.
     **/
    public LinkedList<TreeNode> getElementsInDistance(AbstractBinaryRelation<TreeNode, Object> r,Object o, int distance) {
	LinkedList<TreeNode> l;

	l = new LinkedList<TreeNode>();

	// Distance 0 tests this node itself. Each larger distance descends one level through all
	// children, hidden ones included.
	if (distance != 0) {
	    for (TreeNode child : getChildren()) {
		l.addAll(child.getElementsInDistance(r, o, distance - 1));
	    }
	}
	else {
	    if (r.inRelation(this,o)) {
		l.add(this);
	    }
	}
	return l;
    }


    /**
     * Get the position for the first child with the given name. Hidden children are also searched.
     * To get a result the complete path must be written and all intermediate nodes must be visible.
     * @param name The name of the searched element.
     * @return The position. If the position == -1 then there is no such child.
     **/
    public int getPositionOfChildExcludeHidden(String name) {
	Iterator<TreeNode> iter;
	TreeNode tn;
	int subPos, count;
	String start;

	iter = getChildren().listIterator(0);
	count = 0;

	while (iter.hasNext()) {
	    tn = (TreeNode)iter.next();
	    if (tn.hidden) {
		start = StringUtils.getNextField(name, "/");
		if ( (start == null) || (!start.equals(tn.getName()))) {
		    count += tn.getNumberOfSubNodesExcludeHidden();
		    continue;
		}
		// When the path leads into a hidden child but nothing is found there, that child's visible
		// sub nodes still occupy positions, so they are added to the offset.
		subPos = tn.getPositionOfChildExcludeHidden(StringUtils.eatNextField(name, "/"));
		if (subPos >= 0) {
		    return count + subPos;
		}
		else {
		    count += tn.getNumberOfSubNodesExcludeHidden();
		}
	    }
	    else {
		if (tn.nameEquals(name)) {
		    return count;
		}
		count++;
	    }
	}
	return -1;
    }

    /**
     * Get the position for the child with the given name.
     * @param name The name of the searched element.
     * @return The position. If the position == -1 then there is no such child.
     **/
    public int getPositionOfChild(String name) {
	Iterator<TreeNode> iter;
	TreeNode tn;
	int count;

	iter = getChildren().listIterator(0);
	count = 0;

	while (iter.hasNext()) {
	    tn = (TreeNode)iter.next();
	    if (tn.nameEquals(name)) {
		return count;
	    }
	    count++;
	}
	return -1;
    }

    /**
     * Returns the position of a node in the list of children.
     **/
    public int getPositionOfChild(TreeNode child) {
	int i = 0;

	for (TreeNode c : getChildren()) {
	    if (c == child) return i;
	    i += 1;
	}
	return -1;
    }


    /**
     * Find out if the TreeNode has a parent.
     * @return true If it has a parent.
     **/
    public boolean hasParent() {
	if (parent != null) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Find out if the parent has the name.
     * @param name The name to find
     **/
    public boolean hasParentWithName(String name) {
	TreeNode parent;

	parent = getParent();

	if ( (parent == null) || (parent.name == null) ) {
	    return false;
	}
	else {
	    // Only the direct parent is compared, not any higher ancestor.
	    return parent.name.equals(name);
	}
    }

    /**
     * Find out if an ancestor has the name.
     * @param name The name to find
     **/
    public boolean hasAncestorWithName(String name) {
	TreeNode parent;

	if (name == null) return false;

	parent = getParent();

	if (parent != null) {
	    if (name.equals(parent.name)) return true;
	    return parent.hasAncestorWithName(name);
	}
	else {
	    return false;
	}
    }    

    /**
     * Test if the Node has the Property r.
     * @param r The relation.
     * @return true if the property is given.
     **/
    public boolean hasProperty(UnaryRelation<TreeNode> r) {
	return r.inRelation(this);
    }

    /**
     * Test if the parent node has the Property r.
     * @param r The relation.
     * @return true if the property is given.
     **/
    public boolean parentHasProperty(UnaryRelation<TreeNode> r) {
	TreeNode parent;

	parent = getParent();

	if (parent != null) {
	    return parent.hasProperty(r);
	}
	return false;
    }
    
    /**
     * Test if an ancestor has the Property r.
     * @param r The relation.
     * @return true if the property is given.
     **/
    public boolean ancestorHasProperty(UnaryRelation<TreeNode> r) {
	TreeNode parent;

	// This node itself is tested before any of its ancestors.
	if (r.inRelation(this)) return true;

	parent = getParent();

	if (parent != null) {
	    return parent.ancestorHasProperty(r);
	}
	return false;
    }    


    /**
     * Test if a child has the Property r.
     * @param r The relation.
     * @return true if the property is given.
     **/
    public boolean childHasProperty(UnaryRelation<TreeNode> r) {
	for (TreeNode child : getChildren()) {
	    if (child.hasProperty(r)) return true;
	}
	return false;
    }


    /**
     * Test if a successor has the Property r.
     * @param r The relation.
     * @return true if the property is given.
     **/
    public boolean successorHasProperty(UnaryRelation<TreeNode> r) {
	// The test starts with this node itself, then searches its descendants depth first.
	if (r.inRelation(this)) return true;

	for (TreeNode child : getChildren()) {
	    if (child.successorHasProperty(r)) return true;
	}
	return false;
    }


    /**
     * Find out if the TreeNode has a child with that name.
     * Hidden children are included.
     * @param name The name we are looking for.
     * @return true if the child exists.
     **/
    public boolean hasChildWithName(String name) {
	if (getPositionOfChild(name) != -1) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Find out if the TreeNode has a particular child.
     * @param node The node we are looking for.
     * @return true if the child is an immediate child.
     **/
    public boolean hasChild(TreeNode node) {
	for (TreeNode child : getChildren()) {
	    if (node == child) return true;
	}
	return false; 
    }

    /**
     * Find out if the TreeNode has a child with that name.
     * Hidden children are not included.
     * @param name The name we are looking for.
     * @return true if the child exists.
     **/
    public boolean hasChildWithNameExcludeHidden(String name) {
	if (getPositionOfChildExcludeHidden(name) != -1) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Find out if the TreeNode has a child with that value.
     * Hidden children are included.
     * @param o The value we are looking for.
     * @return true if the child exists.
     **/
    public boolean hasChildWithValue(Object o) {
	if (getChildWithValue(o) != null) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Find out if the TreeNode has a child with that value.
     * Hidden children are not included.
     * @param o The value we are looking for.
     * @return true if the child exists.
     **/
    public boolean hasChildWithValueExcludeHidden(Object o) {
	if (getChildWithValueExcludeHidden(o) != null) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Find out if the TreeNode has a children at all.
     * @return true If it has a child.
     **/
    public boolean hasChildren() {
	if (children.size() > 0) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Get the child at a given position. Hidden children are also searched.
     * The intermediate childs must be visible to get a result.
     * @param position The position.
     * @return The writable child.
     **/
    public TreeNode getChildAtPositionExcludeHidden(int position) {
	Iterator<TreeNode> iter;
	TreeNode tn, n;
	int count;

	iter = getChildren().listIterator(0);
	count = 0;

	// Hidden children are flattened into the count. For example, given children [A, H(hidden: B,
	// C), D], positions 0, 1, 2 and 3 give A, B, C and D.
	while ((iter.hasNext()) && (count <= position)) {
	    tn = (TreeNode)iter.next();

	    if (tn.hidden) {
		// The position is passed down relative to the hidden child, so its visible children
		// continue the numbering from count.
		n = tn.getChildAtPositionExcludeHidden(position - count);
		if (n != null) {
		    return n;
		}
		else {
		    count += tn.getNumberOfChildrenExcludeHidden();
		}
	    }
	    else {
		//Is this the one ?
		//No: get the next.
		//Yes: Then give the child.
		if (count == position) {
		    return tn;
		}
		count++;
	    }
	}
	return null;
    }
    
    /**
     * Get the child at a given position.
     * @param position The position.
     * @return The writable child.
     **/
    public TreeNode getChildAtPosition(int position) {
	if ((position < 0) || (position >= getChildren().size())) {
	    return null;
	}
	return (TreeNode)getChildren().get(position);
    }


    /**
     * Get the parent of the TreeNode.
     * The hidden nodes are not allowed to be the parent.
     * @return the parent.
     **/
    public TreeNode getParentExcludeHidden() {
	if (parent != null) {
	    if (parent.hidden) {
		return parent.getParentExcludeHidden();
	    }
	    else {
		return parent;
	    }
	}
	else {
	    return null;
	}
    }

    /**
     * Get the parent of the TreeNode.
     * @return the parent.
     **/
    public TreeNode getParent() {
	return parent;
    }

    /**
     * Get the root of the tree where this node is contained.
     * @return The root.
     **/
    public TreeNode getRoot() {
	if (getParent() == null) {
	    return this;
	}
	return getParent().getRoot();
    }

    /**
     * Get the number of sub nodes for this node.
     * @return the number of sub nodes.
     **/
    public int getNumberOfSubNodes() {
	return numberOfSubNodes;
    }

    /**
     * Get the number of sub nodes one has with hidden node ignored,
     * @return the number of unhidden sub nodes.
     **/
    public int getNumberOfSubNodesExcludeHidden() {
	return numberOfVisibleSubNodes;
    }

    /**
     * Get the node you get when you parse the path expression with a String representation and start from this node.
     * The path expression will be parsed using the names of the nodes.
     * The node you get will be the direct Node <b> reference</b>.
     * All intermediate nodes must exist.
     * @param path The path representing the path to the Node.
     * @param separator the separator that separates Names in the path, e.g. ("/").
     * @return the result or null if there is none.
     **/
    public TreeNode getRelativeNodeFromStringPath(String path, String separator) {
	TreeNode nextNode;
	String next;

	if (path == null) return null;	
	// An empty or blank remaining path means the walk has arrived at this node.
	if (path.trim().equals("")) return this;
	// A leading separator restarts the resolution at the root with the rest of the path.
	if (path.trim().startsWith(separator)) {
	    return getRoot().getRelativeNodeFromStringPath(StringUtils.eatNextField(path, separator), separator);
	}
	next = StringUtils.getNextField(path, separator);
	// ".." steps to the parent; at the root that is null, and the result is then null.
	if (next.equals("..")) {
	    nextNode = getParent();
	}
	else {
	    nextNode = getChildWithName(next);
	}
	
	if (nextNode != null) {
	    return nextNode.getRelativeNodeFromStringPath(StringUtils.eatNextField(path, separator), separator);
	}	
	return null;
    }

    /**
     * Get the node you get when you parse the path expression with a numerical representation and start from this node.
     * To get a result the complete path must be given.
     * @param path The path representing the path to the Node.
     * @param separator the separator that separates Names in the path, e.g. ("/").
     * @return the result or null if there is none.
     **/
    public TreeNode getRelativeNodeFromNumberPath(String path, String separator) {
	TreeNode nextNode;
	String next;

	if (path == null) return null;
	
	if (path.trim().equals("")) return this;
	if (path.trim().startsWith(separator)) {
	    return getRoot().getRelativeNodeFromNumberPath(StringUtils.eatNextField(path, separator), separator);
	}
	next = StringUtils.getNextField(path, separator);
	if (next.equals("..")) {
	    nextNode = getParent();
	}
	else {
	    try {
		nextNode = getChildAtPosition(Integer.parseInt(next));
	    }
	    catch (NumberFormatException exc) {
		// The whole offending path is printed between markers before the parse error is passed on
		// to the caller.
		System.err.println(new StringBuilder(">>").append(path).append("<<").toString());
		throw exc;
	    }
	}
	if (nextNode != null) {
	    return nextNode.getRelativeNodeFromNumberPath(StringUtils.eatNextField(path, separator), separator);
	}	
	return null;
    }

    /**
     * Get the nodes you get when you parse the path expression with a String representation and start from this node.
     * The Path will be parsed with the name string.
     * You can eliminate nodes by selecting a name and you can add nodes by wildcards
     * that represent several successors ("*")
     * @param path The path representing path to the Nodes.
     * @param separator the separator that separates Names in the path, e.g. ("/").
     * @return the result or null if there is none.
     **/
    public LinkedList<TreeNode> getRelativeNodesFromStringPath(String path, String separator) {
	LinkedList<TreeNode> l;

	String next;
	TreeNode nextNode;

	if (path.trim().startsWith(separator)) {
	    return getRoot().getRelativeNodesFromStringPath(StringUtils.eatNextField(path, separator), separator);
	}

	l = new LinkedList<TreeNode>();

	if (path == null) return l;
	
	if (path.trim().equals("")) {
	    l.add(this);
	    return l;
	}
	
	next = StringUtils.getNextField(path, separator);
	
	// "*" fans out over every child, hidden ones included. The results of all branches are
	// collected into one list.
	if (next.equals("*")) {
	    for (TreeNode child : getChildren()) {
		l.addAll(child.getRelativeNodesFromStringPath(StringUtils.eatNextField(path, separator), separator));
	    }
	    return l;
	}
	if (next.equals("..")) {
	    nextNode = getParent();
	}
	else {
	    nextNode = getChildWithName(next);
	}
	
	if (nextNode != null) {
	    return nextNode.getRelativeNodesFromStringPath(StringUtils.eatNextField(path, separator), separator);
	}	
	return l;
    }

    /**
     * Get the nodes you get when you parse the path expression to a String representation and start from this node.
     * The path expression will be parsed using the basicNames type (unique names on the same level).
     * You can add and eliminate nodes by using the wildcard "*" in a path expression.
     * @param path The path representation path to the Nodes.
     * @param separator the separator that separates Names in the path, e.g. ("/").
     * @return the result or null if there is none.
     **/
    public LinkedList<TreeNode> getNodesFromStringPathBasicNames(String path, String separator) {
	LinkedList<TreeNode> l;

	String next;
	LinkedList<TreeNode> properChildren;
	TreeNode nextNode;

	if (path.trim().startsWith(separator)) {
	    return getRoot().getNodesFromStringPathBasicNames(StringUtils.eatNextField(path, separator), separator);
	}

	l = new LinkedList<TreeNode>();
	if (path == null) return l;
		
	if (path.trim().equals("")) { 
	    l.add(this);
	    return l;
	}
	
	next = StringUtils.getNextField(path, separator).trim();
	
	if (next.equals("*")) {
	    for (TreeNode child : getChildren()) {
		l.addAll(child.getNodesFromStringPathBasicNames(StringUtils.eatNextField(path, separator), separator));
	    }
	    return l;
	}

	if (!next.equals("..")) {
	    // Each path step can match several siblings: the name itself and all its numbered copies.
	    // Every one of them is followed.
	    properChildren = getChildrenWithBasicName(next);
	    for (TreeNode tn : properChildren) {
		nextNode = tn;
		l.addAll(nextNode.getNodesFromStringPathBasicNames(StringUtils.eatNextField(path, separator), separator));
	    }
	} else {
	    nextNode = getParent();

	    if (nextNode != null) {
		l.addAll(nextNode.getNodesFromStringPathBasicNames(StringUtils.eatNextField(path, separator), separator));	    
	    }	
	}
	return l;
    }


    /**
     * Get the node you get when you parse the path expression as numbers and start from this node.
     * The node you get will be the direct Node <b>reference </b>.
     * All intermediate nodes must exist.
     * @param path The path representing the path to the Node.
     * @return the result or null if there is none.
     **/
    public TreeNode getNodeFromNumberPath(LinkedList<Integer> path) {
	int position;

	if (path == null) return null;
	
	if (path.size() == 0) {
	    return this;
	}
	else {
	    //Look at the first element.
	    
	    if (path.getFirst() instanceof Integer) {
		position = ((Integer)(path.getFirst())).intValue();
		// An out-of-range index at any level ends the walk with null instead of throwing.
		if ( (getChildren().size() <= position) || (position < 0)) {
		    return null;
		}
		// The list is consumed: each level removes its first element, so the caller's list is
		// empty after a full match.
		path.removeFirst();
		return getChildAtPosition(position).getNodeFromNumberPath(path);
	    }
	    else {
		return null;
	    }
	}
    }

    /**
     * Get the next <b>TreeNode</b> that should follow this node when traversing the tree in a depth first order.
     * (Ancestors do not give the next node.)
     * @return The next node. It will be null if there is no such node.
     **/
    public TreeNode getNextInDepthFirstOrder() {
	int childIndex;
	TreeNode brother;
	TreeNode p;

	//The first child comes next.
	if (getChildren().size() > 0) {
	    return (TreeNode)getChildren().getFirst();
	}
	//In this branch of the tree all descendents have been visited.

	//This is the root node but there is no next !
	if (parent == null) {
	    return null;
	}
	//Go up until a node with a right brother is found.
	childIndex = parent.getPositionOfChild(this);
	p = parent;
	// The walk climbs until some ancestor has a sibling to the right of the branch just finished.
	// Reaching the root without one means this node is last in preorder.
	while ((brother = p.getChildAtPosition(childIndex + 1)) == null) {
	    if (p.parent == null) {
		return null;
	    }
	    else {
		childIndex = p.parent.getPositionOfChild(p);
		p = p.parent;
	    }
	}
	return brother;
    }

    /**
     * Get the previous TreeNode that is approrpiate this node when traversing the tree in a depth first order.
     * The TreeNode must have the UnaryRelation r.
     * @param r The relation that describes the property.
     * @return The previous node. It will be null if there is no such node.
     **/
    public TreeNode getPreviousInDepthFirstOrder(UnaryRelation<TreeNode> r) {
	TreeNode prev;

	prev = getPreviousInDepthFirstOrder();
	// The walk steps one node at a time in preorder until r holds or the tree ends, so the cost
	// can grow with the tree size.
	while ((prev != null) && (!r.inRelation(prev))) {
	    prev = prev.getPreviousInDepthFirstOrder();
	}
	return prev;
    }     

    /**
     * Get the TreeNode that should be before this node when traversing the tree in a depth first order.
     * (Ancestors do not give the previous node.)
     * @return The previous node. It will be null if there is no such node.
     **/
    public TreeNode getPreviousInDepthFirstOrder() {
	int posi;
	TreeNode leftBrother;

	//No parent => Root
	if (parent == null) return null;
	//Parent yet no left brother => Parent
	posi = parent.getPositionOfChild(this);
	// The first child is preceded directly by its parent. Any later child is preceded by the
	// deepest, rightmost node under its left sibling.
	if (posi == 0) return parent;
	//Left brother => its last successor.
	leftBrother = parent.getChildAtPosition(posi-1);
	return leftBrother.getLastSuccessorInDepthFirstOrder();
    }

    /**
     * Get the next TreeNode that is appropriate for this node when traversing the tree in a depth first order.
     * The TreeNode must have the UnaryRelation r.
     * (Ancestors do not give the next node.)
     * @return The next node. It will be null if there is no such node.
     **/
    public TreeNode getNextInDepthFirstOrder(UnaryRelation<TreeNode> r) {
	TreeNode next;

	next = getNextInDepthFirstOrder();
	while ((next != null) && (!r.inRelation(next))) {
	    next = next.getNextInDepthFirstOrder();
	}
	return next;
    }

    /**
     * Get the TreeNode we reach if we take the most right child from this node.
     * The resulting node may be this node itself.
     * @return the most right successor or this if there are no children.
     **/
    public TreeNode getLastSuccessorInDepthFirstOrder() {
	if (getChildren().size() > 0) {
	    return ((TreeNode)getChildren().getLast()).getLastSuccessorInDepthFirstOrder();
	}
	else {
	    return this;
	}	
    }

    /**
     * A String representation of the node.
     * This consists of the number path representation and the value representation.
     * It may take some time to construct this representation (expensive).
     **/
    public String toString() {
	String path;

	path = getNumberPathString("/");
	return new StringBuilder(path).append(": ").append(value).toString();
    }

    /**
     * Get the full path name from the root to this node as a String representation.
     * The separator is used to separate the names. If you choose it as "/" you will get a unix like path string.
     * The information if a node is hidden is not represented in this String.
     * The separator will be installed as root name.
     * @param separator The separator to separate the names of the nodes.
     * @return the String representation.
     **/
    public String getNamePath(String separator) {
	if (separator == null) return null;
	if (parent == null) {
	    return separator;
	}
	else {
	    return parent.getNamePath(separator)+ separator + name;
	}
    }

    /**
     * Compute the relative path.
     * Get the representation of the relative path from another node of the tree to this node by numbers.
     * @return the path or null if the paths are not parallel.
     **/
    public String getRelativeNumberPathFrom(TreeNode other, String seperator) {
	String restPath;

	if (other == null) return null;
	
	if (other.isAncestorOf(this)) {
	    if (other == this) {
		return "";
	    }
	    else {
		restPath = parent.getRelativeNumberPathFrom(other, seperator);
		if (restPath.equals("")) return String.valueOf(parent.getPositionOfChild(this));
		return restPath + seperator + parent.getPositionOfChild(this);
	    }
	}
	else {
	    restPath = getRelativeNumberPathFrom(other.parent, seperator);
	    if (restPath == null) return null;
	    return new StringBuilder("..").append(seperator).append(restPath).toString();
	}
	
    }

    /**
     * Compute the relative path.
     * Get the representation of the relative path from this node to another node of the tree by numbers.
     * @return the path or null if the paths are not parallel.
     **/
    public String getRelativeNumberPathTo(TreeNode other, String seperator) {
	String restPath;

	if (other == null) return null;
	
	if (isAncestorOf(other)) {
	    if (other == this) {
		return "";
	    }
	    else {
		restPath = getRelativeNumberPathTo(other.parent, seperator);
		if (restPath.equals("")) return String.valueOf(other.parent.getPositionOfChild(other));
		return restPath + seperator + other.parent.getPositionOfChild(other);
	    }
	}
	else {
	    restPath = (parent == null) ? null : parent.getRelativeNumberPathTo(other, seperator);
	    if (restPath == null) return null;
	    return new StringBuilder("..").append(seperator).append(restPath).toString();
	}
    }


    public String getPathString(GeneralTreeNodeFunction stringBuilder, String separator, Object generalArg) {
	String s;

	if (separator == null) return null;
	if (parent == null) {
	    return separator;
	}
	else {
	    s = (String)stringBuilder.compute(this, generalArg);
	    return parent.getPathString(stringBuilder, separator, generalArg)+ separator + s;
	}	
    }

    /**
     * Get the representation of the path from the root to this node by numbers.
     * @return the path.
     **/
    public LinkedList<Integer> getNumberPath() {    
	LinkedList<Integer> l;
	
	l = new LinkedList<Integer>();
	
	if (parent == null) {
	    return l;
	}

	// Positions are collected from this node upward, each one put in front, so the list reads from
	// the root down.
	l.add(parent.getPositionOfChild(this));
	return parent.buildPathList(l);
    }

    /**
     * Get the representation of the path from the root to this node by numbers.
     * @param seperator The separator to separate the numbers of the path.
     * @return the String representation of the path.
     **/
    public String getNumberPathString(String seperator) {
	LinkedList<Integer> l;
	String s;
	int count;

	l = getNumberPath();

	count = 0;
	// The number path [0, 2] gives "/0/2", and the root gives just the separator.
	s = seperator;
	for (Integer i : l) {
	    s = new StringBuilder(s).append(i).toString();
	    if (count < l.size() - 1) {
		s += seperator;
	    }
	    count++;
	}
 	return s;
    }

    /**
     * Get a LinkedList of the children.
     * The hidden children are replaced by their own visible children.
     * @return the list of children.
     **/
    public LinkedList<TreeNode> getChildrenExcludeHidden() {
	LinkedList<TreeNode> l;

	l = new LinkedList<TreeNode>();

	for (TreeNode tn : getChildren()) {
	    if (tn.hidden) {
		l.addAll(tn.getChildrenExcludeHidden());
	    } else {
		l.add(tn);
	    }
	}
	return l;
    }

    /**
     * Get a LinkedList of the children.
     * The hidden children are included.
     * @return the list of children.
     **/
    public LinkedList<TreeNode> getChildren() {
	// This returns a shallow copy of the child list, so callers can add or remove children while
	// iterating over the result. For example, removeChildrenWithBasicName removes children inside
	// its loop. The internal walks below use the field directly to avoid the copy.
	return (LinkedList)children.clone();
    }

    /**
     * Get a LinkedList of the all the elements of the tree this node belongs to.
     * @return the list of all elements.
     **/
    public LinkedList<TreeNode> getAllElements() {
	if (hasParent()) {
	    return getParent().getAllElements();
	}
	else {
	    return getAllElementsInSubTree();
	}
    }


    /**
     * Get a LinkedList of the all the elements belonging to this nodes subtree (rooted in this node).
     * <b>this node will be included</b>.
     * @return the list of all elements.
     **/
    public LinkedList<TreeNode> getAllElementsInSubTree() {
	LinkedList<TreeNode> l;

	l = new LinkedList<TreeNode>();
	getAllElementsInSubTree(l);
	return l;
    }


    /**
     * Get a LinkedList of the children values.
     * Hidden children are included, null values are skipped.
     * @return the list of children.
     **/
    public LinkedList<Object> getChildrenValues() {
	LinkedList<Object> l;

	l = new LinkedList<Object>();
	for (TreeNode child : getChildren()) {
	    // Children whose value is null are left out, so the result can be shorter than the child
	    // list.
	    if (child.value != null) {
		l.add(child.value);
	    }
	}
	return l;
    }

    /**
     * Find out if the node is a leaf.
     * A leaf is a node without any children.
     * @return true if the node has no children.
     **/
    public boolean isLeaf() {
	if (getChildren().size() == 0) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Find out if this node is an ancestor of the other node.
     * Yourself is your ancestor.
     * The check will only go up the path from the other node to the root.
     * @return true if the node is an ancestor.
     **/
    public boolean isAncestorOf(TreeNode other) {
	if (other == null) return false;
	// Every node counts as its own ancestor. Only the parent chain of other is walked, not the
	// subtree of this node.
	if (other == this) {
	    return true;
	}
	return isAncestorOf(other.parent);	
    }

    /**
     * Get all ancestors of this node that are in the subtree of the other node.
     * @return the ancestors.
     **/
    public LinkedList<TreeNode> getAncestorsInSubTree(TreeNode other) {
	LinkedList<TreeNode> l;
	LinkedList<TreeNode> more;

	l = new LinkedList<TreeNode>();
	// The result collects every node in other's subtree that lies on this node's root path,
	// including this node itself when it is in that subtree.
	if (other.isAncestorOf(this)) {
	    l.add(other);
	}
	for (TreeNode child : other.getChildren()) {
	    more = getAncestorsInSubTree(child);
	    l.addAll(more);
	}
	return l;
    }


    /**
     * Get the nearest common ancestor in the whole tree of this and the given other node.
     **/
    public TreeNode getNearestCommonAncestor(TreeNode other) {
	// The climb stops at the first ancestor of this node that also contains other. It yields null
	// only when the two nodes lie in different trees.
	if (isAncestorOf(other)) return this;
	if (hasParent()) {
	    return getParent().getNearestCommonAncestor(other);
	}
	else {
	    return null;
	}
    }

    /**
     * Get the number of children.
     * The hidden children will also be counted.
     * @return The number of children.
     **/
    public int getNumberOfChildren() {
	return getChildren().size();
    }

    /**
     * Get the number of children excluding hidden.
     * @return The number of children.
     **/
    public int getNumberOfChildrenExcludeHidden() {
	int count;
	
	count = 0;
	for (TreeNode node : getChildren()) {
	    if (!node.hidden) {
		count++;
	    }
	}
	return count;
    }

    /**
     * Has the same Name ?
     * It is a match if
     * one of the names is * or
     * the names are equal.
     * @param other The other TreeNode
     * @return If the names are the same.
     **/
    public boolean nameEquals(TreeNode other) {
	if( other.getName().equals(name) ||
	    name.equals("*") ||
	    other.getName().equals("*")) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Has the same Name ?
     * It is a match if
     * one of the names is * or
     * the names are equal.
     * @param name The other name
     * @return If the names are the same.
     **/
    public boolean nameEquals(String name) {
	// "*" on either side matches anything, so this is not an equality test in the strict sense.
	if( name.equals(this.name) ||
	    this.name.equals("*") ||
	    name.equals("*")) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Has the same Basic Name ?
     * It is a match if this node's name is the given name
     * or a copy extension of it.
     * @param name The basic name
     * @return If the basic names are the same.
     **/
    public boolean basicNameEquals(String name) {
	if (getCopyNumber(name) >= 0) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Checks if the node is visible (i.e. not hidden).
     * @return true If the node is visible.
     **/
    public boolean isVisible() {
	return !hidden;
    }

    /**
     * Checks if the node is hidden (shall not show up in graphical representation).
     * @return true If the node is hidden.
     **/
    public boolean isHidden() {
	return hidden;
    }

    /**
     * Get a list of the children that have a given name or a variation of it (i.e. when names are copied they get extended names to have a natural number after them). 
     * The goal is to get a list of elements belonging to single set defined by the name.
     * Only the local children are searched.
     * @param name The basic name.
     * @return The list of children TreeNodes.
     **/
    public LinkedList<TreeNode> getChildrenWithBasicName(String name) {
	LinkedList<TreeNode> l;

	l = new LinkedList<TreeNode>();
	for (TreeNode child : getChildren()) {
	    if (child.getCopyNumber(name) >= 0) {
		l.add(child);
	    }
	}
	return l;
    }


    /**
     * Get the number of nodes that have the same name
     * or a variation of it (i.e. when names are copied they get extended names to have a natural number after them).
     * The single names are searched in the local children.
     * @param name The basicName.
     * @return The number of nodes.
     **/
    public int getNumberOfChildrenWithBasicName(String name) {
	int count;

	count = 0;
	for (TreeNode child : getChildren()) {
	    if (child.getCopyNumber(name) >= 0) {
		count++;
	    }
	}
	return count;
    }

    /**
     * Get the largest number used for a name copy extension.
     * @param name The name that was copied.
     * @return The largest copy number.
     **/
    public int getLargestNameExtensionForBasicName(String name) {
	int largest;
	int candidate;

	// The result is 0 when no child carries a positive copy number for the name.
	largest = 0;
	for (TreeNode child : getChildren()) {
	    candidate = child.getCopyNumber(name);
	    if (candidate > largest) {
		largest = candidate;
	    }
	}
	return largest;
    }



    /**
     * Get the copy number from a basic name.
     * @return the copy number or -1 if it was no match.
     **/
    public int getCopyNumber(String name) {
	int i;
	String s;

	// A copy number is taken relative to the given basic name. With name "a", the node "a" gives
	// 0, "a-nameCopy-[3]" gives 3, and "ab", "a-nameCopy-[0]" and "a-nameCopy-[x]" all give -1. A
	// null name also gives -1.
	if ((name == null) || (!this.name.startsWith(name))) return -1;

	//This is the real name.
	s = this.name.substring(name.length());
	if (s.equals("")) return 0;
	    
	//This is something like "-nameCopy-[444]"
	if (!s.startsWith(nameCopyPrefix)) return -1;
	
	s = s.substring(nameCopyPrefix.length());
	if (s.charAt(s.length() - 1) != nameCopyPostfix) return -1;

	s = s.substring(0, s.length() - 1);
	try {
	    i = Integer.parseInt(s);
	    // Only positive numbers count as copies; 0 is reserved for the unextended name itself.
	    if (i <= 0) return -1;
	    return i;
	}
	catch (NumberFormatException e) {
	    return -1;
	}
    }


    /**
     * Duplicates a tree recursively.
     **/
    public TreeNode deepClone() {
	TreeNode node;
	TreeNode childCopy;

	// Values are passed by reference, so the copies share their value objects with the originals.
	// The hidden flag is not carried over, so the copied nodes start out visible.
	node = new TreeNode(name, value);

	for (TreeNode child : getChildren()) {
	    childCopy = child.deepClone();
	    node.addChild(childCopy);
	}
	return node;
    }

    /**
     * Clone the node.
     * The children will be cloned as well.
     **/    
    public Object clone() {
	return this.deepClone();
    }

    /**
     * Find out if this node is a Subnode of other.
     **/    
    public boolean isSubNodeOf(TreeNode other) {
	if (parent != null) {
	    // The parent chain is compared with equals, not by identity. This node itself does not
	    // count as its own sub node.
	    if (parent.equals(other)) return true;
	    return parent.isSubNodeOf(other);
	}
	else {
	    return false;
	}	
    }

    /**
     * Get a String representation of the sub tree under this node.
     * @param labeler The labeler gives the String Representation for each tree node.
     * @return The String represenations of the subtree under the node.
     **/
    public String getStringRepresentationOfSubTree(TreeNodeLabeler labeler) {
	LinkedList<String> l = new LinkedList<String>();

	l.add(labeler.getLabel(this));

	for(ListIterator<TreeNode> iter = getChildren().listIterator(); iter.hasNext();) {
	    iter.next().getStringLineRepresentationOfSubTree(labeler,"", l, iter.hasNext());	    
	}
	// The buffer is sized at about 64 bytes per line. The bytes are written and read back with the
	// platform default charset, so the encoding stays the same in both directions.
	ByteArrayOutputStream out = new ByteArrayOutputStream(l.size() * 64);
	try {
	    for (String sub : l) {
		out.write(new StringBuilder(sub).append("\n").toString().getBytes());
	    }
	}
	catch(IOException e) {
	    e.printStackTrace(System.err);
	}
	return out.toString();
    }


    /**
     * Get a String representation of the sub tree under this node.
     * @param labeler The labeler gives the String Representation for each tree node.
     * @param prefix The line prefix to the left of the dashes.
     * @param l The list of lines used to form a string. The lines are appended to <b>l</b>.
     * @param moreSiblings There are more children to this nodes parent.
     * @return The String represenations of the subtree under the node.
     **/
    private LinkedList<String> getStringLineRepresentationOfSubTree(TreeNodeLabeler labeler, String prefix, LinkedList<String> l, boolean moreSiblings) {
	// Each line gets "|--" before the label. A child's prefix gets "|  " when this node has later
	// siblings, so the vertical bar continues past it, and three spaces otherwise.
	l.add(new StringBuilder(prefix).append("|--").append(labeler.getLabel(this)).toString());
	
	for(ListIterator<TreeNode> iter = getChildren().listIterator(); iter.hasNext();) {
	    TreeNode child = iter.next();
	    if (moreSiblings) {
		child.getStringLineRepresentationOfSubTree(labeler,new StringBuilder(prefix).append("|  ").toString(),  l, iter.hasNext());  
	    }
	    else {
		child.getStringLineRepresentationOfSubTree(labeler,new StringBuilder(prefix).append("   ").toString(),  l, iter.hasNext());  
	    }
	}
	return l;
    }


    /*****************************************************************************************
     *
     *                                     Setters
     *
     *****************************************************************************************/

    /**
     * Hides the node.
     **/
    public void hide() {
	hidden = true;
    }

    /**
     * Makes a <b>hidden</b> node visible.
     **/
    public void makeVisible() {
	hidden = false;
    }

    /**
     * Set the value of the node.
     * @param o The new Value.
     **/
    public void setValue(Object o) {
	value = o;
    }

    /**
     * Set a new name for this node.
     * Nothing happens if the name already appears in the list of siblings.
     * @param name The new name.
     **/
    public void setName(String name) {
	if (parent != null) {
	    for(TreeNode sibling : parent.getChildren()) {
		// A clash with a sibling name makes the rename a silent no-op.
		if (sibling.name.equals(name))return;
	    } 
	    this.name = name;
	}
	else {
	    this.name = name;
	}
    }    

    private static final String nameCopyPrefix = "-nameCopy-[";
    private static final char nameCopyPostfix = ']';    

    /**
     * Add a node to the list of children.
     * The node must <b>differ lexicographically</b> from the other names of the children.
     * @param node the node to be added.
     * @return true If the node was added to the children.
     **/
    public boolean addChild(TreeNode node) {
	if (node == null) return false;
	
	// A child named "*" matches every name in getChildWithName. Once such a child exists, every
	// further addChild here is refused.
	if (getChildWithName(node.getName()) != null) { 
	    return false;
	}
	else {
	    // The ancestry check runs before the node is linked, so a rejected node leaves this tree
	    // unchanged.
	    checkAncestry(node);

	    node.parent = this;
	    children.add(node);
	    // The visible count grows by the node's own visible sub nodes, plus 1 for the node itself
	    // when it is not hidden. The total count grows by all its sub nodes plus 1.
	    numberOfVisibleSubNodes += node.getNumberOfSubNodesExcludeHidden();
	    if (!node.hidden) {
		numberOfVisibleSubNodes++;
	    }
	    upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
	    upwardsPropagateProperties();

	    return true;
	}    
    }    

    /**
     * Add a node to the list of children.
     * The node may have the name of some other node.
     * It will be extended in that case.
     * @param node the node to be added.
     **/
    public void addChildForced(TreeNode node) {
	if (node == null) return;

	checkAncestry(node);

	// The extension is appended when some existing child already carries this name or one of its
	// copies. It uses the number after the largest existing copy number.
	int count = getLargestNameExtensionForBasicName(node.getName());
	if (getNumberOfChildrenWithBasicName(node.getName()) > 0) {
		node.name = new StringBuilder().append(node.getName()).append(nameCopyPrefix).append(count + 1).append(nameCopyPostfix).toString();
	    }
	node.parent = this;
	children.add(node);
	numberOfVisibleSubNodes += node.getNumberOfSubNodesExcludeHidden();
	if (!node.hidden) {
	    numberOfVisibleSubNodes++;
	}
	upwardsPropagateProperties();
	upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
    }


    /**
     * Add a node to the list of children.
     * The node may have the same name as another node in the list of children.
     * It will be overwritten in that case.
     * @param node the node to be added
     **/
    public void addChildOrReplace(TreeNode node) {
	int position;
	TreeNode old;

	if (node == null) return;

	checkAncestry(node);

	position = getPositionOfChild(node.getName());

	if (position == -1) {
	    children.add(node);
	    numberOfVisibleSubNodes += node.getNumberOfSubNodesExcludeHidden();
	    if (!node.hidden) {
		numberOfVisibleSubNodes++;
	    }
	    upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);	    
	}
	else {
	    old = children.get(position);
	    // The new node takes the exact slot of the same-named child, so the order of the other
	    // children is kept.
	    children.set(position, node);
	    numberOfVisibleSubNodes -= old.getNumberOfSubNodesExcludeHidden();
	    if (!old.hidden) {
		numberOfVisibleSubNodes--;
	    }
	    numberOfVisibleSubNodes += node.getNumberOfSubNodesExcludeHidden();
	    if (!node.hidden) {
		numberOfVisibleSubNodes++;
	    }
	    // Only the difference in sub node counts travels upward, because a node is swapped for
	    // another rather than added.
	    upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() - old.getNumberOfSubNodes() );
	}
	node.parent = this;
	upwardsPropagateProperties();
    }

    /**
     * Add a child node to the node's list of children.
     * If the position exceeds the number of children the node is appended.
     * Nothing happens if a child with the same name exists.
     * @param node The node to be added.
     * @param position The position where the node will be put.
     **/
    public void addChild(TreeNode node, int position) {
	if (node == null) return;

	if (getChildWithName(node.getName()) != null) return;

	checkAncestry(node);

	node.parent = this;
	
	numberOfVisibleSubNodes += node.getNumberOfSubNodesExcludeHidden();
	if (!node.hidden) {
	    numberOfVisibleSubNodes++;
	}
	try {
	    // A position beyond the end makes the list throw, and the node is then appended instead.
	    children.add(position, node);	
	}
	catch (IndexOutOfBoundsException e) {
	    children.add(node);
	}
	upwardsPropagateProperties();
	upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
    }

    /**
     * Add a child to an existing node.
     * If the position exceeds the number of children the node is appended.
     * The node name may be extended if the name is already used.
     **/
    public void addChildForced(TreeNode node, int position) {
	int count;

	if (node == null) return;

	count = getLargestNameExtensionForBasicName(node.getName());
	if (getNumberOfChildrenWithBasicName(node.getName()) > 0) {
	    node.name = new StringBuilder().append(node.getName()).append(nameCopyPrefix).append(count + 1).append(nameCopyPostfix).toString();
	}

	checkAncestry(node);

	node.parent = this;

	numberOfVisibleSubNodes += node.getNumberOfSubNodesExcludeHidden();
	
	if (!node.hidden) {
	    numberOfVisibleSubNodes++;
	}

	try {
	    children.add(position, node);
	}
	catch (IndexOutOfBoundsException e) {
	    children.add(node);
	}
	upwardsPropagateProperties();
	upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
    }

    /**
     * Add a child to an existing node right after an existing child.
     * The node name may be extended if the name is already used.
     * @param existingChild A child of this node that is already in the children list.
     **/
    public void addChildAfterForced(TreeNode node, TreeNode existingChild) {
	int count;
	int position;

	if (node == null) return;

	count = getLargestNameExtensionForBasicName(node.getName());

	if (getNumberOfChildrenWithBasicName(node.getName()) > 0) {
	    node.name = new StringBuilder().append(node.getName()).append(nameCopyPrefix).append(count + 1).append(nameCopyPostfix).toString();
	}
	checkAncestry(node);

	node.parent = this;

	numberOfVisibleSubNodes += node.getNumberOfSubNodesExcludeHidden();
	
	if (!node.hidden) {
	    numberOfVisibleSubNodes++;
	}

	position = getPositionOfChild(existingChild.name);

	// The new node goes directly after the child that has the existing child's name.
	children.add(position + 1,node); 
	upwardsPropagateProperties();
	upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
    }


    /**
     * Add a child to an existing node right before an existing child.
     * The node name may be extended if the name is already used.
     * @param existingChild A child of this node that is already in the children list.
     **/
    public void addChildBeforeForced(TreeNode node, TreeNode existingChild) {
	int count;
	int position;

	if (node == null) return;

	count = getLargestNameExtensionForBasicName(node.getName());

	if (getNumberOfChildrenWithBasicName(node.getName()) > 0) {
	    node.name = new StringBuilder().append(node.getName()).append(nameCopyPrefix).append(count + 1).append(nameCopyPostfix).toString();
	}
	checkAncestry(node);

	node.parent = this;
	numberOfVisibleSubNodes += node.getNumberOfSubNodesExcludeHidden();
	if (!node.hidden) {
	    numberOfVisibleSubNodes++;
	}
	position = getPositionOfChild(existingChild.name);
	// The new node takes the existing child's position, shifting that child one place to the
	// right.
	children.add(position,node); 
	upwardsPropagateProperties();
	upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
    }

    /**
     * Add a child node to the node's list of children.
     * The node must differ lexicographically from the other names of the children.
     * @param node The node to be added.
     * @param r A relationship on the nodes.
     **/
    public void addChild(TreeNode node, AbstractBinaryRelation<TreeNode, TreeNode> r) {
	if (!hasChildWithName(node.getName())) {
	    checkAncestry(node);

	    ListUtils.insertAtRightPosition(children, r, node);
	    numberOfVisibleSubNodes += node.getNumberOfSubNodesExcludeHidden();
	    if (!node.hidden) {
		numberOfVisibleSubNodes++;
	    }
	    upwardsPropagateProperties();
	    upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
	    node.parent = this;
	}
    }

    /**
     * Add a node to the list of children.
     * The node may have the same name as another node in the list of children.
     * Another name will be choosen in this case.
     * @param node the node to be added
     * @param r The relation that compares the values &amp; therefore constructs the ordered TreeNode list.
     **/
    public void addChildForced(TreeNode node, AbstractBinaryRelation<Object, Object> r) {
	ListIterator<TreeNode> iter;
	int count;
	boolean found = false;

	if (node == null) return;

	checkAncestry(node);

	// Check for same name
	count = getNumberOfChildrenWithBasicName(node.getName());
			
	if (count > 0) {
	    node.name = getNameFromBasicName(node.getName(), count);
	}

	iter = children.listIterator(0);	    

	// The loop stops just after the first child whose value satisfies r together with the new
	// value. Stepping back puts the new node in front of that child.
	while ( iter.hasNext() && !(found = r.inRelation(node.value,((TreeNode)iter.next()).value))) 
	    { }
	if (found) {
	    iter.previous();
	}
	iter.add(node);
	node.parent = this;
	if (!node.hidden) {
	    numberOfVisibleSubNodes++;
	}
	numberOfVisibleSubNodes += node.getNumberOfSubNodesExcludeHidden();
	upwardsPropagateProperties();
	upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
    }


    /**
     * Replace a child by another.
     * The new node must differ lexicographically from all names
     * of the children but the node we will replace.
     * @param node The new node.
     * @param position The position to be replaced by the node.
     **/
    public void replaceChild(TreeNode node, int position) {
	TreeNode tn, tp;

	if (node == null) return;
	if ((position < 0) || (position >= children.size())) return;
	checkAncestry(node);

	tn = getChildWithName(node.getName());
	tp = getChildAtPosition(position);
	// The replacement is allowed when no child bears the new name, or when the one that does
	// matches the child at the given position.
	if ( (tn == null) || tp.nameEquals(tn) ) {
	    if (children.size() > position) {
		node.parent = this;
		// The replaced node is detached, so it no longer reports this node as its parent.
		tp.parent = null;
		children.set(position, node);
		if ( !tp.hidden) {
		    numberOfVisibleSubNodes--;
		}
		if ( !node.hidden) {
		    numberOfVisibleSubNodes++;
		}
		numberOfVisibleSubNodes -= tp.getNumberOfSubNodesExcludeHidden();
		numberOfVisibleSubNodes += node.getNumberOfSubNodesExcludeHidden();
		upwardsPropagateProperties();
		upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() - tp.getNumberOfSubNodes() );
	    }
	}
    }

    /**
     * Replace a child by another.
     * The node may have the same name as another node in the list of children.
     * @param node The new node.
     * @param position The position to be replaced by the node.
     **/
    public void replaceChildForced(TreeNode node, int position) {
	TreeNode tp;

	if (node == null) return;
	if ((position < 0) || (position >= children.size())) return;
	checkAncestry(node);

	tp = getChildAtPosition(position);
	if (children.size() > position) {
	    node.parent = this;
	    tp.parent = null;
	    children.set(position, node);
	    if ( !tp.hidden) {
		numberOfVisibleSubNodes--;
	    }
	    if ( !node.hidden) {
		numberOfVisibleSubNodes++;
	    }
	    numberOfVisibleSubNodes -= tp.getNumberOfSubNodesExcludeHidden();
	    numberOfVisibleSubNodes += node.getNumberOfSubNodesExcludeHidden();
	    upwardsPropagateProperties();
	    upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() - tp.getNumberOfSubNodes() );	    
	}
    }    

    /**
     * Replace a child by another.
     * @param oldOne The node that will be replaced (comparison by equality).
     * @param newOne The node that takes its place.
     **/
    public void replaceChild(TreeNode oldOne, TreeNode newOne) {
	int i;

	if (newOne == null) return;
	
	i = children.indexOf(oldOne);
	if (i != -1) {
	    checkAncestry(newOne);
	    
	    children.set(i, newOne);
	    oldOne.parent = null;
	    if ( !oldOne.hidden) {
		numberOfVisibleSubNodes--;
	    }
	    if ( !newOne.hidden) {
		numberOfVisibleSubNodes++;
	    }
	    numberOfVisibleSubNodes -= oldOne.getNumberOfSubNodesExcludeHidden();
	    numberOfVisibleSubNodes += newOne.getNumberOfSubNodesExcludeHidden();
	    upwardsPropagateProperties();
	    upwardsPropagateSubNodeNumberChange(newOne.getNumberOfSubNodes() - oldOne.getNumberOfSubNodes() );
	}
    }

    /**
     * Replace a child by another.
     * The node must differ lexicographically from all names
     * of the children but the node we will replace.
     * @param node The new node.
     * @param name The name of the node to be replaced by the new node.
     **/
    public void replaceChild(TreeNode node, String name) {
	replaceChild(node, getPositionOfChild(name));
    }

    /**
     * remove a child.
     * @param name The name of the node that will be removed.
     **/
    public void removeChild(String name) {
	int position;
	TreeNode child;

	if (name == null) return;
	
	position = getPositionOfChild(name);
	child = getChildWithName(name);
	if (child != null) {
	    if ( !child.hidden) {
		numberOfVisibleSubNodes--;
	    }
	    numberOfVisibleSubNodes -= child.getNumberOfSubNodesExcludeHidden();
	    child.parent = null;
	    
	    children.remove(position);
	    upwardsPropagateProperties();
	    upwardsPropagateSubNodeNumberChange(-child.getNumberOfSubNodes() - 1);
	}
    }

    /**
     * remove all children with the given basic name.
     * @param name The basic name of the nodes that will be removed.
     **/
    public void removeChildrenWithBasicName(String name) {
	if (name == null) return;
	
	// The iteration runs over a copy of the child list, so removing children inside the loop is
	// allowed.
	for (TreeNode child : getChildren()) {
	    if (child.getCopyNumber(name) >= 0) {
		removeChild(child);
	    }
	}
    }


    /**
     * Remove a child.
     * @param position The position of the child.
     **/
    public void removeChild(int position) {
	TreeNode node;

	if (name == null) return;
	if ((position < 0) || (position >= children.size())) return;

	node = (TreeNode)children.get(position);

	if (node != null) {
	    numberOfVisibleSubNodes -= node.getNumberOfSubNodesExcludeHidden();
	    node.parent = null;
	    if ( !node.hidden) {
		numberOfVisibleSubNodes--;
	    }
	    
	    children.remove(position);
	    upwardsPropagateProperties();
	    upwardsPropagateSubNodeNumberChange(-node.getNumberOfSubNodes() - 1);
	}
    }


    /**
     * remove a child.
     * @param child The child node to be removed.
     **/
    public void removeChild(TreeNode child) {
	if (child == null) return;
	numberOfVisibleSubNodes -= child.getNumberOfSubNodesExcludeHidden();
	if (!child.hidden) {
	    numberOfVisibleSubNodes--;
	}
	children.remove(child);
	child.parent = null;
	upwardsPropagateProperties();
	upwardsPropagateSubNodeNumberChange(-child.getNumberOfSubNodes() - 1);
    }

    /**
     * remove all children.
     **/
    public void removeChildren() {
	children.clear();
	numberOfVisibleSubNodes = 0;
	upwardsPropagateProperties();
	upwardsPropagateSubNodeNumberChange(-numberOfSubNodes);
    }    

    /**
     * remove this leaf and, going upwards, every ancestor that becomes a leaf by that.
     **/
    public void removeLinearPath() {
	TreeNode parent;

	// Only a leaf is removed. The recursion then stops at the first ancestor that still has other
	// children, or at the root.
	if (getNumberOfChildren() == 0 && getParent() != null) {
	    parent = getParent();
	    parent.removeChild(this);
	    parent.removeLinearPath();
	}
    }    

    /**
     * Do an operation on all nodes on the subtree starting with this node.
     * The mutator is called before and after the recursion into the children.
     * @param mut The mutator that manipulates the node
     * @param arg The object on which the mutator operates.
     **/
    public void doForNodesOnSubtree(TreeMutator mut, Object arg) {
	Iterator<TreeNode> iter;
	
	if (mut == null) return;

	// preRecursion runs before any child is visited and postRecursion after all of them, giving
	// pre- and post-order hooks in a single walk.
	mut.preRecursion(this, arg);
	iter = getChildren().listIterator();
	while (iter.hasNext()) {
	    ((TreeNode)iter.next()).doForNodesOnSubtree(mut, arg);
	}
	mut.postRecursion(this, arg);	
    }


    /**
     * JAVA UTILITY METHOD !
     * Just some utility Methods to fit the javax.swing.tree.TreeNode Interface.
     **/
    public javax.swing.tree.TreeNode getChildAt(int childIndex) {
	return getChildAtPosition(childIndex);
    }
    
    public int getChildCount() {
	return getNumberOfChildren();
    }

    public int getIndex(javax.swing.tree.TreeNode node) {
	TreeNode pn, parent;

	// Only nodes of this class can match; any other implementation of the interface gives -1.
	if (node instanceof TreeNode) {
	    pn = (TreeNode)node;
	    parent = getParent();
	    if (pn.getParent() != this) {
		return -1;
	    }
	    return getPositionOfChild(pn);
	}
	return -1;	
    }
    
    public boolean getAllowsChildren() {
	return true;
    }
    
    public Enumeration<? extends javax.swing.tree.TreeNode> children() {
	// Unlike getChildren, this enumerates the live list, so the tree must not be changed while the
	// enumeration is in use.
	return Collections.enumeration(children);
    }

    /*****************************************************************************************
     *
     *                                    internals
     *
     *****************************************************************************************/

    /**
     * Upholds the tree status.
     **/
    private void upwardsPropagateProperties() {
	upwardsPropagateLeafDepth();
    }

    
    /**
     * Upholds the leaf depth property of this node.
     **/
    private void upwardsPropagateLeafDepth() {
	// The leaf depth is one more than the largest leaf depth among the children, so a node whose
	// children are all leaves gets 1. Propagation climbs only while a value actually changes,
	// which keeps unchanged upper levels from being revisited.
	int ld;

	ld = 0;
	for (TreeNode child : children) {
	    if (child.leafDepth > ld) ld = child.leafDepth;
	}
	//Leaf depth = deepest child leafDepth + 1;
	if (ld + 1 != leafDepth) {
	    leafDepth = ld + 1;
	    if (parent != null) parent.upwardsPropagateProperties();
	}
    }


    /**
     * Each ancestor receives the same delta. For example, adding a node that already has 2 sub
     * nodes adds 3 to every count up to the root. A zero delta stops at once without climbing.
     */
    private void upwardsPropagateSubNodeNumberChange(int change) {
	if (change != 0) {
	    numberOfSubNodes += change;
	    if (parent != null) {
		parent.upwardsPropagateSubNodeNumberChange(change);
	    }
	}
    }

    private String getNameFromBasicName(String basicName, int number) {
	return new StringBuilder().append(basicName).append(nameCopyPrefix).append(number).append(nameCopyPostfix).toString();
    }

    private void getAllElementsInSubTree(LinkedList<TreeNode> l) {
	l.add(this);
	for (TreeNode child : children) {
	    child.getAllElementsInSubTree(l);
	}
    }

    private LinkedList<Integer> buildPathList(LinkedList<Integer> l) {
	if (parent == null) {
	    return l;
	}
	l.addFirst(parent.getPositionOfChild(this));	
	return parent.buildPathList(l);
    }

    /**
     *  Checks that neither the node nor any of its successors is an ancestor of this node.
     **/
    private void checkAncestry(TreeNode node) {
	// The check covers the added node and, by recursion, every node under it. If any of them is
	// this node or one of its ancestors, linking would make a cycle, so this throws before any
	// parent pointer or child list has changed.
	if (node.isAncestorOf(this)) {
	    throw new RuntimeException("Tried to add node " + node.toString() + " into the subtree of "
				       + "node " + toString() + " but the former is an "
				       + "ancestor of the latter."
				       );
	} 

	for (TreeNode child : node.getChildren()) {
	    checkAncestry(child);
	}
    }
}
