package calvemex.algebra;

import calvemex.algebra.operations.AssociativeCommutativeOperation;

/**
 * 
 * Interface for Abelian groups.
 * 
 * They have only commutative operations.
 *
 */
public interface AbelianGroup extends Group{

	
    /**
     * 
     * Returns as algebraic operation on the group elements.
     * 
     * @return The operation on the group elements.
     */
    public AssociativeCommutativeOperation getOperation();
    
    
}
