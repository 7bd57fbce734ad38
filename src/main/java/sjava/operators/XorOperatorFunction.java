/*
 * Evaluates "^" on two booleans as exclusive or, which is true when exactly one operand is true.
 */
package sjava.operators;

import sjava.datatypes.values.BooleanValue;
import sjava.datatypes.values.Value;

/**
 * Implements the operator "^"
 */
public class XorOperatorFunction extends BinaryBooleanOperatorFunction {
	public static final XorOperatorFunction instance = new XorOperatorFunction();
	
	private XorOperatorFunction() {
		super();
	}
	
	@Override
	public Value compute(Value v1, Value v2) {
		// Both held values are cast to Boolean, so a non-boolean operand raises
		// ClassCastException.
		return new BooleanValue(((Boolean) v1.getValue() ^ (Boolean) v2.getValue()));
	}
}
