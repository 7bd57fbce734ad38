/*
 * Multiplication through one shared instance; int and long wrap on overflow, so 65536 * 65536
 * gives 0 as int but 4294967296 as long.
 */
package sjava.operators;

public class MultOperatorFunction extends BinaryArithmeticOperatorFunction {

	public static final MultOperatorFunction instance = new MultOperatorFunction();

	private MultOperatorFunction() {

	}

	@Override
	int computeArithmetic(int v1, int v2) {
		return v1 * v2;
	}

	@Override
	long computeArithmetic(long v1, long v2) {
		return v1 * v2;
	}

	@Override
	float computeArithmetic(float v1, float v2) {
		return v1 * v2;
	}

	@Override
	double computeArithmetic(double v1, double v2) {
		return v1 * v2;
	}

}
