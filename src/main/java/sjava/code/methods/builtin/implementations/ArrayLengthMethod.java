/*
 * Provides the builtin "length" operation for interpreted arrays as ten shared instances, one per
 * element type. The constructor is private, so these constants are the only instances. compute
 * reads the first argument's backing Java array and wraps its length as an int value.
 */
package sjava.code.methods.builtin.implementations;

import java.lang.reflect.Array;
import java.util.List;

import sjava.code.methods.builtin.AbstractBuildinMethod;
import sjava.code.methods.builtin.BuildinMethod;
import sjava.datatypes.types.ArrayType;
import sjava.datatypes.types.BooleanType;
import sjava.datatypes.types.ByteType;
import sjava.datatypes.types.CharType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.DoubleType;
import sjava.datatypes.types.FloatType;
import sjava.datatypes.types.IntType;
import sjava.datatypes.types.LongType;
import sjava.datatypes.types.ShortType;
import sjava.datatypes.types.StringType;
import sjava.datatypes.types.VoidType;
import sjava.datatypes.values.ArrayValue;
import sjava.datatypes.values.IntValue;
import sjava.datatypes.values.Value;

public class ArrayLengthMethod extends AbstractBuildinMethod
		implements BuildinMethod {
	
	
	/**
	 * Each constant fixes the parameter type to an ArrayType over one base type, so an instance
	 * matches only arrays of that element type.
	 */
	public static final ArrayLengthMethod intInstance = new ArrayLengthMethod(IntType.instance);
	public static final ArrayLengthMethod BooleanInstance = new ArrayLengthMethod(BooleanType.instance);
	public static final ArrayLengthMethod ByteInstance = new ArrayLengthMethod(ByteType.instance);
	public static final ArrayLengthMethod CharInstance = new ArrayLengthMethod(CharType.instance);
	public static final ArrayLengthMethod DoubleInstance = new ArrayLengthMethod(DoubleType.instance);
	public static final ArrayLengthMethod FloatInstance = new ArrayLengthMethod(FloatType.instance);
	public static final ArrayLengthMethod LongInstance = new ArrayLengthMethod(LongType.instance);
	public static final ArrayLengthMethod ShortInstance = new ArrayLengthMethod(ShortType.instance);
	public static final ArrayLengthMethod StringInstance = new ArrayLengthMethod(StringType.instance);
	public static final ArrayLengthMethod VoidInstance = new ArrayLengthMethod(VoidType.instance);
	
	
	private ArrayLengthMethod(Datatype base) {
		super("length","s",new ArrayType(base));
	}

	@Override
	public Value compute(List<Value> args) {
		// Array.getLength accepts any Java array, primitive or object, so this one body serves all
		// ten instances: a backing int[5] yields 5, and a value that is not an array throws
		// IllegalArgumentException.
		ArrayValue x = (ArrayValue)args.get(0);
		return new IntValue(Array.getLength(x.getValue()));
	}



}
