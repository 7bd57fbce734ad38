package de.telratro.abstracttools;

/**
 * An mutator class that can be passed to
 * {@link TreeNode#doForNodesOnSubtree(TreeMutator, Object)} or {@link Tree#doForAllNodes(TreeMutator, Object)}. The mutator will be called
 * on each node on the subtree. Before the recursion on the subtree is executed the
 * preRecursion method is called, after it the postRecursion method is called.
 * If this is done on the tree, then the root of the tree has number 0 as a prefix.
 *
 */
public class TreeMutator
{
	/**
	 * A method that is executed before the recursion on the children of the node.
	 * 
	 * @param root
	 *            the root of the subtree
	 * @param arg
	 *            an arbitrary object in order to return something
	 * @return an arbitrary object in order to return something
	 */
	public Object preRecursion(TreeNode root, Object arg)
	{
		// Default does nothing and returns null; subclasses override only the hooks they need.
		return null;
	}

	/**
	 * A method that is executed after the recursion on the children of the node.
	 * 
	 * @param root
	 *            the root of the subtree
	 * @param arg
	 *            an arbitrary object in order to return something
	 * @return an arbitrary object in order to return something
	 */
	public Object postRecursion(TreeNode root, Object arg)
	{
		return null;
	}
}
