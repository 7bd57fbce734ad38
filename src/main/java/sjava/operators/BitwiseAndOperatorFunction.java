/*
 * Bitwise AND as one shared instance; the base class picks int or long, for example 12 & 10 gives
 * 8.
 */
package sjava.operators;

public class BitwiseAndOperatorFunction extends BinaryBitwiseOperatorFunction {

	public static final BitwiseAndOperatorFunction instance = new BitwiseAndOperatorFunction();

	private BitwiseAndOperatorFunction() {

	}

	@Override
	int computeBitOp(int v1, int v2) {
		return v1 & v2;
	}

	@Override
	long computeBitOp(long v1, long v2) {
		return v1 & v2;
	}

}
