package de.telratro.abstracttools;

/**
 * Interface for labeling a TreeNode within a drawn Tree.
 */

public interface TreeNodeLabeler {
	
	/**
	 * Labels the node.
	 * 
	 * @param n
	 *            the node
	 * @return the label
	 */
	public String getLabel(TreeNode n);

}
