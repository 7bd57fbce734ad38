package calvemex.algebra;

import calvemex.algebra.elements.Element;
import calvemex.algebra.elements.GroupElement;

/**
 * Semigroup with a neutral element and integer powers of elements.
 */
public interface Group extends SemiGroup {

    /**
     * 
     * Returns the neutral element with respect to the group opearation
     * (and thus also the nucleus of the group).
     * 
     * @return The neutral element with respect to the group operation.
     */
    public GroupElement getNeutral();
    
    
    
    /**
     * 
     * Iterates the given GroupElement the given amount of times with respect to the group
     * operation and thus creates its power (with respect to operation).
     * 
     * Fore example: If the given element is called a and the given number of iterates is called n,
     * then the output is "a^n" (with respect to group operation).
     * 
     * @param e The element to raise to a power.
     * @param iterations The exponent of the power.
     * @return e^iterations.
     */
    public GroupElement iterateOperation(Element e, int iterations);
    
}
