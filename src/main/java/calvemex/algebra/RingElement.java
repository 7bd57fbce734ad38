/*
 * Declares self-typed ring arithmetic, where each operation takes and returns the element type T.
 */
package calvemex.algebra;

public interface RingElement<T extends RingElement> {
    T add(T t);

    T getAdditiveInverse();

    T getMultiplicativeInverse();

    boolean isAdditiveNeutral();

    boolean isUnit();

    T mult(T t);

    T pot(int i);

    T sub(T t);
}
