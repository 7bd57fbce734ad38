/*
 * A tree node that also records its owning CategoryTree, so static helpers can reach that tree's
 * identifier map from the node.
 */
package calvemex.categoryTree;

import de.telratro.abstracttools.TreeNode;

public class CategoryTreeNode extends TreeNode{
    private CategoryTree myCategoryTree;

    public CategoryTreeNode(CategoryTree tree, String name, Object value) {
        super(name, value);
        myCategoryTree = tree;
    }

    public CategoryTree getCategoryTree(){
        return myCategoryTree;
    }

}
