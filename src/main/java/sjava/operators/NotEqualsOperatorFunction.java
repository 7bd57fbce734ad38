/*
 * Tests inequality of values of any type through one shared instance. Two Number values go to the
 * numeric comparison, and anything else negates equals on the held objects. The result type is
 * boolean whatever the operands.
 */
package sjava.operators;

import sjava.datatypes.types.BooleanType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.BooleanValue;
import sjava.datatypes.values.Value;

public class NotEqualsOperatorFunction extends BinaryOperatorFunction {

	public static final NotEqualsOperatorFunction instance = new NotEqualsOperatorFunction();

	private NotEqualsOperatorFunction() {

	}

	@Override
	public Value compute(Value v1, Value v2) {
		Object o1 = v1.getValue();
		Object o2 = v2.getValue();
		// Non-number operands, such as two chars or two booleans, reach the last branch.
		if (o1 instanceof Number && o2 instanceof Number)
			return NotEqualsNumericalOperatorFunction.instance.compute(v1, v2);
		else

			return new BooleanValue(!v1.getValue().equals(v2.getValue()));
	}

	@Override
	public Datatype getResultType(Datatype t1, Datatype t2) {
		return BooleanType.instance;
	}

}
