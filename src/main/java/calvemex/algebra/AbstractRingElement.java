package calvemex.algebra;

/**
 * Ring element base; sub builds on add and getAdditiveInverse, which subclasses must supply.
 */
public abstract class AbstractRingElement<T extends RingElement> implements RingElement<T> {

	/**
	 * 
	 * Method that implements subtraction of two ring elemts.
	 * A default implementation of the interface method.
	 * By default it uses add and getAdditiveInverse!
	 * 
	 */
	@Override
	public T sub(T e){
		// Throws unless add is overridden, since the default add always throws.
		return this.add((T)e.getAdditiveInverse());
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
		throw new Error("Unresolved compilation problems: \n\tThe type Ring is not generic; it cannot be parameterized with arguments <T>\n\tThe method getRing() is undefined for the type AbstractRingElement<T>\n");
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
		throw new Error("Unresolved compilation problems: \n\tThe type Ring is not generic; it cannot be parameterized with arguments <T>\n\tThe method getRing() is undefined for the type AbstractRingElement<T>\n");
	}
	
	
	/**
	 * 
	 * Powers are not available for this type; always throws an Error.
	 * 
	 * @param exp Exponent of the power.
	 * @return Never returns normally.
	 * 
	 */
	public T pot(int exp){
		throw new Error("Unresolved compilation problem: \n\tThe method getRing() is undefined for the type AbstractRingElement<T>\n");
	}
	
	
	/**
     * This method returns this element's inverse with respect to multiplication. Throws an exception
     * if element is not a unit.
     * 
     * @return Multiplicative inverted this.
     */
    public T getMultiplicativeInverse(){
    	// Subclasses that have units must override this and isUnit.
    	throw new RuntimeException("Not implemented.");
    }
    
    
    /**
	 * 
	 * This method return true if and only if this element is invertible, false otherwise.
	 * 
	 * @return true if this element is invertible.
	 * 
	 */
	public boolean isUnit(){
		throw new RuntimeException("Not implemented.");
	}
	
	
	/**
	 * 
	 * Checking for the additive neutral is not available for this type; always throws an Error.
	 * 
	 * @return Never returns normally.
	 * 
	 */
	public boolean isAdditiveNeutral(){
		throw new Error("Unresolved compilation problem: \n"
				+ "	The method getRing() is undefined for the type AbstractRingElement<T>\n");
	}


}
