/*
 * Supplies ready-made relations as anonymous implementations of inRelation: four orderings built
 * on compareTo, a null-aware equality, two string tests and a wrapper that swaps the argument
 * order. Sorting and minimum searches in ArrayUtils and CollectionUtils read inRelation(x, y) as
 * "x comes before y", so the factory a caller picks decides both the direction of the order and
 * which of several equal elements wins.
 */
package calvemex;

public interface AbstractBinaryRelation<S,T> extends BinaryRelation<S,T> {

    public boolean inRelation( S a , T b );

    /**
     * Each factory call builds a new stateless instance. The first argument must be non-null
     * because compareTo is invoked on it.
     */
    public static <T extends Comparable<T>> calvemex.AbstractBinaryRelation<T,T> getLTRelationForComparables(){
        return new AbstractBinaryRelation<T,T>(){

            @Override
            public boolean inRelation(T a, T b) {
                // Strict test: equal elements give false, so a minimum search using it keeps the
                // first of several equal minima.
                if( a.compareTo( b ) < 0 ){
                    return true;
                } else {
                    return false;
                }
            }

        };
    }

    public static <T extends Comparable<T>> calvemex.AbstractBinaryRelation<T,T> getLTOERelationForComparables(){
        return new AbstractBinaryRelation<T,T>(){

            @Override
            public boolean inRelation(T a, T b) {
                // Non-strict test: equal elements give true, so getSmallestElement with this
                // relation ends on the last of several equal minima. heapSort(Comparable[]) sorts
                // ascending with it.
                if( a.compareTo( b ) <= 0 ){
                    return true;
                } else {
                    return false;
                }
            }

        };
    }

    public static <T extends Comparable<T>> calvemex.AbstractBinaryRelation<T,T> getGTRelationForComparables(){
        return new AbstractBinaryRelation<T,T>(){

            @Override
            public boolean inRelation(T a, T b) {
                // Mirror of the strict less-than test; with it the minimum searches return the
                // largest element instead.
                if( a.compareTo( b ) > 0 ){
                    return true;
                } else {
                    return false;
                }
            }

        };
    }

    public static <T extends Comparable<T>> calvemex.AbstractBinaryRelation<T,T> getGTOERelationForComparables(){
        return new AbstractBinaryRelation<T,T>(){

            @Override
            public boolean inRelation(T a, T b) {
                // Non-strict greater-than; equal elements give true, as in the less-or-equal case.
                if( a.compareTo( b ) >= 0 ){
                    return true;
                } else {
                    return false;
                }
            }

        };
    }

    public static calvemex.AbstractBinaryRelation<Object,Object> getEqualsRelation(){
        return new AbstractBinaryRelation<Object,Object>() {

            @Override
            public boolean inRelation(Object a, Object b) {
                // Two nulls count as equal, and a null first argument with a non-null second gives
                // false instead of throwing.
                if( a != null ){
                    return a.equals( b );
                } else {
                    if( b == null ) return true;
                    else return false;
                }
            }

        };
    }

    public static calvemex.AbstractBinaryRelation<String,String> getStringStartsWithRelation(){
        return new AbstractBinaryRelation<String,String>() {

            @Override
            public boolean inRelation(String a, String b) {
                // True when a begins with b, not the other way round.
                return a.startsWith( b );
            }

        };
    }

    public static calvemex.AbstractBinaryRelation<String,String> getCaseInsensitiveStringEqualsRelation(){
        return new AbstractBinaryRelation<String,String>() {

            @Override
            public boolean inRelation(String a, String b) {
                // Both strings are lowercased with the JVM default locale before comparing, so the
                // outcome can depend on that locale.
                return a.toLowerCase().equals( b.toLowerCase() );
            }

        };
    }

    public static <U,V> calvemex.AbstractBinaryRelation<V,U> transposeArguments( final calvemex.AbstractBinaryRelation<U,V> r ){
        final AbstractBinaryRelation<U,V> original = r;
        return new AbstractBinaryRelation<V,U>() {

            @Override
            public boolean inRelation(V a, U b) {
                // Only the argument order changes. For example, the transposed less-than relation
                // asked inRelation(5, 3) evaluates 3 < 5 and returns true.
                return original.inRelation( b , a );
            }

        };
    }
    
}
