package sjava.operators;

import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;

/**
 * Common contract for two-operand operators. getResultType is meant for type checking, and compute
 * evaluates the operands.
 */
public abstract class BinaryOperatorFunction {

	/**
	 * Determines the resulting datatype of two values being combined with this
	 * binary operator.
	 * @param t1
	 *            The first Datatype.
	 * @param t2
	 *            The second Datatype.
	 * @return The resulting Datatype.
	 */
	public abstract Datatype getResultType(Datatype t1, Datatype t2);

	/**
	 * Performs the operation on the two values and returns the result.
	 * @param v1
	 *            The first value.
	 * @param v2
	 *            The second value.
	 * @return The resulting value.
	 */
	public abstract Value compute(Value v1, Value v2);

	/**
	 * A char operand stands for its code; every other operand must hold a Number.
	 */
	protected static Number toNumber(Object o) {
		if (o instanceof Character)
			return Integer.valueOf(((Character) o).charValue());
		return (Number) o;
	}

}
