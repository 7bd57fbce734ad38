/*
 * Cosine as a unary operation, with numeric evaluation through Math.cos and a composite that
 * differentiates by the chain rule but returns itself unchanged on simplify. Static helpers build
 * a cosine composite from a variable name or from any function.
 */
package de.telratro.abstracttools.formalFunctions.Operations;

import de.telratro.abstracttools.formalFunctions.framework.Composite;
import de.telratro.abstracttools.formalFunctions.framework.Constant;
import de.telratro.abstracttools.formalFunctions.framework.Function;
import de.telratro.abstracttools.formalFunctions.framework.Value;
import de.telratro.abstracttools.formalFunctions.framework.ValueCarrier;
import de.telratro.abstracttools.formalFunctions.framework.Variable;

public class CosOp extends UnaryOperation {
	private static final String NAME = "cos";
	public static CosOp inst = new CosOp();

	public CosOp() {
		super(NAME);
	}

	/**
	 * The cast from Object unboxes only a Double, so an Integer or any other boxed type throws
	 * ClassCastException.
	 */
	@Override
	protected Value eval(Object v1) {
		if (v1 instanceof ValueCarrier) {
			v1 = (Object) ((ValueCarrier) v1).getVal();
		}
		double p = (double) v1;
		return new Value((double) Math.cos(p));
	}

	public static class CosComposite extends Composite {
		public CosComposite(Function f) {
			super(NAME, inst, f);
		}

		@SuppressWarnings("unused")
		/**
		 * For cloning only.
		 */
		private CosComposite() {
		}

		/**
		 * Chain rule, cos(u)' = -1 * sin(u) * u'. The -sin term is first built over x, then a
		 * clone of u is substituted for x. The product is returned unsimplified.
		 */
		@Override
		public Function getDerivative(Variable x) {
			Function cosAbl  = new MultOp.MultComposite(new Constant(-1), new SinOp.SinComposite(x));
			Function argAbl = ((Function) this.args[0]).getDerivative(x).simplify();
			cosAbl = (cosAbl.substitute(x, (Function) this.args[0].clone()));
			return new MultOp.MultComposite(cosAbl, argAbl);
		}

		@Override
		public Object clone() {
			CosComposite nc = new CosComposite();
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
		return new CosComposite(f);
	}

	@Override
	public Function substitute(Variable ...vars) {
		return new CosComposite(vars[0]);
	}

	@Override
	public Composite initComposite(Function ...args) {
		return new CosComposite(args[0]);
	}
}
