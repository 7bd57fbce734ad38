/*
 * Evaluates "<<" at run time by masking the shift count and promoting byte, short and char
 * operands to int before shifting.
 */
package sjava.operators;

import sjava.datatypes.types.IntType;
import sjava.datatypes.types.LongType;
import sjava.datatypes.values.Value;

/**
 * Implements the operator "<<"
 */
public class ShiftLeftOperatorFunction extends ShiftOperatorFunction {
	public static final ShiftLeftOperatorFunction instance = new ShiftLeftOperatorFunction();
	
	private ShiftLeftOperatorFunction() {
	}
	
	@Override
	public Value compute(Value v1, Value v2) {
		Object operand = v1.getValue();
		Number shiftCount = toNumber(v2.getValue());
		//Only look at low-order five bits (max 31)
		int shift = shiftCount.intValue();
		//if operand is long then max 63
		if (operand instanceof Long) {
			// Long operands keep six bits of the count (0 to 63) and all others keep five, so 1 <<
			// 33 on an int shifts by 1 and gives 2.
			shift = shift & 0x0000003F;
		} else {
			shift = shift & 0x0000001F;
		}
		
		//Integer left shift
		if (operand instanceof Integer || operand instanceof Short || operand instanceof Byte || operand instanceof Character) {
			// The result type is int even when the operand is a byte, short or char.
			int x = toNumber(operand).intValue();
			x <<= shift;
			
			return new Value(IntType.instance, x);
		} else
		//Long left shift
		if (operand instanceof Long) {
			long x = (Long) operand;
			x <<= shift;
			
			return new Value(LongType.instance, x);
		}
		
		// Any other operand type, such as a float, ends in a RuntimeException.
		throw new RuntimeException("Invalid arguments for shift operation :" + operand + " and " + shiftCount);
	}
}
