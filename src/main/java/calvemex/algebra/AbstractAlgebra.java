package calvemex.algebra;

/**
 * 
 * Base of all algebras: holds the name returned by getName() and toString().
 * 
 */
public abstract class AbstractAlgebra implements Algebra {

	protected String name;

	/**
	 * name is protected, and getName and toString follow any later change to it.
	 */
	public AbstractAlgebra(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
