package de.telratro.abstracttools;

import calvemex.AbstractBinaryRelation;
import calvemex.ListUtils;
import calvemex.StringUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

/**
 * This class encapsulates the relationet functionality of class TreeNode and
 * provides an interface that is more intuitive.
 * 
 * 
 */
public class Tree implements Cloneable {

	/**
	 * Root of the whole tree; null only for an empty tree, in which case size is 0 and currentNode
	 * is null too.
	 */
	protected TreeNode rootNode;
	/**
	 * Cursor used by the insert, move and set methods; the insert methods start at this node and
	 * leave it on the last node they add or reach.
	 */
	protected TreeNode currentNode;
	/**
	 * Counts the root plus every node below it, so a lone root gives 1; each insert and remove
	 * method must update it along with the nodes.
	 */
	protected int size;
	protected String pathSeparator;

	public Tree() {
		rootNode = null;
		size = 0;
		pathSeparator = "/";
	}

	/**
	 * 
	 * @param p_value
	 *            value that is insert as root node.
	 * @param p_name
	 *            name of the root node.
	 */
	public Tree(Object p_value, String p_name) {
		rootNode = new TreeNode(p_name, p_value);
		currentNode = rootNode;
		size = 1;
		pathSeparator = "/";
	}

	/**
	 * 
	 * @param p_value
	 *            value that is insert as root node.
	 * @param p_name
	 *            name of the root node.
	 * @param p_separator
	 *            path separator ("/" if empty)
	 */
	public Tree(Object p_value, String p_name, String p_separator) {
		rootNode = new TreeNode(p_name, p_value);
		currentNode = rootNode;
		size = 1;
		if (p_separator.equals("")) {
			pathSeparator = "/";
		} else {
			pathSeparator = p_separator;
		}
	}

	/**
	 * Creates a new Tree hanging from the check node.
	 * 
	 * @param p_root
	 *            node that forms the root for this tree
	 * @param p_separator
	 *            path separator
	 */
	public Tree(TreeNode p_root, String p_separator) {
		rootNode = p_root;
		currentNode = rootNode;
		// The count is read once here, so nodes added later through a tree that shares these nodes
		// do not change this size.
		size = p_root.getNumberOfSubNodes() + 1;
		if (p_separator.equals("")) {
			pathSeparator = "/";
		} else {
			pathSeparator = p_separator;
		}
	}

	/**
	 * returns the subtree hanging at the given path. The subtree shares its
	 * nodes with this tree.
	 * 
	 * @param p_path
	 * @return the subtree at the given path
	 */
	public Tree getSubTree(String p_path) {

		TreeNode temp;

		temp = getNodeAt(p_path);
		if (temp != null) {
			// The new Tree wraps this node without copying it, so edits through either tree are
			// seen in both, while each keeps its own size.
			return new Tree(temp, pathSeparator);
		} else {
			return null;
		}
	}

	/**
	 * creates a new tree which represents the subtree on and below the current
	 * node. The subtree shares its nodes with this tree.
	 * 
	 * @return subtree below the current node.
	 */
	public Tree getCurrentSubTree() {

		if (currentNode != null) {
			return new Tree(currentNode, pathSeparator);
		} else {
			return null;
		}
	}

	/**
	 * returns all SubTrees that are at the given Path.
	 * 
	 * @param path
	 * @return
	 */
	public LinkedList<Tree> getSubTrees(String path) {

		LinkedList<Tree> treeList = new LinkedList<Tree>();

		LinkedList<TreeNode> l = getNodesAt(path);
		Iterator<TreeNode> iter = l.listIterator(0);
		while (iter.hasNext()) {
			treeList.add(new Tree(iter.next(), pathSeparator));
		}
		return treeList;
	}

	/**
	 * returns all SubTrees that are at the given Path.
	 * 
	 * @param path
	 * @return
	 */
	public LinkedList<Tree> getSubTreesBasicNames(String path) {

		LinkedList<Tree> treeList = new LinkedList<Tree>();

		LinkedList<TreeNode> l = getNodesAtBasicNames(path);
		Iterator<TreeNode> iter = l.listIterator(0);
		while (iter.hasNext()) {
			treeList.add(new Tree(iter.next(), pathSeparator));
		}
		return treeList;
	}

