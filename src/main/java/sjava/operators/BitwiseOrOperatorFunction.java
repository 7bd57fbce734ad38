/*
 * Bitwise OR as one shared instance; for example 12 | 10 gives 14, in int or long as the base
 * class picks.
 */
package sjava.operators;

public class BitwiseOrOperatorFunction extends BinaryBitwiseOperatorFunction {

	public static final BitwiseOrOperatorFunction instance = new BitwiseOrOperatorFunction();

	private BitwiseOrOperatorFunction() {

	}

	@Override
	int computeBitOp(int v1, int v2) {
		return v1 | v2;
	}

	@Override
	long computeBitOp(long v1, long v2) {
		return v1 | v2;
	}
}
