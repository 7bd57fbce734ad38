/*
 * Exposes a semigroup's single associative operation, both applied directly to two elements and as
 * an object.
 */
package calvemex.algebra;

import calvemex.algebra.elements.Element;
import calvemex.algebra.operations.AssociativeOperation;

public interface SemiGroup extends Algebra {
    Element applyOperation(Element element, Element element2);

    AssociativeOperation getOperation();
}
