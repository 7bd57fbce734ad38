/*
 * Logical AND of two boolean values through one shared instance; Java's && skips unboxing the
 * second value when the first is false.
 */
package sjava.operators;

import sjava.datatypes.values.BooleanValue;
import sjava.datatypes.values.Value;

public class BooleanAndOperatorFunction extends BinaryBooleanOperatorFunction {

	public static final BooleanAndOperatorFunction instance = new BooleanAndOperatorFunction();

	private BooleanAndOperatorFunction() {

	}

	@Override
	public Value compute(Value v1, Value v2) {
		return new BooleanValue((Boolean) v1.getValue() && (Boolean) v2.getValue());
	}

}
