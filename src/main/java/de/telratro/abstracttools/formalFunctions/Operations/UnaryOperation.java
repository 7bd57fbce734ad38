/*
 * Base for one-argument, prefix operations. It fixes the arity at 1, unwraps the first Value's
 * content, and hands that raw object to the subclass's eval. Subclasses reject unsupported input
 * through the throw helpers.
 */
package de.telratro.abstracttools.formalFunctions.Operations;

import de.telratro.abstracttools.formalFunctions.framework.Operation;
import de.telratro.abstracttools.formalFunctions.framework.Value;

public abstract class UnaryOperation extends Operation {

	public UnaryOperation(String name) {
		super(name);
	}

	@Override
	public int getArity() {
		return 1;
	}

	@Override
	public boolean isInfix() {
		return false;
	}

	@Override
	public Value eval(Value... params) {
		// Only params[0] is read; any further parameters are ignored.
		Object v1 = params[0].getVal();
		
		return eval(v1);
	}
	
	protected abstract Value eval(Object v1);
	
	@Override
	public Object clone() {
		// Returns this same instance rather than a copy.
		return this;
	}
	
	/**
	 * Each helper always throws and never returns; the Value return type lets callers write return
	 * throwNotImplementedForTypeException(...).
	 */
	protected Value throwNotImplementedForTypeException(Class type)	{
		throw new RuntimeException(name+ " not implemented for type "+type);	
	}
	protected Value throwNotImplementedForTypeException(Value v)	{
		 throw new RuntimeException(name+ " not implemented for type "+v.getVal().getClass());	
	}	
	protected Value throwNotImplementedForTypeException(Object v)	{
		throw new RuntimeException(name+ " not implemented for type "+v.getClass());	
	}
	
	
}
