package sjava.operators;

import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.DoubleType;
import sjava.datatypes.types.FloatType;
import sjava.datatypes.types.IntType;
import sjava.datatypes.types.LongType;
import sjava.datatypes.types.NumericType;
import sjava.datatypes.values.Value;

/**
 * This operator performs the bitwise NOT operation on a primitive numeric type.
 */
public class BitwiseNotOperatorFunction extends UnaryOperatorFunction {

	/**
	 * Singleton; the private constructor means only the shared instance exists.
	 */
	public static final BitwiseNotOperatorFunction instance = new BitwiseNotOperatorFunction();

	private BitwiseNotOperatorFunction() {

	}

	@Override
	public Value compute(Value v1) {
		// A char operand is widened to its code; other operands must hold a Number.
		Object o = v1.getValue();
		Number n = (o instanceof Character) ? Integer.valueOf((Character) o) : (Number) o;
		Value returnValue;
		// Only a long stays long. Every other type is narrowed with intValue and the result is
		// int; for example, ~5 is -6.
		if (v1.getType() == LongType.instance)
			returnValue = new Value(LongType.instance, ~n.longValue());
		else
			returnValue = new Value(IntType.instance, ~n.intValue());
		return returnValue;
	}

	@Override
	public Datatype getResultType(Datatype t1) {
		// Float and double are rejected; other numeric types are promoted to int.
		if (t1 == LongType.instance)
			return LongType.instance;
		else if ((t1 instanceof NumericType) && t1 != DoubleType.instance
				&& t1 != FloatType.instance)
			return IntType.instance;
		else
			return null;
	}
}
