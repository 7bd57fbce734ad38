/*
 * Base for the element classes: it holds the algebraic structure an element belongs to, which
 * subclasses cast to SemiGroup, Group, Ring or Field.
 */
package calvemex.algebra.elements;

import calvemex.algebra.Algebra;

public class AbstractElement implements Element {
	protected Algebra algebra;
	
	public AbstractElement(Algebra algebra) {
		this.algebra = algebra;
	}
	
	@Override
	public Algebra getAlgebra() {
		return algebra;
	}
}
