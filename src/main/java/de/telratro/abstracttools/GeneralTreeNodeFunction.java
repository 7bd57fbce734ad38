/*
 * Callback that computes an Object from a TreeNode and one extra argument.
 */
package de.telratro.abstracttools;

public interface GeneralTreeNodeFunction {
	public Object compute(TreeNode tn, Object additional);
}
