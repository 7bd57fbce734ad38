/*
 * Logical OR of two boolean values through one shared instance; Java's || skips unboxing the
 * second value once the first is true.
 */
package sjava.operators;

import sjava.datatypes.values.BooleanValue;
import sjava.datatypes.values.Value;

public class BooleanOrOperatorFunction extends BinaryBooleanOperatorFunction {

	public static final BooleanOrOperatorFunction instance = new BooleanOrOperatorFunction();

	private BooleanOrOperatorFunction() {

	}

	@Override
	public Value compute(Value v1, Value v2) {
		return new BooleanValue((Boolean) v1.getValue() || (Boolean) v2.getValue());
	}

}
