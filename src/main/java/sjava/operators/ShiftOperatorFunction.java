/*
 * Checks the operand types shared by the shift operators: both must be numeric and neither may be
 * float or double, otherwise null is returned.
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

/**
 * A general abstract operator function for all shifting
 */
public abstract class ShiftOperatorFunction extends BinaryOperatorFunction {
	
	@Override
	public Datatype getResultType(Datatype t1, Datatype t2) {
		if (t1 instanceof NumericType &&
		    t2 instanceof NumericType &&
		    ((t1 != DoubleType.instance) & (t1 != FloatType.instance)) &&
		    ((t2 != DoubleType.instance) & (t2 != FloatType.instance))) {
			
			//Upcast at least to int
			if (t1 == ShortType.instance || t1 == ByteType.instance || t1 == CharType.instance || t1 == IntType.instance) {
				return IntType.instance;
			} else {
				// Only the left type decides the result, so an int shifted by a long stays int and
				// a long operand gives long.
				return LongType.instance;
			}
		}
		
		return null;
	}
}
