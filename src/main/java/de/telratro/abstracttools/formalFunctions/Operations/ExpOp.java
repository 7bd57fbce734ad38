/*
 * Exponential as a unary operation, with numeric evaluation through Math.exp and a composite whose
 * derivative reuses a copy of itself, while simplify returns it unchanged. Static helpers build
 * the composite from a variable name or from a function.
 */
package de.telratro.abstracttools.formalFunctions.Operations;

import de.telratro.abstracttools.formalFunctions.framework.Composite;
import de.telratro.abstracttools.formalFunctions.framework.Function;
import de.telratro.abstracttools.formalFunctions.framework.Value;
import de.telratro.abstracttools.formalFunctions.framework.ValueCarrier;
import de.telratro.abstracttools.formalFunctions.framework.Variable;

public class ExpOp extends UnaryOperation {
	private static final String NAME = "exp";
	public static ExpOp inst = new ExpOp();

	public ExpOp() {
		super(NAME);
	}

	/**
	 * Requires the unwrapped value to be a Double; for any other boxed type the cast throws
	 * ClassCastException.
	 */
	@Override
	protected Value eval(Object v1) {
		if (v1 instanceof ValueCarrier) {
			v1 = (Object) ((ValueCarrier) v1).getVal();
		}
		double p = (double) v1;
		return new Value((double) Math.exp(p));
	}

	public static class ExpComposite extends Composite {
		public ExpComposite(Function f) {
			super(NAME, inst, f);
		}

		@SuppressWarnings("unused")
		/**
		 * For cloning only.
		 */
		private ExpComposite() {}

		/**
		 * exp(u)' = exp(u) * u'. The exp factor is a clone of this composite, so the result holds
		 * a new node rather than this one, and the product is simplified.
		 */
		@Override
		public Function getDerivative(Variable x) {
			Function f = ((Function) this.args[0]).getDerivative(x).simplify();
			Function e = (Function) this.clone();
			return new MultOp.MultComposite(e, f).simplify();
		}

		@Override
		public Object clone() {
			ExpComposite nc = new ExpComposite();
			nc.cloneAttributes(this);
			return nc;
		}

		@Override
		public Function simplify() {
			return this;
		}
	}
	

	// Interface methods overriding superclass:
	public static Function withVar(String v) {
		return substitute(Variable.generate(v));
	}

	public static Function substitute(Function f) {
		return new ExpComposite(f);
	}

	@Override
	public Function substitute(Variable ...vars) {
		return new ExpComposite(vars[0]);
	}

	@Override
	public Composite initComposite(Function ...args) {
		return new ExpComposite(args[0]);
	}
}
