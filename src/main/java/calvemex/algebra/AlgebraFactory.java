/*
 * Builds algebraic structures from given operations: getSemiGroup wraps an operation in an
 * AbstractSemiGroup, while getGroup returns an anonymous AbstractGroup whose getNeutral answers
 * with the element passed in.
 */
package calvemex.algebra;

import calvemex.algebra.elements.GroupElement;
import calvemex.algebra.operations.AssociativeCommutativeOperation;
import calvemex.algebra.operations.AssociativeOperation;

/**
 * 
 * This is a simplistic factory to create some algebraic structure
 * 
 *
 */
public class AlgebraFactory {
	
	public static SemiGroup getSemiGroup(String name, AssociativeOperation op){
		return new AbstractSemiGroup(name, op);
	}
	
	
	public static Group getGroup(String name, final AssociativeCommutativeOperation op, final GroupElement neutralElement){
		return new AbstractGroup(name, op) {
			// Captured at creation and returned by getNeutral, so iterateOperation with zero
			// iterations yields this same element.
			private GroupElement neutral = neutralElement;
			@Override
			public GroupElement getNeutral() {
				return this.neutral;
			}
		};
	}
	
	
	

}
