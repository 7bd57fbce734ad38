package calvemex.categoryTree;

/**
 * This defines the root-to-leaf order of category levels in CategoryTree.add.
 */
public interface ICategoryOrder {

	/**
	 * If <code>first</code> is smaller than <code>second</code> this method
	 * returns a value smaller zero, if they are equal a zero else a value
	 * greater zero.
	 */
	public int compare(ICategory first, ICategory second);

	public boolean IsSuccessor(ICategory first, ICategory second);
}
