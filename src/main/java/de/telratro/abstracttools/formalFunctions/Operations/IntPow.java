/*
 * Integer powers as a symbolic operation. with and substitute build IntPowComposite nodes, whose
 * exponent must be a Constant or a Variable. simplify folds trivial exponents, trivial bases and
 * nested powers; getDerivative applies the power rule; eval computes numbers by repeated squaring.
 * Each composite passes the shared inst to its superclass as its operation, and the derivative's
 * exponent arithmetic goes through SubOp and MultOp.
 */
package de.telratro.abstracttools.formalFunctions.Operations;

import de.telratro.abstracttools.formalFunctions.framework.Composite;
import de.telratro.abstracttools.formalFunctions.framework.Constant;
import de.telratro.abstracttools.formalFunctions.framework.Function;
import de.telratro.abstracttools.formalFunctions.framework.Value;
import de.telratro.abstracttools.formalFunctions.framework.Variable;

public class IntPow extends BinaryInfixOperation	{

	/**
	 * Shared instance that every IntPowComposite hands to its superclass, and through which the
	 * derivative builds the lowered power.
	 */
	public static IntPow inst = new IntPow();
	
	private static final String NAME = "POW";

	private IntPow(){
		super(NAME);
	}
	
	static class IntPowComposite extends Composite	{

		public IntPowComposite(Function f, Function g) {
			super(NAME, inst, f, g);
			// Any other exponent kind, for example a composite such as x+1, is rejected here at
			// construction with IllegalArgumentException.
			if(!(g instanceof Constant) && !(g instanceof Variable)){
				throw new IllegalArgumentException("Function " + g + " is not an integer constant.");
			}
		}
		
		private IntPowComposite(){
			super();
		}
				
				
		@Override
		public Function getDerivative(Variable x) {
			// Power rule: f^n becomes (n*f')*f^(n-1), with each part simplified. For x^3 that
			// gives 3*1, simplified to 3, times x^2.
			Function f = args[0].getDerivative(x).simplify();
			
			Function p = MultOp.inst.substitute(args[1], f).simplify();
			
			// The new exponent is a Constant computed numerically: the exponent is evaluated with
			// a null argument and one is subtracted, so 3 becomes 2.
			Function q = IntPow.inst.with(args[0], new Constant(SubOp.inst.eval(args[1].eval(null), Constant.ONE))).simplify();
		
			return MultOp.inst.substitute(p,q).simplify();
		}

		@Override
		public Object clone() {
			Composite nc = new IntPowComposite();
			nc.cloneAttributes(this);
			return nc;
		}
		
		@Override
		public Function simplify() {
			// The checks run in this order, so 0^0 returns ONE through the exponent test before
			// the zero-base test is reached.
			if(args[1].equals(Constant.ZERO)){
				return Constant.ONE;
					
			}
			
			if(args[1].equals(Constant.ONE)){
				return args[0];
				
			}
			
			if(args[0].equals(Constant.ONE)){
				return Constant.ONE;
			}
			
			if(args[0].equals(Constant.ZERO)){
				return Constant.ZERO;
			}
			
			return checkPowerTowers();
			
		}
		
		@Override
		public String toString() {
			return "(" + args[0] + "^" + args[1] + ")";
		}

		private Function checkPowerTowers() {
			// (a^m)^n becomes a^(m*n). For (x^2)^3 the product 2*3 simplifies to 6, giving x^6,
			// and the new power is simplified again, so a deeper tower also collapses.
			if(args[0] instanceof IntPowComposite){
				IntPowComposite low = (IntPowComposite) args[0];
				Function p = new MultOp.MultComposite(low.args[1], args[1]).simplify();
				Function q = new IntPowComposite(low.args[0], p).simplify();
				return q;
			}
			return this;
		}
	}

	
	@Override
	public Function with(String v, int pow){
		return substitute(Variable.generate(v), new Constant(pow));
	}
	@Override
	public Function with(Function f, int pow){
		return new IntPowComposite(f, new Constant(pow));
	}
	
	@Override
	public Function with(Function f, Function g){
		return new IntPowComposite(f, g);
	}
	
