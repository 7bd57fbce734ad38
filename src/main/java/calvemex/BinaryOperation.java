/*
 * Combines two objects into one; CollectionUtils folds collections with it.
 */
package calvemex;

public interface BinaryOperation {
    
    public Object calc( Object o1 , Object o2 );

}
