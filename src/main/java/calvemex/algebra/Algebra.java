package calvemex.algebra;

/**
 * 
 * General interface for algebras, with an identifying name.
 * 
 */
public interface Algebra {

	
	/**
	 * 
	 * This returns a simple name of the give algebra.
	 * 
	 * It's for reference and does not contain a lot of information.
	 * 
	 * @return The name of the algebra.
	 * 
	 */
	public String getName();
	
	
}
