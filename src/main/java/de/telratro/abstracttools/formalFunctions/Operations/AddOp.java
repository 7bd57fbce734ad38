/*
 * Addition as a single shared binary operation, with numeric evaluation that promotes types and a
 * sum composite that differentiates and simplifies symbolic sums. Simplification first drops a
 * zero operand. It then folds the constant summands into one through the list form of eval. After
 * that it alternates between pooling equal summands into multiples and factoring out a common
 * factor, until a pass changes nothing or the result stops being a sum. Summands are gathered with
 * poolMembers and put back together with replaceMembers and bindFunctionsUsingOperation.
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
import java.util.HashSet;
import java.util.LinkedList;
import java.util.function.Predicate;

public class AddOp extends BinaryInfixOperation {
	public static AddOp inst = new AddOp();
	private static final String NAME = "+";

	private AddOp() {
		super(NAME);
	}

	/**
	 * Picks the result type in the order double, float, long, int after unwrapping ValueCarriers.
	 * Integer 2 plus Double 0.5 hits the first branch and gives 2.5, and Integer 2 plus Long 3
	 * gives 5 as a long. A pair that matches no branch, such as Short plus Integer, throws.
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
			return new Value((double) (((Number) v1).doubleValue() + ((Number) v2).doubleValue()));
		}
		else if (v1 instanceof Float || (v1 instanceof Number && v2 instanceof Float)) {
			return new Value((float) (((Number) v1).floatValue() + ((Number) v2).floatValue()));
		}
		else if (v1 instanceof Long || (v1 instanceof Number && v2 instanceof Long)) {
			return new Value((long) (((Number) v1).longValue() + ((Number) v2).longValue()));
		}
		else if (v1 instanceof Integer) {
			return new Value((int) ((Integer) v1 + (Integer) v2));
		}
		else {
			return throwNotImplementedForTypeException(v1);
		}
	}

	/**
	 * Folds the list from left to right, feeding each partial Value back in as the left operand.
	 * The head is popped so the loop skips it, then pushed back so the caller's list ends
	 * unchanged. An empty list makes pop throw, and a one-element list returns that element
	 * unevaluated.
	 */
	protected Object eval(LinkedList terms) {
		Object k = terms.pop();
		Object m = k;
		for (Object o : terms) {
			k = eval(k, o);
		}
		terms.addFirst(m);
		return k;
	}

	
	public static class AddComposite extends Composite {
		public AddComposite(Function f, Function g) {
			super(NAME, inst, f, g);
		}

		@SuppressWarnings("unused")
		/**
		 * For cloning only.
		 */
		private AddComposite() {}

		/**
		 * Sum rule, (f + g)' = f' + g'. The final simplify drops a side whose derivative equals
		 * Constant.ZERO.
		 */
		@Override
		public Function getDerivative(Variable x) {
			Function f = ((Function) this.args[0]).getDerivative(x).simplify();
			Function g = ((Function) this.args[1]).getDerivative(x).simplify();
			return new AddComposite(f, g).simplify();
		}

		@Override
		@SuppressWarnings("unused")
		public Object clone() {
			AddComposite nc = new AddComposite();
			nc.cloneAttributes(this);
			return nc;
		}

		/**
		 * A zero operand short-circuits to the other operand, simplified. Otherwise the loop
		 * repeats until a pass returns an equal function; g starts as null, so the first pass
		 * always runs. For 3 + x + 4 + x, folding gives one constant 7 and pooling turns the two x
		 * into 2 * x.
		 */
		@Override
		public Function simplify() {
			// Adding zero
			if (this.args[0].equals(Constant.ZERO)) {
				return this.args[1].simplify();
			}
			if (this.args[1].equals(Constant.ZERO)) {
				return this.args[0].simplify();
			}

			// + simplification
			Function f = addConstants();
			Function g = null;
			while (f instanceof AddComposite && !f.equals(g)) {
				g = f;
				f = ((AddComposite) f).poolEquals();
				if (f instanceof AddComposite) {
					f = ((AddComposite) f).factorOut();
				}
			}

			return f;
		}

		/**
		 * Acts only when there are two or more constant summands. Their values are summed through
		 * AddOp's list eval and wrapped in a Constant. replaceMembers then rebuilds the sum with
		 * that Constant in place of the matched members, using the reflected
		 * AddComposite(Function, Function) constructor. Reflection errors are rethrown unchecked.
		 */
		@SuppressWarnings("unused")

		private Function addConstants() {
			// Add Constants
			Predicate<Function> p = new ValueCarrier.ValueCarrierIdentifier();
			LinkedList<Function> cs = poolMembers(inst, p);
			if (cs.size() > 1) {
				Object replacement =  new Constant((Value) inst.eval(cs));
				try {
					Function newF = replaceMembers(AddOp.class,
							AddComposite.class.getConstructor(Function.class, 
								Function.class), p, (Function) replacement);
					return newF;
				} catch (InstantiationException | IllegalAccessException | 
						IllegalArgumentException | InvocationTargetException | 
						NoSuchMethodException | SecurityException e) {
					throw new RuntimeException(e);
				}
			}
			
			return this;
		}

		/**
		 * Leaves are the summands that are not themselves sums. Equal leaves are counted in a
		 * HashMap, so Function's equals and hashCode decide what matches. A leaf seen k > 1 times
		 * is replaced by the simplified product k * leaf, so x + y + x turns the x summands into 2
		 * * x.
		 */
		@SuppressWarnings("unused")

		private Function poolEquals() {
			Predicate<Function> p = (t) -> (t instanceof Composite && !((Composite) t).getOperation().getClass().equals(AddOp.class)) || !(t instanceof Composite);
			LinkedList<Function> allSubFuncs = poolMembers(inst, p);
			HashMap<Function, Integer> count = new HashMap<Function, Integer>();
			for (Function f : allSubFuncs) {
				if (!count.containsKey(f)) {
					count.put(f, 0);
				}
				count.put(f, count.get(f) + 1);
			}
			int k = 0;
			Function g = this;
			for (Function f : count.keySet()) {
				k = count.get(f);
				if (k > 1) {
					Constant c = new Constant(k);
					Function m = MultOp.inst.substitute(c, f).simplify();

					// Replace Function
					try {
						g = ((AddComposite) g).replaceMembers(AddOp.class,
								AddComposite.class.getConstructor(Function.class, Function.class),
								(t) -> f.equals(t), m);
					} catch (InstantiationException | IllegalAccessException |
							IllegalArgumentException | InvocationTargetException |
							NoSuchMethodException | SecurityException e) {
						throw new RuntimeException(e);
					}
				}
			}
			return g;
		}

		/**
		 * Views each summand as a product, wrapping any summand f that is neither a product nor a
		 * sum as f * 1. It then takes out, once, the factor seen most often across all factor
		 * lists, counting repeats within one product. For a*x + b*x + c the lists are [a, x], [b,
		 * x], [c, 1]; x occurs twice, and the result is x * (a + b) plus the simplified c * 1.
		 */
		@SuppressWarnings("unused")

		private Function factorOut() {
			// Get pooled factors from all mults:
			Predicate<Function> p = (t) -> t instanceof Composite && ((Composite) t).getOperation().getClass().equals(MultOp.class);
			LinkedList<Function> multSubs = poolMembers(inst, p);
			LinkedList<Function> constsAndVars = poolMembers(inst, (t) -> !p.test(t) && !(t instanceof Composite && ((Composite) t).getOperation().getClass().equals(AddOp.class)));
			for (Function f : constsAndVars) {
				multSubs.add(MultOp.inst.substitute(f, Constant.ONE));
			}

			LinkedList<Function>[] factorLists = new LinkedList[multSubs.size()];
			int i = 0;
			for (Function f : multSubs) {
				factorLists[i++] = ((Composite) f).poolMembers(MultOp.inst, (t) -> true);
			}

			// Count appearances and get top factor
			HashSet<Function> factors = new HashSet<Function>();
			// pool together
			for (i = 0; i < multSubs.size(); i++) {
				for (Function f : factorLists[i]) {
					factors.add(f);
				}
			}

			HashMap<Function, Integer> count = new HashMap<Function, Integer>();
			Function bestCandidate = null;
			int k = 0;
			int bestAppearances = 0;
			for (Function f : factors) {
				k = 0;
				for (i = 0; i < factorLists.length; i++) {
					for (Function g : factorLists[i]) {
						if (f.equals(g)) {
							k++;
						}
					}

				}
				// On a tie the first factor in HashSet order is kept. The ONE check runs after
				// this choice, so when 1 has the top count the sum is returned unchanged.
				if (k > 1 && k > bestAppearances) {
					bestAppearances = k;
					bestCandidate = f;
				}
			}

			if (bestAppearances > 1 && !bestCandidate.equals(Constant.ONE)) {
				// transform each
				LinkedList<LinkedList<Function>> factListsThatContainedCandidate = new LinkedList<LinkedList<Function>>();
				LinkedList<LinkedList<Function>> factListsThatDidntContaiCandidate = new LinkedList<LinkedList<Function>>();
				for (LinkedList<Function> fList : factorLists) {
					if (fList.contains(bestCandidate)) {
						fList.remove(bestCandidate);
						factListsThatContainedCandidate.add(fList);
					} else {
						factListsThatDidntContaiCandidate.add(fList);
					}
				}

				LinkedList<Function> summandsWithoutFact = new LinkedList<Function>();
				for (LinkedList<Function> li : factListsThatDidntContaiCandidate) {
					Function f = Composite.bindFunctionsUsingOperation(MultOp.inst, li).simplify();
					summandsWithoutFact.add(f);
				}

				LinkedList<Function> summandsWithFact = new LinkedList<Function>();
				for (LinkedList<Function> li : factListsThatContainedCandidate) {
					Function f = Composite.bindFunctionsUsingOperation(MultOp.inst, li).simplify();
					summandsWithFact.add(f);
				}

				Function multiplied = Composite.bindFunctionsUsingOperation(inst, summandsWithFact);
				multiplied = multiplied.simplify();

				Function f = new MultOp.MultComposite(bestCandidate, multiplied);

				if (summandsWithoutFact.size() > 0) {
					Function g = Composite.bindFunctionsUsingOperation(inst, summandsWithoutFact).simplify();
					return inst.initComposite(f, g);
				} else {
					return f;
				}
			} else {
				return this;
			}
		}
	}
	
	// Interface methods overriding superclass:
	@Override
	public Function substitute(Function f, Function g) {
		return new AddComposite(f, g);
	}

	@Override
	public Function substitute(Variable ...vars) {
		return new AddComposite(vars[0], vars[1]);
	}

	@Override
	public Composite initComposite(Function ...args) {
		return new AddComposite(args[0], args[1]);
	}

}
