/*
 * Base of every expression: an Operation that can also substitute a variable, report its variable
 * arguments, differentiate and simplify; by default simplify returns the same instance.
 */
package de.telratro.abstracttools.formalFunctions.framework;

public abstract class Function extends Operation {

	public Function(String name) {
		super(name);
    }

	public void setName(String name) {
		this.name = name;
	}

    public Function simplify(){
        return this;
    }

	public abstract Function substitute(Variable x, Function f);

	public abstract Variable getArgument(int i);
	

	public abstract Function getDerivative(Variable x);

	/**
	 * Differentiates by variable name, using Variable.generate to get the one Variable kept for
	 * that name.
	 */
	public Function getDerivative(String x) {
		return this.getDerivative(Variable.generate(x));
	}

}
