/*
 * Supplies the "<" comparison for int, long, float and double operands to the shared numeric
 * comparator base.
 */
package sjava.operators;

/**
 * Implements the operator "<"
 */
public class SmallerOperatorFunction extends BinaryNumericalComparatorFunction {
	public static final SmallerOperatorFunction instance = new SmallerOperatorFunction();
	
	private SmallerOperatorFunction() {
		super();
	}
	
	@Override
	boolean compare(int v1, int v2) {
		return (v1 < v2);
	}
	
	@Override
	boolean compare(long v1, long v2) {
		return (v1 < v2);
	}
	
	@Override
	boolean compare(float v1, float v2) {
		// Comparisons involving NaN yield false here as well.
		return (v1 < v2);
	}
	
	@Override
	boolean compare(double v1, double v2) {
		return (v1 < v2);
	}
}
