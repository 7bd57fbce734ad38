/*
 * Tests equality of values of any type through one shared instance. Two Number values go to the
 * numeric comparison. A Character paired with a Number compares codes as doubles, and anything
 * else uses equals on the held objects. The result type is boolean whatever the operands.
 */
package sjava.operators;

import sjava.datatypes.types.BooleanType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.BooleanValue;
import sjava.datatypes.values.Value;

public class EqualsOperatorFunction extends BinaryOperatorFunction {

	public static final EqualsOperatorFunction instance = new EqualsOperatorFunction();

	private EqualsOperatorFunction() {

	}

	@Override
	public Value compute(Value v1, Value v2) {
		Object o1 = v1.getValue();
		Object o2 = v2.getValue();
		// A char is not a Number, so two chars reach the last branch, while 'a' against int 97
		// takes the middle branch and gives true.
		if (o1 instanceof Number && o2 instanceof Number)
			return EqualsNumericalOperatorFunction.instance.compute(v1, v2);
		else if (o1 instanceof Character && o2 instanceof Number || o1 instanceof Number && o2 instanceof Character)
			return new BooleanValue(toNumber(o1).doubleValue() == toNumber(o2).doubleValue());
		else

			return new BooleanValue(v1.getValue().equals(v2.getValue()));
	}

	@Override
	public Datatype getResultType(Datatype t1, Datatype t2) {
		return BooleanType.instance;
	}

}
