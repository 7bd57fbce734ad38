/*
 * Performs binary bitwise operations on integral values. getResultType gives long if either side
 * is long and int for other integral pairs. compute converts both operands to Number and calls the
 * long or int computeBitOp overload that each subclass supplies.
 */
package sjava.operators;

import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.DoubleType;
import sjava.datatypes.types.FloatType;
import sjava.datatypes.types.IntType;
import sjava.datatypes.types.LongType;
import sjava.datatypes.types.NumericType;
import sjava.datatypes.values.IntValue;
import sjava.datatypes.values.LongValue;
import sjava.datatypes.values.Value;

public abstract class BinaryBitwiseOperatorFunction extends
		BinaryOperatorFunction {

	@Override
	public Datatype getResultType(Datatype t1, Datatype t2) {
		if ((t1 instanceof NumericType) && (t2 instanceof NumericType)) {
			// Long is tested first, so any pair containing a long yields long. Otherwise a float
			// or double on either side yields null, and the remaining numeric pairs yield int.
			if (t1 == LongType.instance
					|| t2 == LongType.instance)
				return LongType.instance;
			else if (t1 == DoubleType.instance
					|| t1 == FloatType.instance
					|| t2 == DoubleType.instance
					|| t2 == FloatType.instance)
				return null;
			else
				return IntType.instance;
		} else
			return null;
	}

	@Override
	public Value compute(Value v1, Value v2) {
		Datatype t = this.getResultType(v1.getType(), v2.getType());
		Number n1 = toNumber(v1.getValue()), n2 = toNumber(v2.getValue());
		Value returnValue;
		if (t == LongType.instance)
			returnValue = new LongValue(
					this.computeBitOp(n1.longValue(), n2.longValue()));
		else if (t == IntType.instance)
			returnValue = new IntValue(
					this.computeBitOp(n1.intValue(), n2.intValue()));
		else
			returnValue = new IntValue(
					this.computeBitOp(n1.intValue(), n2.intValue()));
		return returnValue;
	}

	abstract int computeBitOp(int v1, int v2);

	abstract long computeBitOp(long v1, long v2);

}
