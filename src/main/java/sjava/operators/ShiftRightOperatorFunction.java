package sjava.operators;

import sjava.datatypes.types.IntType;
import sjava.datatypes.types.LongType;
import sjava.datatypes.values.Value;

/**
 * Implements the operator ">>"
 */
public class ShiftRightOperatorFunction extends ShiftOperatorFunction {
	public static final ShiftRightOperatorFunction instance = new ShiftRightOperatorFunction();
	
	private ShiftRightOperatorFunction() {
	}
	
	@Override
	public Value compute(Value v1, Value v2) {
		Object operand = v1.getValue();
		Number shiftCount = toNumber(v2.getValue());
		//Only look at low-order five bits (max 31)
		int shift = shiftCount.intValue();
		//if operand is long then max 63
		if (operand instanceof Long) {
			// Long operands keep the low six bits of the count, so a shift by 64 leaves the value
			// unchanged.
			shift = shift & 0x0000003F;
		} else {
			// Narrower operands keep the low five bits, e.g. -8 >> 33 acts as -8 >> 1 and gives
			// -4.
			shift = shift & 0x0000001F;
		}
		
		//Integer signed right shift
		if (operand instanceof Integer || operand instanceof Short || operand instanceof Byte || operand instanceof Character) {
			int x = toNumber(operand).intValue();
			// Signed shift keeps the sign bit, so negative values stay negative.
			x >>= shift;
			
			return new Value(IntType.instance, x);
		} else
		//Long signed right shift
		if (operand instanceof Long) {
			long x = (Long) operand;
			x >>= shift;
			
			return new Value(LongType.instance, x);
		}
		
		// Reached only for operands that are not integral, such as a float or double.
		throw new RuntimeException("Invalid arguments for shift operation :" + operand + " and " + shiftCount);
	}
}
