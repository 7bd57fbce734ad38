/*
 * Base for two-operand infix operations. It fixes the arity at 2 and sends Value evaluation to the
 * subclass's eval(Object, Object) with the two unwrapped raw values. The with overloads are
 * shorthand for building composites: strings become Variable.generate results, numbers become
 * Constants, and both pass through the subclass's substitute.
 */
package de.telratro.abstracttools.formalFunctions.Operations;

import de.telratro.abstracttools.formalFunctions.framework.Constant;
import de.telratro.abstracttools.formalFunctions.framework.Function;
import de.telratro.abstracttools.formalFunctions.framework.Operation;
import de.telratro.abstracttools.formalFunctions.framework.Value;
import de.telratro.abstracttools.formalFunctions.framework.Variable;

public abstract class BinaryInfixOperation extends Operation {
	protected abstract Value eval(Object v1, Object v2);

	public BinaryInfixOperation(String name) {
		super(name);
	}

	@Override
	public int getArity() {
		return 2;
	}

	@Override
	public boolean isInfix() {
		return true;
	}

	/**
	 * Only params[0] and params[1] are read. Extra values are ignored, and fewer than two throw
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public Value eval(Value ... params) {
		Object v1 = ((Value) params[0]).getVal();
		Object v2 = ((Value) params[1]).getVal();
		return eval(v1, v2);
	}

	/**
	 * Returns the same instance rather than a copy, so composites that clone their operation keep
	 * sharing one operation object. This class declares no fields of its own to diverge between
	 * copies.
	 */
	@Override
	public Object clone() {
		return this;
	}
	
	public abstract Function substitute(Function f, Function g);
	
	/**
	 * @param v1
	 * @param v2
	 * @return the composite for this op with the two variables
	 */
	public Function with(String v1, String v2) {
		return this.substitute(Variable.generate(v1), Variable.generate(v2));
	}

	/**
	 * @param f
	 * @param g
	 * @return the composite for this op with the two functions
	 */
	public Function with(Function f, Function g) {
		return this.substitute(f, g);
	}
	
	public Function with(String v, Function f) {
		return this.substitute(Variable.generate(v), f);
	}
	
	public Function with(Function f, String v) {
		return this.substitute(f, Variable.generate(v));
	}
	

	/**
	 * The static type of the numeric argument selects which Constant constructor overload Java
	 * calls.
	 */
	public Function with(int c, Function f) {
		return this.substitute(new Constant(c), f);
	}
	public Function with(Function f, int c) {
		return this.substitute(f, new Constant(c));
	}

	public Function with(long c, Function f) {
		return this.substitute(new Constant(c), f);
	}
	public Function with(Function f, long c) {
		return this.substitute(f, new Constant(c));
	}
	
	public Function with(float c, Function f) {
		return this.substitute(new Constant(c), f);
	}
	public Function with(Function f, float c) {
		return this.substitute(f, new Constant(c));
	}
	
	public Function with(double c, Function f) {
		return this.substitute(new Constant(c), f);
	}
	public Function with(Function f, double c) {
		return this.substitute(f, new Constant(c));
	}

	public Function with(int c, String v) {
		return this.substitute(new Constant(c), Variable.generate(v));
	}
	public Function with(String v, int c) {
		return this.substitute(Variable.generate(v), new Constant(c));
	}

	public Function with(long c, String v) {
		return this.substitute(new Constant(c), Variable.generate(v));
	}
	public Function with(String v, long c) {
		return this.substitute(Variable.generate(v), new Constant(c));
	}
	
	public Function with(float c, String v) {
		return this.substitute( new Constant(c), Variable.generate(v) );
	}
	public Function with(String v, float c) {
		return this.substitute(Variable.generate(v), new Constant(c));
	}
	
	public Function with(double c, String v) {
		return this.substitute(new Constant(c), Variable.generate(v));
	}
	public Function with(String v, double c) {
		return this.substitute(Variable.generate(v), new Constant(c));
	}
	
	public Function with(int c1, int c2) {
		return this.substitute(new Constant(c1), new Constant(c2));
	}
	
	public Function with(long c1, long c2) {
		return this.substitute(new Constant(c1), new Constant(c2));
	}
	
	public Function with(float c1, float c2) {
		return this.substitute(new Constant(c1), new Constant(c2));
	}
	
	public Function with(double c1, double c2) {
		return this.substitute(new Constant(c1), new Constant(c2));
	}

	/**
	 * Each overload always throws a RuntimeException naming the operation and the offending class.
	 * Because the declared return type is Value, a subclass can write return
	 * throwNotImplementedForTypeException(v) in a branch that must yield a Value.
	 */
	protected Value throwNotImplementedForTypeException(@SuppressWarnings("rawtypes") Class type) {
		throw new RuntimeException(name + " not implemented for type " + type);
	}

	/**
	 * Reports the class of the wrapped raw value, not the class of the Value itself.
	 */
	protected Value throwNotImplementedForTypeException(Value v) {
		throw new RuntimeException(name + " not implemented for type " + v.getVal().getClass());
	}
	
	protected Value throwNotImplementedForTypeException(Object v) {
		throw new RuntimeException(name + " not implemented for type " + v.getClass());
	}
}
