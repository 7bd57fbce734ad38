/*
 * Numeric equality through one shared instance; the base class compares in the wider operand type,
 * so int 3 equals double 3.0.
 */
package sjava.operators;

public class EqualsNumericalOperatorFunction extends
		BinaryNumericalComparatorFunction {

	public static final EqualsNumericalOperatorFunction instance = new EqualsNumericalOperatorFunction();

	private EqualsNumericalOperatorFunction() {

	}

	@Override
	boolean compare(int v1, int v2) {
		return (v1 == v2) ? true : false;
	}

	@Override
	boolean compare(long v1, long v2) {
		return (v1 == v2) ? true : false;
	}

	@Override
	boolean compare(float v1, float v2) {
		// NaN equals nothing, itself included, and 0.0 equals -0.0.
		return (v1 == v2) ? true : false;
	}

	@Override
	boolean compare(double v1, double v2) {
		return (v1 == v2) ? true : false;
	}

}
