/*
 * Subtraction through one shared instance, in the type the base class picks; int and long wrap on
 * overflow, so the minimum int minus one gives the maximum int.
 */
package sjava.operators;

public class MinusOperatorFunction extends BinaryArithmeticOperatorFunction {

	public static final MinusOperatorFunction instance = new MinusOperatorFunction();

	private MinusOperatorFunction() {

	}

	@Override
	int computeArithmetic(int v1, int v2) {
		return v1 - v2;
	}

	@Override
	long computeArithmetic(long v1, long v2) {
		return v1 - v2;
	}

	@Override
	float computeArithmetic(float v1, float v2) {
		return v1 - v2;
	}

	@Override
	double computeArithmetic(double v1, double v2) {
		return v1 - v2;
	}

}
