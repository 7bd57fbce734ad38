/*
 * Subtraction as a binary infix operation. eval subtracts two numbers, widening to the larger
 * numeric type. SubComposite differentiates term by term and rewrites subtraction of or from zero;
 * every other simplification falls through to the inherited Composite.simplify.
 */
package de.telratro.abstracttools.formalFunctions.Operations;

import de.telratro.abstracttools.formalFunctions.framework.Composite;
import de.telratro.abstracttools.formalFunctions.framework.Constant;
import de.telratro.abstracttools.formalFunctions.framework.Function;
import de.telratro.abstracttools.formalFunctions.framework.Value;
import de.telratro.abstracttools.formalFunctions.framework.ValueCarrier;
import de.telratro.abstracttools.formalFunctions.framework.Variable;

public class SubOp extends BinaryInfixOperation {
	
	public static SubOp inst = new SubOp();
	
	private static final String NAME = "-";
	
	private SubOp(){
		super(NAME);
	}
	
	@Override
	protected Value eval(Object v1, Object v2) {
		
		if(v1 instanceof ValueCarrier){
			v1 = (Object)((ValueCarrier)v1).getVal();
		}
		
		if(v2 instanceof ValueCarrier){
			v2 = (Object)((ValueCarrier)v2).getVal();
		}
		
		// Same widening as multiplication: 5L - 2 gives the long 3, and 5 - 2.5f gives the float
		// 2.5.
		if(v1 instanceof Double || (v1 instanceof Number && v2 instanceof Double)){
			return new Value(((Number)v1).doubleValue() - ((Number)v2).doubleValue());
		}
		else if(v1 instanceof Float || (v1 instanceof Number && v2 instanceof Float)){
			return new Value(((Number)v1).floatValue() - ((Number)v2).floatValue());
		}
		else if(v1 instanceof Long || (v1 instanceof Number && v2 instanceof Long)){
			return new Value(((Number)v1).longValue() - ((Number)v2).longValue());
		}
		else if(v1 instanceof Integer){
			// Reached only when neither side is Double, Float or Long; v2 is then cast to Integer.
			return new Value((Integer)v1 - (Integer)v2);
		}
					
		return throwNotImplementedForTypeException(v1);
	}
	
	static class SubComposite extends Composite{
		public SubComposite(Function f, Function g){
			super(NAME, inst, f, g);
		}
		
		private SubComposite(){
			super();
		}

		@Override
		public Function getDerivative(Variable x) {
			
			// (f - g)' = f' - g', with both derivatives simplified before the difference is.
			Function f = args[0].getDerivative(x).simplify();
			Function g = args[1].getDerivative(x).simplify();
			
			return new SubComposite(f,g).simplify();
		}
		
		@Override
		public Object clone() {
			Composite nc = new SubComposite();
			nc.cloneAttributes(this);
			return nc;
		}
		
		@Override
		public Function simplify(){
			// 0 - g becomes -1*g, which MultComposite prints as -g. g - 0 returns g itself, and
			// any other case goes to the inherited simplify.
			if(args[0].equals(Constant.ZERO)){
				return MultOp.inst.substitute(new Constant(-1), args[1]).simplify();
			}
			if(args[1].equals(Constant.ZERO)){
				return args[0];
			}
			
			return super.simplify();
		}
	}
	
	@Override
	public Function substitute(Function f, Function g) {
		return new SubComposite(f,g);
	}
	
	@Override
	public Function substitute(Variable... vars) {
		return new SubComposite(vars[0], vars[1]);
	}
	
	@Override
	public de.telratro.abstracttools.formalFunctions.framework.Composite initComposite(Function... args) {
		// Only the first two entries of the argument array are used.
		return new SubComposite(args[0], args[1]);
	}
	
}
