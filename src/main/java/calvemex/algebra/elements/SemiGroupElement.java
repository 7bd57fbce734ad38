/*
 * Semigroup element contract: linking with another element under the semigroup's operation.
 */
package calvemex.algebra.elements;

import calvemex.algebra.SemiGroup;

public interface SemiGroupElement extends Element {
	SemiGroup getSemiGroup();		// get my Algebra
	SemiGroupElement link(Element other);
}
