/*
 * Natural logarithm as a unary symbolic operation. LnComposite wraps one argument, differentiates
 * it by the chain rule into (1/f)*f', and returns itself unchanged from simplify. eval applies
 * Math.log to a Double.
 */
package de.telratro.abstracttools.formalFunctions.Operations;

import de.telratro.abstracttools.formalFunctions.framework.Composite;
import de.telratro.abstracttools.formalFunctions.framework.Constant;
import de.telratro.abstracttools.formalFunctions.framework.Function;
import de.telratro.abstracttools.formalFunctions.framework.Value;
import de.telratro.abstracttools.formalFunctions.framework.ValueCarrier;
import de.telratro.abstracttools.formalFunctions.framework.Variable;

public class LnOp extends UnaryOperation{

	private static final String NAME = "ln";
		
	public static LnOp inst = new LnOp();

	public LnOp(){
		super("ln");
	}
	
	
	@Override
	protected Value eval(Object v1) {
		
		if(v1 instanceof ValueCarrier){
			v1 = (Object)((ValueCarrier)v1).getVal();
		}
		
		// Only a Double, after unwrapping a ValueCarrier, is accepted; any other type fails this
		// cast with ClassCastException. Math.log gives NaN below zero and negative infinity at
		// zero.
		double p = (Double)v1;
		
		return new Value(Math.log(p));
	}
	
	public static class LnComposite extends Composite	{

		public LnComposite(Function f) {
			super(NAME, inst, f);
		}
		
		private LnComposite(){
			super();
		}
				
				
		@Override
		public Function getDerivative(Variable x) {
			
			// 1/x is built on the differentiation variable, and x is then replaced by a copy of
			// the argument, giving 1/f. For ln(x^2) the result is 1/(x^2) times 2*x.
			Function g = new DivOp.DivComposite(new Constant(1), x);
			Function f = args[0].getDerivative(x).simplify();
			
			g = g.substitute(x, (Function) args[0].clone());
			
			return MultOp.inst.substitute(g, f).simplify();
			
		}

		@Override
		public Object clone() {
			Composite nc = new LnComposite();
			nc.cloneAttributes(this);
			return nc;
		}
		
		@Override
		public Function simplify() {
			return this;
		}
	}

	
	public static Function withVar(String v){
		return substitute(Variable.generate(v));
	}
	
	public static Function substitute(Function f){
		return new LnComposite(f);
	}
	
	@Override
	public Function substitute(Variable... vars) {
		return new LnComposite(vars[0]);
	}


	@Override
	public de.telratro.abstracttools.formalFunctions.framework.Composite initComposite(Function... args) {
		return new LnComposite(args[0]);
	}
	
}
