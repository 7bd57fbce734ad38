package calvemex.algebra;

/**
 * Self-typed element interface, so add, mult and div return the concrete element type.
 */
public interface FieldElement<T extends FieldElement> extends RingElement<T>{

	/**
	 * 
	 * Returns this / a.
	 * 
	 * @param a The other element (this/a).
	 *          
	 * @return this / a
	 */
	public T div(T a);
	
	/**
	 * 
	 * Returns this + a.
	 * 
	 * @param a The other element (this + a).
	 *          
	 * @return this + a
	 */
	public T add(T a);
	
	/**
	 * 
	 * Returns this * a.
	 * 
	 * @param a The other element (this * a).
	 *          
	 * @return this * a
	 */
	public T mult(T a);
	
	/**
     * This method returns this element's inverse with respect to multiplication. Throws an exception
     * if element is not a unit.
     * 
     * @return Multiplicative inverted this.
     */
    public T getMultiplicativeInverse();
	
}
