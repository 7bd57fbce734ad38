/*
 * Pair of two same-typed values whose equals ignores order: (a,b) equals any Pair holding a and b
 * in either order.
 */
package calvemex;

public class CommutativePair<F> extends Pair<F,F> {
    public CommutativePair(F a, F b) {
        super(a, b);
    }
    public boolean equals(Object other) {
        if (other == null) return false;
        if (other instanceof Pair) {
            Pair op = (Pair)other;
            // Fails only when both the same-order and the swapped match fail.
            if (!(op.getFirst().equals(getFirst()) && op.getLast().equals(getLast()))
                    && !(op.getLast().equals(getFirst()) && op.getFirst().equals(getLast()))) {
                return false;
            }
            return true;
        }
        return false;
    }
}
