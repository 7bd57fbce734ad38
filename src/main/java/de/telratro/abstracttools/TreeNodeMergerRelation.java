package de.telratro.abstracttools;

/**
 * A relation that tests if two nodes can be merged or not.
 *
 */
public interface TreeNodeMergerRelation {
	/**
	 * Returns if the two handed nodes merge.
	 * 
	 * @param n1
	 *            is first,
	 * @param n2
	 *            is second node
	 * @return true if the two nodes merge
	 */
	public boolean nodesMerge(TreeNode n1, TreeNode n2);

}
