package calvemex.algebra;

import calvemex.algebra.elements.Element;
import calvemex.algebra.operations.AssociativeOperation;

/**
 * 
 * Abstract class implementing some of the SemiGroup interface's methods.
 * Unspecific implementations.
 * 
 *
 */
public class AbstractSemiGroup extends AbstractAlgebra implements SemiGroup {

	/**
	 * Null after the name-only constructor until setOperation is called; applyOperation depends on
	 * it.
	 */
	protected AssociativeOperation operation;
	
	public AbstractSemiGroup(String name, AssociativeOperation op) {
		super(name);
		this.operation = op;
	}
	protected AbstractSemiGroup(String name) {
		super(name);
	}
	protected void setOperation(AssociativeOperation op){
		this.operation = op;
	}
	

	/**
     * 
     * Returns as algebraic operation on the group elements.
     * 
     * @return The operation on the group elements.
     */
    public AssociativeOperation getOperation(){
    	return this.operation;
    }
    
    /**
	 * 
	 * Implementation of interface method from SemiGroup.
	 * Calls getOperation().apply(a, b).
	 * 
	 * @param a First argument.
	 * @param b Second argument.
	 * 
	 * @return a * b
	 * 
	 */
	public Element applyOperation(Element a, Element b){
		// Goes through getOperation so that subclass overrides of it take effect.
		return this.getOperation().apply(a, b);
	}
	
	


}
