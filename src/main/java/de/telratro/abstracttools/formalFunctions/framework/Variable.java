/*
 * Represents a named variable, which acts as the identity function of arity 1. generate keeps one
 * instance per name in a static map, so variables with the same name are the same object, and
 * equals, which is not overridden, holds between them. Derivatives compare names: d x / d x is ONE
 * and any other variable gives ZERO. Substitution swaps in the given function only when x is this
 * variable, and clone returns the same instance.
 */
package de.telratro.abstracttools.formalFunctions.framework;

import java.util.HashMap;

public class Variable extends Function {
	
	/**
	 * Shared across all callers and never cleared, so every name stays registered.
	 */
	private static HashMap<String, Variable> knownVars = new HashMap<String, Variable>();
	
	private Variable(String name) {
		super(name);
	}

	/**
	 * Returns the registered instance when there is one, otherwise creates, stores and returns a
	 * new one.
	 */
	public static Variable generate(String name) {
		if (knownVars.containsKey(name))
			return knownVars.get(name);
		Variable v = new Variable(name);
		knownVars.put(name, v);
		return v;
	}


	@Override
	public Variable getArgument(int i){
		if (i != 0)
			throw new IllegalArgumentException("Argument " + this.name
					+ " is a variable/identity Function and thus has arity 1 (with index 0). Tried to access argument with number " + i + ".");
		return this;
	}
	
	@Override
	public int getArity() {
		return 1;
	}

	@Override
	public Function getDerivative(Variable x) {
		if (!x.name.equals(this.name))
			return Constant.ZERO;
		return Constant.ONE;
	}

	@Override
	public Value eval(Value... params) {
		if(params.length != 1)
			throw new IllegalArgumentException("Argument " + this.name
					+ " is a variable/identity Function and thus has arity 1 (with index 0). Tried to evaluate with " + params.length + " parameters.");
		return params[0];
	}

	@Override
	public boolean isInfix() {
		return false;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public Function substitute(Variable x, Function f) {
		if (this.equals(x))
			return f;
		return this;
	}

	@Override
	public Object clone() {
		return this;
	}

	/**
	 * Hashes by name, matching generate's one instance per name, so Composite can key its HashMap
	 * by Variable.
	 */
	@Override
	public int hashCode() {
		return name.hashCode();
	}

	public Composite initComposite(Function... args) {
		throw new RuntimeException("Cannot create composite with variable.");
	}

	
}
