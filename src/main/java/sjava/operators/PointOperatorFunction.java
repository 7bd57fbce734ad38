/*
 * Evaluates "." only as array length: getResultType accepts an array left type with no right type
 * and yields int, returning null for anything else, while compute ignores the right operand.
 */
package sjava.operators;

import java.lang.reflect.Array;

import sjava.datatypes.types.ArrayType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.IntType;
import sjava.datatypes.values.Value;

/**
 * Implements the operator "."
 */
public class PointOperatorFunction extends BinaryOperatorFunction {
	public static final PointOperatorFunction instance = new PointOperatorFunction();
	
	private PointOperatorFunction() {
	}
	
	/**
	 * Array.getLength throws IllegalArgumentException when the held object is not an array.
	 */
	@Override
	public Value compute(Value v1, Value v2) {
		//"arr.length"
		return new Value(IntType.instance, Array.getLength(v1.getValue()));
	}
	
	@Override
	public Datatype getResultType(Datatype t1, Datatype t2) {
		//"arr.length"
		if (t1 instanceof ArrayType && t2 == null) {
			return IntType.instance;
		} else {
			return null;
		}
	}
}