	/**
	 * The tree is empty if the root node is null => size=0
	 * 
	 * @return true if Tree is empty
	 */
	public boolean isEmpty() {
		if (size == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Internal use only
	 * 
	 * @param p_path
	 * @return The TreeNode at the given path
	 */
	protected TreeNode getNodeAt(String p_path) {
		if (p_path != null && rootNode != null) {
			return rootNode.getRelativeNodeFromStringPath(p_path, pathSeparator);
		} else {
			return null;
		}
	}

	/**
	 * Internal use only
	 * 
	 * @param p_path
	 * @return The TreeNode at the given path
	 */
	protected TreeNode getNodeAtNumberPath(String p_path) {
		if (p_path != null && rootNode != null) {
			return rootNode.getRelativeNodeFromNumberPath(p_path, pathSeparator);
		} else {
			return null;
		}
	}

	/**
	 * Internal use only
	 * 
	 * @param p_path
	 * @param t
	 * @return The TreeNode at the given path
	 */
	protected static TreeNode getNodeAtNumberPath(String p_path, Tree t) {
		return t.getNodeAtNumberPath(p_path);
	}

	/**
	 * Internal use only
	 * 
	 * @param p_path
	 * @return all {@link TreeNode}on the given path
	 */
	protected LinkedList<TreeNode> getNodesAt(String p_path) {
		if (p_path != null && rootNode != null) {
			// As in getNodeAt, rootNode is checked for null, so an empty tree gives an empty list.
			return rootNode.getRelativeNodesFromStringPath(p_path,
					pathSeparator);
		} else {
			return new LinkedList<TreeNode>();
		}
	}

	/**
	 * Internal use only
	 * 
	 * @param p_path
	 * @return all {@link TreeNode}on the given path
	 */
	protected LinkedList<TreeNode> getNodesAtBasicNames(String p_path) {
		if (p_path != null) {
			return rootNode.getNodesFromStringPathBasicNames(p_path,
					pathSeparator);
		} else {
			return new LinkedList<TreeNode>();
		}
	}

	/**
	 * returns the value of the TreeNode at the given path.
	 * 
	 * @param p_path
	 * @return Value of the TreeNode on the given path
	 */
	public Object getValueAt(String p_path) {
		TreeNode tmp = getNodeAt(p_path);
		if (tmp != null) {
			return tmp.getValue();
		} else {
			return null;
		}
	}

	/**
	 * returns the value of the TreeNode at the given children path (a new method
	 * so that one overloads method getValueAt(String p_path) correctly)
	 * 
	 * @param p_path
	 * @return Value of the TreeNode on the given path
	 */
	public Object getValueAt(LinkedList<Integer> p_path) {
		// A number path that names no node gives a null node, so the result is null.
		TreeNode tmp = rootNode.getNodeFromNumberPath(p_path);
		if (tmp != null) {
			return tmp.getValue();
		} else {
			return null;
		}
	}

	/**
	 * returns the value of the TreeNode at the given NumberPath.
	 * 
	 * @param p_path
	 * @return Value of the TreeNode on the given path
	 */
	public Object getValueAtNumberIndex(String p_path) {
		// correctness of input is tested
		if (p_path != null) {
			String tmp = StringUtils.getNextField(p_path, pathSeparator);
			if (tmp.equals("")) {
				p_path = StringUtils.eatNextField(p_path, pathSeparator);
			} else {
				return null;
			}
		} else {
			return null;
		}

		LinkedList<Integer> path = new LinkedList<Integer>();
		int index = 0;
		while (!p_path.equals("")) {
			String tmp = StringUtils.getNextField(p_path, pathSeparator);
			p_path = StringUtils.eatNextField(p_path, pathSeparator);

			try {
				// A single field that is not an integer makes the whole lookup return null, not a
				// partial result.
				index = Integer.parseInt(tmp);
				path.add(index);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		// The indexes are resolved directly, so sibling nodes that share a name resolve to the
		// indexed one.
		return getValueAt(path);
	}

	/**
	 * Returns the current active TreeNode.
	 * 
	 * @return the current node.
	 */
	public TreeNode getCurrentNode() {
		return currentNode;
	}

	/**
	 * returns the value of the current Node.
	 * 
	 * @return Value of the current Node.
	 */
	public Object getCurrentValue() {
		if (currentNode != null) {
			return currentNode.getValue();
		} else {
			return null;
		}
	}

	/**
	 * returns the current child count.
	 * 
	 * @return current child count.
	 */
	public int getCurrentChildCount() {
		if (currentNode != null) {
			return currentNode.getNumberOfChildren();
		} else {
			// -1 marks a tree with no current node, which keeps it apart from a current node that
			// has 0 children.
			return -1;
		}
	}

	/**
	 * checks if the current node is on the root.
	 * 
	 * @return true if current node is on root; false in all other cases
	 */
	public boolean isCurrentOnRoot() {
		if (currentNode != null) {
			return currentNode.equals(rootNode);
		} else {
			return false;
		}
	}

	/**
	 * Returns the value of the child with value nr.
	 * 
	 * @param childindex
	 * @return value of child with index childindex
	 */
	public Object getValueOfChildNr(int childindex) {

		TreeNode tmp;

		if (currentNode != null) {
			tmp = currentNode.getChildAtPosition(childindex);
			if (tmp != null) {
				return tmp.getValue();
			}
		}
		return null;
	}

	/**
	 * 
	 * @return separator used in this tree
	 */
	public String getSeparator() {
		return pathSeparator;
	}

	/**
	 * @return size of the tree
	 */
	public int getSize() {
		return size;
	}

	/**
	 * gets the first found node with the given name.
	 * 
	 * @param p_name
	 * @return first node found with the given name on the successors paths or
	 *         the recent node
	 */
	public TreeNode getSuccessorWithName(String p_name) {
		return rootNode.getSuccessorWithName(p_name);
	}

	/**
	 * 
	 * @param name
	 * @return list of all {@link TreeNode}s with the given basic name.
	 */
	public LinkedList<TreeNode> getSuccessorsWithBasicName(String name) {
		return rootNode.getSuccessorsWithBasicName(name);
	}

	/**
	 * checks if successors with given name exists.
	 * 
	 * @param p_name
	 * @return true if successor with the given name was found or false in all
	 *         other cases
	 */
	public boolean hasSuccessorWithName(String p_name) {
		if (getSuccessorWithName(p_name) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @return a deep clone of the tree.
	 */
	@Override
	public Object clone() {
		Tree t = new Tree();
		TreeNode subTree = rootNode == null ? null : (TreeNode) rootNode.clone();
		// The current position is saved as a number path, because the clone holds new nodes and
		// only the path carries over; a tree with no current node gives a clone with none.
		String currentPath = currentNode == null ? null : currentNode.getNumberPathString(pathSeparator);

		t.rootNode = subTree;
		t.size = size;
		t.pathSeparator = pathSeparator;
		// The path is resolved against the cloned tree t, so the clone's cursor points into its
		// own nodes and not into this tree's nodes.
		t.currentNode = getNodeAtNumberPath(currentPath, t);

		return t;
	}

	/**
	 * current node is set to the new node.
	 * 
	 * @param p_node
	 */
	public void insertNode(TreeNode p_node) {
		if (currentNode == null) {
			rootNode = p_node;
			currentNode = p_node;
			size = p_node.getNumberOfSubNodes() + 1;
		} else {
			// Taking the subtree count before addChild and adding it back after makes size grow by
			// exactly the nodes addChild put in, whether it appends the node or replaces one.
			size -= currentNode.getNumberOfSubNodes();

			currentNode.addChild(p_node);

			size += currentNode.getNumberOfSubNodes();
		}
		currentNode = p_node;
	}

	/**
	 * 
	 * @param p_node
	 *            node that should replace the node at the given path
	 */
	public void insertNodeReplace(TreeNode p_node) {
		if (currentNode == null) {
			// Unlike insertNode, currentNode is set only after this branch, so the last line below
			// still moves the cursor to the new root.
			rootNode = p_node;
			size = p_node.getNumberOfSubNodes() + 1;
		} else {
			size -= currentNode.getNumberOfSubNodes();

			currentNode.addChild(p_node);

			size += currentNode.getNumberOfSubNodes();
		}
		currentNode = p_node;
	}

	/**
	 * puts to Nodes to the given Path. Doesn't add double nodes. Hint: If one
	 * wants to make + part.of.Tree the path, one must add the null tree at the
	 * first position (this emulates the linux style), because there will always
	 * be an empty string on the first location which represents the null tree.
	 * 
	 * @param p_path
	 */
	public void insertNodesOnPathMerging(String p_path) {
		// correctness of input is tested
		if (p_path != null) {
			String tmp = StringUtils.getNextField(p_path, pathSeparator);
			if (tmp.equals("")) {
				p_path = StringUtils.eatNextField(p_path, pathSeparator);
			} else {
				return;
			}
		} else {
			return;
		}

		while (!p_path.equals("")) {
			String nodename = StringUtils.getNextField(p_path, pathSeparator);
			p_path = StringUtils.eatNextField(p_path, pathSeparator);
			TreeNode newNode = new TreeNode(nodename, null);

			// handling if rootNode is NULL
			if (currentNode == null) {
				// A path that starts a new tree counts the new root here as well.
				rootNode = newNode;
				currentNode = newNode;
				size++;
			} else {
				if (!currentNode.hasChildWithName(nodename)) {
					currentNode.addChild(newNode); // adds a child to a node
					size++;
				}
				// The cursor moves to the child with this name, which is the child already there
				// if one existed, and not newNode.
				currentNode = currentNode.getChildWithName(nodename);
			}
		}
	}

	/**
	 * puts to Nodes to the given Path. Adds double nodes, too. Hint: If one
	 * wants to make + part.of.Tree the path, one must add the null tree at the
	 * first position (this emulates the linux style), because there will always
	 * be an empty string on the first location which represents the null tree.
	 * 
	 * @param p_path
	 */
	public void insertNodesOnPath(String p_path) {
		// correctness of input is tested
		if (p_path != null) {
			String tmp = StringUtils.getNextField(p_path, pathSeparator);
			if (tmp.equals("")) {
				p_path = StringUtils.eatNextField(p_path, pathSeparator);
			} else {
				return;
			}
		} else {
			return;
		}

		while (!p_path.equals("")) {
			String nodename = StringUtils.getNextField(p_path, pathSeparator);
			p_path = StringUtils.eatNextField(p_path, pathSeparator);
			TreeNode newNode = new TreeNode(nodename, null);

			// handling if rootNode is NULL
			if (currentNode == null) {
				rootNode = newNode;
				currentNode = newNode;
				size++;
			} else {
				// addChildForced is used so that a child with the same name is still added; each
				// level always adds one node.
				currentNode.addChildForced(newNode);
				size++;
				currentNode = newNode;
			}
		}
	}

	/**
	 * Moves the current node to the root node.
	 */
	public void moveCurrentToRoot() {
		currentNode = rootNode;
	}

	/**
	 * moves the current node to the parent node in case the current node is not
	 * on root.
	 */
	public void moveCurrentToParent() {
		if (currentNode != null && currentNode.getParent() != null) {
			currentNode = currentNode.getParent();
		}
	}

	/**
	 * moves the current node to the child with the name p_name.
	 * 
	 * @param p_name
	 */
	public void moveCurrentToChild(String p_name) {

		TreeNode temp;

		if (currentNode != null) {
			temp = currentNode.getChildWithName(p_name);
			if (temp != null) {
				currentNode = temp;
			}
		}
	}

	/**
	 * moves the current node to the given node if it is a child of the current
	 * node.
	 * 
	 * @param p_node
	 */
	public void moveCurrentToChild(TreeNode p_node) {
		if (currentNode.hasChild(p_node)) {
			currentNode = p_node;
		}
	}

	/**
	 * moves the current node to the childcount childindex.
	 * 
	 * @param childindex
	 */
	public void moveCurrentToChild(int childindex) {

		TreeNode temp;

		if (currentNode != null) {
			temp = currentNode.getChildAtPosition(childindex);
			if (temp != null) {
				currentNode = temp;
			}
		}
	}

	/**
	 * sets the value of the current node.
	 * 
	 * @param p_value
	 */
	public void setCurrentValue(Object p_value) {
		if (currentNode != null) {
			currentNode.setValue(p_value);
		}
	}

	/**
	 * removes all sub nodes and the node itself of the given path.
	 * 
	 * @param p_path
	 */
	public void removeSubTree(String p_path) {

		TreeNode node;

		// correctness of input is tested
		if (p_path != null) {
			if (rootNode == null) {
				return;
			} else
			// if tree is empty, nothing is to do
			{
				// The bare separator means the root, which has no parent, so the whole tree is
				// cleared here rather than through the parent below.
				if (p_path.trim().equals(pathSeparator)) {
					size = 0;
					rootNode = null;
					currentNode = null;
					return;
				}
			} // handling of a special case
		} else {
			return;
		}

		node = rootNode.getRelativeNodeFromStringPath(p_path, pathSeparator);
		if (node != null) {
			// The cursor goes back to the root if it lay inside the removed subtree, so that it
			// never points at a detached node.
			if (currentNode.isSubNodeOf(node)) {
				currentNode = rootNode;
			}
			size -= node.getNumberOfSubNodes() + 1; // the node and the nodes below it
			node.getParent().removeChild(node);
		}
	}

	/**
	 * removes all sub nodes and the node itself of the given path
	 * 
	 * @param p_path
	 *            path given in index form
	 */
	public void removeSubTree(LinkedList<Integer> p_path) {
		TreeNode node = rootNode.getNodeFromNumberPath(p_path);
		if (node == rootNode) {
			removeSubTree(pathSeparator);
		} else if (node != null) {
			if (currentNode.isSubNodeOf(node)) {
				currentNode = rootNode;
			}
			size -= node.getNumberOfSubNodes() + 1; // the node and the nodes below it
			node.getParent().removeChild(node);
		}
	}

	/**
	 * Adds the node at the given path.
	 * 
	 * @param path
	 * @param node
	 */
	public void addNodeAtPath(String path, TreeNode node) {
		if (node != null) {
			TreeNode tmp = getNodeAt(path);
			if (tmp != null) {
				size -= tmp.getNumberOfSubNodes();
				tmp.addChildOrReplace(node);
				size += tmp.getNumberOfSubNodes();
			}

		}
	}

	/**
	 * Does the mutator for all nodes of the tree, where each node havs the
	 * number value at it (this number is the index path). (see
	 * {@link TreeNode} for pre- and postrecursion. Each root tree has ID "0"
	 * 
	 * @param mut
	 *            mutator
	 * @param obj
	 *            any object
	 */
	public void doForAllNodes(TreeMutator mut, Object obj) {
		rootNode.doForNodesOnSubtree(mut, obj);
	}

	/**
	 * Merges the given tree t with the current tree. If there is a conflict,
	 * then the second tree will be chosen. Nodes in t that do not exist in the
	 * current tree will be added, even if the "upper node" is different.
	 **/
	public void merge(Tree t) {
		if (t == null || t.rootNode == null)
			return;
		if (rootNode == null) {
			// The other tree's nodes are taken over without copying, and size and currentNode are
			// set for them.
			rootNode = t.rootNode;
			currentNode = rootNode;
			size = rootNode.getNumberOfSubNodes() + 1;
		} else {
			rootNode.setValue(t.rootNode.getValue());

			/*
			 * choosing t arbitrarily as the winning tree and recursively
			 * merging
			 */
			merge(t.rootNode);
		}
	}

	/**
	 * Merge recursive function (see merge(Tree t)).
	 */
	private void merge(TreeNode n) {
		Iterator<TreeNode> iter = n.getChildren().listIterator(0);
		while (iter.hasNext()) {
			TreeNode c = iter.next();
			TreeNode equivChild;
			String path = c.getNamePath(pathSeparator);
			// The lookup uses c's full name path from t's root, so it matches only when both trees
			// name their roots the same way.
			equivChild = getNodeAt(path);
			if (equivChild != null) {
				equivChild.setValue(c.getValue());
				merge(c);
			} else {
				TreeNode parent = getNodeAt(c.getParent().getNamePath(
						pathSeparator));
				// c is attached here, not copied; since it still sits in n's child list, t's tree
				// can change as well.
				parent.addChild(c);
				size += c.getNumberOfSubNodes() + 1;
			}
		}
	}

	/**
	 * Merges two trees to an entailed tree safely, even if a node is two times
	 * on the same level, however it is not correct since the recursion stops on
	 * the first node with differing childnumbers. However, it is safe and we do
	 * not produce conflicts with basetrees. The ordering of the new tree is
	 * naturally the ordering obtained from recursive descent.
	 * 
	 * @param other
	 *            the other tree
	 * @param mRelation
	 *            the merge relation (if two nodes should be merged or not)
	 * @param nodeSortRelation
	 *            the ordering relation for nodes (given as
	 *            mergeSort(list,TreeNode.getAnyRelation()))
	 * @return the merged tree
	 */

	public Tree mergeWith(Tree other, TreeNodeMergerRelation mRelation,
			AbstractBinaryRelation<TreeNode, TreeNode> nodeSortRelation) {
		// The cursors are saved and put back only when the roots do not merge; the merging branch
		// returns before the restore lines.
		TreeNode currentBackup = this.currentNode;
		TreeNode currentOtherBackup = other.currentNode;
		if (mRelation.nodesMerge(this.rootNode, other.rootNode)) {
			// The "0" prefix marks the root as coming from this tree, in the same way
			// extractClones marks nodes from this tree with "0" and nodes from the other with "1".
			Tree nTree = new Tree(this.rootNode.getValue(), "0"+this.rootNode.getName());
			this.mergeWith(this.rootNode, other.rootNode, nTree.rootNode, mRelation, nodeSortRelation);
			nTree.size = nTree.rootNode.getNumberOfSubNodes() + 1;
			return nTree;
		}
		currentNode = currentBackup;
		other.currentNode = currentOtherBackup;
		return null;
	}
	
	/**
	 * Gives the index of the first child in c2, from position start on, that merges with n, or -1
	 * if none does.
	 */
	private int getFirstMerging(TreeNode n, LinkedList<TreeNode> c2, int start,
			TreeNodeMergerRelation mRelation) {
		ListIterator<TreeNode> it = c2.listIterator(start);
		int i = start;
		while (it.hasNext()) {
			TreeNode on = it.next();
			if (mRelation.nodesMerge(n, on))
				return i;
			i++;
		}
		return -1;
	}

	/**
	 * @param n1
	 * @param n2
	 * @param merged
	 * @param mRelation
	 * @param nodeSortRelation
	 */
	private void mergeWith(TreeNode n1, TreeNode n2, TreeNode merged,
			TreeNodeMergerRelation mRelation,
			AbstractBinaryRelation<TreeNode, TreeNode> nodeSortRelation) {
		/* Find the children of n1 and n2 that merge with each other */
		Vector<Integer> mergePoints1 = new Vector<Integer>();
		Vector<Integer> mergePoints2 = new Vector<Integer>();
		int i1 = 0;
		int i2 = 0;
		for (TreeNode n : n1.getChildren()) {
			// The search resumes after the last match, so matches keep their order in both lists
			// and each child of n2 is used at most once.
			int j = getFirstMerging(n, n2.getChildren(), i2, mRelation);
			if (j != -1) {
				mergePoints1.add(i1);
				mergePoints2.add(j);
				i2 = j + 1;
			}
			i1++;
		}

		int from1 = 0;
		int from2 = 0;
		/* Now go through all children and clone them to the new tree */
		for (int i = 0; i < mergePoints1.size(); i++) {
			i1 = mergePoints1.get(i);
			i2 = mergePoints2.get(i);
			// The unmatched children before each matched pair run from1..to1 and from2..to2; when
			// two matches sit side by side the range is empty, for example from=3, to=2.
			int to1 = i1 - 1;
			int to2 = i2 - 1;
			LinkedList<TreeNode> l = new LinkedList<TreeNode>();
			extractClones(n1.getChildren(), l, from1, to1, "0");
			extractClones(n2.getChildren(), l, from2, to2, "1");
			// The next range starts after the matched child: to1 + 2 equals i1 + 1.
			from1 = to1 + 2;
			from2 = to2 + 2;
			/* Order them and add them to the new tree */
			ListUtils.mergeSort(l, nodeSortRelation);
			for (TreeNode n : l) {
				merged.addChild(n);
			}
			TreeNode c1 = n1.getChildAtPosition(i1);
			// Only the name and value of the matched child are copied; its children come from the
			// call below, and the name keeps no "0" or "1" prefix.
			TreeNode c3 = new TreeNode(c1.getName(), c1.getValue());
			merged.addChild(c3);
			this.mergeWith(c1, n2.getChildAtPosition(i2), c3, mRelation,
					nodeSortRelation);
		}

		LinkedList<TreeNode> l = new LinkedList<TreeNode>();
		// Children after the last matched pair, or all children when nothing matched, are cloned
		// into one sorted group at the end.
		extractClones(n1.getChildren(), l, from1, n1.getNumberOfChildren() - 1,
				"0");
		extractClones(n2.getChildren(), l, from2, n2.getNumberOfChildren() - 1,
				"1");
		ListUtils.mergeSort(l, nodeSortRelation);

		/* Order them and add them to the new tree */
		for (TreeNode n : l)
			merged.addChild(n);

	}

	/**
	 * The bounds are inclusive, and from > to copies nothing; each clone is renamed with
	 * namePrefix in front of its name.
	 */
	private void extractClones(LinkedList<TreeNode> source,
			LinkedList<TreeNode> dest, int from, int to, String namePrefix) {
		for (int i = from; i <= to; i++) {
			TreeNode c1 = source.get(i);
			TreeNode newChild = c1.deepClone();
			newChild.setName(namePrefix + c1.getName());
			dest.add(newChild);
		}
	}

	/**
	 * converts namePath to numberPath that is correspondent to it.
	 * 
	 * @param namePath
	 *            must exist in the tree
	 * @return the number path or null
	 */
	public LinkedList<Integer> namePathToNumberPath(
			String namePath) {
		// Throws on an empty tree because rootNode is used without a null check.
		TreeNode tmp = rootNode.getRelativeNodeFromStringPath(namePath,
				pathSeparator);

		if (tmp != null) {
			return tmp.getNumberPath();
		} else {
			return null;
		}
	}

	/**
	 * converts numberPath to namePath that is correspondent to it.
	 * 
	 * @param numbertPath
	 * @return the name path or null
	 */
	public String numberPathToNamePath(
			LinkedList<Integer> numbertPath) {
		TreeNode tmp = rootNode.getNodeFromNumberPath(numbertPath);

		if (tmp != null) {
			return tmp.getNamePath(pathSeparator);
		} else {
			return null;
		}
	}
	
	/**
	 * checks if the given path contains the separator of this tree
	 * @param p_path
	 * @return true if the separator occurs in the path
	 */
	public boolean hasSeperators(String p_path)
	{
		if (p_path != null) {
			if (p_path.indexOf(pathSeparator) != -1) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * For system independent purpose use this method for output.
	 * 
	 * @param message
	 */
	public static void out(String message) {
		System.out.println(message);
	}

}
