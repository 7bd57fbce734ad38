/*
 * Group element contract: inverse, linking with an inverse, iterated linking and a test for the
 * neutral element.
 */
package calvemex.algebra.elements;

import calvemex.algebra.Group;

public interface GroupElement extends SemiGroupElement {
	Group getGroup(); // my Algebra
	GroupElement getInverse();
	GroupElement linkInverse(Element other);
	GroupElement iterateLink(int k);
	boolean isNeutral();
}
