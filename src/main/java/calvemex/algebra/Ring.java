/*
 * Describes a ring as an abelian group with a second operation, multiplication. It exposes both
 * operations and their neutral elements, arithmetic on elements, an element iterator, its
 * polynomial ring, and capability flags.
 */
package calvemex.algebra;

import calvemex.algebra.elements.Element;
import calvemex.algebra.elements.RingElement;
import calvemex.algebra.operations.AssociativeCommutativeOperation;
import calvemex.algebra.operations.AssociativeOperation;
import calvemex.algebra.polynomials.PolynomialRing;

import java.util.Iterator;

public interface Ring extends AbelianGroup {
    AssociativeCommutativeOperation getAddition();

    AssociativeOperation getMultiplication();

    RingElement getAdditiveNeutral();

    RingElement getMultiplicativeNeutral();

    RingElement add(Element element, Element element2);

    RingElement mult(Element element, Element element2);

    Iterator<? extends RingElement> elementIterator();

    boolean isAdditiveNeutral(Element element);

    boolean isMultiplicativeNeutral(Element element);

    PolynomialRing getMyPolynomialRing();

    RingElement getAdditiveInverse(Element element);

    RingElement sub(Element element, Element element2);

    boolean isFinite();

    /**
     * Matrix.getInverse throws a RuntimeException unless the determinant's ring returns true here.
     */
    boolean knowsMultiplicativeInversionMethod();

    boolean isKnownToBeField();
}
