/*
 * Operation base that reports both associativity and commutativity as true; subclasses supply
 * apply.
 */
package calvemex.algebra.operations;

public abstract class AssociativeCommutativeOperation extends AssociativeOperation {
	@Override
	public boolean isCommutative() {
		return true;
	}
}
