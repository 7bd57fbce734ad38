/*
 * Adds one to a numeric value through one shared instance. compute matches the operand's type
 * against seven primitive types and returns a new Value of that same type. getResultType reports
 * the operand's own type for every numeric type. A type outside the seven raises
 * InterpretationException.
 */
package sjava.operators;

import sjava.datatypes.types.ByteType;
import sjava.datatypes.types.CharType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.DoubleType;
import sjava.datatypes.types.FloatType;
import sjava.datatypes.types.IntType;
import sjava.datatypes.types.LongType;
import sjava.datatypes.types.NumericType;
import sjava.datatypes.types.ShortType;
import sjava.datatypes.values.Value;
import sjava.scopes.InterpretationException;

/**
 * This operator increments a primitive numeric type.
 */
public class IncrementOperatorFunction extends UnaryOperatorFunction {

	public static final IncrementOperatorFunction instance = new IncrementOperatorFunction();

	private IncrementOperatorFunction() {

	}

	@Override
	public Value compute(Value v1) throws InterpretationException {
		if(v1.getType() == IntType.instance)
		{
			// Types are matched by reference against each type's instance field; int wraps on
			// overflow, so the maximum int plus one gives the minimum int.
			return new Value(IntType.instance, (Integer)v1.getValue() + 1);
		}
		else if(v1.getType() == ByteType.instance)
		{
			// Java promotes byte, char and short to int when 1 is added, so the sum is cast back
			// to byte before it is stored.
			return new Value(ByteType.instance, (byte)((Byte)v1.getValue() + 1));
		}
		else if(v1.getType() == CharType.instance)
		{
			// The highest char code wraps around: 65535 + 1 is 65536 as an int, and the cast to
			// char gives code 0.
			return new Value(CharType.instance, (char)((Character)v1.getValue() + 1));
		}
		else if(v1.getType() == LongType.instance)
		{
			return new Value(LongType.instance, (Long)v1.getValue() + 1);
		}
		else if(v1.getType() == ShortType.instance)
		{
			// Short wraps the same way: 32767 + 1 is 32768 as an int, which the cast turns into
			// -32768.
			return new Value(ShortType.instance, (short)((Short)v1.getValue() + 1));
		}
		else if(v1.getType() == FloatType.instance)
		{
			return new Value(FloatType.instance, (Float)v1.getValue() + 1);
		}
		else if(v1.getType() == DoubleType.instance)
		{
			return new Value(DoubleType.instance, (Double)v1.getValue() + 1);
		}
		else
		{
			throw new InterpretationException("Tried to use increment operator on a non-numeriy datatype.");
		}
	}

	@Override
	public Datatype getResultType(Datatype t1) {
		if(t1 instanceof NumericType)
		{
			return t1;
		}
		else
		{
			return null;
		}
	}

}
