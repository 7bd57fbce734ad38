package sjava.operators;

import sjava.datatypes.types.BooleanType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.DoubleType;
import sjava.datatypes.types.FloatType;
import sjava.datatypes.types.IntType;
import sjava.datatypes.types.LongType;
import sjava.datatypes.types.NumericType;
import sjava.datatypes.values.BooleanValue;
import sjava.datatypes.values.Value;

/**
 * Base for the numeric comparisons. Operands are widened to the larger of the two types before
 * compare runs, and the result is always a boolean.
 */
public abstract class BinaryNumericalComparatorFunction extends
		BinaryOperatorFunction {

	/**
	 * Determines the resulting type of a comparison between two numerical
	 * values. Comparing two numbers returns a boolean value, but this must only
	 * be done if both values are valid numbers to begin with.
	 * @param t1
	 *            The first number type.
	 * @param t2
	 *            The second number type.
	 * @return BooleanType.instance if both values are numbers, or null if either or both are not.
	 */
	@Override
	public Datatype getResultType(Datatype t1, Datatype t2) {
		// Any two numeric types are accepted, so comparing different types such as an int and a
		// double is allowed.
		if ((t1 instanceof NumericType) && (t2 instanceof NumericType))
			return BooleanType.instance;
		else
			return null;
	}

	@Override
	public Value compute(Value v1, Value v2) {
		// getLargerType is used instead of getResultType because the result is always boolean. The
		// larger type only decides how precisely the operands are compared; for example, 3 and 3.5
		// compared as doubles are not equal.
		Datatype t = this.getLargerType(v1.getType(), v2.getType());
		// Operands must hold Number or Character values; a Character compares as its int code.
		Number n1 = toNumber(v1.getValue()), n2 = toNumber(v2.getValue());
		Value returnValue;
		if (t == DoubleType.instance)
			returnValue = new BooleanValue(
					this.compare(n1.doubleValue(), n2.doubleValue()));
		else if (t == FloatType.instance)
			returnValue = new BooleanValue(
					this.compare(n1.floatValue(), n2.floatValue()));
		else if (t == LongType.instance)
			returnValue = new BooleanValue(
					this.compare(n1.longValue(), n2.longValue()));
		else
			returnValue = new BooleanValue(
					this.compare(n1.intValue(), n2.intValue()));
		return returnValue;
	}

	/**
	 * Determines which of the two given Datatypes is "larger" for the purpose
	 * of determining which of two numerical values is larger.
	 * @param t1
	 *            The first Datatype
	 * @param t2
	 *            The second Datatype
	 * @return The larger Datatype of the two inputs, or null if either is not a numercial type.
	 */
	public Datatype getLargerType(Datatype t1, Datatype t2) {
		// The widening order is double, then float, then long, then int, the same as for the
		// arithmetic operators. Byte, short and char compare as int.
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

	/**
	 * Compares two integer values.
	 * @param v1
	 *            The first value.
	 * @param v2
	 *            The second value.
	 * @return True if they compare positively, else false.
	 */
	abstract boolean compare(int v1, int v2);

	/**
	 * Compares two long values.
	 * @param v1
	 *            The first value.
	 * @param v2
	 *            The second value.
	 * @return True if they compare positively, else false.
	 */
	abstract boolean compare(long v1, long v2);

	/**
	 * Compares two float values.
	 * @param v1
	 *            The first value.
	 * @param v2
	 *            The second value.
	 * @return True if they compare positively, else false.
	 */
	abstract boolean compare(float v1, float v2);

	/**
	 * Compares two double values.
	 * @param v1
	 *            The first value.
	 * @param v2
	 *            The second value.
	 * @return True if they compare positively, else false.
	 */
	abstract boolean compare(double v1, double v2);

}
