/*
 * Field element contract: a ring element plus division, with its inverse typed as a field element.
 */
package calvemex.algebra.elements;

import calvemex.algebra.Field;

public interface FieldElement extends RingElement {
	
	FieldElement div(Element other);
	FieldElement getMultiplicativeInverse();

	public Field getField();	// get my Algebra
}
