/*
 * Multiplication as a binary infix operation. eval multiplies two numbers with type widening, and
 * a list overload folds many values. MultComposite applies the product rule, drops factors of zero
 * and one, folds all constant factors into one, and turns repeated factors into IntPow powers.
 * Both rewrites rebuild the product through replaceMembers, reflectively calling the two-argument
 * MultComposite constructor.
 */
package de.telratro.abstracttools.formalFunctions.Operations;

import de.telratro.abstracttools.formalFunctions.framework.Composite;
import de.telratro.abstracttools.formalFunctions.framework.Constant;
import de.telratro.abstracttools.formalFunctions.framework.Function;
import de.telratro.abstracttools.formalFunctions.framework.Value;
import de.telratro.abstracttools.formalFunctions.framework.ValueCarrier;
import de.telratro.abstracttools.formalFunctions.framework.Variable;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.function.Predicate;

public class MultOp extends BinaryInfixOperation{

	public static MultOp inst = new MultOp();
	
	private static final String NAME = "*";
	
	private MultOp(){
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
		
		// The widest type wins: Double over Float over Long over Integer. 3 * 2.5 gives the double
		// 7.5, 3 * 4L gives the long 12, and only Integer times Integer stays int.
		if(v1 instanceof Double || (v1 instanceof Number && v2 instanceof Double)){
			return new Value(((Number)v1).doubleValue() * ((Number)v2).doubleValue());
		}
		else if(v1 instanceof Float || (v1 instanceof Number && v2 instanceof Float)){
			return new Value(((Number)v1).floatValue() * ((Number)v2).floatValue());
		}
		else if(v1 instanceof Long || (v1 instanceof Number && v2 instanceof Long)){
			return new Value(((Number)v1).longValue() * ((Number)v2).longValue());
		}
		else if(v1 instanceof Integer){
			// Reached only when neither side is Double, Float or Long; v2 is then cast to Integer.
			return new Value((Integer)v1 * (Integer)v2);
		}
					
		return throwNotImplementedForTypeException(v1);
	}
		
	/**
	 * Folds the list left to right: [2,3,4] gives 2*3 = 6, then 6*4 = 24. pop removes the head so
	 * the loop covers only the rest, and addFirst puts the head back, so the caller's list ends
	 * unchanged. An empty list throws from pop.
	 */
	protected Object eval(LinkedList list){
		Object result = list.pop();
		Object first = result;
		for(Object element: list){
			result = eval(result, element);
		}
		list.addFirst(first);
		return result;
	}

		
	public static class MultComposite extends Composite{
		
		public MultComposite(Function f, Function g) {
			super(NAME, inst, f, g);
		}
		
		private MultComposite(){
			super();
		}
		
		
		@Override
		public Function getDerivative(Variable x) {
			// Product rule: (f*g)' = f'*g + f*g', with each product simplified before the sum is.
			Function f = args[0].getDerivative(x).simplify();
			Function g = args[1].getDerivative(x).simplify();
			
			
			Function p = MultOp.inst.substitute(f, args[1]).simplify();
			Function q = MultOp.inst.substitute(args[0], g).simplify();
			
			return new AddOp.AddComposite(p,q).simplify();
		}
		
		@Override
		public Function simplify() {
			// The zero test comes first, so 0*1 gives ZERO rather than one of the arguments.
			if(args[0].equals(Constant.ZERO) || args[1].equals(Constant.ZERO))	{
				return Constant.ZERO;
			}
			if(args[0].equals(Constant.ONE)){
				return args[1];
			}
			if(args[1].equals(Constant.ONE)){
				return args[0];
			}

			// Constant folding runs before pooling; pooling is skipped when folding has already
			// reduced the product to something other than a MultComposite.
			Function mc = multConstants();
			
			if(mc instanceof MultComposite){
				mc = ((MultComposite) mc).poolEquals();
			}
			
			return mc;
		}

		
		
		
		@Override
		public Object clone() {
			Composite nc = new MultComposite();
			nc.cloneAttributes(this);
			return nc;
		}
		
		private Function multConstants(){
			
			Predicate<Function> p = new ValueCarrier.ValueCarrierIdentifier();
			
			// Gathers the value-carrying factors of this product. Two or more are multiplied into
			// one Constant, e.g. 2*(x*3) folds 2 and 3 into 6. The rebuilt product is then
			// simplified again.
			LinkedList<Function> cs = poolMembers(MultOp.inst, p);
			
			if(cs.size() > 1){
				Object replacement = new Constant((Value) MultOp.inst.eval(cs));
				try {
					Function newF = replaceMembers(MultOp.class, MultOp.MultComposite.class.getConstructor(Function.class, Function.class), p, (Function) replacement);
					return newF.simplify();
				} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
					// Reflection failures from the constructor lookup or from replaceMembers are
					// rethrown unchecked.
					throw new RuntimeException(e);
				}
			}
			
			return this;
		}
		
		private Function poolEquals(){
			// Selects leaf factors: any non-Composite, or a Composite whose operation is not
			// MultOp.
			Predicate<Function> p = t -> (t instanceof Composite) && !((Composite)t).getOperation().getClass().equals(MultOp.class) || (t instanceof Composite == false);
			LinkedList<Function> allSubFuncs = poolMembers(MultOp.inst, p);
			HashMap<Function, Integer> count = new HashMap<Function, Integer>();

			int k;
			Function g = this;
			
			// Counts equal factors through the HashMap, so grouping relies on the equals and
			// hashCode of Function.
			for(Function f: allSubFuncs){
				if(!count.containsKey(f)){
					count.put(f, 0);
				}
				count.put(f, count.get(f) + 1);
			}
			
			for(Function f: count.keySet()){
				k = count.get(f).intValue();
				
				// A factor seen k > 1 times is replaced by f^k: for x*x*y, members equal to x are
				// replaced by x^2. g is updated only while it is still a MultComposite.
				if(k > 1){
					Constant c = new Constant(k);
					Function m = IntPow.inst.substitute(f, c).simplify();

					try {
						if(g instanceof MultComposite){
							MultComposite h = (MultComposite) g;
							g = h.replaceMembers(MultOp.class, MultOp.MultComposite.class.getConstructor(Function.class, Function.class), t -> (f.equals(t)), m);
						}
					} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
						throw new RuntimeException(e);
					}
				}
			}
			
			
			return g;
		}

		@Override
		public String toString() {
			Constant m1 = new Constant(-1);
			// A factor of -1 on either side prints as a leading minus, so (-1)*x shows as -x.
			if(args[0].equals(m1)){
				return "-"+args[1];
			}
			if(args[1].equals(m1)){
				return "-"+args[0];
			}
			
			return super.toString();
		}
		
	}
	
	
	@Override
	public Function substitute(Function f, Function g) {
		return new MultComposite(f, g);
	}
	
	/**
	 * Convenience overloads that put a numeric factor on the left, wrapped as a Constant.
	 */
	public static Function substitute(int fakt, Function f){
		return new MultComposite(new Constant(fakt), f);
	}
	public static Function substitute(long fakt, Function f){
		return new MultComposite(new Constant(fakt), f);
	}
	
	public static Function substitute(float fakt, Function f){
		return new MultComposite(new Constant(fakt), f);
	}
	public static Function substitute(double fakt, Function f){
		return new MultComposite(new Constant(fakt), f);
	}
	
	
	@Override
	public Function substitute(Variable... vars) {
		return new MultComposite(vars[0], vars[1]);
	}
	
	@Override
	public de.telratro.abstracttools.formalFunctions.framework.Composite initComposite(Function... args) {
		return new MultComposite(args[0], args[1]);
	}

}
