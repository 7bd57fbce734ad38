/*
 * Operation base that reports associativity as true; subclasses supply apply and isCommutative.
 */
package calvemex.algebra.operations;

public abstract class AssociativeOperation implements Operation {

	@Override
	public boolean isAssociative() {
		return true;
	}

}
