/*
 * Builtin "random" returns a pseudo-random int from one shared generator, seeded once from the
 * clock when the class loads.
 */
package sjava.code.methods.builtin.implementations;

import java.util.List;
import java.util.Random;

import sjava.code.methods.builtin.AbstractBuildinMethod;
import sjava.code.methods.builtin.BuildinMethod;
import sjava.datatypes.types.IntType;
import sjava.datatypes.values.IntValue;
import sjava.datatypes.values.Value;

public class RandomMethod extends AbstractBuildinMethod implements BuildinMethod {
	
	public static final RandomMethod instance = new RandomMethod();
	private static final Random rand= new Random(System.currentTimeMillis());
	
	private RandomMethod() {
		super("random", "x",IntType.instance);
	}

	@Override
	public Value compute(List<Value> args) {
		IntValue x = (IntValue)args.get(0);
		// nextInt(x) yields 0 to x-1, so random(6) gives 0..5; a bound of zero or less throws
		// IllegalArgumentException.
		return new IntValue(rand.nextInt((Integer) x.getValue()));
	}
}
