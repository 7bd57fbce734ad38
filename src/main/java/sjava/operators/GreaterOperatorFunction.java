/*
 * Strict greater-than comparison through one shared instance; 3 > 3 gives false, and any
 * comparison involving NaN gives false.
 */
package sjava.operators;

public class GreaterOperatorFunction extends BinaryNumericalComparatorFunction {

	public static final GreaterOperatorFunction instance = new GreaterOperatorFunction();

	private GreaterOperatorFunction() {

	}

	@Override
	boolean compare(int v1, int v2) {
		return (v1 > v2) ? true : false;
	}

	@Override
	boolean compare(long v1, long v2) {
		return (v1 > v2) ? true : false;
	}

	@Override
	boolean compare(float v1, float v2) {
		return (v1 > v2) ? true : false;
	}

	@Override
	boolean compare(double v1, double v2) {
		return (v1 > v2) ? true : false;
	}

}
