/*
 * Builds a tree where each root-to-leaf path spells out one object's enabled categories, sorted by
 * an ICategoryOrder. Each category level is a node named identifier|classification, and a leaf at
 * the end holds the object itself. Objects that share leading classifications share a path prefix,
 * so a subtree groups the objects with those classifications. The static helpers parse the meaning
 * back out of node names. Enabling or disabling a category first changes every stored object, then
 * rebuilds the whole tree under a fresh root.
 */
package calvemex.categoryTree;

import calvemex.AbstractBinaryRelation;
import calvemex.ListUtils;
import calvemex.StringUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeMap;

public class CategoryTree {

	/**
	 * Replaced by a new node on every enable or disable, so a root obtained earlier from
	 * getRootNode becomes stale.
	 */
	private CategoryTreeNode root;
	private ICategoryOrder categoryOrder;
	/**
	 * Registers every category of each added object, disabled ones included. A later category with
	 * the same identifier replaces the earlier one.
	 */
	private TreeMap<String,ICategory> identifierCategoryMap;
	private static final String LEAFMARKER = "categoryLeaf";
	private static final String MARKER_SEPARATOR = "|";
	/**
	 * Never reset, not even on rebuild, so each leaf name stays distinct.
	 */
	private long leafNodeCounter;
	/**
	 * Maps each object to its current leaf, with keys compared by the object's equals and
	 * hashCode.
	 */
	private HashMap<ICategorizedObject,CategoryTreeNode> objectNodeMap;

	public CategoryTree(ICategoryOrder order, Object info) {
		root = new CategoryTreeNode(this, "root", info);
		categoryOrder = order;
		leafNodeCounter = 0;
		identifierCategoryMap = new TreeMap<String,ICategory>();
		objectNodeMap = new HashMap<ICategorizedObject,CategoryTreeNode>();
	}

	public void add(ICategorizedObject o) {
		LinkedList l = o.getEnabledCategories();
		// The tree's ICategoryOrder decides the path order, not the object's own TreeMap order.
		// The relation holds when o1 sorts strictly before o2.
		ListUtils.mergeSort(l, new AbstractBinaryRelation(){
			public boolean inRelation(Object o1, Object o2){
				if(categoryOrder.compare((ICategory) o1, (ICategory) o2) < 0)
					return true;
				else return false;
			}
		});
		// The recursive add consumes l, removing its head at each level.
		add(o, root, l);
		rememberCategories(o);
	}

	/**
	 * Throws if o was never added.
	 */
	public void remove(ICategorizedObject o){
		CategoryTreeNode node = (CategoryTreeNode) objectNodeMap.get(o);
		node.removeLinearPath();
		objectNodeMap.remove(o);
	}
	
	public boolean isObjectInTree(ICategorizedObject o){
		return objectNodeMap.containsKey(o);
	}

	public LinkedList<ICategorizedObject> getAllCategorizedObjects() {
		return getCategorizedObjectsInSubTree(root);
	}
	
	public void disableCategory(ICategory cat){
		LinkedList<ICategorizedObject> l = getAllCategorizedObjects();
		for(ICategorizedObject obj : l){
			obj.disableCategory(cat);
		}
		// The new root keeps the old root's info object. Re-adding every object with its changed
		// enabled set makes the paths lose or gain that category's level. The other three enable
		// and disable methods repeat this pattern.
		root = new CategoryTreeNode(this, "root", root.getValue());
		for(ICategorizedObject obj : l) {
			this.add(obj);
		}
	}

	public void enableCategory(ICategory cat){
		LinkedList<ICategorizedObject> l = getAllCategorizedObjects();
		for(ICategorizedObject obj : l){
			obj.enableCategory(cat);
		}
		root = new CategoryTreeNode(this, "root", root.getValue());
		for(ICategorizedObject obj : l) {
			this.add(obj);
		}
	}
	
	public void disableCategory(String catId){
		LinkedList<ICategorizedObject> l = getAllCategorizedObjects();
		for(ICategorizedObject obj : l){
			obj.disableCategory(catId);
		}
		root = new CategoryTreeNode(this, "root", root.getValue());
		for(ICategorizedObject obj : l) {
			this.add(obj);
		}
	}
	
	public void enableCategory(String catId){
		LinkedList<ICategorizedObject> l = getAllCategorizedObjects();
		for(ICategorizedObject obj : l){
			obj.enableCategory(catId);
		}
		root = new CategoryTreeNode(this, "root", root.getValue());
		for(ICategorizedObject obj : l) {
			this.add(obj);
		}
	}
	
	public void setInfoObject(Object newInfo){
		root.setValue(newInfo);
	}

	public CategoryTreeNode getRootNode() {
		return root;
	}

	public Object getInfo() {
		return root.getValue();
	}

	public ICategory getCategory(String identifier) {
		return (ICategory) identifierCategoryMap.get(identifier);
	}

	public LinkedList<CategoryTreeNode> getCategoryNodesForObject(ICategorizedObject o) {
		LinkedList<CategoryTreeNode> l = new LinkedList<CategoryTreeNode>();
		LinkedList<CategoryTreeNode> children = (LinkedList<CategoryTreeNode>) (LinkedList) root.getChildren();
		// Passes all of o's categories, disabled ones included, but the walk only descends through
		// nodes that match o's own classifications.
		LinkedList<ICategory> categories = o.getCategories();
		for (CategoryTreeNode child : children) {
			l.addAll(getCategoryNodesForObject(o, child, categories));
		}
		return l;
	}

