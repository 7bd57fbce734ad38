package calvemex.algebra;

/**
 * Field element base; sub and div are built from add, mult and the two inverses, so they depend on
 * those being overridden.
 */
public abstract class AbstractFieldElement<T extends FieldElement> extends AbstractRingElement<T> implements FieldElement<T> {

	/**
	 * 
	 * Method that implements subtraction of two ring elemts.
	 * A default implementation of the interface method.
	 * By default it uses add and getAdditiveInverse!
	 * 
	 */
	@Override
	public T sub(T e){
		// Subtraction as e plus the additive inverse; fails whenever add is not overridden.
		return this.add((T)e.getAdditiveInverse());
	}
	
	
    /**
     * 
     * Returns this / a.
     * 
     * @param a The divisor.
     * 
     * @return this / a
     */
    public T div(T a){
    	// Division as multiplication by the inverse; both mult and getMultiplicativeInverse must
    	// be overridden or this throws.
    	return this.mult((T)a.getMultiplicativeInverse());
    }

    
    /**
	 * 
	 * Addition is not available for this type; always throws an Error.
	 * 
	 * @param e The element, which to add.
     * @return Never returns normally.
	 * 
	 */
	public T add(T e){
		throw new Error("Unresolved compilation problems: \n\tThe type Field is not generic; it cannot be parameterized with arguments <T>\n\tThe method getField() is undefined for the type AbstractFieldElement<T>\n");
	}

	
	
	/**
	 * 
	 * Multiplication is not available for this type; always throws an Error.
	 * 
	 * @param a The element, which to multiply.
	 * @return Never returns normally.
	 * 
	 */
	public T mult(T a){
		throw new Error("Unresolved compilation problems: \n\tThe type Field is not generic; it cannot be parameterized with arguments <T>\n\tThe method getField() is undefined for the type AbstractFieldElement<T>\n");
	}
	
	/**
     * Multiplicative inversion is not available for this type; always throws an Error.
     * 
     * @return Never returns normally.
     */
    public T getMultiplicativeInverse(){
    	throw new Error("Unresolved compilation problem: \n\tThe method getField() is undefined for the type AbstractFieldElement<T>\n");
    }
    
    
    
    /**
     * Always true, including for the additive neutral, so it cannot be used to detect a zero
     * divisor.
     */
    public boolean isUnit(){
    	return true;
    }
}