	@Override
	public Function substitute(Function f, Function g) {
		return new IntPowComposite(f, g);
	}
	
	public static Function substitute(Function f, int pow){
		return new IntPowComposite(f, new Constant(pow));
	}
	
	@Override
	public Function substitute(Variable... vars) {
		return new IntPowComposite(vars[0], vars[1]);
	}
	
	@Override
	protected Value eval(Object v1, Object v2) {
		// Only Integer and Long exponents are accepted; any other type throws through the helper.
		if(!(v2 instanceof Integer) && !(v2 instanceof Long)){
			return throwNotImplementedForTypeException(v2);
		}
		
		long p = ((Number)v2).longValue();
		
		// A zero exponent yields one in the base's own type, falling back to Integer for any other
		// type. An exponent of one returns the base untouched, without a type check.
		if(p == 0){
			if(v1 instanceof Double){
				return new Value(1d);
			} else if(v1 instanceof Float){
				return new Value(1f);
			} else if(v1 instanceof Long){
				return new Value(1l);
			}
			return new Value(1);
		}
		if(p == 1){
			return new Value(v1);
		}
		
		// the power is computed for |p|, negative exponents are inverted below
		Object result = null;
		if(v1 instanceof Double){ 
			result = exp(((Double)v1).doubleValue(), Math.abs(p));
		} else if(v1 instanceof Float){
			result = exp(((Float)v1).floatValue(), Math.abs(p));
		} else if(v1 instanceof Long){
			result = exp(((Long)v1).longValue(), Math.abs(p));
		} else if(v1 instanceof Integer){
			result = exp(((Integer)v1).intValue(), Math.abs(p));			
		} else {
			return throwNotImplementedForTypeException(v1);
		}
		
		if(p > 0){
			return new Value(result);
		}
		
		// A negative exponent takes the reciprocal of the power computed for |p|, kept in the same
		// type. For Long and Integer this is integer division.
		if(result instanceof Double){
			return new Value( 1d / ((Double) result));
		} else if(result instanceof Float){
			return new Value( 1f / ((Float) result));
		} else if(result instanceof Long){
			return new Value( 1l / ((Long) result));
		} else if(result instanceof Integer){
			return new Value( 1 / ((Integer) result));
		} else {
			return throwNotImplementedForTypeException(v1);
		}
	}
	
	// exponentiation by squaring
	private double exp(double x, long y){
		// An odd y peels off one factor and an even y squares the half power: exp(x,5) =
		// x*exp(x,4), exp(x,4) = exp(x,2)^2, exp(x,2) = exp(x,1)^2, and exp(x,1) = x*exp(x,0) = x.
		// The recursion depth is about twice log2(y).
		if(y == 0){
			return 1;
		}
		if(y % 2 == 1){
			return x * exp(x, y - 1);
		} else {
			double z = exp(x, y / 2);
			return z * z;
		}
		
	}

	/**
	 * Same recursion in long arithmetic; products beyond the long range wrap around as Java
	 * multiplication does.
	 */
	private long exp(long x, long y){
		if(y == 0){
			return 1;
		}
		if(y % 2 == 1){
			return x * exp(x, y - 1);
		} else {
			long z = exp(x, y / 2);
			return z * z;
		}
		
	}
	
	/**
	 * Same recursion in int arithmetic, so results wrap past the int range even though y is a
	 * long.
	 */
	private int exp(int x, long y){
		if(y == 0){
			return 1;
		}
		if(y % 2 == 1){
			return x * exp(x, y - 1);
		} else {
			int z = exp(x, y / 2);
			return z * z;
		}
		
	}
	
	/**
	 * Same recursion in float precision; large results become infinity.
	 */
	private float exp(float x, long y){
		if(y == 0){
			return 1;
		}
		if(y % 2 == 1){
			return x * exp(x, y - 1);
		} else {
			float z = exp(x, y / 2);
			return z * z;
		}
		
	}

	@Override
	public de.telratro.abstracttools.formalFunctions.framework.Composite initComposite(Function... args) {
		return new IntPowComposite(args[0], args[1]);
	}
}
