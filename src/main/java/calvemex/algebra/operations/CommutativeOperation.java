/*
 * Operation base that reports commutativity as true; subclasses supply apply and isAssociative.
 */
package calvemex.algebra.operations;

public abstract class CommutativeOperation implements Operation {

	@Override
	public boolean isCommutative() {
		return true;
	}
}
