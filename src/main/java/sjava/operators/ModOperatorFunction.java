/*
 * Remainder through one shared instance; the result takes the left operand's sign, so -7 % 3 gives
 * -1, and a zero int or long divisor throws ArithmeticException.
 */
package sjava.operators;

public class ModOperatorFunction extends BinaryArithmeticOperatorFunction {

	public static final ModOperatorFunction instance = new ModOperatorFunction();

	private ModOperatorFunction() {

	}

	@Override
	int computeArithmetic(int v1, int v2) {
		return v1 % v2;
	}

	@Override
	long computeArithmetic(long v1, long v2) {
		return v1 % v2;
	}

	@Override
	float computeArithmetic(float v1, float v2) {
		return v1 % v2;
	}

	@Override
	double computeArithmetic(double v1, double v2) {
		return v1 % v2;
	}

}
