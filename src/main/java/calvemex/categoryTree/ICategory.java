/*
 * A category with an identifier, a name and an object relation. It is Comparable so it can serve
 * as a TreeMap key.
 */
package calvemex.categoryTree;

import calvemex.AbstractBinaryRelation;

public interface ICategory  extends Comparable{
    public abstract String getIdentifier();
	public abstract String getName();
	public abstract AbstractBinaryRelation objectRelation();
}
