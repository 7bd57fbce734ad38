/*
 * Sine as a unary symbolic operation. SinComposite wraps one argument, differentiates it into
 * cos(f)*f' through CosOp, and returns itself unchanged from simplify. eval applies Math.sin, in
 * radians, to a Double.
 */
package de.telratro.abstracttools.formalFunctions.Operations;

import de.telratro.abstracttools.formalFunctions.framework.Composite;
import de.telratro.abstracttools.formalFunctions.framework.Function;
import de.telratro.abstracttools.formalFunctions.framework.Value;
import de.telratro.abstracttools.formalFunctions.framework.ValueCarrier;
import de.telratro.abstracttools.formalFunctions.framework.Variable;

public class SinOp extends UnaryOperation{

	private static final String NAME = "sin";
	
	public static SinOp inst = new SinOp();

	public SinOp(){
		super("sin");
	}
	
	
	@Override
	protected Value eval(Object v1) {
		
		if(v1 instanceof ValueCarrier){
			v1 = (Object)((ValueCarrier)v1).getVal();
		}
		
		// Only a Double, after unwrapping a ValueCarrier, gets past this cast; any other value
		// type throws ClassCastException.
		double p = (Double)v1;
		
		return new Value(Math.sin(p));
	}
	
	public static class SinComposite extends Composite	{

		public SinComposite(Function f) {
			super(NAME, inst, f);
		}
		
		private SinComposite(){
			super();
		}
				
				
		@Override
		public Function getDerivative(Variable x) {
			
			// cos(x) is built on the differentiation variable and x is then replaced by a copy of
			// the argument, giving cos(f).
			Function sinAbl = new CosOp.CosComposite(x);
			Function argAbl = args[0].getDerivative(x).simplify();
			
			
			sinAbl = sinAbl.substitute(x, (Function) args[0].clone());
			
			// Unlike the argument's derivative, this product is returned without a simplify call.
			return MultOp.inst.substitute(sinAbl, argAbl);
		}

		@Override
		public Object clone() {
			Composite nc = new SinComposite();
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
		return new SinComposite(f);
	}
	
	@Override
	public Function substitute(Variable... vars) {
		return new SinComposite(vars[0]);
	}


	@Override
	public de.telratro.abstracttools.formalFunctions.framework.Composite initComposite(Function... args) {
		return new SinComposite(args[0]);
	}
	
}
