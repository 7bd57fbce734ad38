/*
 * Division through one shared instance, in the type the base class picks.
 */
package sjava.operators;

public class DivOperatorFunction extends BinaryArithmeticOperatorFunction {

	public static final DivOperatorFunction instance = new DivOperatorFunction();

	private DivOperatorFunction() {

	}

	@Override
	int computeArithmetic(int v1, int v2) {
		// Integer division truncates toward zero, so -7 / 2 gives -3, and a zero int or long
		// divisor throws ArithmeticException.
		return v1 / v2;
	}

	@Override
	long computeArithmetic(long v1, long v2) {
		return v1 / v2;
	}

	@Override
	float computeArithmetic(float v1, float v2) {
		return v1 / v2;
	}

	@Override
	double computeArithmetic(double v1, double v2) {
		return v1 / v2;
	}

}
