/*
 * Division as a single shared binary operation, with numeric evaluation and a quotient composite.
 * The composite differentiates by the quotient rule and simplifies a few trivial cases before
 * deferring to the general Composite simplification. Operands are promoted in the same order as in
 * addition: double, then float, then long, then int.
 */
package de.telratro.abstracttools.formalFunctions.Operations;

import de.telratro.abstracttools.formalFunctions.framework.Composite;
import de.telratro.abstracttools.formalFunctions.framework.Constant;
import de.telratro.abstracttools.formalFunctions.framework.Function;
import de.telratro.abstracttools.formalFunctions.framework.Value;
import de.telratro.abstracttools.formalFunctions.framework.ValueCarrier;
import de.telratro.abstracttools.formalFunctions.framework.Variable;

public class DivOp extends BinaryInfixOperation {
	public static DivOp inst = new DivOp();
	private static final String NAME = "/";

	private DivOp() {
		super(NAME);
	}

	/**
	 * The long and int branches use Java integer division, which truncates toward zero: 7 / 2
	 * gives 3 and -7 / 2 gives -3. A zero int or long divisor throws ArithmeticException, while
	 * the double and float branches give infinity or NaN instead.
	 */
	@Override
	protected Value eval(Object v1, Object v2) { 
		if (v1 instanceof ValueCarrier) {
			v1 = (Object) ((ValueCarrier) v1).getVal();
		}
		if (v2 instanceof ValueCarrier) {
			v2 = (Object) ((ValueCarrier) v2).getVal();
		}
		if (v1 instanceof Double || (v1 instanceof Number && v2 instanceof Double)) {
			return new Value((double) (((Number) v1).doubleValue() / ((Number) v2).doubleValue()));
		}
		else if (v1 instanceof Float || (v1 instanceof Number && v2 instanceof Float)) {
			return new Value((float) (((Number) v1).floatValue() / ((Number) v2).floatValue()));
		}
		else if (v1 instanceof Long || (v1 instanceof Number && v2 instanceof Long)) {
			return new Value((long) (((Number) v1).longValue() / ((Number) v2).longValue()));
		}
		else if (v1 instanceof Integer) {
			return new Value((int) ((Integer) v1 / (Integer) v2));
		}
		else {
			return throwNotImplementedForTypeException(v1);
		}
	}

	static class DivComposite extends Composite {
		public DivComposite(Function f, Function g) {
			super(NAME, inst, f, g);
		}

		@SuppressWarnings("unused")
		/**
		 * For cloning only.
		 */
		private DivComposite() {}

		/**
		 * Quotient rule, (f / g)' = (f' * g - f * g') / (g * g), with every intermediate term
		 * simplified.
		 */
		@Override
		public Function getDerivative(Variable x) {
			Function g = ((Function) this.args[0]).getDerivative(x).simplify();
			Function h = ((Function) this.args[1]).getDerivative(x).simplify();
			Function p = new MultOp.MultComposite(g, ((Function) this.args[1])).simplify();
			Function q = new MultOp.MultComposite((Function) this.args[0], h).simplify();
			Function r = new SubOp.SubComposite(p, q).simplify();
			Function s = new MultOp.MultComposite((Function) this.args[1], (Function) this.args[1]).simplify();
			return new DivComposite(r, s).simplify();
		}

		/**
		 * The zero-numerator check runs first, so 0 / 0 simplifies to ZERO instead of throwing.
		 * Only a numerator other than Constant.ZERO over a zero divisor raises the division error.
		 * x / 1 returns x as it is, and x / x returns ONE.
		 */
		@Override
		public Function simplify() {
			if (this.args[0].equals(Constant.ZERO)) {
				return Constant.ZERO;
			}
			if (this.args[1].equals(Constant.ZERO)) {
				throw new ArithmeticException("Division by zero.");
			}
			if (this.args[1].equals(Constant.ONE)) {
				return this.args[0];
			}
			if (this.args[1].equals(this.args[0])) {
				return Constant.ONE;
			}


			return super.simplify();
		}

		@Override
		public Object clone() {
			DivComposite nc = new DivComposite();
			nc.cloneAttributes(this);
			return nc;
		}	

	}
	

	// Interface methods overriding superclass:
	@Override
	public Function substitute(Function f, Function g) {
		return new DivComposite(f, g);
	}

	@Override
	public Function substitute(Variable ...vars) {
		return new DivComposite(vars[0], vars[1]);
	}

	@Override
	public Composite initComposite(Function ...args) {
		return new DivComposite(args[0], args[1]);
	}
}
