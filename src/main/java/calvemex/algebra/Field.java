package calvemex.algebra;

import calvemex.algebra.elements.FieldElement;

/**
 * Ring in which division and multiplicative inversion are available.
 */
public interface Field extends Ring{
	
	/**
	 * 
	 * Returns a / b.
	 * 
	 * @param a First element.
	 * @param b Second element.
	 * 
	 * @return a / b
	 */
	public FieldElement div(FieldElement a, FieldElement b);
	
	/**
	 * 
	 * Returns the inverse of the given element with respect to the multiplication (throws
	 * an exception if the given element is not a unit).
	 * 
	 * @param e The element to inverse.
	 * 
	 * @return mult(e, inv) = getMultiplicativeNeutral().
	 */
	public FieldElement getMultiplicativeInverse(FieldElement e);
}
