/*
 * Ring element contract: additive group operations plus multiplication, integer powers, a unit
 * test and a multiplicative inverse, all tied to the element's Ring.
 */
package calvemex.algebra.elements;

import calvemex.algebra.Ring;

public interface RingElement extends GroupElement {
	Ring getRing();		// get my Algebra
	
	RingElement getAdditiveInverse();
	RingElement sub(Element other);
	RingElement add(Element other);
	RingElement mult(Element other);
	RingElement pot(int k);
	boolean isUnit();
	boolean isAdditiveNeutral();
	RingElement getMultiplicativeInverse();
}
