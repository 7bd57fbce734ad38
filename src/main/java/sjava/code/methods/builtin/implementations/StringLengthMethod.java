/*
 * Builtin "len" takes one string argument and returns its length as an int value, through a single
 * shared instance.
 */
package sjava.code.methods.builtin.implementations;

import java.util.List;

import sjava.code.methods.builtin.AbstractBuildinMethod;
import sjava.code.methods.builtin.BuildinMethod;
import sjava.datatypes.types.StringType;
import sjava.datatypes.values.IntValue;
import sjava.datatypes.values.StringValue;
import sjava.datatypes.values.Value;

public class StringLengthMethod extends AbstractBuildinMethod
		implements BuildinMethod {
	public static final StringLengthMethod instance = new StringLengthMethod();
	
	private StringLengthMethod() {
		super("len","s",StringType.instance);
	}

	@Override
	public Value compute(List<Value> args) {
		StringValue x = (StringValue)args.get(0);
		// String.length counts UTF-16 code units, so "abc" gives 3 and the empty string gives 0.
		return new IntValue(((String) x.getValue()).length());
	}



}
