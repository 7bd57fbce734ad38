/*
 * Supplies the "<=" comparison for int, long, float and double operands to the shared numeric
 * comparator base.
 */
package sjava.operators;

/**
 * Implements the operator "<="
 */
public class SmallerEqualsOperatorFunction extends BinaryNumericalComparatorFunction {
	public static final SmallerEqualsOperatorFunction instance = new SmallerEqualsOperatorFunction();
	
	private SmallerEqualsOperatorFunction() {
		super();
	}
	
	@Override
	boolean compare(int v1, int v2) {
		return (v1 <= v2);
	}
	
	@Override
	boolean compare(long v1, long v2) {
		return (v1 <= v2);
	}
	
	@Override
	boolean compare(float v1, float v2) {
		// When either operand is NaN, the float and double forms return false.
		return (v1 <= v2);
	}
	
	@Override
	boolean compare(double v1, double v2) {
		return (v1 <= v2);
	}
}
