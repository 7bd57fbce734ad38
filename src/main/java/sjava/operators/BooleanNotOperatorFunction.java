/*
 * Negates a boolean value through one shared instance. getResultType accepts only the boolean
 * type, and compute unboxes the operand and returns a new boolean Value holding its opposite, so
 * true gives false and false gives true.
 */
package sjava.operators;

import sjava.datatypes.types.BooleanType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;

public class BooleanNotOperatorFunction extends UnaryOperatorFunction {

	public static final BooleanNotOperatorFunction instance = new BooleanNotOperatorFunction();

	private BooleanNotOperatorFunction() {

	}

	@Override
	public Value compute(Value v1) {
		Boolean b = (Boolean) v1.getValue();
		if (b.equals(true))
			return new Value(BooleanType.instance, false);
		else
			return new Value(BooleanType.instance, true);
	}

	@Override
	public Datatype getResultType(Datatype t1) {
		if (t1 == BooleanType.instance)
			return BooleanType.instance;
		else
			return null;
	}
}
