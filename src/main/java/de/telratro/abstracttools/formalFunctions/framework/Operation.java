/*
 * Common base of operators and functions, holding a name and requiring arity, evaluation, infix
 * flag, cloning and construction of a Composite from arguments.
 */
package de.telratro.abstracttools.formalFunctions.framework;

public abstract class Operation implements Cloneable {

	protected String name;

	public Operation(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Builds this operation applied to the given variables and renames it, e.g. name "op" with x
	 * and y gives "opFunc(x, y)".
	 */
	public Function substitute(Variable... vars) {
		Composite c = initComposite(vars);

		c.name = name + "Func(";
		for (Variable v : vars) {
			c.name = c.name + v + ", ";
		}
		if (vars.length > 0)
			c.name = c.name.substring(0, c.name.length() - 2);
		c.name = c.name + ")";
		return c;
	}

	public abstract Composite initComposite(Function... vars);

	public abstract int getArity();

	public abstract Value eval(Value... params);

	public abstract boolean isInfix();

	public abstract Object clone();


}
