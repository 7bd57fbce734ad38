/*
 * Generic test of whether the pair (a, b) stands in relation.
 */
package calvemex;

public interface BinaryRelation<S,T> {

    public boolean inRelation( S a , T b );

}
