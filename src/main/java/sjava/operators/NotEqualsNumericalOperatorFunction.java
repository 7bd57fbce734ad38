/*
 * Numeric inequality through one shared instance, computed in the wider operand type, so int 3 and
 * double 3.0 give false.
 */
package sjava.operators;

public class NotEqualsNumericalOperatorFunction extends
		BinaryNumericalComparatorFunction {

	public static final NotEqualsNumericalOperatorFunction instance = new NotEqualsNumericalOperatorFunction();

	private NotEqualsNumericalOperatorFunction() {

	}

	@Override
	boolean compare(int v1, int v2) {
		return (v1 != v2) ? true : false;
	}

	@Override
	boolean compare(long v1, long v2) {
		return (v1 != v2) ? true : false;
	}

	@Override
	boolean compare(float v1, float v2) {
		// NaN is unequal to everything, itself included, so NaN != NaN gives true.
		return (v1 != v2) ? true : false;
	}

	@Override
	boolean compare(double v1, double v2) {
		return (v1 != v2) ? true : false;
	}

}
