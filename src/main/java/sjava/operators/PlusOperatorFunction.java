/*
 * Evaluates "+": when either operand's type is the string type, the operands are concatenated;
 * otherwise the inherited arithmetic path runs. getResultType makes the same choice, so type
 * checking and evaluation agree.
 */
package sjava.operators;

import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.StringType;
import sjava.datatypes.values.ArrayValue;
import sjava.datatypes.values.StringValue;
import sjava.datatypes.values.Value;

/**
 * Implements the operator "+"
 */
public class PlusOperatorFunction extends BinaryArithmeticOperatorFunction {
	public static final PlusOperatorFunction instance = new PlusOperatorFunction();
	
	private PlusOperatorFunction() {
		super();
	}
	
	@Override
	public Value compute(Value v1, Value v2) {
		//String concatenation
		if (v1.getType() == StringType.instance) {
			// The left string is checked first, so "a" + 3 gives "a3", and two strings also take
			// this branch.
			return new StringValue((v1.getValue() + doStringConversion(v2)));
		} else if (v2.getType() == StringType.instance) {
			return new StringValue((doStringConversion(v1) + v2.getValue()));
		}
		
		return super.compute(v1, v2);
	}
	
	/**
	 * Arrays are rendered through ArrayValue.toString, and every other value through the toString
	 * of the object it holds.
	 */
	private String doStringConversion(Value v) {
		String t = "";
		if (v instanceof ArrayValue) {
			t = ((ArrayValue) v).toString();
		} else {
			t = v.getValue().toString();
		}
		
		return t;
	}
	
	@Override
	int computeArithmetic(int v1, int v2) {
		// Int addition wraps on overflow, so 2147483647 + 1 gives -2147483648.
		return v1 + v2;
	}
	
	@Override
	long computeArithmetic(long v1, long v2) {
		return v1 + v2;
	}
	
	@Override
	float computeArithmetic(float v1, float v2) {
		return v1 + v2;
	}
	
	@Override
	double computeArithmetic(double v1, double v2) {
		return v1 + v2;
	}
	
	@Override
	public Datatype getResultType(Datatype t1, Datatype t2) {
		//String concatenation
		if (t1 == StringType.instance || t2 == StringType.instance) {
			return StringType.instance;
		}
		
		return super.getResultType(t1, t2);
	}
}