	/**
	 * Returns node and its matching descendants if node's identifier is one of o's categories and
	 * its classification equals o's. Otherwise the result is empty and the walk stops there.
	 */
	private LinkedList<CategoryTreeNode> getCategoryNodesForObject(
			ICategorizedObject o, CategoryTreeNode node,
			LinkedList<ICategory> categories) {
		LinkedList<CategoryTreeNode> l = new LinkedList<>();

		String categoryId = getCategoryIdentifier(node);
		String categorization = getCategorization(node);

		// Example: o has A=x and B=y, and the tree holds A|x→B|y and A|x→B|z. The result is A|x
		// and B|y, because B|z fails the classification check. Nodes on other objects' paths with
		// the same values are included too.
		for (ICategory cat : categories)
			if (categoryId.equals(cat.getIdentifier())) {
				if (o.getCategorization(cat).equals(categorization)) {
					l.add(node);
					LinkedList<CategoryTreeNode> children = (LinkedList<CategoryTreeNode>) (LinkedList) node.getChildren();
					for (CategoryTreeNode child : children) {
						l.addAll(getCategoryNodesForObject(o, child, categories));
					}
					return l;
				} else
					return l;
			}
		return l;
	}

	public static String getCategoryName(CategoryTreeNode node) {
		if (node != null && isCategory(node)) {
			ICategorizedObject catO = (ICategorizedObject) node.getValue();
			// Reads the category from the object stored at the node, which is the object whose add
			// created that node.
			ICategory cat = catO.getCategory(StringUtils.getNextField(
					node.getName(), MARKER_SEPARATOR));
			return cat.getName();
		} else
			return "";
	}

	public static String getCategoryIdentifier(CategoryTreeNode node) {
		if (node != null && isCategory(node)) {
			return StringUtils.getNextField(node.getName(), MARKER_SEPARATOR);
		} else
			return "";
	}

	public static ICategory getCategory(CategoryTreeNode node) {
		CategoryTree t = node.getCategoryTree();
		String id = getCategoryIdentifier(node);
		ICategory cat = t.getCategory(id);
		return cat;
	}

	public static String getCategorization(CategoryTreeNode node) {
		if (node != null && isCategory(node)) {
			return StringUtils.getEntry(node.getName(), 2, MARKER_SEPARATOR);
		} else
			return "";
	}

	public static boolean isCategorizedObject(CategoryTreeNode node) {
		return node.getName().startsWith(LEAFMARKER);
	}

	/**
	 * Category identifiers must not start with categoryLeaf, because these two name tests are
	 * exact complements.
	 */
	public static boolean isCategory(CategoryTreeNode node) {
		return !node.getName().startsWith(LEAFMARKER);
	}

	private LinkedList<ICategorizedObject> getCategorizedObjectsInSubTree(
			CategoryTreeNode node) {
		LinkedList<ICategorizedObject> l = new LinkedList<ICategorizedObject>();
		if (!isCategorizedObject(node)) {
			LinkedList<CategoryTreeNode> children = (LinkedList<CategoryTreeNode>) (LinkedList) node.getChildren();
			for (CategoryTreeNode child : children) {
				l.addAll(getCategorizedObjectsInSubTree(child));
			}

		} else {
			l.add((ICategorizedObject) node.getValue());
		}
		return l;
	}

	/**
	 * Example: o has A=x and B=y, with A ordered first. This adds or reuses root→A|x→B|y and then
	 * appends a new leaf categoryLeaf|n beneath it.
	 */
	private void add(ICategorizedObject o, CategoryTreeNode parent, LinkedList remainingCategories) {
		if (remainingCategories.size() > 0) {
			ICategory c = (ICategory) remainingCategories.getFirst();
			remainingCategories.removeFirst();
			String categorization = o.getCategorization(c);
			// A null classification becomes the text null in the name through string
			// concatenation.
			String childName = c.getIdentifier() + MARKER_SEPARATOR + categorization;
			// Reusing an existing child with the same name is what lets objects share path
			// prefixes.
			CategoryTreeNode child = (CategoryTreeNode) parent.getChildWithName(childName);
			if (child == null) {
				// New category nodes store the creating object, which getCategoryName later reads.
				CategoryTreeNode newChild = new CategoryTreeNode(this,childName, o);
				parent.addChild(newChild, c.objectRelation());
				add(o, newChild, remainingCategories);
			} else
				add(o, child, remainingCategories);
		} else {
			// After all parent category values have been scanned, create the
			// leaf that contains the current object
			CategoryTreeNode leaf = new CategoryTreeNode(this,LEAFMARKER
					+ MARKER_SEPARATOR + leafNodeCounter, o);
			parent.addChild(leaf);
			// Overwrites any earlier leaf mapping of o, as happens during a rebuild.
			objectNodeMap.put(o, leaf);
			leafNodeCounter++;
		}
	}

	/**
	 * Check for contained categories in <code>o</code> and remember them
	 * for retrieving them by identifier.
	 * 
	 * @param o
	 */
	private void rememberCategories(ICategorizedObject o) {
		LinkedList l = o.getCategories();
		for (ICategory cat : (LinkedList<ICategory>)l) {
			identifierCategoryMap.put(cat.getIdentifier(), cat);
		}
	}

}
