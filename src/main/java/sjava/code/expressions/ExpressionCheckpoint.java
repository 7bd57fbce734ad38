/*
 * Checkpoint variant for expressions that carries the value a child subexpression reports back,
 * plus the chunk it belongs to. subexprValue stays null until a child writes it, which is how
 * stepping code tells a pending child from a finished one. clone rebuilds an instance of the
 * runtime class by reflection and copies the state across, so a snapshot of the instruction stack
 * can be taken.
 */
package sjava.code.expressions;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

import sjava.code.Checkpoint;
import sjava.code.NamedChunk;
import sjava.code.StepAble;
import sjava.datatypes.values.Value;

public class ExpressionCheckpoint extends Checkpoint {

	// the value of the subexpression will be stored here
	public Value subexprValue;

	private NamedChunk myChunk;

	public ExpressionCheckpoint(StepAble s, NamedChunk chunk) {
		super(s);
		myChunk = chunk;
		subexprValue = null;
	}

	@Override
	public String toString() {
		return "Expression Checkpoint";
	}

	@Override
	public Object clone() {
		Class<?> clazz = getClass();
		Object n;
		
		try {
			Class<?> outerClass = myStepAble.getClass();
			// A member class constructor takes the enclosing instance as an implicit first
			// parameter, hence the extra outerClass type in this lookup.
			if (clazz.isMemberClass()) {
				// call the inner class constructor
				Constructor<?> c = clazz.getDeclaredConstructor(
						outerClass, StepAble.class);
				n = c.newInstance(myStepAble, myStepAble);
			} else {
				// call the standard checkpoint constructor
				Constructor<?> c = clazz.getDeclaredConstructor(
						StepAble.class, NamedChunk.class);
				n = c.newInstance(myStepAble, myChunk);
			}
			
			// copy all non final fields
			for (Field f : clazz.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (!Modifier.isFinal(mod)) 
					f.set(n, f.get(this));
			}
			((ExpressionCheckpoint) n).subexprValue = subexprValue;
			((ExpressionCheckpoint) n).returnValue = returnValue;
			return n;
			
		} catch (NoSuchMethodException | InstantiationException
				| IllegalAccessException | InvocationTargetException exc) {
			// Reflection failures are wrapped unchecked because clone cannot declare these checked
			// exceptions.
			throw new RuntimeException("Cloning of checkpoint for "
					+ myStepAble + " failed.", exc);
		}
	}
}
