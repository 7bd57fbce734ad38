package calvemex.categoryTree;

import java.util.LinkedList;

/**
 * An object with categories needs to implement a method with which a category
 * and a categorization of <code>this</code> object can be asked. Additionally
 * sorted categories must be available via {@link #getCategories()}, because
 * the {@link CategoryTree} datastructure builds up categorized object
 * recursively by the order of their categories.
 */
public interface ICategorizedObject {

	/**
	 * Add a category <code>cat</code> with categorization
	 * <code>classification</code> to <code>this</code> object.
	 * Implementations of this method have to sort the category internally and
	 * keep them available through the methods {@link #getCategories()},
	 * {@link #getCategory(String)} and {@link #getCategorization(ICategory)}.
	 * Not allowed to change are {@link ICategory#getName()} and
	 * {@link ICategory#getIdentifier()}, because the implementation of such
	 * methods needs to assume that their names and/or identifiers are unique.
	 * 
	 * @param cat
	 *            a category, must be not null.
	 * @param classification
	 *            the category classification, may be null.
	 * @custom.pre cat!=null
	 */
	public void addCategory(ICategory cat, String classification);

	/**
	 * List of all enabled and disabled categories. A category is enabled by default.
	 * @return A sorted list of all available categories of <code>this</code>
	 *         object.
	 */
	public LinkedList getCategories();

	/**
	 * List of all enabled categories.
	 * @return A sorted list of all available categories of <code>this</code>
	 *         object.
	 */
	public LinkedList getEnabledCategories();

	/**
	 * List of all disabled categories.
	 * @return A sorted list of all available categories of <code>this</code>
	 *         object.
	 */
	public LinkedList getDisabledCategories();

	/**
	 * @return The number of categories <code>this</code> object has. This
	 *         number always equals <code>getCategories().size</code>.
	 *         In addition it equals <code>getEnabledCategories().size + getDisabledCategories().size</code>.
	 */
	public int getNumberOfCategories();

	/**
	 * Asks if a category with the identifier <code>catName</code> is enabled for <code>this</code> object.
	 * @param catName identifier of a category, must be not null.
	 * @return <code>true</code> if the category is contained and enabled, <code>false</code> otherwise.
	 * @custom.pre catName != null
	 */
	public boolean hasCategory(String catName);

	/**
	 * Get a category of <code>this</code> object by its identifier and check if it is enabled.
	 * @param catIdentifier identifier of a category, must be not null
	 * @return the first enabled category found with <code>catIdentifier</code> or null
	 * @custom.pre catIdentifier != null
	 */
	public ICategory getCategory(String catIdentifier);

	/**
	 * Get the categorization of <code>this</code> object in category <code>cat</code>.
	 * @param cat a category, must be not null.
	 * @return the classification of <code>this</code> object in category
	 * <code>cat</code>, or null if the category is not contained.
	 * @custom.pre cat != null
	 */
	public String getCategorization(ICategory cat);
	
	/**
	 * Enable the first category with identifier <code>catIdentifier</code>.
	 * @param catIdentifier a string, must be not null.
	 * @custom.pre catIdentifier != null
	 */
	public void enableCategory(String catIdentifier);

	/**
	 * Disable the first category with identifier <code>catIdentifier</code>.
	 * @param catIdentifier a string, must be not null.
	 * @custom.pre catIdentifier != null
	 */
	public void disableCategory(String catIdentifier);
	
	/**
	 * Enable the category <code>c</code>.
	 * @param c a category, must be not null.
	 * @custom.pre c != null
	 */
	public void enableCategory(ICategory c);

	/**
	 * Disable the category <code>c</code>.
	 * @param c a category, must be not null.
	 * @custom.pre c != null
	 */
	public void disableCategory(ICategory c);

	/**
	 * Ask if the first category with identifier <code>catIdentifier</code>
	 * is enabled.
	 * @param catIdentifier a string, must be not null
	 * @return true if the category is enabled, false if it doesn't exists or is disabled.
	 * @custom.pre catIdentifier != null
	 */
	public boolean isEnabled(String catIdentifier);
	
	/**
	 * Ask if the category <code>c</code> is enabled.
	 * @param c a category, must be not null.
	 * @return true if the category is enabled, false if it isn't or doesn't exists.
	 * @custom.pre c != null
	 */
	public boolean isEnabled(ICategory c);
	
}
