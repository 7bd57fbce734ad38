/*
 * Bitwise XOR as one shared instance; for example 12 ^ 10 gives 6, in int or long as the base
 * class picks.
 */
package sjava.operators;

public class BitwiseXorOperatorFunction extends BinaryBitwiseOperatorFunction {

	public static final BitwiseXorOperatorFunction instance = new BitwiseXorOperatorFunction();

	private BitwiseXorOperatorFunction() {

	}

	@Override
	int computeBitOp(int v1, int v2) {
		return v1 ^ v2;
	}

	@Override
	long computeBitOp(long v1, long v2) {
		return v1 ^ v2;
	}

}
