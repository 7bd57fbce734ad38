package calvemex.algebra;

import calvemex.algebra.elements.FieldElement;
import calvemex.algebra.operations.AssociativeCommutativeOperation;

/**
 * Field base built on AbstractRing; division and multiplicative inversion are delegated to the
 * element types rather than computed by this structure.
 */
public abstract class AbstractField extends AbstractRing implements Field {

	public AbstractField(String name, AssociativeCommutativeOperation op1, AssociativeCommutativeOperation op2) {
		super(name, op1, op2);
	}
	protected AbstractField(String name) {
		super(name);
	}

    /**
     * 
     * Returns a / b.
     * 
     * @param a First element.
     * @param b Second element.
     * 
     * @return a / b
     */
    public FieldElement div(FieldElement a, FieldElement b){
    	// Delegates to the element's own div, so the result and any exception for a non-unit
    	// divisor come from the element type.
    	return a.div(b);
    }

    
    
    /**
     * 
     * Returns the inverse of the given element with respect to the multiplication (throws
     * an exception if the given element is not a unit).
     * 
     * @param e The element to inverse.
     * 
     * @return mult(e, inv) = getMultiplicativeNeutral().
     */
    public FieldElement getMultiplicativeInverse(FieldElement e){
    	return e.getMultiplicativeInverse();
    }
    
    
    /**
     * 
     * This method returns true if it is known how to inverse elements, that are units, with
     * respect to multiplication (without inversing all elements of the given field).
     * 
     * If it returns true then getMultiplicativeInverse(GroupElement e) works (might throw
     * an exception if the given element is not a unit).
     * 
     * If false, then there is possibly no known way to inverse elements without constucting
     * the complete inverse map on all elements of the field.
     * 
     * @return true if getMultiplicativeInverse(GroupElement e) works efficiently.
     */
    public boolean knowsMultiplicativeInversionMethod(){
    	// Overrides the ring default of false, because every non-zero field element is expected to
    	// be a unit.
    	return true;
    }
}
