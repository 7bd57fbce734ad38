/*
 * Performs binary arithmetic on the interpreter's numeric values. getResultType picks a common
 * type by widening. compute converts both operands to Number and picks one of the four
 * computeArithmetic overloads by that type. It wraps the primitive result in the matching Value
 * class, so subclasses only supply the operation itself.
 */
package sjava.operators;

import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.DoubleType;
import sjava.datatypes.types.FloatType;
import sjava.datatypes.types.IntType;
import sjava.datatypes.types.LongType;
import sjava.datatypes.types.NumericType;
import sjava.datatypes.values.DoubleValue;
import sjava.datatypes.values.FloatValue;
import sjava.datatypes.values.IntValue;
import sjava.datatypes.values.LongValue;
import sjava.datatypes.values.Value;

public abstract class BinaryArithmeticOperatorFunction extends BinaryOperatorFunction {

	/**
	 * The first of double, float and long held by either operand wins, so int with long gives long
	 * and long with float gives float. Any other pair of numeric types gives int, and a
	 * non-numeric operand gives null.
	 */
	@Override
	public Datatype getResultType(Datatype t1, Datatype t2) {
		if ((t1 instanceof NumericType) && (t2 instanceof NumericType)) {
			if (t1 == DoubleType.instance || t2 == DoubleType.instance)
				return DoubleType.instance;
			else if (t1 == FloatType.instance || t2 == FloatType.instance)
				return FloatType.instance;
			else if (t1 == LongType.instance || t2 == LongType.instance)
				return LongType.instance;
			else
				return IntType.instance;
		} else
			return null;
	}

	@Override
	public Value compute(Value v1, Value v2) {
		Datatype t = this.getResultType(v1.getType(), v2.getType());
		// Callers must pass operands that getResultType accepts, because the values are turned
		// into Number (a char as its code) without a check.
		Number n1 = toNumber(v1.getValue()), n2 = toNumber(v2.getValue());
		Value returnValue;
		// Both operands are converted with the chosen type's accessor, so int 7 and int 2 give 3
		// under division, while int 7 and double 2.0 give 3.5.
		if (t == DoubleType.instance)
			returnValue = new DoubleValue(
					this.computeArithmetic(n1.doubleValue(), n2.doubleValue()));
		else if (t == FloatType.instance)
			returnValue = new FloatValue(
					this.computeArithmetic(n1.floatValue(), n2.floatValue()));
		else if (t == LongType.instance)
			returnValue = new LongValue(
					this.computeArithmetic(n1.longValue(), n2.longValue()));
		else
			returnValue = new IntValue(
					this.computeArithmetic(n1.intValue(), n2.intValue()));
		return returnValue;
	}

	abstract int computeArithmetic(int v1, int v2);

	abstract long computeArithmetic(long v1, long v2);

	abstract float computeArithmetic(float v1, float v2);

	abstract double computeArithmetic(double v1, double v2);

}
